/*
 * Hosts the app's main screen as an activity group: a bottom bar of four buttons swaps embedded
 * child activities into the body layout, chosen first from the launch intent and later by taps.
 * onCreate needs a fixed order of steps. It reads the launch extras and starts the native map
 * engine, then builds the shared handler and starts the update-check thread. Only then does it
 * build the bar, show the first child and attach the click listener. A static handler is the hub:
 * background threads post numbered messages to it for title rotation, periodic news fetches, the
 * update prompt, the notice badge and the feedback check. onPause and onResume toggle isRun, which
 * gates the repeating loops.
 */
package com.example.hisenses;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e2future.widget.UUIdTool;
import com.example.callcar.CallMapActivity;
import com.example.info.CycleInfo;
import com.example.info.SuggestInfo;
import com.example.info.ICInfo;
import com.example.info.NewsInfo;
import com.example.info.StaInfo;
import com.example.info.UpdateInfo;
import com.example.service.NewsService;
import com.example.tools.AnimationBottom;
import com.example.tools.FileTool;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.MessageBox;
import com.example.tools.TimeJiSuan;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.mapdal.NativeEnv;
import com.ellaza.mapdal.WorldManager;
import com.ellaza.poiquery.PoiFavoriteInfo;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * Screen state sits in fields that the handler, the background runnables and the click listeners
 * all share; the news list, rotation index and version info are filled on worker threads and read
 * on the UI thread.
 */
@SuppressWarnings("deprecation")
public class M05_MainActivity extends ActivityGroup {
	// 默认经纬度
	public static double mlon = 11941345;
	public static double mlat = 3239373;
	
	// 地图引擎授权码
	public static final String KEY = "YOUR_MAPBAR_SERIAL_NUMBER";
	
	/**
	 * Height of the bottom bar in pixels; stays 0 until the window first gains focus, when
	 * onWindowFocusChanged copies it from the laid-out bar.
	 */
	public static int buttonHeight = 0;
	public static AnimationBottom ab = null;
	/**
	 * Built in setCallBack; it must exist before getJstr or onResume post to it, which the call
	 * order in onCreate ensures.
	 */
	public static Handler handler = null;
	public static CustomAnnotation mCustomAnnotation_mPoint;
	public static ArrayList<PoiFavoriteInfo> mItems = null;
	
	public static String SearchAnnotationTitle = "";
	
	public static boolean isActivityNow = false;
	private TextView tv = null;
	public static Point mmPoint;// 点的位置
	/**
	 * Target page name from the launch extra "bj", read in init; stays empty when the extra is
	 * absent, which makes openWhat fall back to page 0.
	 */
	private String bj = "";
	/**
	 * Page index and transit sub-choice derived from bj in openWhat; an "openWhat" or "ChooseWhat"
	 * intent extra overrides them.
	 */
	private int defaultOpenWhat = 0;
	private int choosewhat = 0;
	private int chuzu = 10;// 出租车
	private int zhoubian = 70;
	public static LinkedList<StaInfo> stas = null;
	public static LinkedList<ICInfo> ics = null;
	public static LinkedList<CycleInfo> cycs = null;

	/**
	 * Cleared in onPause and set in onResume; the fetch and feedback messages check it before
	 * starting work, and the title timer checks it once before its sleep.
	 */
	private boolean isRun = true;
	/**
	 * Index of the next news title to show, cycled 0 to 4 by message 2; the click listener reads
	 * i-1 because i is already advanced after each display.
	 */
	private int i = 0;
	private LinearLayout bodyView;
	private Thread newstThread;
	private Thread updateurltThread;
	private String jStr;
	/**
	 * News list parsed by runNews and read by message 2 and its click listener; while it is still
	 * null, message 2 falls into its catch and disables clicks.
	 */
	private LinkedList<NewsInfo> info;
	public static boolean firstOPEN = true;
	
	//SDCard上用于写Log的位置
	private static String MYLOG_PATH_SDCARD_DIR = "/sdcard/";// 日志文件所在的目录
	private static String MYLOGFILEName = "Log.txt";// 本类输出的日志文件名称
	
