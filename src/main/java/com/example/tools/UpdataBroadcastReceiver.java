/*
 * Handles download completion broadcasts by matching the finished download id against ids stored
 * in two preferences files. On a match, that file's downloading value is set to 2 and
 * DownloadMessageService is started with the slot that finished. Broadcasts for other downloads
 * are ignored.
 */
package com.example.tools;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.example.service.DownloadMessageService;

public class UpdataBroadcastReceiver extends BroadcastReceiver
{

	@SuppressLint("NewApi")
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// 这个监听downmanager的广播
		long myDwonloadID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
		// Each slot keeps its id under "refernece" in its own preferences file. An unset slot
		// reads 0, and a broadcast without an id reads -1.
		SharedPreferences sPreferences1 = context.getSharedPreferences("downloadcomplete1", Context.MODE_PRIVATE);
		SharedPreferences sPreferences2 = context.getSharedPreferences("downloadcomplete2", Context.MODE_PRIVATE);
		
		long refernece1 = sPreferences1.getLong("refernece", 0);
		long refernece2 = sPreferences2.getLong("refernece", 0);
		
		// If both slots hold the same id, slot 1 wins because it is checked first.
		if (refernece1 == myDwonloadID || refernece2 == myDwonloadID){
		Intent Intent1 = new Intent(context, DownloadMessageService.class);
		if (refernece1 == myDwonloadID)
		{
			Editor edit1 = sPreferences1.edit();
			// commit writes synchronously, so the new value is saved before startService is
			// called.
			edit1.putLong("downloading", 2).commit();
			Intent1.putExtra("ComplatedIndex", 1);
			
		}
		else
		{
			Editor edit2 = sPreferences2.edit();
			edit2.putLong("downloading", 2).commit();
			Intent1.putExtra("ComplatedIndex", 2);
			
		}
		context.startService(Intent1);
		}
	}

}
