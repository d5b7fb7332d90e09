/*
 * Shows a map for calling a taxi: it logs in as a guest or as the saved user on resume, asks the
 * server for vehicles near the map centre, and draws them as annotations inside a search-radius
 * circle. Network work runs on short background threads that store results in fields (jsonStr,
 * taxiJsonStr, json1) and post numbered messages to handler, which does all UI work on the main
 * thread. A watcher thread polls the point under the pin icon and, when it moves, posts message 8
 * to redraw the circle, reverse-geocode the start address and refetch cars. Reverse-geocode
 * results arrive in onPoiQuery and fill the static m1 and the start-point text, which in turn
 * decides whether the next button is enabled.
 */
package com.example.callcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hisenses.M00_BMapApiDemoApp;
import com.example.info.CarInfo;
import com.example.info.Position;
import com.example.info.MapPoiInfo1;
import com.example.info.MyIcon;
import com.example.info.VisitorInfo;
import com.example.tools.DemoMapView;
import com.example.tools.HeadUrl;
import com.example.tools.HttpHelper;
import com.example.tools.NetworkDetector;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;
import com.ellaza.android.location.CellLocationProvider;
import com.ellaza.android.location.LocationListener;
import com.ellaza.map.CircleOverlay;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;
import com.ellaza.map.Vector2D;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import kankan.wheel.widget.ArrayWheelAdapter;
import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpGet;

/**
 * Acts as the PoiQuery callback, so reverse-geocode results come back through onPoiQuery;
 * onResume, initMap and onActivityResult each register it again.
 */
public class CallMapActivity extends Activity implements PoiQuery.EventHandler {
	public static Activity callMapActivity;
	/**
	 * Search radius in metres as a string, taken from juLiItems without the trailing unit
	 * character. It is sent as the Meters query parameter and picks the drawn circle size in
	 * huaYuan.
	 */
	public static String juLi1 = "300";
	private SharedPreferences mySharedPreferences;
	/**
	 * Set to 2 on pause or stop; being static, it stays 2 for the life of the process, so later
	 * onCreate calls skip the GPS dialog.
	 */
	public static int isGps = 1;
	/**
	 * Copy of the persisted "Gps" preference; 2 means the user ticked the checkbox in the GPS
	 * dialog, and the dialog is then not shown.
	 */
	public static int isGps1 = 1;
	private CheckBox cheak;
	private LinearLayout layoutcheck;
	private Dialog gpsDialog;
	private SharedPreferences.Editor editor;
	private ImageButton back, btn1, history, historyOrder;
	public static TextView tv1, startpoint;
	private ImageView imageView1, dingwei;
	private LinearLayout juLi;
	private WheelView juLiWheel;
	/**
	 * Current start place (name and integer coordinates), written by onPoiQuery and read by
	 * onActivityResult and the next-button check.
	 */
	public static MapPoiInfo1 m1 = new MapPoiInfo1();
	public static MapRenderer mRenderer;
	public static Activity callMap;
	/**
	 * Last map point seen under the pin. Map points use degrees times 100000 as integers, matching
	 * the conversions in addPoint and doHttpGet.
	 */
	public static Point yuanPoint = new Point(12028519, 3191968);
	/**
	 * Centre used for the nearby-vehicle queries; watchMapCenter and onActivityResult update it.
	 */
	private static Point zhongXin = new Point(12028519, 3191968);
	/**
	 * Drawing radius of the circle, mapped from juLi1 in huaYuan; it is not the same number as the
	 * metre value.
	 */
	public static float circleRadius = 300;
	public ImageView mZoomInImageView = null;
	private ImageView mZoomOutImageView = null;
	private PoiQuery mPoiQuery;
	private DemoMapView mDemoMapView;
	private VisitorInfo info1;
	private M00_BMapApiDemoApp appState;
	private String mCityName = "江阴市";
	private String juLi2 = "";
	/**
	 * Count of vehicles in the last parsed response; a value of 0 keeps the next button disabled.
	 */
	private int num = 0;
	/**
	 * Becomes 1 once a guest or user token has been saved; until then the next button stays
	 * disabled.
	 */
	private int isToken = 0;
	/**
	 * Loop flag for watchMapCenter: onStop clears it to end the watcher, onResume sets it again,
	 * and losing the network clears it too.
	 */
	private boolean isFou = true;
	/**
	 * 2 means the locate button asked for a reverse geocode, so onPoiQuery should also recentre
	 * the map on the result.
	 */
	private int dingWei = 1;
	/**
	 * Mirrors the GPS dialog checkbox so a tap on its surrounding layout can toggle it.
	 */
	private int isCheck = 1;
	private static Point mPoint;
	private List<Position> points = new ArrayList<Position>();
	private List<CustomAnnotation> hlist = new ArrayList<CustomAnnotation>();
	public ArrayList<Overlay> olist = new ArrayList<Overlay>();
	private CellLocationProvider mCellLocationProvider;
	private MyLocationListener mListener;
	private String jsonStr;
	private String guestLogin = HeadUrl.HeaUrl() + "Guest_Login";
	private String Login = HeadUrl.HeaUrl() + "User_Login";
	private String isLogin;
	private String strToken;
	private String taxiJsonStr;// json格式;
	private String json1;
	private HttpRequest request;
	private Type listType1;
	private LinkedList<CarInfo> taxiInfoList;
	/**
	 * Radius choices shown in the wheel. The last character is a unit that onChanged strips, so
	 * "500米" becomes "500".
	 */
	private String[] juLiItems = { "300米", "500米", "1000米", "3000米", "5000米" };
	private boolean networkState = false;

