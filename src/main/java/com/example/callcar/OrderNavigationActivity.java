/*
 * Shows one taxi order on a map: start and end markers joined by a red line and, while the order
 * is in progress, a trail of the car's reported positions refreshed every three seconds. The start
 * and end arrive through the launching intent, either as coordinate strings or as map units. The
 * map is only drawn once message 1 reaches the handler. Worker threads put server replies into
 * fields (jStr, jsonPing, jsonStr) and then signal the handler, which reads those fields on the UI
 * thread. The isCarPosition flag stops both polling loops. The screen also lets the rider rate the
 * trip and call the driver.
 */
package com.example.callcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.Toast;

import com.example.info.CarInfo;
import com.example.info.SendOrderInfo;
import com.example.info.VisitorInfo;
import com.example.tools.DateManage;
import com.example.tools.DemoMapView;
import com.example.tools.HeadUrl;
import com.example.tools.HttpHelper;
import com.example.tools.TimeJiSuan;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2D;
import com.ellaza.mapdal.NativeEnv;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpGet;

public class OrderNavigationActivity extends Activity {

	private Point mPoint;

	/**
	 * Latest car position in map units, set by message 4 and used by addPoints for the taxi
	 * marker.
	 */
	private Point p1;

	public ImageView mZoomInImageView = null; // 放大
	private ImageView mZoomOutImageView = null; // 缩小

	/**
	 * Raw reply of the rating request; message 3 parses it as a VisitorInfo.
	 */
	private String jsonPing = "false";
	private String pingJia;
	private ImageButton back, call_btn;
	/**
	 * Static, so the chosen rating outlives this instance; the rating bar updates it, and addPoint
	 * also adds it to annotation ids.
	 */
	public static int score = 5;

	private String jsonStr;
	private String jStr;
	private int type;
	private String nowtime = null;
	private String relateID = null;
	/**
	 * Start (x, y) and end (x1, y1) in map units, meaning degrees times 100000; these defaults
	 * stay if the intent supplies no usable positions.
	 */
	private int x = 12000000;
	private int y = 3100000;
	private int x1 = 12000000;
	private int y1 = 3100000;
	private int ifRemind = 0;
	private boolean isGoingOn = false;
	private boolean isReminded = false;
	public int flowId;
	private VisitorInfo info1;
	private LinkedList<CarInfo> taxiInfoList;
	private SendOrderInfo info;
	public String vehicleNum;
	private Vibrator mVibrator;
	private String startposition;
	private String endposition;
	private String CarNum;

	private String selfPhone;

	private String phoneNum;
	private ImageButton pingjia1;
	private Point zhongDian;
	private String token;
	Drawable mTipBackground;
	private Thread th;
	private NotificationManager notice;

	private Notification notification;
	private PendingIntent pendingintent;

