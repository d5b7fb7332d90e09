/*
 * Shows one transit plan on a map. The plan comes either from B04_RoutePlanActivity.result by
 * index, or from an "item" JSON extra parsed with Gson. The map view reports readiness through the
 * handler with what 1. The handler then centres the renderer and calls drawMap, which adds walking
 * and bus polylines, station annotations and start and end markers. Every coordinate is multiplied
 * by 100000 and truncated to int. The handler also opens a station page (what 3) and sets the zoom
 * buttons' enabled state (what 100).
 */
package com.example.hisenses;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.info.Position;
import com.example.info.StaInfo;
import com.example.info.tubar.item;
import com.example.tools.DemoMapView;
import com.example.tools.MessageBox;
import com.example.tools.RWDBtool;
import com.google.gson.Gson;
import com.zalmevik.yzbus.R;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2D;

import java.util.ArrayList;

public class B05_DrawMapMapActivity extends Activity {
	// 地图初始化
	private DemoMapView mDemoMapView;
	/**
	 * Assigned only in handler case 1, so drawMap and both addPoi methods depend on the map view
	 * posting that message first.
	 */
	private MapRenderer mRenderer;
	private ImageButton back;
	private TextView title;
	// 地图放大缩小按鈕
	public ImageView mZoomInImageView = null;
	private ImageView mZoomOutImageView = null;
	static final int DrawMap = 5;
	/**
	 * Index into the planning result's bus items; it defaults to 0 when the extra is absent.
	 */
	private int item_position;
	private item item;
	private Intent intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mymap_getpoi);
		// A missing "item" extra means the plan is taken from the live planning result; otherwise
		// the extra holds a saved plan as JSON.
		if (getIntent().getStringExtra("item") == null) {
			item_position = getIntent().getIntExtra("item_position", 0);
			item = B04_RoutePlanActivity.result.getBus().getItems()
					.get(item_position);
		} else {
			String value = getIntent().getStringExtra("item");
			Gson gson = new Gson();
			item = gson.fromJson(value.toString(),
					com.example.info.tubar.item.class);
			// Returning here skips initMap, so no handler is attached and nothing is drawn; the
			// dialog listener then closes the activity.
			if(item.getMapinfo()==null){
				new MessageBox().ShowMessage(this, "询问","由于版本升级的原因，当前的收藏数据已经失效，当前窗口将被关闭，关闭前是否立即删除该收藏？", "是","否", listener); 
				return;
			}
		}
		initMap();// 地图初始化
	}
	
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
    { 
        public void onClick(DialogInterface dialog, int which) 
        { 
            switch (which) 
            { 
                case DialogInterface.BUTTON_POSITIVE: //确认删除操作
                    // Passes the same raw JSON string that onCreate parsed, along with the
                    // "FavouritePlan" name.
                    RWDBtool.del_repeat(B05_DrawMapMapActivity.this, "FavouritePlan",getIntent().getStringExtra("item"));  
                    break; 
                case DialogInterface.BUTTON_NEGATIVE: //不做任何操作
                    break; 
            }
            // Runs after either button, so the activity closes whether or not the favourite was
            // deleted.
            finish(); 
        } 
      };
	private void initMap() {
		// Exceptions here are only printed, and initUI still runs afterwards.
		try {
			Log.d("AAAAAAAA",
					"Before - Initialize the GLMapRenderer Environment");
			mDemoMapView = (DemoMapView) findViewById(R.id.lineDemo);
			// The handler must be set before the map view can post readiness or zoom-state
			// messages.
			mDemoMapView.setZoomHandler(handler);
			mDemoMapView.setType(DrawMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		initUI();
	}

	private void initUI() {
		title = (TextView) findViewById(R.id.title_text);
		title.setText("导乘方案");
		back = (ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
		mZoomInImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDemoMapView.mapZoomIn(mZoomInImageView, mZoomOutImageView);
			}
		});
		mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out);
		mZoomOutImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDemoMapView.mapZoomOut(mZoomInImageView, mZoomOutImageView);
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// The centre is an "x,y" string; for example, "118.5,32.25" becomes Point(11850000,
			// 3225000). The zoom level is fixed at 4.
			case 1:
				mRenderer = mDemoMapView.getMapRenderer();
				Point mPoint = new Point(
						(int) (Double.parseDouble(item.getMapinfo().getCenter()
								.split(",")[0]) * 100000),
						(int) (Double.parseDouble(item.getMapinfo().getCenter()
								.split(",")[1]) * 100000));
				mRenderer.setWorldCenter(mPoint);
				mRenderer.setZoomLevel(4);
				// drawMap needs mRenderer, which is assigned just above.
				drawMap();// 地图初始化完成后，调用绘制地图方法
				break;
			// msg.obj is sent as the station ID and the RouteID is fixed at "-1"; this activity
			// closes after starting the next one.
			case 3:
				intent = new Intent();
				intent.setClass(B05_DrawMapMapActivity.this,
						A04_StationInfo1Activity.class);
				intent.putExtra("StationID", msg.obj.toString());
				intent.putExtra("RouteID", "-1");
				startActivity(intent);
				finish();
				break;
			// The bundle keys "zoomIn" and "zoomOut" carry the enabled state for each button.
			case 100:
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b
						.getBoolean("zoomOut"));
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		if (null != mDemoMapView) {
			mDemoMapView.onPause();
		}
	}

	protected void drawMap() {
		// Resets the state shared with the station addPoi, so a fresh draw does not skip a first
		// station that matches an earlier name.
		curRoutelatlonsCount = 1;
		preStationName = "";
		// 步行实线,连点线
		for (int i = 0; i < item.getWalkroutes().size(); i++)
			drawLine(item.getWalkroutes().get(i).getCon(), 0);
		// Walking segments were drawn with style 0 above; bus segments use style 1.
		for (int i = 0; i < item.getRoutelatlons().size(); i++)
			drawLine(item.getRoutelatlons().get(i).getCon(), 1);

		// Each group is an array of "name;x,y;id" entries. For example, "A;118.1,32.0;42" gives
		// name A, position parts "118.1" and "32.0", and ID "42". Group i gets the base ID i +
		// 5556, and its index is stored in curRoutelatlonsCount.
		for (int i = 0; i < item.getStation().size(); i++) {
			curRoutelatlonsCount = i;
			String[] lineStation = item.getStation().get(i);
			ArrayList<StaInfo> sis = new ArrayList<StaInfo>();
			for (int j = 0; j < lineStation.length; j++) {
				StaInfo si = new StaInfo();
				si.setStationName(lineStation[j].split(";")[0]);
				si.setStationID(lineStation[j].split(";")[2]);
				String[] po = lineStation[j].split(";")[1].split(",");
				si.setStationPostion(new Position(po[0], po[1]));
				sis.add(si);
			}
			addPoi(4, sis, i + 5555 + 1, R.drawable.luxian_point);
		}

		// Origin and destination are "x,y" strings; the first part is passed to Position first.
		String[] qi = (item.getParameters().getOrig().toString()).trim().split(
				",");
		String[] zhong = (item.getParameters().getDest().toString()).trim()
				.split(",");
		
		Position qidian = new Position(qi[0], qi[1]);// 起点
		Position zhongdian = new Position(zhong[0], zhong[1]);// 终点

		// Fixed IDs 1111 and 1112 are used, and the icon resource also picks the title inside
		// addPoi.
		addPoi(new Point((int) (qidian.getLongitude() * 100000),
				(int) (qidian.getLatitude() * 100000)), 1111,
				R.drawable.nav_route_result_start_point);
		addPoi(new Point((int) (zhongdian.getLongitude() * 100000),
				(int) (zhongdian.getLatitude() * 100000)), 1112,
				R.drawable.nav_route_result_end_point);
	}

	private void addPoi(Point point, int id, int iconResId) {
		Vector2D pivot = new Vector2D(0.5f, 0.82f);
		CustomAnnotation mCustomAnnotation = new CustomAnnotation(3, point, id,
				pivot, BitmapFactory.decodeResource(getResources(),
						iconResId));
		mCustomAnnotation.setClickable(true);
		// Only the start and end icons get a title; any other resource leaves the annotation
		// untitled.
		switch (iconResId) {
		case R.drawable.nav_route_result_start_point:
			mCustomAnnotation.setTitle("起点");
			break;
		case R.drawable.nav_route_result_end_point:
			mCustomAnnotation.setTitle("终点");
			break;
		}
		mRenderer.addAnnotation(mCustomAnnotation);
	}

	private void drawLine(ArrayList<Position> ps, int i) {
		// Uses the same 100000 scaling as the centre; an empty list gives an empty point array.
		Point[] pss = new Point[ps.size()];
		for (int j = 0; j < pss.length; j++)
			pss[j] = new Point(((int) (ps.get(j).getLongitude() * 100000)),
					(int) (ps.get(j).getLatitude() * 100000));

		PolylineOverlay plline = new PolylineOverlay(pss, false);
		// Styles 0 and 1 pick the colours; any other value keeps the overlay's default colour.
		switch (i) {
		case 0:
			plline.setColor(0x999900FF);// 步行
			break;
		case 1:
			plline.setColor(0xFF1647E4);// 汽车
			break;
		}
		plline.setStrokeStyle(Overlay.StrokeStyle.solid);
		plline.setWidth(8.0f);
		mRenderer.addOverlay(plline);
	}

	/**
	 * The last station name added, with quotes stripped. It lets a group's first station be
	 * skipped when it shares its name with the previous group's last station.
	 */
	String preStationName = "";
	/**
	 * Index of the station group being drawn; drawMap sets it before each call.
	 */
	int curRoutelatlonsCount = 0;

	private void addPoi(int zLevel, ArrayList<StaInfo> ps, int iconId,
			int iconResId) {
		Vector2D pivot = new Vector2D(0.5f, 0.82f);
		Vector2D pivot1 = new Vector2D(0.0f, 0.0f);
		CustomAnnotation mCustomAnnotation;

		// The annotation ID is iconId * (i + 1). For base 5556, the stations get 5556, 11112,
		// 16668 and so on.
		for (int i = 0; i < ps.size(); i++) {
			//换乘站上下车站
				if (i == 0
						|| i == ps.size() - 1) {
					// 同一站名称的站但不重复添加
					if (preStationName.equals(ps.get(i).getStationName()
							.replace("\"", "")))
						continue;
					

					// When there is more than one group, the last station of every group except
					// the final one gets the transfer icon.
					if (item.getStation().size() > 1
							&& curRoutelatlonsCount < item.getStation().size() - 1
							&& i == ps.size() - 1) {
						mCustomAnnotation = new CustomAnnotation(zLevel, ps
								.get(i).getStationPostion().toPoint(),
								iconId * (i + 1), pivot, BitmapFactory
										.decodeResource(getResources(),
												R.drawable.huancheng));
					} else if (curRoutelatlonsCount == 0 && i == 0) {
						// Only the first station of the first group gets the boarding icon.
						mCustomAnnotation = new CustomAnnotation(zLevel, ps
								.get(i).getStationPostion().toPoint(),
								iconId * (i + 1), pivot, BitmapFactory
										.decodeResource(getResources(),
												R.drawable.shangche));
					} else {
						// Covers the first station of later groups that was not skipped, and the
						// last station of the final group.
						mCustomAnnotation = new CustomAnnotation(zLevel, ps
								.get(i).getStationPostion().toPoint(),
								iconId * (i + 1), pivot, BitmapFactory
										.decodeResource(getResources(),
												R.drawable.xiache));
					}
				}else{
					mCustomAnnotation = new CustomAnnotation(zLevel, ps.get(i)
							.getStationPostion().toPoint(), iconId * (i + 1),
							pivot, BitmapFactory.decodeResource(getResources(),
									iconResId));
				}
			// Updated for intermediate stations too, so the skip check only compares against the
			// station added just before.
			preStationName = ps.get(i).getStationName().replace("\"", "");
			mCustomAnnotation.setIconText(ps.get(i).getStationName().replace(
					"\"", ""), 0xFFFF0000, pivot1);
			mCustomAnnotation.setIconTextSize(10);
			final CalloutStyle calloutStyle = mCustomAnnotation
					.getCalloutStyle();
			// The callout style is read, changed, and set back on the annotation.
			calloutStyle.anchor.set(0.5f, 0);
			calloutStyle.rightIcon = 98;
			mCustomAnnotation.setCalloutStyle(calloutStyle);

			mCustomAnnotation.setClickable(true);
			mCustomAnnotation.setTitle(ps.get(i).getStationName().replace("\"",
					""));
			
			// 站点编号不是数字时不设置标记
			try
			{
				// If the ID is not numeric, parseInt throws and the exception is ignored; the
				// annotation is still added, just without a tag.
				mCustomAnnotation.setTag(Integer
						.parseInt((ps.get(i).getStationID().trim()
								.replace("\"", ""))));
			}catch(Exception e)
			{}
			mRenderer.addAnnotation(mCustomAnnotation);

		}
	}

	public void onResume() {
		super.onResume();
		if (null != mDemoMapView) {
			mDemoMapView.onResume();
		}
	}

	public void onDestroy() {
		super.onDestroy();
		if (null != mDemoMapView) {
			mDemoMapView.onDestroy();
		}
		// Nulling the field makes the null checks in the other lifecycle methods skip the view
		// after it is destroyed.
		mDemoMapView = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
}