	@SuppressLint({ "NewApi", "InlinedApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_call_map);
		// Blocks the main thread for 300 ms before any setup in this method runs.
		try {
			Thread.sleep(300);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}

		callMapActivity = this;
		mySharedPreferences = getSharedPreferences("calltaxi",
				Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		isGps1 = mySharedPreferences.getInt("Gps", 1);
		appState = (M00_BMapApiDemoApp) getApplicationContext();
		// Full-screen pin view over the map; its static w, h and mBitmap define the screen point
		// that watchMapCenter converts to a map point.
		MyIcon mi = new MyIcon(this);
		this.getWindow().addContentView(mi,
				new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT,
						WindowManager.LayoutParams.FILL_PARENT));
		Log.v("test", "=================================================");
		// The map must come first: initMap obtains mPoiQuery, and listeners set up in initView use
		// it.
		initMap();// 地图初始化
		initView();// 页面初始化
		// The GPS prompt is shown only if it has not been shown in this process and the user has
		// not chosen to stop it.
		if (isGps == 1 && isGps1 == 1) {
			openGPSSettings();
		}
		callMap = this;
		// 网络是否联通
		networkState = NetworkDetector.detect(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mDemoMapView != null) {
			mDemoMapView.onResume();
		}
		// Registers this activity again, because another screen may have taken over the shared
		// PoiQuery callback.
		mPoiQuery.setCallback(this);
		// A stored phone number selects the user login; the default "a" selects the guest path.
		isLogin = mySharedPreferences.getString("phone", "a");
		// Hides the car markers from the previous visit and empties the lists so a fresh query
		// starts clean.
		for (CustomAnnotation info : hlist) {
			info.setHidden(true);
		}
		hlist.clear();
		points.clear();
		if (tv1.getText().toString() != null) {
			tv1.setText("正在搜索周边车...");
		}
		if (isLogin == "a") {
			// Guest path: fetch a guest token in the background, then message 7 saves it and
			// starts the vehicle query.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						jsonStr = HttpHelper.getServerHeadResult(guestLogin);
						handler.sendEmptyMessage(7);
					} catch (Exception e) {

					}
				}
			}).start();
		} else {
			// User path: obtain a guest token first and save it as a fallback, then log in with
			// the stored phone and password headers. Message 6 receives the result, and an empty
			// or "error" reply gives a toast only.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						jsonStr = HttpHelper.getServerHeadResult(guestLogin);
						isToken = 1;
						editor.putString("guestToken", HttpHelper.token);
						editor.commit();
						request = new HttpGet(Login);
						request.addHeader("PhoneNumber", isLogin);
						String str1 = mySharedPreferences.getString("password",
								"");
						request.addHeader("PassWord", str1);
						jsonStr = HttpHelper.loginResult(Login, request);

						if (jsonStr.equals("error") || jsonStr.equals(null)
								|| jsonStr.equals("[]") || jsonStr.equals("")) {
							toastOnUiThread("网络请求异常");
						} else {
							handler.sendEmptyMessage(6);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		// Restores the loop flag cleared in onStop so the next watcher thread will run.
		if (!isFou) {
			isFou = true;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mDemoMapView != null) {
			mDemoMapView.onPause();
			isGps = 2;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isFou = false;
		isGps = 2;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the map view and POI engine, and stops the location provider so its listener
		// stops calling back into this activity.
		if (mDemoMapView != null) {
			mDemoMapView.onDestroy();
		}
		mDemoMapView = null;
		PoiQuery.getInstance().cleanup();
		if (mCellLocationProvider != null) {
			mCellLocationProvider.disableLocation();
			mCellLocationProvider.clearLocationListener();
		}
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		juLi = (LinearLayout) findViewById(R.id.juli);
		tv1 = (TextView) findViewById(R.id.xianshi);
		tv1.setVisibility(View.VISIBLE);
		tv1.setBackgroundColor(Color.argb(200, 17, 2, 2));
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		historyOrder = (ImageButton) findViewById(R.id.history);
		btn1 = (ImageButton) findViewById(R.id.xiayibu);
		btn1.setEnabled(true);
		startpoint = (TextView) findViewById(R.id.startpoint);
		startpoint.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CallMapActivity.this,
						CallmapSearchAdress.class);
				intent.putExtra("adress", startpoint.getText().toString());
				startActivityForResult(intent, 101);
			}
		});
		// Only afterTextChanged acts: each change to the start text checks again whether the next
		// button may be used.
		startpoint.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Disabled while the address is still being resolved, before a token exists,
				// without a named place with a nonzero X, or when no car was found.
				if (startpoint.getText().toString().equals("正在确定位置……")
						|| isToken == 0 || m1 == null
						|| m1.getPoiX() == 0
						|| m1.getPoiName().equals("")
						|| num == 0) {
					btn1.setEnabled(false);
				} else {
					btn1.setEnabled(true);
				}
			}

		});

		dingwei = (ImageView) findViewById(R.id.dingwei);

		mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
		mZoomInImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDemoMapView.mapZoomIn(mZoomInImageView, mZoomOutImageView);
			}
		});
		mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out);
		mZoomOutImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDemoMapView.mapZoomOut(mZoomInImageView, mZoomOutImageView);
			}
		});
		dingwei.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Marks the coming reverse geocode as coming from the locate button so onPoiQuery
				// recentres the map.
				dingWei = 2;
				initLocation();
				// Reverse-geocodes the last known point now; initLocation has just started a new
				// provider, so later fixes update mPoint through locationInfo.
				if (mPoint.x != 0 && mPoint.y != 0) {
					Toast.makeText(CallMapActivity.this, "定位中，请稍后……", Toast.LENGTH_LONG)
							.show();
					mPoiQuery.reverseGeocode(mPoint, null);
				} else {
					Toast.makeText(CallMapActivity.this, "定位中，请稍后……", Toast.LENGTH_SHORT).show();
				}
			}

		});
		btn1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// A guest is sent to MainActivity; a logged-in user goes to AdressActivity.
				if (isLogin == "a") {
					Intent intent = new Intent();
					intent.setClass(CallMapActivity.this, MainActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(CallMapActivity.this, AdressActivity.class);
					startActivity(intent);
				}
			}
		});

		// Opens a wheel dialog of radius choices; confirming stores the chosen metres in juLi1 and
		// redraws the circle.
		imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater inflater = getLayoutInflater();
				View layout = inflater.inflate(R.layout.calljuli,
						(ViewGroup) findViewById(R.id.juli1));
				juLiWheel = (WheelView) layout.findViewById(R.id.country);
				juLiWheel.setVisibleItems(3);
				juLiWheel.setAdapter(new ArrayWheelAdapter<String>(juLiItems));
				juLiWheel.addChangingListener(new OnWheelChangedListener() {
					public void onChanged(WheelView wheel, int oldValue,
							int newValue) {
						// Drops the last character, for example "1000米" becomes "1000".
						juLi2 = juLiItems[newValue].substring(0, juLiItems[newValue].length() - 1);
					}
				});
				new AlertDialog.Builder(CallMapActivity.this).setTitle("")
						.setView(layout)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// If the wheel was not moved (empty) or the same value object was
								// chosen, the radius falls back to "300".
								if (juLi2 == juLi1 || juLi2 == "") {
									juLi2 = "300";
								}
								juLi1 = juLi2;
								olist = huaYuan(mPoint);
								Toast.makeText(CallMapActivity.this, "现在召车范围扩大为"+ juLi1 + "米！", 2000).show();
							}
						}).setNegativeButton("取消", null).show();
			}
		});
	}

	// 从请求线程提示
	private void toastOnUiThread(final String text) {
		// Toasts must run on the UI thread, so background threads post them here.
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(getApplicationContext(), text, 2000).show();
			}
		});
	}

	/**
	 * Sends the first nearby-vehicle query after login and posts 5 on success. For example, x
	 * 12000000 becomes 120.0 for Longitude. At most 30 vehicles within juLi1 metres are asked for.
	 */
	private void doHttpGet() {
		Double x = (double) zhongXin.x / 100000;
		Double y = (double) zhongXin.y / 100000;
		request = new HttpGet(HeadUrl.HeaUrl() + "Vehicle_GetVehiclesNearby/?Longitude="
						+ x + "&Latitude=" + y + "&Meters=" + juLi1+ "&MaxCount=30");
		// The token header is chosen by login type: the saved guestToken for guests, the saved
		// user Token otherwise.
		if (isLogin == "a") {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Double x = (double) zhongXin.x / 100000;
						Double y = (double) zhongXin.y / 100000;
						String str1 = mySharedPreferences.getString("guestToken",
								"");
						request.addHeader("Token", str1);
						taxiJsonStr = HttpHelper
								.putServerHeadResult(
										HeadUrl.HeaUrl() + "Vehicle_GetVehiclesNearby/?Longitude="
												+ x + "&Latitude=" + y
												+ "&Meters=" + juLi1 + "&MaxCount=30",
										request);

						// An "error" or empty-list reply only shows a toast, so num and the
						// markers keep their old values.
						if (taxiJsonStr.equals("error") || taxiJsonStr.equals(null)
								|| taxiJsonStr.equals("[]")) {
							toastOnUiThread("网络异常！");
						} else {
							if (networkState) {
								handler.sendEmptyMessage(5);
							} else {
								handler.sendEmptyMessage(11);
							}
						}
					} catch (Exception e) {
						// Any failure in the request or its checks is reported as a network error,
						// which opens the network settings dialog.
						handler.sendEmptyMessage(11);
					}
				}
			})
					.start();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Double x = (double) zhongXin.x / 100000;
						Double y = (double) zhongXin.y / 100000;
						String str1 = mySharedPreferences.getString("Token", "");
						request.addHeader("Token", str1);
						taxiJsonStr = HttpHelper
								.putServerHeadResult(
										HeadUrl.HeaUrl() + "Vehicle_GetVehiclesNearby/?Longitude="
												+ x
												+ "&Latitude="
												+ y
												+ "&Meters=" + juLi1 + "&MaxCount=30",
										request);
						if (taxiJsonStr.equals("error") || taxiJsonStr.equals(null)
								|| taxiJsonStr.equals("[]")) {
							toastOnUiThread("网络异常！");
						} else {
							if (networkState) {
								handler.sendEmptyMessage(5);
							} else {
								handler.sendEmptyMessage(11);
							}
						}
					} catch (Exception e) {
						handler.sendEmptyMessage(11);
					}
				}
			})
					.start();
		}
	}

	private void initMap() {
		try {
			// Looks up the map view only once and hands it handler, which receives zoom-button
			// state on message 100. Type 10 is passed as it stands.
			if (mDemoMapView == null) {
				mDemoMapView = (DemoMapView) findViewById(R.id.callmap);
				mDemoMapView.setZoomHandler(handler);
				mDemoMapView.setType(10);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		//初始化POI查询引擎参数
		com.ellaza.poiquery.PoiQueryInitParams param = new PoiQueryInitParams();
		try {
			// The POI engine is a singleton: init configures it, and the same instance is kept in
			// mPoiQuery for queries.
			PoiQuery.getInstance().init(param); //初始化POI查询引擎
			mPoiQuery = PoiQuery.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			mPoiQuery.setMode(PoiQuery.Mode.online); //设置POI查询模式
			// Online mode and the city's region ID must be set before reverse geocoding can be
			// used.
			mPoiQuery.setWmrId(getIdByCityName(mCityName)); //设置当前城市的ID
			mPoiQuery.setCallback(this);
		} catch (Exception e) {
			e.printStackTrace();
			// A setup failure is shown as a network error through message 11.
			handler.sendEmptyMessage(11);
		}

	}
	
	/** 根据城市名获得城市ID */
	private int getIdByCityName(String cname){
		// Looks the name up under the root region first; if it is not found there, it searches
		// under the named province instead.
		WmrObject wb = new WmrObject(0);
		int id = wb.getChildIdByName(cname);
		if (WmrObject.INVALID_ID == id) {		
			int zzid = wb.getChildIdByName("江苏省");
			WmrObject wb2 = new WmrObject(zzid);
			id = wb2.getChildIdByName(cname);			
		}
		// A valid ID also gives mPoint a starting position, which the locate button later reads.
		if (id != WmrObject.INVALID_ID) {
			mPoint = new Point(12028497, 3190280);	
		}
		return id;				
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This switches on the result code, not the request code; 2130 means a place was chosen,
		// and its data is read from the static m1 rather than from the intent.
		switch (resultCode) {
			case 2130:
				mPoiQuery.setCallback(this);
				startpoint.setText(m1.getPoiName());
				// Both the last-seen point and the query centre move to the chosen place, so the
				// watcher does not see a change and fire again.
				yuanPoint = new Point(m1.getPoiX(), m1.getPoiY());
				zhongXin = new Point(m1.getPoiX(), m1.getPoiY());
				mRenderer.setWorldCenter(zhongXin);
				olist=huaYuan(zhongXin);
				tv1.setText("正在所搜周边车……");
				getPosi();
				break;
		}
	
	
	}

	private void watchMapCenter() {
		// Converts the pin tip on screen (horizontally centred, at the bitmap's bottom edge) into
		// map coordinates as the starting reference.
		yuanPoint = mRenderer.screen2World(new PointF(MyIcon.w
				+ MyIcon.mBitmap.getWidth() / 2, MyIcon.h
				+ MyIcon.mBitmap.getHeight()));
		// Runs on a background thread until isFou is cleared. It checks every 500 ms while the
		// centre is still; after a move it waits 200 ms, posts 8, and then pauses 1 s.
		while (isFou) {
			networkState = NetworkDetector.detect(this);
			if (networkState) {
				zhongXin = mRenderer.screen2World(new PointF(MyIcon.w
						+ MyIcon.mBitmap.getWidth() / 2, MyIcon.h
						+ MyIcon.mBitmap.getHeight()));
				if (zhongXin.equals(yuanPoint)) {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					yuanPoint = zhongXin;
					try {
						Thread.sleep(200);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					handler.sendEmptyMessage(8);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			} else {
				// With no network it reports the error once and stops polling; the loop does not
				// start again until another message 5 starts a new watcher.
				handler.sendEmptyMessage(11);
				isFou = false;
			}
		}
	}

	private Handler handler = new Handler() {
		@SuppressLint("ResourceAsColor")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson=new Gson();
			switch (msg.what) {
			// Sets up the renderer reference, a 300-unit circle at the default point, and centres
			// the map and car marker there.
			case 1:// 加载地图第一步处理
				try {
					mRenderer = mDemoMapView.getMapRenderer();
					mPoint = new Point(12028519, 3191968);
					CircleOverlay circle1 = new CircleOverlay(mPoint, 300f);
					circle1.setColor(Color.argb(40, 7, 117, 230));
					circle1.setLayer(Overlay.Layer.abovePoi);
					mRenderer.addOverlay(circle1);
					olist.add(circle1);
					mRenderer.setWorldCenter(mPoint);
					mDemoMapView.setCarPosition(mPoint);
				} catch (Exception e2) {
					e2.printStackTrace();
				}
				break;
			case 7:
				try {
					// Guest login finished: save the token that HttpHelper kept from the last
					// call, parse the reply, and start the vehicle query.
					isToken = 1;
					editor.putString("guestToken", HttpHelper.token);
					editor.commit();
					try {
						info1 = gson.fromJson(jsonStr,
								VisitorInfo.class);
						doHttpGet();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} catch (JsonSyntaxException e) {
					handler.sendEmptyMessage(11);
				}
				break;
			// First vehicle result: parse the list, replace the markers, and start a watcher
			// thread; each message 5 starts one more watcher.
			case 5:// 画车模
				try {
					mPoiQuery.reverseGeocode(zhongXin, null);
					listType1 = new TypeToken<LinkedList<CarInfo>>() {
					}.getType();
					try {
						taxiInfoList = gson.fromJson(taxiJsonStr,
								listType1);
						// If parsing fails, num keeps its previous value, and the loop below
						// indexes the list that is already stored.
						num = taxiInfoList.size();
					} catch (Exception e1) {
						e1.printStackTrace();
						Toast.makeText(CallMapActivity.this, "您附近无空出租车，请扩大范围搜索！", 1000).show();
					}
					// Adds to points without clearing it first; onResume is where it is emptied
					// before this path.
					for (int i = 0; i < num; i++) {
						points.add(taxiInfoList.get(i).getLocation());

					}
					for (CustomAnnotation info : hlist) {
						info.setHidden(true);
					}
					hlist.clear();
					// Marker IDs start at 12000, so the third car gets 12002.
					addPoint(hlist, R.drawable.taxi, points, 12000);
					new Thread(new Runnable() {
						@Override
						public void run() {
							watchMapCenter();
						}
					}).start();
					if (num != 0) {
						tv1.setText("您附近有" + num + "辆出租车");
					} else {
						Toast.makeText(CallMapActivity.this, "您周边没有出租车，请扩大范围!", Toast.LENGTH_SHORT).show();
						tv1.setText("您附近无出租车");
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(11);
				}
				break;

			// Refresh result from getPosi: clear the old markers and points, then draw the new
			// list and update the count text.
			case 10:
				try {
					for (CustomAnnotation info : hlist) {
						info.setHidden(true);
					}
					hlist.clear();
					points.clear();
					Gson gson1 = new Gson();
					Type listType = new TypeToken<LinkedList<CarInfo>>() {
					}.getType();
					try {
						taxiInfoList = gson1.fromJson(json1, listType);
						num = taxiInfoList.size();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					for (int i = 0; i < num; i++) {
						points.add(taxiInfoList.get(i).getLocation());
					}
					if (num == 0) {
						Toast.makeText(CallMapActivity.this, "您周边没有出租车，请扩大范围!", Toast.LENGTH_SHORT).show();
						tv1.setText("您附近无出租车");
					} else {
						tv1.setText("您附近有" + num + "辆出租车");
					}
					addPoint(hlist, R.drawable.taxi, points, 12000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Every network failure goes through here, so each one opens the network settings
			// dialog.
			case 11:
				Toast.makeText(CallMapActivity.this, "网络出错了", 1000).show();
				openNet();
				break;
			case 12:
				Toast.makeText(CallMapActivity.this, "网络异常", 1000).show();
				break;
			case 13:
				Toast.makeText(CallMapActivity.this, "用户验证失败！无法获取周边车辆！", Toast.LENGTH_LONG).show();
				break;
			// User login reply. A null or unparsable reply, or one without a success flag, becomes
			// message 12.
			case 6:// 用户登录
				try {
					info1 = gson.fromJson(jsonStr, VisitorInfo.class);
				} catch (JsonSyntaxException e) {
					info1 = null;
				}
				if (info1 == null || info1.getSucess() == null) {
					handler.sendEmptyMessage(12);
					break;
				}
				// On success, enable the history button, save the user token, and start the
				// vehicle query; a false flag sends the user back to MainActivity.
				if (info1.getSucess()) {
					try {
						historyOrder.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(CallMapActivity.this, HistoryAdressActivity2.class);
								startActivity(intent);
							}
						});
						editor.putString("Token", HttpHelper.token);
						editor.commit();
						doHttpGet();
						isToken = 1;
					} catch (Exception e) {
						Toast.makeText(CallMapActivity.this, "获取用户验证失败！", Toast.LENGTH_LONG)
								.show();
						e.printStackTrace();
					}
				} else {
					Toast.makeText(CallMapActivity.this, "密码错误！", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(CallMapActivity.this,
							MainActivity.class);
					startActivity(intent);
				}

				break;
			case 100:// 刷新缩放按钮状态
				// The bundle carries whether each zoom direction is still possible, so a button is
				// disabled at the zoom limit.
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;
			// Posted by the watcher after the pin moved: show the searching text, redraw the
			// circle, reverse-geocode the new point, and refetch cars.
			case 8:
				startpoint.setText(DemoMapView.searchingStartText);
				olist = huaYuan(yuanPoint);
				mPoiQuery.clearResult();
				mPoiQuery.reverseGeocode(yuanPoint, null);
				getPosi();
				break;
			}

		}
	};

	// 画车星星的方法
	private void addPoint(List<CustomAnnotation> list, int vid,
			List<Position> points, int start) {
		// Anchors each icon horizontally centred and 82% of the way down, so that point of the
		// image sits on the car position.
		Vector2D pivot = new Vector2D(0.5f, 0.82f);
		int y, x;
		for (int i = 0; i < points.size(); i++) {
			// Converts degrees to the map's integer units, for example latitude 31.5 becomes
			// 3150000.
			y = (int) (points.get(i).getLatitude() * 100000);
			x = (int) (points.get(i).getLongitude() * 100000);
			CustomAnnotation mCustomAnnotation = new CustomAnnotation(
					2, new Point(x, y), start + i,
					pivot, BitmapFactory.decodeResource(getResources(), vid));
			mRenderer.addAnnotation(mCustomAnnotation);
			list.add(mCustomAnnotation);
		}
	}

	// 获得附近车信息
	public void getPosi() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Double x = (double) zhongXin.x / 100000;
				Double y = (double) zhongXin.y / 100000;
				try {
					// Prefers the user token; a stored value shorter than two characters counts as
					// absent, and the guest token is used instead.
					strToken = mySharedPreferences.getString("Token", "");
					if (strToken.length() < 2) {
						strToken = mySharedPreferences.getString("guestToken",
								"");
					}
					request = new HttpGet(
							HeadUrl.HeaUrl() + "Vehicle_GetVehiclesNearby/?Longitude="
									+ x + "&Latitude=" + y + "&Meters="+juLi1+"&MaxCount=30");

					request.addHeader("Token", strToken);
					json1 = HttpHelper
							.putServerHeadResult(
									HeadUrl.HeaUrl() + "Vehicle_GetVehiclesNearby/?Longitude="
											+ x + "&Latitude=" + y + "&Meters="+juLi1+"&MaxCount=30",
									request);
					// An empty or "error" reply posts 12, and the current markers stay on the map.
					if (json1.equals("error") || json1.equals("")
							|| json1.equals("[]") || json1.equals(null)) {
						handler.sendEmptyMessage(12);
					} else {
						if (networkState) {
							handler.sendEmptyMessage(10);
						} else {
							handler.sendEmptyMessage(11);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception in this thread is reported as a failed user check, not as a
					// network error.
					handler.sendEmptyMessage(13);
				}
			}
		}).start();
	}

	// 设置界面
	private void openGPSSettings() {
		LocationManager alm = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		// Returns quietly when GPS is already on; otherwise it shows a dialog that offers the
		// location settings and a do-not-ask checkbox.
		if (alm
				.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
			return;

		} else {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.callgps,
					(ViewGroup) findViewById(R.id.juli1));
			cheak = ((CheckBox) layout.findViewById(R.id.gpscheck));
			layoutcheck = ((LinearLayout) layout.findViewById(R.id.lineargps));
			// The checkbox state is saved at once as "Gps" 2 or 1; onCreate reads it back into
			// isGps1.
			cheak.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						editor.putInt("Gps", 2);
						editor.commit();
						isCheck = 2;
					} else {
						isCheck = 1;
						editor.putInt("Gps", 1);
						editor.commit();
					}
				}
			});
			// Tapping anywhere on the row toggles the checkbox, using isCheck to know its current
			// state.
			layoutcheck.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (isCheck == 1) {
						cheak.setChecked(true);
					} else {
						cheak.setChecked(false);
					}
				}
			});
			gpsDialog = new AlertDialog.Builder(this).setView(layout)
					.setPositiveButton("设置", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent myIntent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							startActivity(myIntent);
						}
					})
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gpsDialog.dismiss();

						}
					}).create();
			gpsDialog.show();
		}
	}

	// 网络设置界面
	public void openNet() {
		// Shares the gpsDialog field, so its cancel button dismisses whichever dialog was created
		// last.
		gpsDialog = new AlertDialog.Builder(this)
				.setTitle("设置网络")
				.setMessage("网络不可用，是否现在设置网络？")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 转入系统设置页面
						Intent myIntent = new Intent(
								android.provider.Settings.ACTION_SETTINGS);
						startActivity(myIntent);
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						gpsDialog.dismiss();
					}
				}).create();
		gpsDialog.show();
	}

	public ArrayList<Overlay> huaYuan(Point mPoint) {
		// Hides and removes the previous circle so that only one radius circle is drawn at a time.
		for (Overlay info : olist) {
			info.setHidden(true);
		}
		olist.clear();
		// Maps metres to a drawing radius: "1000" gives 650. Any other value leaves the radius
		// unchanged.
		if (juLi1.equals("300")) {
			circleRadius = 300f;
		} else if (juLi1.equals("500")) {
			circleRadius = 550f;
		} else if (juLi1.equals("1000")) {
			circleRadius = 650f;
		} else if (juLi1.equals("3000")) {
			circleRadius = 700f;
		} else if (juLi1.equals("5000")) {
			circleRadius = 800f;
		}
		// The circle is centred on yuanPoint, and the returned list holds only this circle.
		CircleOverlay circle1 = new CircleOverlay(yuanPoint, circleRadius);
		circle1.setColor(Color.argb(40, 7, 117, 230));
		circle1.setLayer(Overlay.Layer.abovePoi);
		olist.add(circle1);
		mRenderer.addOverlay(olist.get(0));
		return olist;
	}

	private void initLocation() {
		try {
			// Stops and detaches any earlier provider before making a new one, so repeated taps do
			// not stack listeners.
			if (mCellLocationProvider != null) {
				mCellLocationProvider.disableLocation();
				mCellLocationProvider.clearLocationListener();
			}
			mListener = new MyLocationListener();
			mCellLocationProvider = new CellLocationProvider(this,
					"YOUR_MAPBAR_LOCATION_KEY");
			mCellLocationProvider.addLocationListener(mListener);
			mCellLocationProvider.enableLocation();
			// Both cell and GPS updates are turned on, and both lead to locationInfo.
			mCellLocationProvider.enableGPS();
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
	}

	class MyLocationListener implements LocationListener {
		// 当载体定位跟新的时候，将会调用该方法
		@Override
		public void onLocationChangedByCell(Location location) {
			locationInfo(location);
		}

		// 当GPS跟新的时候，将会调用该方法
		@Override
		public void onLocationChangedByGPS(Location location) {
			locationInfo(location);
		}

	}

	public void locationInfo(Location location) {
		if (location != null) {
			try {
				// Updates the shared mPoint in place in map units, then recentres the map and car
				// marker on it.
				mPoint.set((int) (location.getLongitude() * 100000),
						(int) (location.getLatitude() * 100000));
				Log.i("[LocationActivity]",
						"location:"
								+ location.getProvider()
								+ "   lat:"
								+ (int) (location.getLatitude() * 100000)
								+ "   lon:"
								+ (int) (location.getLongitude() * 100000));
				mRenderer.setWorldCenter(mPoint);
				mDemoMapView.setCarPosition(mPoint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    @Override
    public void onPoiQuery(int event, int err, Object data) {
        try {
        	switch (event) {
    		case PoiQuery.Event.failed:
    			break;
    		case PoiQuery.Event.none:
    			Toast.makeText(this, "无结果",Toast.LENGTH_SHORT).show();
    			break;
    		case PoiQuery.Event.reverseGeocodeSucc:// 逆地理编码结果
				PoiFavorite fav = mPoiQuery.getReverseGeocoderResult();
    			// Only a lookup started by the locate button moves the map; the flag is reset so
    			// that watcher-driven lookups leave the view alone.
    			if(2==dingWei){
    				dingWei=1;
        			mRenderer.setWorldCenter(fav.pos);
        			mDemoMapView.setCarPosition(fav.pos);
    			}
				// Copies the resolved place into m1 and the app state; setting the start text then
				// runs the next-button check.
				m1.setPoiName(fav.name);
				m1.setPoiX(fav.pos.x);
				m1.setPoiY(fav.pos.y);
				appState.setStartPosition(m1);
				startpoint.setText(m1.getPoiName());
    		    break;
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }
}
