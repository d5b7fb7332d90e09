/*
 * Polls a vehicle-position endpoint every six seconds on the worker thread until the booked car
 * comes within 90 units of the saved start point, then vibrates, posts a notification and stops.
 * The worker stores each raw reply in jStr and signals the handler, which parses it, advances
 * afterTime and updates the static distanceToStart and carPoint. The loop reads distanceToStart
 * and isGoingOn, so it depends on the handler and on onDestroy to end it.
 */
package com.example.callcar;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;

import com.example.info.CarInfo;
import com.example.tools.DateManage;
import com.example.tools.HeadUrl;
import com.example.tools.HttpHelper;
import com.example.tools.TimeJiSuan;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpGet;

/**
 * 描述：提醒服务
 */
public class TaxiRemindService extends IntentService {	
	private String afterTime;
	private NotificationManager notice;
	private Notification notification;
	private PendingIntent pendingintent;
	private Vibrator mVibrator; 
	private LinkedList<CarInfo> taxiInfoList;	
	private HttpRequest request;
	public static int distanceToStart = 9000100;
	private String jStr = null;
	private String token;
	public static boolean flags = true;
	private String carNum,phoneNum;
	private int startX,startY,endX,endY;
	private Point startPoint;
	private boolean isGoingOn=true;
	public static Point carPoint = new Point(0,0);
	int prefX,prefY;

	public TaxiRemindService() {
		super("TaxiRemindService");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		// Values given in the intent's extras win, and the saved preferences fill in whatever is
		// missing.
		SharedPreferences sharedPreferences = getSharedPreferences("calltaxi", MODE_PRIVATE);
		token = sharedPreferences.getString("Token", "");
		prefX = sharedPreferences.getInt("startX", 0);
		prefY = sharedPreferences.getInt("startY", 10);
		carNum = intent.getStringExtra("carNum");
		phoneNum = intent.getStringExtra("phoneNum");
		
		if (carNum == null)
			carNum =sharedPreferences.getString("carNum","2222");
		if (phoneNum == null)
			phoneNum = sharedPreferences.getString("phoneNum","152");
		
		startX = sharedPreferences.getInt("startX",0);
		startY = sharedPreferences.getInt("startY", 10);
		endX = sharedPreferences.getInt("endX",12028519);
		endY = sharedPreferences.getInt("endY", 3191968);
		startPoint = new Point(startX,startY);
		// Reset to a value far above 90 so the loop always runs at least once, even if an earlier
		// run left the static value small.
		distanceToStart = 9000100;
		doHttpGet();
		this.stopSelf();
	}

	private void doHttpGet() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");  
		Date curDate = new Date(System.currentTimeMillis());
		String beforeTime = formatter.format(curDate);
		// Spaces become %20 because the time goes straight into the query string of the URL.
		afterTime = TimeJiSuan.getDateStr(beforeTime, 5).replace(" ", "%20");
		// Both conditions are written from other places: the handler lowers distanceToStart or
		// clears isGoingOn, and onDestroy also clears isGoingOn.
		while(distanceToStart>90&&isGoingOn){
			try {	
				System.out.println("执行service中的网络数据获取----------------------------------");
				request = new HttpGet(HeadUrl.HeaUrl() + "Vehicle_GetVehiclePositions/?Vehicles="+carNum+"&AfterTime="+afterTime);
				request.addHeader("Token", token);
				jStr = HttpHelper.putServerHeadResult(HeadUrl.HeaUrl() + "Vehicle_GetVehiclePositions/?Vehicles="+carNum+"&AfterTime="+afterTime,request);
				// A null reply throws here and lands in the catch below, which still waits six
				// seconds before the next try.
				if(!jStr.equals("[]")&&!jStr.equals("error")&&!jStr.equals("")){//有数据返回
					handler.sendEmptyMessage(4);
				}
				// Sets the polling interval, and the catch repeats it so that failed requests are
				// spaced out the same way.
				Thread.sleep(6000);
			} catch (Exception e) {
				try {
					Thread.sleep(6000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
	}
	/**
	 * Created while the service is built, so messages run on that thread and not on the polling
	 * worker, and they read the jStr left by the latest poll.
	 */
	Handler handler= new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
			case 4:
				System.out.println("开始执行case 4-------------------------------");
				try {	
					Gson gson = new Gson(); 
					Type listType = new TypeToken<LinkedList<CarInfo>>(){}.getType();				
					taxiInfoList = gson.fromJson(jStr,listType);				
					if(!taxiInfoList.equals(null)){
						// Only the last entry of the list is used for the position and for the
						// next afterTime.
						int i =taxiInfoList.size()-1;
						Double lonD =taxiInfoList.get(i).getLocation().getLongitude();
						Double latD = taxiInfoList.get(i).getLocation().getLatitude();					
						afterTime = DateManage.dateMa(taxiInfoList.get(i).getLocationTime()).replace(" ", "%20");
						// Degrees are scaled by 100000 and truncated, so the 90-unit threshold is
						// about 0.0009 degrees.
						int lon = (int) (lonD*100000);
						int lat = (int) (latD*100000);					
						carPoint.set(lon,lat);
						// For example, a car 60 units east and 80 north of the start gives 100, so
						// polling goes on, while 54 and 72 give 90, which ends the loop.
						distanceToStart = getDistance(carPoint,startPoint);
						if(distanceToStart>90){
							System.out.println(distanceToStart+"-----------------------------------");	
						}else{ 
							isGoingOn = false;
							carRemind();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	
	private void carRemind() {
		mVibrator = (Vibrator)getApplication().getSystemService(VIBRATOR_SERVICE);  
		notice = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mVibrator.vibrate(5000);
		notification = new Notification();
		notification.flags= Notification.FLAG_AUTO_CANCEL;						
		notification.defaults = Notification.DEFAULT_SOUND;
		Intent intent = new Intent(TaxiRemindService.this,OrderNavigationActivity.class);
		intent.putExtra("CarNum", carNum);
		intent.putExtra("phoneNum", phoneNum);
		intent.putExtra("reminded", true);
		intent.putExtra("token", token);
		intent.putExtra("startX", startX);
		intent.putExtra("startY", startY);
		intent.putExtra("endX", endX);
		intent.putExtra("endY", endY);
		// The extras repeat the order details so that the activity opened from the notification
		// has the car, phone, token and both endpoints.
		intent.putExtra("isGoingOn", true);
		intent.putExtra("type",1);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pendingintent=PendingIntent.getActivity(this, 0,intent, 0);	
		notification.icon=R.drawable.icon;
		notification.tickerText="到达提醒";
		notification.setLatestEventInfo(TaxiRemindService.this, "到达提醒", "您预订的出租车快要到了呦！", pendingintent);
		notice.notify(0, notification);
		System.out.println("停止服务！！！");	
		this.stopSelf();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		// Ends the polling loop at its next check if the service is torn down before the car
		// arrives.
		isGoingOn = false;
	}

	/**
	 * Straight-line distance in the scaled coordinate units, truncated to an int.
	 */
	private int getDistance(Point first,Point second){
		// computed in double so large coordinate differences do not overflow
		double dx = first.x-second.x;
		double dy = first.y-second.y;
		int distance = (int)Math.sqrt(dx*dx+dy*dy);
		return distance;	
	}

}
