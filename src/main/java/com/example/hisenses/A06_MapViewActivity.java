/*
 * Shows one bus on a map with its details below. DemoMapView reports to the handler: code 1 takes
 * its renderer, centers it on mPoint and starts the first fetch, and code 100 enables or disables
 * the zoom buttons. Each fetch runs on a worker thread that requests the bus named by the BusName
 * extra, parses it into info and sends code 3. Code 3 recenters on the bus, zooms in, stamps the
 * refresh time, adds a bus marker and sends code 4, which fills the seven text views. The refresh
 * button hides earlier markers and fetches again.
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.info.BusInfo;
import com.example.tools.DemoMapView;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.google.gson.Gson;
import com.zalmevik.yzbus.R;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Vector2D;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class A06_MapViewActivity extends Activity implements View.OnClickListener {

	// //////////MapView////////////
	private DemoMapView mDemoMapView;

	private MapRenderer mRenderer;

	// 添加放大缩小按钮
	public ImageView mZoomInImageView = null;

	private ImageView mZoomOutImageView = null;

	private ImageButton shuaxin = null;

	private TextView dateTimeText = null;

	private BusInfo info;

	/**
	 * Starting map center in the same scaled integer units that code 3 builds, longitude first and
	 * latitude second.
	 */
	private Point mPoint = new Point(11941345, 3239373);

	private ImageButton back;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The bundle carries two booleans, so each zoom button is enabled only while that
			// direction is still possible.
			case 100:// 判断是否放大/缩小 到最大/最小 级别
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;
			case 1:
				mRenderer = mDemoMapView.getMapRenderer();
				mRenderer.setWorldCenter(mPoint);
				getJstr();

				break;
			case 3:
				// A bus counts as found only when info parsed and has a non-empty busid; otherwise
				// the break inside this block is skipped and the "not found" toast runs, which
				// also covers a parse failure that left info null.
				if (info != null && info.getBusid() != null && !info.getBusid().equals("")) {
					T.showLong(getApplicationContext(), "刷新成功");
					// 恢复地图
					mPoint = new Point((int) (info.getLongitude() * 100000), (int) (info.getLatitude() * 100000));
					mRenderer.setWorldCenter(mPoint);
					mRenderer.setZoomLevel(6.0f);
					// 刷新时间
					dateTimeText.setText(getTime());

					addBusPoi();

					// Code 4 is sent only from here, after the check above, so its case can read
					// info directly.
					handler.sendEmptyMessage(4);
					break;
				}

				T.showLong(getApplicationContext(), "未找到当前车辆");
				break;
			case 4:
				// Each field falls back to "暂无信息" when the server left it null; otherwise it gets
				// its own label prefix.
				tv1.setText(info.getBusName() == null ? "暂无信息" : "车辆：" + info.getBusName());
				tv2.setText(info.getRoutename() == null ? "暂无信息" : "线路：" + info.getRoutename());
				tv3.setText(info.getDriver() == null ? "暂无信息" : "司机：" + info.getDriver());
				tv4.setText(info.getOnoffworkInfo() == null ? "暂无信息" : "工作时间：" + info.getOnoffworkInfo());
				tv5.setText(info.getCurrShiftInfo() == null ? "暂无信息" : "当前班次：" + info.getCurrShiftInfo());
				tv6.setText(info.getRundirtion() == null ? "暂无信息" : "下一站：" + info.getRundirtion());
				tv7.setText(info.getNextShiftInfo() == null ? "暂无信息" : "下一班次：" + info.getNextShiftInfo());

				break;
			default:
				break;
			}
		};
	};

	private TextView tv2;

	private TextView tv3;

	private TextView tv1;

	private TextView tv4;

	private TextView tv5;

	private TextView tv6;

	private TextView tv7;

	// 刷新当前时间
	private SimpleDateFormat sDateFormat = new SimpleDateFormat("hh:mm:ss");

	// 当前点位置
	private List<CustomAnnotation> busAnnotations = new ArrayList<CustomAnnotation>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置屏幕常亮
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mapview);

		initMap();
		initView();
	}

	private void initMap() {
		// Exceptions here are only printed, so mDemoMapView can stay null, which is why the
		// lifecycle methods check it.
		try {
			mDemoMapView = (DemoMapView) findViewById(R.id.glView_mapview);
			// Passing the handler lets the map view deliver codes 1 and 100 back to this activity.
			mDemoMapView.setZoomHandler(handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {

		tv1 = (TextView) findViewById(R.id.bus_con_text1);
		tv2 = (TextView) findViewById(R.id.bus_con_text2);
		tv3 = (TextView) findViewById(R.id.bus_con_text3);
		tv4 = (TextView) findViewById(R.id.bus_con_text4);
		tv5 = (TextView) findViewById(R.id.bus_con_text5);
		tv6 = (TextView) findViewById(R.id.bus_con_text6);
		tv7 = (TextView) findViewById(R.id.bus_con_text7);
		mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
		mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out);
		shuaxin = (ImageButton) findViewById(R.id.imageButton1);
		mZoomInImageView.setOnClickListener(this);
		mZoomOutImageView.setOnClickListener(this);
		shuaxin.setOnClickListener(this);

		// 显示刷新时间
		dateTimeText = (TextView) findViewById(R.id.textView1);

		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				A06_MapViewActivity.this.finish();

			}
		});

	}

	// 获取当前时间
	private String getTime() {
		java.util.Date nowTime = new Date();
		// "hh" is the 12-hour hour field, and the pattern has no AM/PM marker.
		String date = sDateFormat.format(nowTime);
		return "刷新时间:" + date;
	}

	// 解析车辆数据
	protected void getJstr() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// Stays null when the request throws, including when the BusName extra is missing
				// and toString fails.
				String jStr_route = null;
				try {
					jStr_route = HttpHelper.getServerGetResult(LocalUrl.getBusInfoUrl(getIntent().getStringExtra("BusName").toString()));
					Log.v("car", jStr_route);
				} catch (Exception e) {

					e.printStackTrace();
				}
				// Null, "error" and "[]" replies send no message, so no toast appears and the
				// texts keep their previous values.
				if (jStr_route != null && !jStr_route.equals("error") && !jStr_route.equals("[]")) {
					Gson gson = new Gson();
					try {
						// info is written on this worker thread and read on the main thread only
						// after message 3 arrives.
						info = gson.fromJson(jStr_route, BusInfo.class);
					} catch (Exception e) {
						info = null;
					}
					handler.sendEmptyMessage(3);
				}

			}
		}).start();
	}

	// 添加车位置
	private void addBusPoi() {
		/* Vector2d: 定义Poi气泡的对齐位置的基准点 */
		Vector2D pivot = new Vector2D(0.5f, 0.82f);
		// The marker is placed at the bus position in the same scaled units as the map center; the
		// pivot anchors the bubble at half its width and 82% of its height.
		CustomAnnotation mCustomAnnotation = new CustomAnnotation(4, new Point((int) (info.getLongitude() * 100000),
				(int) (info.getLatitude() * 100000)), 21212, pivot, BitmapFactory.decodeResource(getResources(),
				R.drawable.position_bus));

		mCustomAnnotation.setClickable(false);
		String title = new StringBuilder("车辆:").append(info.getBusName() == null ? "暂无信息" : info
				.getBusName()).toString();
		mCustomAnnotation.setTitle(title);

		mRenderer.addAnnotation(mCustomAnnotation);
		// Kept so the next manual refresh can hide this marker.
		busAnnotations.add(mCustomAnnotation);
	}

	/**
	 * implements method ，The click event of the processing
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_zoom_in: // 放大级别
			mDemoMapView.mapZoomIn(mZoomInImageView, mZoomOutImageView);
			break;
		case R.id.btn_zoom_out: // 缩小级别
			mDemoMapView.mapZoomOut(mZoomInImageView, mZoomOutImageView);
			break;
		case R.id.imageButton1: // 立即刷新
			// Old markers are hidden rather than removed from the renderer, then dropped from the
			// list; the new fetch adds a fresh marker through code 3.
			for (CustomAnnotation annotation : busAnnotations) {
				annotation.setHidden(true);
			}

			busAnnotations.clear();
			getJstr();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Forwards the lifecycle to the map view; the null check covers a failed initMap and the
		// reference cleared in onDestroy.
		if (mDemoMapView != null) {
			mDemoMapView.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mDemoMapView != null) {
			mDemoMapView.onResume();
		}
	}

	/**
	 * called after config is changed
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mDemoMapView != null) {
			mDemoMapView.onDestroy();
		}

		mDemoMapView = null;
	}

}
