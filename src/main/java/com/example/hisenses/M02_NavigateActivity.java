/*
 * Menu screen whose five buttons all open M05_MainActivity and then finish this activity, telling
 * it what to show through the "openWhat" and "ChooseWhat" extras. openWhat is 0 for the three list
 * searches, where ChooseWhat 0, 1 or 2 selects line, stop or route search. openWhat 1 is the map,
 * and openWhat 2 is the SD card view, which opens only when a card is present. Back shows a
 * confirm dialog whose listener ends the process.
 */
package com.example.hisenses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.example.tools.FileTool;
import com.example.tools.T;
import com.zalmevik.yzbus.R;

// 说明：该类功能是：让用户选择使用哪种方式查询公交
public class M02_NavigateActivity extends Activity {

	private Button lineButton;
	private Button stopButton;
	private Button sdCardButton;
	private Button mapButton;
	private Button routeButton;
	/**
	 * Reused by every button handler; each click replaces it with a fresh Intent before filling
	 * it.
	 */
	private Intent intent;

	/**
	 * Shared by both dialog buttons. Only the first button, the one labelled "确定" through
	 * setButton, does anything; the second falls through and the dialog just closes.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON1:
				((M00_BMapApiDemoApp) getApplicationContext()).setAllRoute_GOT(true);
				System.exit(0);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_poimap);
		// 初始化UI
		initUI();
		// 设置按钮监听器
		initListener();

	}

	private void initListener() {

		// 当选择按照线路查询公交时
		lineButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent();

				intent.setClass(M02_NavigateActivity.this,
						M05_MainActivity.class);
				intent.putExtra("openWhat", 0);
				intent.putExtra("ChooseWhat", 0);
				startActivity(intent);

				// 销毁本Activity
				M02_NavigateActivity.this.finish();

			}
		});
		// 当选择按照车站查询公交时
		stopButton.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(M02_NavigateActivity.this,
						M05_MainActivity.class);
				intent.putExtra("openWhat", 0);
				intent.putExtra("ChooseWhat", 1);
				startActivity(intent);

				M02_NavigateActivity.this.finish();
			}
		});
		// 当选择查看SD卡里缓存的情况时
		sdCardButton
				.setOnClickListener(new android.view.View.OnClickListener() {
					public void onClick(View v) {

						// Without a card the screen stays open and only a long toast is shown.
						if (FileTool.ExistSDCard()) {
							intent = new Intent();
							intent.setClass(M02_NavigateActivity.this,
									M05_MainActivity.class);
							// Only openWhat is set here, so ChooseWhat is absent for the SD card
							// view, as it is for the map.
							intent.putExtra("openWhat", 2);
							startActivity(intent);
							M02_NavigateActivity.this.finish();

						} else {

							T.showLong(getApplicationContext(),
									"请插入内存卡");
						}
					}
				});

		// 当选择按照地图查询公交时
		mapButton.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent();
				intent.setClass(M02_NavigateActivity.this,
						M05_MainActivity.class);
				intent.putExtra("openWhat", 1);

				startActivity(intent);

				M02_NavigateActivity.this.finish();
			}
		});
		// 当选择根据途经站查询公交时
		routeButton.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				intent = new Intent();

				intent.setClass(M02_NavigateActivity.this,
						M05_MainActivity.class);
				intent.putExtra("openWhat", 0);
				intent.putExtra("ChooseWhat", 2);
				startActivity(intent);

				// 销毁本Activity
				M02_NavigateActivity.this.finish();

			}
		});
	}

	// 初始化UI
	private void initUI() {
		// Ids button1 to button5 map in order to line, stop, SD card, map and route search,
		// matching the listeners wired in initListener.
		lineButton = (Button) this.findViewById(R.id.button1);
		stopButton = (Button) this.findViewById(R.id.button2);
		sdCardButton = (Button) this.findViewById(R.id.button3);
		mapButton = (Button) this.findViewById(R.id.button4);
		routeButton = (Button) this.findViewById(R.id.button5);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("系统提示");
			isExit.setMessage("确定要退出吗");
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();

		}
		// Returning false for every key without calling super means Back never closes the screen
		// by itself; leaving happens only through the dialog.
		return false;
	}

}
