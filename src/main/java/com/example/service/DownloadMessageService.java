/*
 * Background service that posts a finished-download notification after it is started.
 * onStartCommand reads which package finished, builds the notification and a tap target that opens
 * D06_SettingActivity, and then starts MessageThread. The thread checks getServerMessage once a
 * second. On the first non-empty reply it posts the notification, ends its loop and stops the
 * service.
 */
package com.example.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.example.hisenses.D06_SettingActivity;
import com.zalmevik.yzbus.R;

public class DownloadMessageService extends Service
{
	private MessageThread messageThread=null;
	private Intent messageIntent=null;
	private PendingIntent messagePendingIntent=null;
	/**
	 * Base notification ID; it is raised before each post so successive notifications get distinct
	 * IDs.
	 */
	private int  messageNotificationID=1000;
	private Notification messageNotification=null;
	private NotificationManager messageNotificatioManager=null;
	private int ComplateIndex=0;

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A missing extra defaults to 1; any value other than 1 selects the second package's
		// message.
		ComplateIndex=intent.getIntExtra("ComplatedIndex", 1);
		messageNotification=new Notification();
		messageNotification.icon=R.drawable.icon;
		messageNotification.tickerText="新消息";
		messageNotification.defaults=Notification.DEFAULT_SOUND;
		messageNotificatioManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		messageIntent=new Intent(DownloadMessageService.this,D06_SettingActivity.class);
		messagePendingIntent=PendingIntent.getActivity(DownloadMessageService.this,0,messageIntent,0);
		messageThread=new MessageThread();
		messageThread.isRunning=true;
		messageThread.start();
		return super.onStartCommand(intent, flags, startId);
	}
	class MessageThread extends Thread
	{
		public boolean isRunning=true;
		@Override
		public void run()
		{
			while(isRunning)
			{
				try
				{
					sleep(1000);
					String serverMessage=getServerMessage();
					if(serverMessage!=null&&!"".equals(serverMessage))
					{
						messageNotification.flags=Notification.FLAG_AUTO_CANCEL;
						if(ComplateIndex==1)
						{
							// The ID is raised before posting. Starting at 1000, index 1 posts
							// under 1100 and index 2 posts under 1200, and the increment below
							// then leaves 1101 or 1201.
							messageNotificationID+=100;
							messageNotification.setLatestEventInfo(DownloadMessageService.this, "新消息", "离线地图包1下载完成!", messagePendingIntent);
						}
						else{
							
							messageNotificationID+=200;
							messageNotification.setLatestEventInfo(DownloadMessageService.this, "新消息", "离线地图包2下载完成!", messagePendingIntent);
						}
						messageNotificatioManager.notify(messageNotificationID, messageNotification);
						messageNotificationID++;
						// Clearing isRunning ends the loop after this pass, and stopSelf ends the
						// service.
						isRunning=false;
						stopSelf();
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Returns a fixed non-empty string, so the loop posts on its first pass, about one second
	 * after start.
	 */
	public String getServerMessage()
	{

		return "YES!";
	}

}
