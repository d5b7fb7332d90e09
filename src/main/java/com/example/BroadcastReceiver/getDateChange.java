/*
 * Listens for the system date-changed broadcast and sets isChange to true in the private
 * DateChange preferences. Any other action is ignored. commit writes synchronously before
 * onReceive returns.
 */
package com.example.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class getDateChange extends BroadcastReceiver {

	
	private SharedPreferences sharedPreferences;
	
	private SharedPreferences.Editor editor;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println(123123);
		if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
			
			sharedPreferences = context.getSharedPreferences("DateChange", Context.MODE_PRIVATE);
			
			editor =sharedPreferences.edit();
			
			editor.putBoolean("isChange", true);
			
			editor.commit();
			
		}
	}

}
