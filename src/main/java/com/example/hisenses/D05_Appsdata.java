/*
 * Shows three figures on a screen without a title bar, each divided by 1024 and labelled KB, with
 * a button that closes it. Two figures come from TimeJiSuan, which is given the sum of the two
 * values that TimeJiSuan.getLiuliang returns. The third is read from the "TimeAndLiuliang"
 * preferences.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.example.tools.TimeJiSuan;
import com.zalmevik.yzbus.R;

public class D05_Appsdata extends Activity{
	private Button back;
	private TextView rxText=null;
	private TextView txText=null;
	private TextView totalText=null;
	private SharedPreferences sharedPreferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this call stays above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appsdatemain);
		// initUI has to run first, because show_data_onlistviw writes into the TextViews it looks
		// up.
		initUI();
		show_data_onlistviw();
	}
	private void initUI() {
		back=(Button) findViewById(R.id.button1);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				D05_Appsdata.this.finish();
			}
		});
		rxText =(TextView) findViewById(R.id.show_rxdata);
		txText =(TextView) findViewById(R.id.show_txdata);
		totalText=(TextView) findViewById(R.id.show_totaldata);
	}
	private void show_data_onlistviw() {
    	sharedPreferences=getSharedPreferences("TimeAndLiuliang", Context.MODE_PRIVATE);
    	// Only the sum ll[0]+ll[1] is used, so the array needs at least two entries.
    	long[] ll=TimeJiSuan.getLiuliang(getApplicationContext());
		// Long division truncates: if the call returns 5000, then 5000/1024 gives 4, shown as
		// "4KB". The rx label shows the value from getTodayLiuliang.
		rxText.setText(TimeJiSuan.getTodayLiuliang(getApplicationContext(),ll[0]+ll[1])/1024+"KB");
		txText.setText(TimeJiSuan.getThisMouthLiuliang(getApplicationContext(),(ll[0]+ll[1]))/1024+"KB");
		// A missing "theLast" key reads as 0 and shows "0KB".
		totalText.setText(sharedPreferences.getLong("theLast", 0)/1024+"KB");
	}
	

}