	private DemoMapView daoHangMap;
	private MapRenderer mRenderer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_pinglun);

		// Prepares the map library's native environment before the map view is looked up in
		// initData.
		init();
		SharedPreferences preferences = this.getSharedPreferences("calltaxi", Context.MODE_PRIVATE);
		token = preferences.getString("Token", "");
		type = getIntent().getIntExtra("type", 0);

		System.out.println(type + "---------------------------------");
		// type selects how initData reads start and end; a missing extra counts as 0.
		initData(type);
	}

	private void initData(int type) {
		switch (type) {
		case 0: // 起终点以经纬度字符串传入
			Intent intent = getIntent();
			relateID = intent.getStringExtra("RelateID");
			CarNum = intent.getStringExtra("CarNum");

			phoneNum = intent.getStringExtra("phoneNum");

			isGoingOn = intent.getBooleanExtra("isGoingOn", false);
			System.out.println(isGoingOn + "-------------------------------------");

			selfPhone = intent.getStringExtra("carPhone");
			isReminded = intent.getBooleanExtra("reminded", false);
			// The reminder service is started only for an order already under way; type 1 stops it
			// instead.
			if (isGoingOn) startCarService();

			try {
				startposition = intent.getStringExtra("StartPosition");
				endposition = intent.getStringExtra("EndPosition");
				// Positions come as "lat,lng", so index 1 becomes x and index 0 becomes y;
				// "31.2,121.5" gives x = 12150000 and y = 3120000. If the string is null or
				// malformed, the exception is caught and whatever coordinates were already set
				// stay.
				x = (int) (Double.parseDouble(startposition.split(",")[1]) * 100000);
				y = (int) (Double.parseDouble(startposition.split(",")[0]) * 100000);
				x1 = (int) (Double.parseDouble(endposition.split(",")[1]) * 100000);
				y1 = (int) (Double.parseDouble(endposition.split(",")[0]) * 100000);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case 1: // 起终点以地图坐标传入
			Intent intent1 = getIntent();
			relateID = intent1.getStringExtra("RelateID");
			CarNum = intent1.getStringExtra("CarNum");

			phoneNum = intent1.getStringExtra("phoneNum");

			isGoingOn = intent1.getBooleanExtra("isGoingOn", false);

			selfPhone = intent1.getStringExtra("carPhone");
			isReminded = intent1.getBooleanExtra("reminded", false);
			// Already in map units; a missing extra gives 0.
			x = intent1.getIntExtra("startX", 0);
			y = intent1.getIntExtra("startY", 0);
			x1 = intent1.getIntExtra("endX", 0);
			y1 = intent1.getIntExtra("endY", 0);

			this.stopService(new Intent(this, TaxiRemindService.class));
			break;
		}
		// Coordinates must be set before the map is drawn, since message 1 reads x, y, x1 and y1.
		initMap();
		initUI();

	}

	private void init() {
		String path = getExternalFilesDir(null).getPath() + "/mapbar/mlwdemo";
		String appName = "ANavi";
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int dpi = dm.densityDpi;
		NativeEnv.init(getApplicationContext(), path, appName, dpi);
		NativeEnv.setSerialNumber("YOUR_MAPBAR_SERIAL_NUMBER");
	}

	private void startCarService() {
		Intent intent = new Intent(this, TaxiRemindService.class);
		intent.putExtra("carNum", CarNum);
		startService(intent);
	}

	private void initUI() {

		pingjia1 = (ImageButton) findViewById(R.id.pingjia);

		pingjia1.setOnClickListener(listener);

		call_btn = ((ImageButton) findViewById(R.id.call_btn));
		// A missing or invalid number gets the greyed phone icon, but the button still reacts and
		// shows a toast when pressed.
		if (phoneNum == null || phoneNum.equals("") || !isPhoneNumberValid(phoneNum))
			call_btn.setBackgroundResource(R.drawable.phone_n);
		else
			call_btn.setBackgroundResource(R.drawable.phone_64_64);
		call_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (isPhoneNumberValid(phoneNum)) {
					dial(phoneNum);
					System.out.println("拨打电话---------------------------------");
				} else {
					Toast.makeText(getApplicationContext(), "司机未保存电话号码！", 2000).show();
				}

			}
		});

		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
		mZoomInImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				daoHangMap.mapZoomIn(mZoomInImageView, mZoomOutImageView);
			}
		});

		mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out);
		mZoomOutImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				daoHangMap.mapZoomOut(mZoomInImageView, mZoomOutImageView);
			}
		});

	}

	private void initMap() {
		try {
			{

				daoHangMap = (DemoMapView) findViewById(R.id.pinglunmap);
				// The map view is given this activity's handler, so its messages arrive in
				// handleMessage alongside those from the worker threads.
				daoHangMap.setZoomHandler(handler);
				daoHangMap.setType(15);
				/**
				 * 地图设置
				 */

				mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
				mZoomInImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						daoHangMap.mapZoomIn(mZoomInImageView, mZoomOutImageView);
					}
				});

				mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out);
				mZoomOutImageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						daoHangMap.mapZoomOut(mZoomInImageView, mZoomOutImageView);
					}
				});

			}
		} catch (Exception e1) {

			e1.printStackTrace();
		}

	}

	/**
	 * hlist keeps the start and end markers, plist1 the taxi markers, and plist the trail dots.
	 */
	private List<CustomAnnotation> hlist = new ArrayList<CustomAnnotation>();
	private List<CustomAnnotation> plist1 = new ArrayList<CustomAnnotation>();
	private List<CustomAnnotation> plist = new ArrayList<CustomAnnotation>();

	/**
	 * Runs on the UI thread. Every map or view change prompted by a background thread goes through
	 * here.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("SimpleDateFormat")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Gson gson = new Gson();

			switch (msg.what) {

			case 1: // 初始化地图

				mRenderer = daoHangMap.getMapRenderer();
				mPoint = new Point(x, y);

				mRenderer.setWorldCenter(mPoint);
				// Zoom level 2 is where the map starts; the zoom buttons change it later.
				mRenderer.setZoomLevel(2);
				zhongDian = new Point(x1, y1);

				// Ids are start plus score; with the default score of 5, the start marker gets
				// 21006 and the end marker 20006.
				addPoint(hlist, R.drawable.chuxing_qidian, mPoint, 21001);
				addPoint(hlist, R.drawable.chuxing_zhongdian, zhongDian, 20001);

				PolylineOverlay pl1 = new PolylineOverlay(new Point[] { mPoint, zhongDian }, false);
				pl1.setColor(0xffaa0000);
				pl1.setStrokeStyle(Overlay.StrokeStyle.solid);
				pl1.setWidth(5);
				// 添加折线
				mRenderer.addOverlay(pl1);

				// Polling only starts for an order under way, and it continues until isCarPosition
				// turns false in onDestroy or on the back key.
				if (isGoingOn) {
					doHttpGet1(); // 轮询车辆位置
					doHttpGet(); // 查询指令状态

				}

				break;

			case 3:
				try {
					gson = new Gson();
					info1 = gson.fromJson(jsonPing, VisitorInfo.class);
					// Success disables the rating button so the same order is not rated twice;
					// failure enables it again for another try.
					if (info1.getSucess()) {
						Toast.makeText(OrderNavigationActivity.this, "谢谢您的评价！", 2000).show();
						pingjia1.setEnabled(false);
					} else {
						Toast.makeText(OrderNavigationActivity.this, "评价失败！", 2000).show();
						pingjia1.setEnabled(true);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 4:

				try {
					gson = new Gson();
					Type listType = new TypeToken<LinkedList<CarInfo>>() {
					}.getType();
					// jStr holds a JSON array of positions; only the last entry, taken as the
					// newest, is drawn.
					taxiInfoList = gson.fromJson(jStr, listType);
					if (!taxiInfoList.equals(null)) {
						int locationNum = taxiInfoList.size() - 1;
						Double d1 = taxiInfoList.get(locationNum).getLocation().getLongitude();
						Double d2 = taxiInfoList.get(locationNum).getLocation().getLatitude();
						// Moving nowtime to the newest location time makes the next poll ask only
						// for positions after it. Spaces are encoded as %20 for the query string.
						nowtime = DateManage.dateMa(taxiInfoList.get(locationNum).getLocationTime()).replace(" ", "%20");
						// Converts degrees to map units the same way initData does.
						int i = (int) (d1 * 100000);
						int j = (int) (d2 * 100000);

						p1 = new Point(i, j);
						points.add(p1);
						addPoints(plist, R.drawable.luxian_point, points, 26000);
					}
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				break;

			
			// Sent when the rating request throws.
			case 5:
				Toast.makeText(OrderNavigationActivity.this, "出错了，请重新召车", Toast.LENGTH_LONG).show();
				break;

			// The map view reports in the bundle whether further zoom in or out is possible, and
			// the buttons are enabled to match.
			case 100:
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 叫车界面评论按钮事件
	 */
	private OnClickListener listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.activity_pingjia1, (ViewGroup) findViewById(R.id.dialog));
			final EditText et1 = (EditText) layout.findViewById(R.id.neirongg);
			RatingBar pingfent = (RatingBar) layout.findViewById(R.id.ratingbar);
			pingfent.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

					// Truncates the float rating, so 3.5 stars become 3.
					score = (int) rating;

				}
			});

			// This read happens before the dialog appears; the text that is sent is read again
			// when the user confirms.
			pingJia = et1.getText().toString();
			switch (v.getId()) {
			case R.id.pingjia:
				new AlertDialog.Builder(OrderNavigationActivity.this).setTitle("评价").setView(layout).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						pingJia = et1.getText().toString();
						// The network call runs off the UI thread, and the reply comes back
						// through the handler or runOnUiThread.
						new Thread(new Runnable() {

							@Override
							public void run() {
								try {
									// The comment text is URL-encoded as UTF-8 so spaces and
									// Chinese characters survive the query string.
									String desc = URLEncoder.encode(pingJia, "UTF-8");
									HttpRequest second = new HttpGet(HeadUrl.HeaUrl() + "CALLTAXILOG_Update/?RelateID=" + relateID + "&IsSuccess=true&Score=" + score
											+ "&Desc=" + desc);
									second.addHeader("Token", token);

									jsonPing = HttpHelper
											.putServerHeadResult(
													HeadUrl.HeaUrl() + "CALLTAXILOG_Update/?RelateID=" + relateID + "&IsSuccess=true&Score=" + score + "&Desc=" + desc,
													second);
									// HttpHelper returns "error" on failure; anything else is
									// handed to message 3 for parsing.
									if (!jsonPing.equals(null) && !jsonPing.equals("error")) {
										handler.sendEmptyMessage(3);
									} else {
										runOnUiThread(new Runnable() {
											public void run() {
												Toast.makeText(getApplicationContext(), "网络不给力！！！", 2000).show();
											}
										});
									}
								} catch (Exception e) {
									e.printStackTrace();
									handler.sendEmptyMessage(5);
								}

							}
						}).start();

					}
				}).setNegativeButton("取消", null).show();
				break;
			default:
				break;
			}

		}
	};

	// 添加标注
	private void addPoint(List<CustomAnnotation> list, int vid, Point points, int start) {
		// The pivot sits at the horizontal centre, 82% of the way down the bitmap, so the marker's
		// tip lands on the point.
		Vector2D pivot = new Vector2D(0.5f, 0.82f);

		CustomAnnotation mCustomAnnotation = new CustomAnnotation(4, points, start + score, pivot, BitmapFactory.decodeResource(getResources(), vid));
		mCustomAnnotation.setClickable(true);
		// If the renderer rejects the annotation, the failure is ignored and the marker is still
		// recorded in the list.
		try {
			mRenderer.addAnnotation(mCustomAnnotation);
		} catch (Exception e) {

		}

		list.add(mCustomAnnotation);
	}

	/**
	 * Called each time a position arrives. It moves the taxi icon to the newest point and adds a
	 * dot for every point before it.
	 */
	private void addPoints(List<CustomAnnotation> list, int vid, ArrayList<Point> points, int start) {
		Vector2D pivot = new Vector2D(0.5f, 0.82f);
		// Old taxi markers are hidden, not removed, so only the newest taxi icon shows.
		for (CustomAnnotation mCustomAnnotation : plist1) {
			mCustomAnnotation.setHidden(true);
		}
		addPoint(plist1, R.drawable.taxi, p1, 25000);
		// The last point is left out because the taxi icon marks it. With three points, dots go on
		// points 0 and 1 with ids 26000 and 26001.
		for (int i = 0; i < points.size() - 1; i++) {
			CustomAnnotation mCustomAnnotation = new CustomAnnotation(2, points.get(i), start + i, pivot, BitmapFactory.decodeResource(getResources(), vid));

			mRenderer.addAnnotation(mCustomAnnotation);

			list.add(mCustomAnnotation);
		}
		// Only the newest blue segment is added on each call, from the second-to-last point to the
		// last; the earlier calls drew the segments before it.
		if (points.size() > 1) {
			Point p1 = points.get(points.size() - 2);
			Point p2 = points.get(points.size() - 1);

			PolylineOverlay pl1 = new PolylineOverlay(new Point[] { p1, p2 }, false);
			pl1.setColor(0xff0000aa);
			pl1.setStrokeStyle(Overlay.StrokeStyle.solid);
			pl1.setWidth(5);
			// 添加折线
			mRenderer.addOverlay(pl1);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		if (daoHangMap != null) {

			daoHangMap.onPause();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		if (daoHangMap != null) {

			daoHangMap.onResume();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (daoHangMap != null) {

			daoHangMap.onDestroy();
			// Stops both polling loops, which check this flag before each round.
			isCarPosition = false;
		}
		// Cleared so that onPause and onResume skip the map after teardown.
		daoHangMap = null;
	}

	private boolean isCarPosition = true;
	/**
	 * Every car position received so far, in arrival order; message 4 appends to it.
	 */
	private ArrayList<Point> points = new ArrayList<Point>();

	private void doHttpGet1() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		// The first poll asks for positions after a start time that TimeJiSuan derives from the
		// current time; message 4 then moves it forward.
		nowtime = TimeJiSuan.getDateStr(formatter.format(curDate), 6).replace(" ", "%20");
		new Thread(new Runnable() {

			@Override
			public void run() {

				// Polls every three seconds until isCarPosition is false. A failed request waits
				// the same three seconds before the next try.
				while (isCarPosition) {
					try {

						HttpRequest second = new HttpGet(HeadUrl.HeaUrl() + "Vehicle_GetVehiclePositions/?Vehicles=" + CarNum + "&AfterTime=" + nowtime);
						second.addHeader("Token", token);

						jStr = HttpHelper.putServerHeadResult(HeadUrl.HeaUrl() + "Vehicle_GetVehiclePositions/?Vehicles=" + CarNum + "&AfterTime=" + nowtime, second);

						// Empty arrays, "error" and empty strings are ignored, so message 4 only
						// ever parses real position data.
						if (!jStr.equals("[]") && !jStr.equals("error") && !jStr.equals(null) && !jStr.equals("")) {

							handler.sendEmptyMessage(4);

						}

						Thread.sleep(3000);
					} catch (Exception e) {
						e.printStackTrace();
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * 发送HTTP请求，获取车辆到达信息
	 */
	private void doHttpGet() {

		// Each retry of runnable1 calls this again, starting a new thread, and th always holds the
		// latest one.
		th = new Thread(runnable1);
		th.start();

	}

	Runnable runnable1 = new Runnable() {

		@Override
		public void run() {
			try {
				// The vehicle number and flow id come from LoginCallMapActivity's static fields,
				// not from this order's intent.
				HttpRequest second = new HttpGet(HeadUrl.HeaUrl() + "taxi/Command_GetCommandStatus/?VehicleNumFlowIDs=" + LoginCallMapActivity.vehicleNum + ","
						+ LoginCallMapActivity.flowId);

				second.addHeader("Token", token);

				jsonStr = HttpHelper.putServerHeadResult(
						HeadUrl.HeaUrl() + "taxi/Command_GetCommandStatus/?VehicleNumFlowIDs=" + LoginCallMapActivity.vehicleNum + "," + LoginCallMapActivity.flowId, second);

				// No status yet ("[]") or a failed request means a retry after three seconds, and
				// only while isCarPosition is still true. Any other reply ends this loop and posts
				// message 2.
				if (jsonStr.equals("[]") || jsonStr.equals("error")) {

					Thread.sleep(3000);
					if (isCarPosition) {
						doHttpGet();
					}

				} else {
					handler.sendEmptyMessage(2);
				}
				Thread.sleep(3000);
			} catch (Exception e) {
				// An exception ends the loop after a three-second pause and does not retry.
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				e.printStackTrace();
			}
		}
	};

	private void carRemind() {
		notice = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent intent = new Intent(this, OrderNavigationActivity.class);
		intent.putExtra("CarNum", CarNum);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		pendingintent = PendingIntent.getActivity(OrderNavigationActivity.this, 0, intent, 0);// 点击通告打开的界面
		notification.icon = R.drawable.icon; // 通告的图标，将显示到状态栏
		notification.tickerText = "到达提醒";
		notification.setLatestEventInfo(this, "到达提醒", "您预订的出租车快要到了呦！", pendingintent);
		notice.notify(111, notification);
	}

	private double getDistance(Point p1, Point p2) {

		return Math.sqrt((p1.x - p2.x) * (p1.x - p2.x) + (p1.y - p2.y) * (p1.y - p2.y));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Stops both polling loops before leaving.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			isCarPosition = false;
			isGoingOn = false;
			// For an order opened with type 0, the earlier booking screens are closed through
			// their static instance references, so going back does not return to them.
			if (type == 0) {
				if (LoginCallMapActivity.loginCallMap != null) {

					LoginCallMapActivity.loginCallMap.finish();
				}

				if (AdressActivity.adress != null) {
					AdressActivity.adress.finish();
				}
			}
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Accepts only 11-digit numbers that start with 13, with 15 followed by any digit but 4, or
	 * with 18 followed by 0 or 5 to 9. So "13912345678" passes and "15412345678" fails; null
	 * returns false.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		if (phoneNumber == null) {
			return isValid;
		}
		String expression = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";

		CharSequence inputStr = phoneNumber;

		Pattern pattern = Pattern.compile(expression);

		Matcher matcher = pattern.matcher(inputStr);

		if (matcher.matches()) {

			isValid = true;
		}
		return isValid;
	}

	private void dial(String number) {

		Class<TelephonyManager> c = TelephonyManager.class;
		Method getITelephonyMethod = null;
		try {
			// Uses reflection to reach TelephonyManager's non-public getITelephony method; if it
			// cannot be found, the method stays null.
			getITelephonyMethod = c.getDeclaredMethod("getITelephony", (Class[]) null); // 获取声明的方法
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {

			TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// With a null method this throws NullPointerException, which is caught below, and no
			// call is placed.
			Object iTelephony = getITelephonyMethod.invoke(tManager, (Object[]) null); // 获取声明方法的对象
			Method dial = iTelephony.getClass().getDeclaredMethod("dial", String.class); // 获取声明的private方法

			// Calls dial on the internal telephony object with the number.
			dial.invoke(iTelephony, number);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

}