	//程序版本信息
	private String versionName;
	/**
	 * Assigned by the update thread before message 3 is sent, and dialog() is only reached from
	 * message 3, so it finds this set.
	 */
	private UpdateInfo versioninfo;
	/**
	 * Set on every newer-version report, even when the once-a-day prompt is skipped.
	 */
	public static boolean isHaveNewVersion=false;
	private SharedPreferences sharedPreferences_flashTime;
	
	private   String      myUUID;//加密后的设备唯一标识

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Computed first because message 5, posted from onResume, runs suggestrun with myUUID in
		// its server query.
		myUUID = getMyUUID();
		setContentView(R.layout.mainframe);
		// init reads the bj extra that openWhat relies on, so it must come before openWhat.
		init();
		// The handler must exist before getJstr starts the thread that may post message 3.
		setCallBack();
		tv = (TextView) findViewById(R.id.textView1);
		getJstr();

		// openWhat assigns ab and bodyView, which initListener then uses, so these two calls
		// cannot swap.
		openWhat();
		initListener();
		isActivityNow = true;
	}

	@Override
	protected void onPause() {
		// Stops the loops from rescheduling; a worker already sleeping still posts once when it
		// wakes, and the next step then sees isRun false and stops.
		isRun=false;
		super.onPause();
	}
	@Override
	protected void onResume() {
		isRun=true;
		// Each resume starts one news fetch (1), the 30-second title rotation (0, via setScroll)
		// and one feedback check (5); the fetch and the rotation then repeat themselves while
		// isRun stays true.
		handler.sendEmptyMessage(1);
		setScroll();
		handler.sendEmptyMessage(5);

		super.onResume();
	}

	private void getJstr() {
		// 检测新版本
		try {
			// The installed version name goes to the server with the update query and is shown
			// again in the update dialog.
			versionName=this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			updateurltThread=new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// Runs on a worker thread so the blocking HTTP call stays off the main
						// thread.
						jStr = HttpHelper
								.getServerGetResult(LocalUrl
										.getUpdateAndroidUrl(M05_MainActivity.this.versionName, 214404));
						Log.v("json", jStr);
						// An "error" reply or an empty string ends the check silently; any
						// exception, such as a null reply failing equals, is swallowed too.
						if (jStr.equals("error"))
							return;
						if (!jStr.equals("")){// 无数据时不处理
						Gson gson = new Gson();
						versioninfo = gson.fromJson(jStr, UpdateInfo.class);
						jStr=null;
						
						// Only a reply carrying an explanation text counts as a new version and
						// triggers message 3.
						if (versioninfo.getEditionExp() != null) {
							handler.sendEmptyMessage(3);
						}}
					} catch (Exception ex) {
					}
				}
			});
			updateurltThread.start();
		} catch (PackageManager.NameNotFoundException e) {
		}

		// 检测新版本结束
	}

	//将Log追加写入SDCard上的文件
	private static void writeLogtoFile(String text) {

		Date date = new Date();
		// Each call adds one line, prefixed with a fixed marker, to Log.txt under
		// MYLOG_PATH_SDCARD_DIR; IO errors are printed and otherwise ignored.
		String needWriteMessage = "测试"+ text;
		File file = new File(MYLOG_PATH_SDCARD_DIR, MYLOGFILEName);

		try {
			FileWriter filerWriter = new FileWriter(file, true);//后面这个参数代表是不是要接上文件中原来的数据，不进行覆盖
			BufferedWriter bufWriter = new BufferedWriter(filerWriter);
			bufWriter.write(needWriteMessage);
			bufWriter.newLine();
			bufWriter.close();
			filerWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
	/**
	 * Maps bar taps to pages; the ids "001", "0044" and "002" are the same ones openWhat uses, so
	 * a tap and a launch extra address the same embedded child.
	 */
	private void initListener() {
		ab.setListener(new AnimationBottom.AnimationBottomListener() {

			@Override
			public void click(AnimationBottom ab, int index) {
				Intent intent = null;
				switch (index) {
				case 0:
					
					// The home tap leaves the group entirely: it starts the index activity and
					// finishes this one.
					intent = new Intent(M05_MainActivity.this, E01_IndexActivity.class);
					startActivity(intent);
					M05_MainActivity.this.finish();
					break;
				case 1:
					// removeViewAt(0) expects the body to hold at least one child; the new page is
					// inserted at position 0 and fills the body.
					bodyView.removeViewAt(0);
					bodyView.addView(getLocalActivityManager()
							.startActivity(
									"001",
									new Intent(M05_MainActivity.this,
											B01_RouteActivity.class)
											.addFlags(
													Intent.FLAG_ACTIVITY_CLEAR_TOP)
											.addFlags(
													Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView(), 0,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				case 2:
					//需要内存卡
					if (FileTool.ExistSDCard()) {
						// The map page loads after a one-second delay and only when external
						// storage is present; otherwise a toast asks for a card and the current
						// page stays.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								bodyView.removeAllViews();
								bodyView.addView(
										getLocalActivityManager()
												.startActivity(
														"0044",
														new Intent(
																M05_MainActivity.this,
																C01_StartMapActivity.class)
																.addFlags(
																		Intent.FLAG_ACTIVITY_CLEAR_TOP)
																.addFlags(
																		Intent.FLAG_ACTIVITY_SINGLE_TOP))
												.getDecorView(), 0,
										new ViewGroup.LayoutParams(
												ViewGroup.LayoutParams.FILL_PARENT,
												ViewGroup.LayoutParams.FILL_PARENT));
								overridePendingTransition(android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						}, 1000);
					} else {
						com.example.tools.T.showLong(getApplicationContext(), "请插入内存卡");						
					}
					break;
				case 3:
					bodyView.removeViewAt(0);
					
					bodyView.addView(getLocalActivityManager()
							.startActivity(
									"002",
									new Intent(M05_MainActivity.this,
											D01_MoreActivity.class)
											.addFlags(
													Intent.FLAG_ACTIVITY_CLEAR_TOP)
											.addFlags(
													Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView(), 0,
							new ViewGroup.LayoutParams(
									ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				}
			}
		});
	}

	/**
	 * Adds the four bar buttons, indices 0 to 3, then picks the first page: bj sets the defaults
	 * and an "openWhat" extra, when present, wins. For example bj "zhandian" gives page 0 with
	 * choice 1, so the transit page opens on choice 1 unless the intent carries its own
	 * "ChooseWhat"; an unknown or empty bj leaves page 0 with choice 0.
	 */
	private void openWhat() {
		ab = (AnimationBottom) findViewById(R.id.animationBottom);
		bodyView = (LinearLayout) findViewById(R.id.body);
		ab.addButton(R.drawable.nav_3, R.drawable.nav_3_h, "首页");
		ab.addButton(R.drawable.nav_2, R.drawable.nav_2_h, "线路查询");
		ab.addButton(R.drawable.nav_1, R.drawable.nav_1_h, "周边");
		ab.addButton(R.drawable.nav_4, R.drawable.nav_4_h, "公交公告");

		ab.setTextSizeDP(12);
		ab.setTextColor(Color.WHITE);
		if (bj.equals("gonggao")) {
			defaultOpenWhat = 4;
		} else if (bj.equals("zhandian")) {
			defaultOpenWhat = 0;
			choosewhat = 1;
		} else if (bj.equals("daozhan")) {
			defaultOpenWhat = 0;
			choosewhat = 0;
		} else if (bj.equals("cheliang")) {
			defaultOpenWhat = 0;
			choosewhat = 2;
		} else if (bj.equals("xianlu")) {
			defaultOpenWhat = 1;
		}

		// Values 0 to 4 are handled; any other value adds no page and leaves the body as the
		// layout defines it.
		switch (getIntent().getIntExtra("openWhat", defaultOpenWhat)) {
		case 0:
			ab.setCurrent(R.drawable.nav_3);
			bodyView.removeAllViews();
			bodyView.addView(getLocalActivityManager()
					.startActivity(
							"000",
							new Intent(this, A01_TransitActivity.class)
									.addFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP)
									.addFlags(
											Intent.FLAG_ACTIVITY_SINGLE_TOP)
									.putExtra(
											"ChooseWhat",
											getIntent().getIntExtra(
													"ChooseWhat", choosewhat)))
					.getDecorView(), 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			ab.change(0);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		case 1:
			ab.setCurrent(R.drawable.nav_2_h);
			bodyView.removeAllViews();
			bodyView.addView(getLocalActivityManager()
					.startActivity(
							"001",
							new Intent(this, B01_RouteActivity.class).addFlags(
									Intent.FLAG_ACTIVITY_CLEAR_TOP)
									.addFlags(
											Intent.FLAG_ACTIVITY_SINGLE_TOP))
					.getDecorView(), 0, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			ab.change(1);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;

		// Pages 2 and 3 appear only after a one-second delay and only when external storage
		// exists; without it nothing is shown and no message is given.
		case 2:// 出租车
			System.out.println("case 2");
			final Intent intent2 = new Intent(this, CallMapActivity.class);
			//需要内存卡
			if (FileTool.ExistSDCard()) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ab.setCurrent(R.drawable.nav_5_h);
						bodyView.removeAllViews();
						bodyView.addView(
								getLocalActivityManager()
										.startActivity("0055",
												intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
										.getDecorView(), 0,
								new ViewGroup.LayoutParams(
										ViewGroup.LayoutParams.FILL_PARENT,
										ViewGroup.LayoutParams.FILL_PARENT));
						ab.change(2);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}, 1000);
			}
			break;
		//周边 地图
		case 3:
			System.out.println("case 3");
			final Intent intent3 = new Intent(this, C01_StartMapActivity.class);
			//需要内存卡
			if (FileTool.ExistSDCard()) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						ab.setCurrent(R.drawable.nav_1_h);
						bodyView.removeAllViews();
						bodyView.addView(getLocalActivityManager().startActivity("0044",intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
								.getDecorView(), 0,
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
						ab.change(3);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}, 1000);
			}
			break;
		// Page 4 is the notices page, the same child as bar index 3, and highlights bar index 3.
		case 4:
			ab.setCurrent(R.drawable.nav_4_h);
			bodyView.removeAllViews();
			bodyView.addView(
					getLocalActivityManager()
							.startActivity("002",
									new Intent(this, D01_MoreActivity.class).addFlags(
											Intent.FLAG_ACTIVITY_CLEAR_TOP)
											.addFlags(
													Intent.FLAG_ACTIVITY_SINGLE_TOP))
							.getDecorView(), 0, new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
			ab.change(3);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			break;
		}

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The height is read on gaining focus because the bar has no measured size before its
		// first layout.
		if (hasFocus) {
			buttonHeight = ab.getHeight();
		}
	}

	// 引擎初始化
	private void init() {
		if (getIntent().hasExtra("bj"))// M02打开时不带bj
			bj = getIntent().getStringExtra("bj");

		// The engine data directory lies under the app's external files directory; the native
		// environment gets it with the screen density, then the KEY serial, and WorldManager is
		// initialised last.
		final String path = getExternalFilesDir(null).getPath()
				+ "/mapbar/mlwdemo";

		final String appName = "ANavi";

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int dpi = dm.densityDpi;
		NativeEnv.init(this.getApplicationContext(), path, appName, dpi);
		NativeEnv.setSerialNumber(KEY);
		WorldManager.getInstance().init();
	}

	/* 设置消息处理 */
	@SuppressLint("HandlerLeak")
	private void setCallBack() {
		// Created on the main thread in onCreate, so every case below runs on the UI thread and
		// may touch views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {

				case 0:// 定时滚动新闻标题
					// Case 0 forms a loop: the worker sleeps 30 seconds, posts 2 to show the next
					// title and 0 to start the next worker; isRun is checked only before the
					// sleep.
					newstThread = new Thread(new Runnable() {
						@Override
						public void run() {
							if (isRun) {
								try {
									Thread.sleep(30000);
								} catch (InterruptedException e) {
								}
								handler.sendEmptyMessage(2);
								handler.sendEmptyMessage(0);
							}
						}
					});
					newstThread.start();
					break;
				case 1:
					if (isRun) {
						// runNews posts 1 again after ten minutes, so the fetch repeats while
						// isRun holds.
						new Thread(runNews).start();
					}
					break;
				case 2:
					try {
						// Wraps after five titles, so at most the first five items rotate; with
						// only 3 items loaded, i reaches 3, get throws, and the catch resets i to
						// 0 and disables clicks.
						if (i == 5) {
							i = 0;
						}
						tv.setText(info.get(i++).getTitle());
						tv.setClickable(true);
						tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {						
								// 获取当前播放的新闻的状态ID
								if (info.size() > i-1) {
									NewsInfo item = null;
									item = info.get(i-1);							
									String id = item.getID();
									new NewsService().setRead(
											M05_MainActivity.this, id);
									Intent intent = new Intent();
									intent.setClass(M05_MainActivity.this,
											D030_NewsConActivity.class);
									intent.putExtra("title", item.getTitle());
									// 判断ifHTML标签，如果不是显示Content内容
									if ("".equals(item.getContentHtml())
											|| item.getContentHtml() == null) {
										intent.putExtra("content",
												item.getContent());
									} else {
										intent.putExtra("contentHtml",
												item.getContentHtml());
									}
									intent.putExtra("time",
											item.getRealeaseTime());
									intent.putExtra("id", item.getID());
									startActivity(intent);

								}
							}
						});
					} catch (Exception ex) {
						tv.setClickable(false);
						i = 0;
					}
					break;

				case 3:
					// The dialog and the badge on bar button 3 appear only when TimeJiSuan reports
					// a new day.
					isHaveNewVersion=true;
					//每天最多提示一次更新
					if(TimeJiSuan.isNewDay(getApplicationContext())){
					dialog();
					ab.setpic(R.drawable.nav_4s, R.drawable.nav_4s_h, 3);
					}
					break;
				case 4:
					// Marks bar button 3 with the badge icons after runNews finds unread notices.
					ab.setpic(R.drawable.nav_4s, R.drawable.nav_4s_h, 3);
					break;
					//获取后台意见反馈
				case 5:
					// Starts the feedback check once per message; suggestrun does not reschedule
					// itself.
					if (isRun) {
						new Thread(suggestrun).start();
					}
					break;
				}
			}
		};
	}

	/**
	 * Shows the version explanation and number from versioninfo; the positive button opens its
	 * download address with ACTION_VIEW, letting the system pick the app that handles it.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("是否更新？\n" + versioninfo.getEditionExp());
		builder.setTitle("(当前版本号:" + versionName+"\n"+"最新版本号:" + versioninfo.getEditionNum());
		builder.setPositiveButton("更新", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Uri uri = Uri.parse(versioninfo.getUrlStr());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		builder.setNegativeButton("暂不更新", new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	// 设置滚动条数据
	private void setScroll() {
		// Starts the rotation chain of case 0; the first title shows only after its 30-second
		// wait.
		handler.sendEmptyMessage(0);
	}

	// 定时获取新闻并检查是否有新公告
	private Runnable runNews = new Runnable() {
		@Override
		public void run() {
			try {
				// Fetches page 1 of the news list; a null, "error" or "[]" reply skips parsing but
				// still reaches the badge check below.
				jStr = HttpHelper
						.getServerGetResult(LocalUrl.getNewsPageUrl(1));
				if (jStr == null || jStr.equals("error") || jStr.equals("[]")) {

				} else {
					Gson gson = new Gson();
					Type listType = new TypeToken<LinkedList<NewsInfo>>() {
					}.getType();
					info = gson.fromJson(jStr, listType);
					SharedPreferences sptime = getSharedPreferences(
							"NewsReleaseTime", Context.MODE_PRIVATE);
					// The last seen release time is stored with spaces written as %20 and turned
					// back into spaces before parsing.
					String RealeaseTime = sptime.getString("NewsReleaseTime",
							"2012-08-28%2020:13:16");
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					Date dtRealeaseTime = sdf.parse(RealeaseTime.replace("%20",
							" "));
					if (info.size() > 0) {
						// The item at index 0 is compared; it raises the unread flag only when its
						// time differs from the stored one and is later, and that time is then
						// stored in the same %20 form.
						if (!info
								.get(0)
								.getRealeaseDateTime()
								.replace(" ", "%20")
								.equals(RealeaseTime)) {
							Date dtNewRealeaseTime = sdf.parse(info.get(0)
									.getRealeaseDateTime());
							if (dtNewRealeaseTime.after(dtRealeaseTime)) {
								SharedPreferences sp = getSharedPreferences(
										"News", Context.MODE_PRIVATE);
								SharedPreferences.Editor ed = sp.edit();
								ed.putBoolean("hasNew", true);
								ed.commit();
								SharedPreferences.Editor edtime = sptime.edit();
								edtime.putString("NewsReleaseTime", info
										.get(0).getRealeaseDateTime()
										.replace(" ", "%20"));

								edtime.commit();
								
							}		
						}
					}
				}
				SharedPreferences sp = getSharedPreferences("News", Context.MODE_PRIVATE);
				// The flag defaults to true, so with no stored value the badge message 4 is sent.
				Boolean b = sp.getBoolean("hasNew", true);
				if (b) {
					handler.sendEmptyMessage(4);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				// Reached even after a failed fetch, so the 600000 ms (ten-minute) cycle continues
				// by posting 1.
				Thread.sleep(600000);
				handler.sendEmptyMessage(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens an exit confirmation; the method returns false for every key without calling
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("系统提示");
			isExit.setMessage("确定要退出吗");
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();
		}
		return false;

	}

	/**
	 * Only the positive button acts: it sets a flag on the application object, which must be an
	 * M00_BMapApiDemoApp for the cast, then ends the process with System.exit(0); cancel just
	 * closes the dialog.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:
				((M00_BMapApiDemoApp) getApplicationContext()).setAllRoute_GOT(true);
				System.exit(0);
				break;
			default:
				break;
			}
		}
	};

	private String uuIdKey="CHANGEME";//DES加密用户ID的key（与D09提交意见时的相同）

	/**
	 * Compares the feedback count saved locally under "Suggest" with the server's list for myUUID;
	 * when the server has more, it asks the user and saves the server list, so the same count does
	 * not prompt again. For example 2 saved and 3 on the server prompts once and stores all 3. Any
	 * failure is swallowed.
	 */
	private Runnable suggestrun = new Runnable() {
		@Override
		public void run() {
			try {
				//读取本地保存的意见反馈
				String s = FileTool.read(M05_MainActivity.this, "Suggest");
				Gson gson1 = new Gson();
				Type listType1 = new TypeToken<LinkedList<SuggestInfo>>() {
				}.getType();
				List<SuggestInfo> infoList1 = new ArrayList<SuggestInfo>();
				if (s != null && !s.equals("")) {
					infoList1 = gson1.fromJson(s.toString(), listType1);
				}
				Gson gson = new Gson();
				String listStr=HttpHelper.getServerGetResult(LocalUrl.getSuggestInfo(myUUID));
				if(!"[]".equals(listStr)){
					List<SuggestInfo> infoList = new ArrayList<SuggestInfo>();
					infoList=gson.fromJson(listStr, listType1);
					if(infoList.size()>infoList1.size())
					{
						new MessageBox().ShowMessage(M05_MainActivity.this, "询问", "收到新的意见反馈，立即查看？", "是","否",messageboxlistener);
						FileTool.save(M05_MainActivity.this, "Suggest", listStr);
					}
				}
			} catch (Exception ex) {
			}
		}
	};
	
	/**
	 * Opens the feedback page on the positive answer; any other answer only closes the box.
	 */
	DialogInterface.OnClickListener messageboxlistener = new DialogInterface.OnClickListener() {		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {

			case DialogInterface.BUTTON_POSITIVE:// 是
				Intent intent = new Intent();
				intent.setClass(M05_MainActivity.this, D09_SuggestActivity.class);
				startActivity(intent);
				break;
			}
		}
	};

	/**
	 * Builds a UUID whose high half is the Android id's hash and whose low half holds the device
	 * id's hash in its upper 32 bits OR'd with the SIM serial's hash, then returns its string
	 * DES-encrypted with uuIdKey.
	 */
	private String getMyUUID(){
		TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

		String tmDevice, tmSerial, androidId;

		// Concatenating with "" turns a null id into the text "null", so a missing value still
		// yields a hash.
		tmDevice = "" + tm.getDeviceId();// 获取手机的imei编码

		tmSerial = "" + tm.getSimSerialNumber();

		androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(),
		android.provider.Settings.Secure.ANDROID_ID);

		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

		//uniqueId就是设备的唯一标识
		String uniqueId = deviceUuid.toString();
		
		return UUIdTool.encryptDES(uniqueId, uuIdKey);
	}
	
	
}
