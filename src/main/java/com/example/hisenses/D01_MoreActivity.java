/*
 * Builds the "more" menu screen, where most rows open another activity and the rest check for
 * updates, exit the app or show tips. Two badges show pending state: the news badge comes from the
 * stored "hasNew" flag in the "News" preferences, and the version badge comes from the static
 * M05_MainActivity.isHaveNewVersion flag. A version check runs in three steps: getJstr shows a
 * spinner and reads the installed version name. A worker thread then fetches and parses the server
 * reply into info. Finally it posts a message to handler, which dismisses the spinner and shows
 * either a toast or a dialog on the main thread.
 */
package com.example.hisenses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.info.UpdateInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.zalmevik.yzbus.R;

public class D01_MoreActivity extends Activity {
	private LinearLayout more_lost;			//失物招领	
	private LinearLayout more_news;//系统消息通知
	private LinearLayout more_favorites;//线路收藏
	private LinearLayout more_count;//系统数据
	private LinearLayout more_setting;//设置
	private LinearLayout more_about;//本机信息
	private LinearLayout more_version;//版本更新
	private LinearLayout more_feedback;//意见反馈
	private LinearLayout more_logout;//退出应用
	private LinearLayout more_law;//法律声明
	private LinearLayout more_btn14;//填充空view
	private LinearLayout more_tips;//功能介绍
	
	private TextView versionFlag,newsFlag;//版本更新icon
	/**
	 * Message codes for handler: TUSI carries a text in obj to show as a long toast, and JSON_GET
	 * means info has just been filled from the server reply.
	 */
	private static final int TUSI = 0,JSON_GET = 1;
	/**
	 * Holds the raw server reply only between the fetch and the Gson parse; it is set back to null
	 * after a successful parse.
	 */
	private String jStr;//json数据
	/**
	 * Written on the worker thread in getJstr and read on the main thread by handler and dialog();
	 * it is assigned before JSON_GET is sent, so the handler sees the parsed value.
	 */
	private UpdateInfo info;//版本信息对象
	/**
	 * Set on the main thread before the worker thread starts, because the request URL is built
	 * from it; the result dialogs reuse it.
	 */
	private  String versionName;//当前版本号
	/**
	 * Spinner created anew by each getJstr call; handler dismisses it on any message, and it is
	 * null until the first check.
	 */
	private ProgressDialog dialog1 = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_more);
		//获取布局控件
		more_lost=(LinearLayout)findViewById(R.id.more_lost);
		more_news=(LinearLayout)findViewById(R.id.more_news);
		more_favorites=(LinearLayout)findViewById(R.id.more_favorites);
		more_count=(LinearLayout)findViewById(R.id.more_count);
		more_setting=(LinearLayout)findViewById(R.id.more_setting);
		more_about=(LinearLayout)findViewById(R.id.more_about);
		more_version=(LinearLayout)findViewById(R.id.more_version);
		more_feedback=(LinearLayout)findViewById(R.id.more_feedback);
		more_logout=(LinearLayout)findViewById(R.id.more_logout);
		more_law = (LinearLayout)findViewById(R.id.more_law);
		versionFlag =(TextView)findViewById(R.id.tv_newversion);
		newsFlag =(TextView)findViewById(R.id.tv_newsversion);
		more_tips=(LinearLayout)findViewById(R.id.more_tips);
		
		//初始化时候判断是否有新消息，显示状态
		SharedPreferences msgStates=getSharedPreferences("News", Context.MODE_PRIVATE);
		// The default of true means the news badge shows until the news row has been tapped at
		// least once.
		if(msgStates.getBoolean("hasNew", true)){
			newsFlag.setVisibility(View.VISIBLE);//显示
		}else{
			newsFlag.setVisibility(View.GONE);//消失
		}
		
		//设置监听
		/********************点击失物招领丢失信息容器******************/
		more_lost.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this,D02_LostActivity.class);
				startActivity(intent);
			}
			
		});
		/********************点击消息通知******************/
		more_news.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击后设置为已读状态
				SharedPreferences msgStates=getSharedPreferences("News", Context.MODE_PRIVATE);
				Editor ed=msgStates.edit();//编辑器
				ed.putBoolean("hasNew", false);
				// commit writes synchronously, so the false value is already stored when onResume
				// reads it after returning from the news screen.
				ed.commit();
				newsFlag.setVisibility(View.GONE);
				// The bottom-bar icon at index 3 is reset to its plain images only when no new
				// version is pending; otherwise it keeps its current look.
				if(!M05_MainActivity.isHaveNewVersion){
			     	M05_MainActivity.ab.setpic(R.drawable.nav_4,R.drawable.nav_4_h, 3);//底边栏改为无新消息图标
		     	}
				//页面跳转
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this,D03_PushActivity.class);
				startActivity(intent);
			}
			
		});
		/********************点击线路收藏******************/
		more_favorites.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this, D04_FavoritesActivity.class);
				startActivity(intent);
			}
			
		});
		/********************点击话费流量******************/
		more_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this, D05_Appsdata.class);
				startActivity(intent);
			}
			
		});
		/********************点击设置******************/
		more_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this, D06_SettingActivity.class);
				startActivity(intent);
			}
			
		});
		
		/********************点击本机信息******************/
		more_about.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this,D07_InformationActivity.class);
				startActivity(intent);
			}
			
		});
		
			
		/********************点击版本更新******************/
		more_version.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only starts the asynchronous check; the result is shown later by handler.
				getJstr();
			}
			
		});
		
		/********************点击法律声明******************/
		more_law.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this, D08_More_LegalActivity.class);
				startActivity(intent);
			}
			
		});
		
		/********************点击意见反馈******************/
		more_feedback.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(D01_MoreActivity.this, D09_SuggestActivity.class);
				startActivity(intent);
			}
			
		});
		
		/********************点击退出程序******************/
		more_logout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons share listener, which acts only on the positive button.
				AlertDialog isExit = new AlertDialog.Builder(D01_MoreActivity.this).create();
				//设置标题
				isExit.setTitle("系统提示");
				//设置内容
				isExit.setMessage("确定要退出吗");
				//添加按钮
				isExit.setButton("确定", listener);
				// The negative button maps to the default case in listener, so it just closes the
				// dialog.
				isExit.setButton2("取消", listener);
				//显示对话框
				isExit.show();
			}
		});
		
		/********************点击功能介绍******************/
		more_tips.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Utils.showNote(D01_MoreActivity.this,R.array.tipsMore);
				
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both badges are recomputed on every resume because the static version flag and the
		// stored news flag can change while this screen is hidden, for example after a version
		// check or a visit to the news screen.
		if(M05_MainActivity.isHaveNewVersion){
			versionFlag.setBackgroundResource(R.drawable.newversion);
		}else{
			// A resource id of 0 removes the badge background.
			versionFlag.setBackgroundResource(0);
		}
		
		//判断是否有新消息，显示状态
		SharedPreferences msgStates=getSharedPreferences("News", Context.MODE_PRIVATE);
		if(msgStates.getBoolean("hasNew", true)){
			newsFlag.setVisibility(View.VISIBLE);//显示
		}else{
			newsFlag.setVisibility(View.GONE);//消失
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so this screen consumes no key press and Activity's
		// own key handling does not run here.
		return false;
	}
	
	
	
	private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// 系统提示对话框的确定取消操作
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "确定"按钮退出
				((M00_BMapApiDemoApp) getApplicationContext()).setAllRoute_GOT(true);
				System.exit(0);
				break;
			default:
				break;
			}
		}

	};
	
