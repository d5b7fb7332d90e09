/*
 * Splash screen that decides where the app goes first. onCreate opens the "isAppear" preferences
 * and passes the sum of the two counters from TimeJiSuan.getLiuliang to its daily and monthly
 * methods. It then sends one message to a main-thread handler that waits 3333 ms. After the wait,
 * if the package named by oldAPK is installed, a dialog starts its uninstall and onActivityResult
 * takes over the routing. Otherwise the app opens E01_IndexActivity when "isAppear" is true, or
 * records the install date and opens M03_LegalNoticesActivity.
 */
package com.example.hisenses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;

import com.example.tools.TimeJiSuan;
import com.example.tools.Utils;
import com.zalmevik.yzbus.R;

public class M01_StartActivity extends Activity {
	SharedPreferences sharedPreferences_LegalNotices;
	SharedPreferences.Editor editor1;
	private Handler handler = null;
	private static final String oldAPK = "com.example.hisenses";
	/**
	 * Request code that lets onActivityResult recognise the return from the uninstall screen.
	 */
	private static final int UNINSTALL_APK = 100;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_start);
		// 1.得到data/data/包名/sharedPreference的目录
		// 2.创建xml文件
		// 3.xml文件名称 并指定操作模式
		sharedPreferences_LegalNotices = this.getSharedPreferences("isAppear",
				MODE_PRIVATE);
		editor1 = sharedPreferences_LegalNotices.edit();
		long[] l = TimeJiSuan.getLiuliang(getApplicationContext());
		TimeJiSuan.getTodayLiuliang(getApplicationContext(), l[0] + l[1]);
		TimeJiSuan.getThisMouthLiuliang(getApplicationContext(), l[0] + l[1]);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The handler was created on the main thread in onCreate, so this delayed task
				// runs there too, where showing dialogs and starting activities is allowed.
				handler.postDelayed(new Runnable() {
					public void run() {
						if (Utils.isInstallAPK(M01_StartActivity.this, oldAPK)) {
							// Not cancelable, so the only way on is the confirm button, which
							// opens the system uninstall screen for the old package.
							new AlertDialog.Builder(M01_StartActivity.this)
									.setTitle("卸载旧版公交一点通")
									.setIcon(
											android.R.drawable.ic_dialog_info)
									.setCancelable(false)
									.setMessage(
											"系统检测到您安装了以前版本的公交一点通，运行新版本前将帮助您自动进行卸载升级。")
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													Uri uri = Uri
															.parse("package:"
																	+ oldAPK);
													Intent intent = new Intent(
															Intent.ACTION_DELETE,
															uri);
													startActivityForResult(
															intent,
															UNINSTALL_APK);
												}
											}).show();
						} else {

							Intent intent = new Intent();

							// Defaults to false when nothing has been stored, so a fresh install
							// takes the legal-notice branch.
							if (sharedPreferences_LegalNotices.getBoolean(
									"isAppear", false)) {
								intent.setClass(M01_StartActivity.this,
										E01_IndexActivity.class);
							} else {
								M00_BMapApiDemoApp app = (M00_BMapApiDemoApp) getApplicationContext();
								app.setFirstInstall();
								intent.setClass(M01_StartActivity.this,
										M03_LegalNoticesActivity.class);

							}

							startActivity(intent);
							// Finishing removes the splash from the back stack, so Back from the
							// next screen does not return here.
							M01_StartActivity.this.finish();
							overridePendingTransition(android.R.anim.fade_in,
									android.R.anim.fade_out);

						}
					}
				}, 3333);
				super.handleMessage(msg);
			}
		};
		handler.sendEmptyMessage(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 在启动Activity按下退出按钮时时什么也不做
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so routing continues whether or not the user went through
		// with the uninstall. The branch repeats the one in the delayed task.
		if (requestCode == UNINSTALL_APK) {
			Intent intent = new Intent();
			if (sharedPreferences_LegalNotices.getBoolean("isAppear", false)) {
				intent.setClass(M01_StartActivity.this,
						E01_IndexActivity.class);
			} else {
				M00_BMapApiDemoApp app = (M00_BMapApiDemoApp) getApplicationContext();
				app.setFirstInstall();
				intent.setClass(M01_StartActivity.this,
						M03_LegalNoticesActivity.class);

			}

			startActivity(intent);
			M01_StartActivity.this.finish();
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

}
