/*
 * Arrival-reminder service. After a delay given in minutes, it polls a bus-arrival URL for the
 * chosen route and station every six seconds. When a reply parses to a BusAryInfo with a non-null
 * BusID, the main-thread handler alerts once by sound, vibration or both, and then the service
 * stops itself. The worker thread and the handler share jStr, busAryInfo and the notification
 * fields.
 */
package com.example.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;

import com.example.hisenses.A02_StationList1Activity;
import com.example.info.BusAryInfo;
import com.example.tools.DBHelper;
import com.example.tools.HttpHelper;
import com.example.tools.L;
import com.example.tools.LocalUrl;
import com.example.tools.RWDBtool;
import com.google.gson.Gson;
import com.zalmevik.yzbus.R;

public class MessageService extends Service {
	private messagethread messagethread = null;
	private Intent messageintent = null;

	private PendingIntent messagependingintent = null;
	private int messagenotificationid = 8090;
	private Notification messagenotification = null;
	private NotificationManager messagenotificatiomanager = null;
	private String RouteID;
	private String StationID;
	private String jStr;
	private Gson gson;
	private BusAryInfo busAryInfo;
	private Vibrator mVibrator;
	private Intent intent;
	private int messageType;
	/**
	 * Set in onDestroy and read when the poll thread is created, so a service destroyed during the
	 * initial wait never starts polling.
	 */
	private volatile boolean stopped = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startid) {
		this.intent = intent;
		RouteID = intent.getStringExtra("RouteID");
		StationID = intent.getStringExtra("StationID");
		// MessageType picks the alert: 0 gives sound only, 1 gives vibration only (the default),
		// and 2 gives both; see handleMessage.
		messageType = intent.getIntExtra("MessageType", 1);
		messagenotificatiomanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		messageintent = new Intent(this, A02_StationList1Activity.class);
		messageintent.putExtra("RouteID", intent.getStringExtra("RouteID"));
		messageintent.putExtra("StationID", StationID);
		messageintent.putExtra("IsRemind", true);
		// FLAG_CANCEL_CURRENT drops any earlier pending intent for the same target, so the new
		// RouteID and StationID extras are delivered.
		messagependingintent = PendingIntent.getActivity(this, 0, messageintent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		messagenotification = new Notification();
		messagenotification.icon = R.drawable.icon;
		messagenotification.tickerText = "新消息";
		new Thread(new Runnable() {
			public void run() {
				try {
					// The delay is After minutes in milliseconds; for example, "5" gives 5*60*1000
					// = 300000 ms. A missing or non-numeric value throws NumberFormatException,
					// which is caught, so polling starts at once.
					Thread.sleep(Integer.parseInt(intent.getStringExtra("After"))*60*1000);
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				messagethread = new messagethread();
				messagethread.isrunning = !stopped;
				messagethread.start();
			}
		}).start();
		// START_REDELIVER_INTENT makes the system restart the service with the same intent if its
		// process is killed before stopSelf.
		return START_REDELIVER_INTENT;
	}

	class messagethread extends Thread {
		public volatile boolean isrunning = true;

		public void run() {
			while (isrunning) {
				try {

					sleep(6000);
					String servermessage = getservermessage();
					// Replies that are null, empty or the literal error are skipped, and the loop
					// waits another six seconds.
					if (servermessage != null && !"".equals(servermessage)&& !servermessage.equals("error")) {
						
						gson = new Gson();

						busAryInfo = gson
								.fromJson(servermessage, BusAryInfo.class);
						if (busAryInfo.getBusID() != null && isrunning) {
							handler.sendEmptyMessage(0);
						}
					}

				} catch (InterruptedException e) {

				}
			}
		}

	}

	public String getservermessage() {
		try {

			// Builds the URL with LocalUrl from the route, the station, AdvanceNum (default 0) and
			// BusID from the start intent.
			jStr = HttpHelper.getServerGetResult(LocalUrl.getBusArrayInfoUrl(
					RouteID, StationID,
					intent.getIntExtra("AdvanceNum", 0),
					intent.getStringExtra("BusID")));
			L.v("json", jStr);
			if (jStr != null
					&& !jStr.equals("{\"RouteID\":0,\"BusID\":null,\"BusName\":null,\"ExpInfo\":null}")) {
				if (jStr.equals("error")) {
					jStr = "error";
				}
			}

		} catch (Exception e) {
			// On any failure jStr keeps whatever it held before, and that value is returned.
			e.printStackTrace();

		}

		return jStr;
	}

	/**
	 * Created during service construction, so it runs on the main looper and does the notification
	 * work there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (messageType == 0 || messageType == 2) {
				String filePath = MessageService.this.getSharedPreferences("VoiceFile",
						MODE_PRIVATE).getString("VoiceFile", "");
				if (!"".equals(filePath)) {
					messagenotification.sound = Uri.parse(filePath);
				} else {
					messagenotification.sound = Uri
							.parse("android.resource://" + getPackageName()
									+ "/" + R.raw.shengyin);
				}
			}
			if (messageType == 1 || messageType == 2) {
				mVibrator = (Vibrator) getApplication().getSystemService(
						VIBRATOR_SERVICE);
				mVibrator.vibrate(5000);
			}
			// FLAG_INSISTENT makes the sound repeat until the notification is cancelled or the
			// shade is opened.
			messagenotification.flags = Notification.FLAG_INSISTENT;
			messagenotification.setLatestEventInfo(MessageService.this, "到站提醒",
					busAryInfo.getExpInfo(), messagependingintent);

			messagenotificatiomanager.notify(messagenotificationid,
					messagenotification);
			// Clearing jStr and calling stopSelf end the reminder after one alert. stopSelf leads
			// to onDestroy, which stops the poll thread.
			jStr = null;
			messagenotificationid++;
			stopSelf();
		}
	};

	@Override
	public void onDestroy() {
		stopped = true;
		// Interrupting wakes the thread from its six-second sleep. The swallowed exception then
		// lets the loop see isrunning as false and exit.
		if (messagethread != null) {
			messagethread.isrunning = false;
			messagethread.interrupt();
		}
		super.onDestroy();
	}

	public void saveFavouriteNews(Context context, String ID, String title,
			String Content, String Time) {
		// Calls del_repeat for this ID before writing, then stores the ID as name and the title,
		// content and time in key1 to key3.
		RWDBtool.del_repeat(context, "FavouriteNews", ID);
		String key1 = title;
		String key2 = Content;
		String key3 = Time;
		ContentValues cv1 = new ContentValues();
		cv1.put("name", ID);
		cv1.put("key1", key1);
		cv1.put("key2", key2);
		cv1.put("key3", key3);
		RWDBtool.writeInDB(context, "FavouriteNews", cv1);
	}

	public Boolean IsFavouriteNews(Context context, String ID) {
		Boolean result = false;
		DBHelper dbh = new DBHelper(context, "FavouriteNews");

		SQLiteDatabase sqldb = dbh.getReadableDatabase();

		sqldb.beginTransaction();

		Cursor co = sqldb
				.rawQuery("select * from FavouriteNews where name=?",
						new String[] { String.valueOf(ID) });
		// Only whether a first row exists matters, so the loop stops after one step.
		while (co.moveToNext()) {
			result = true;
			break;
		}

		co.close();

		sqldb.setTransactionSuccessful();
		sqldb.endTransaction();

		sqldb.close();
		dbh.close();

		return result;
	}

}