/************************************自定义方法********************************************/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		// The handler is created during construction on the main thread, so this runs on the main
		// thread and can touch the dialogs and views that the worker thread must not.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			
			// Dismissed for every message kind, whether the check succeeded or failed.
			if(dialog1!=null){
				dialog1.dismiss();
			}
			switch(msg.what){
			case TUSI:
				// Every TUSI sender in this class puts a text in obj, so toString is given a
				// value.
				T.showLong(getApplicationContext(), msg.obj.toString());
				break;
			case JSON_GET:
				// Non-null update notes are taken to mean a newer version exists; the static flag
				// is then set so that onResume shows the version badge.
				if(info.getEditionExp()!=null){
					M05_MainActivity.isHaveNewVersion=true;
					dialog();
				}
				else{
					new Builder(D01_MoreActivity.this)
					.setTitle("提示")
					.setMessage("版本号："+versionName+"，已是最新版本，无需更新")
					.setPositiveButton("确定", null).show();
				}
				break;	
				
			}
		};
	};
	
	private void getJstr(){
		//显示进度框
		dialog1 =  new ProgressDialog(this);
		dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog1.setMessage("正在获取数据");
		dialog1.show();		
		
		//获取当前版本
		try {
			// A NameNotFoundException skips the thread entirely and goes to the catch below, which
			// posts the failure toast from the main thread.
			versionName=this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			new Thread(new Runnable(){

				@Override
				public void run() {
					try {
						// Runs on the worker thread; a reply of "error" or an empty string counts
						// as failure, and a null reply throws on equals and lands in the catch
						// with the same message.
						jStr=HttpHelper.getServerGetResult(LocalUrl.getUpdateAndroidUrl(versionName, 214404));
						Log.v("json", jStr);
						if(jStr.equals("error")||jStr.equals("")){
							Message msg = new Message();
							msg.what = TUSI;
							msg.obj = "版本信息获取失败";
							handler.sendMessage(msg);
						}else{
							Gson gson = new Gson();
							// Malformed JSON makes Gson throw, which is handled by the same
							// failure path in the catch.
							info=gson.fromJson(jStr, UpdateInfo.class);
							jStr = null;
							handler.sendEmptyMessage(JSON_GET);
						}
						
						
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = TUSI;
						msg.obj = "版本信息获取失败";
						handler.sendMessage(msg);
						
					}
				}
				
			}).start();
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = TUSI;
			msg.obj = "版本信息获取失败";
			handler.sendMessage(msg);
		}
			
		
	}
	/**
	 * 版本更新提示弹出框
	 */
	protected void dialog() {
		Builder builder=new Builder(this);
		// The prompt shows the server's update notes, and the title shows the current and latest
		// version numbers.
		builder.setMessage("是否更新？\n"+info.getEditionExp());
		builder.setTitle("(当前版本号:"+versionName+"\n"+"最新版本号:"+info.getEditionNum());
		builder.setPositiveButton("更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The server-supplied address is opened with ACTION_VIEW, so whichever app handles
				// that URI takes over the download.
				Uri uri = Uri.parse(info.getUrlStr());  
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
				startActivity(intent);
			}
		});
		builder.setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		});
		builder.create().show();
		
	}
	
}
