/*
 * Shows one bus route on a map view: it centres the map, draws the route's stations and the lines
 * between them, and refreshes live bus positions on a repeating timer. Station and segment data
 * come from the static list in A02_StationList1Activity, and the detailed path points come from
 * one HTTP request. Two main-thread handlers drive the work: handler receives map and lifecycle
 * events and runs the refresh chain, and handlerThis turns each bus-info response into bus markers
 * or line colours. The field quORfan picks which segment (direction) is drawn and queried, and
 * switching it clears and redraws every overlay.
 */
package com.example.hisenses;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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

import com.example.info.DetailedLinePoint;
import com.example.info.RouteMapBusInfo;
import com.example.info.RouteStationInfo;
import com.example.info.StaInfo;
import com.example.tools.DemoMapView;
import com.example.tools.HttpHelper;
import com.example.tools.L;
import com.example.tools.LocalUrl;
import com.example.tools.T;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;
import com.ellaza.map.CalloutStyle;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;
import com.ellaza.map.PolylineOverlay;
import com.ellaza.map.Vector2D;
import com.ellaza.mapdal.WorldManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class A03_MyMapActivity1 extends Activity {
	private TextView RouteName;
	ImageView back;
	
	private ImageButton changeLine, showList;
    private MapRenderer mRenderer;
	/**
	 * MyMap and INIT_BUS_POI share the value 1 but go to different handlers; NULL_BUS_POI is 2,
	 * which on handler means the refresh case.
	 */
	private static final int MyMap = 1,NULL_BUS_POI = 2 ,INIT_BUS_POI = 1,ERROR_BUS_POI = 3,ADD_TMC_LINE = 4;
	private DemoMapView mDemoMapView;
	private ProgressDialog dialog;
	public ImageView mZoomInImageView = null;
	private ImageView mZoomOutImageView = null;
	private Intent intent;
	/**
	 * Index of the segment being shown, 0 or 1; it selects both the station list and the detailed
	 * point list.
	 */
	private int quORfan = 0;
	private String RouteID,jStr;
	/**
	 * Read by each refresh thread once, when it starts; a paused tick does nothing and does not
	 * repost, so the chain stops until onResume.
	 */
	private boolean isPause = false;
	/**
	 * Set when a direction switch has already fetched bus info, so the next refresh tick skips its
	 * own fetch once.
	 */
	private boolean isChange = false;
	private RouteMapBusInfo routeBusInfo;
	private SharedPreferences sharedPreferences_flashTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mymap);
		
		// Holds the refresh setting "HowLong", read on every refresh tick so a change takes effect
		// on the next one.
		sharedPreferences_flashTime = getSharedPreferences("perLong", MODE_PRIVATE);
		
		intent = getIntent();
		RouteID = intent.getStringExtra("RouteID");
		initMap();
	}

	private void initMap() {
		try {
			mDemoMapView = (DemoMapView) this.findViewById(R.id.lineDemo);
			mDemoMapView.setZoomHandler(handler);
			// Any exception here is only printed, so mDemoMapView may be set while the world
			// manager is not initialised.
			WorldManager.getInstance().init();
			mDemoMapView.setType(MyMap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:

				// Message 1 arrives through the zoom handler given to the map view in initMap; it
				// centres the map and then starts loading the route points.
				mRenderer = mDemoMapView.getMapRenderer();

				// Centres on the middle station of the first segment; with 9 stations, stationSize
				// / 2 is 4, the fifth station.
				int stationSize = A02_StationList1Activity.RouteStationInfoList_array
						.get(0).getSegmentList().get(0).getStationList()
						.size();
				// Degrees are scaled by 100000 and truncated to int, e.g. longitude 119.412345
				// becomes 11941234.
				Point mPoint = new Point(
						(int) (100000 * A02_StationList1Activity.RouteStationInfoList_array
								.get(0).getSegmentList().get(0)
								.getStationList().get(stationSize / 2)
								.getStationPostion().getLongitude()),
						(int) (100000 * A02_StationList1Activity.RouteStationInfoList_array
								.get(0).getSegmentList().get(0)
								.getStationList().get(stationSize / 2)
								.getStationPostion().getLatitude()));
				mRenderer.setWorldCenter(mPoint);
				getRouteLine();
				break;
			case 2:
								// Each message 2 starts a new chain number, so only the thread
								// from the latest message may post the next tick; older chains end
								// after their sleep.
								final int n = ++chain;
								new Thread(new Runnable() {
									public void run() {
										if (!isPause) {
											// A "HowLong" of 0 means refresh is off: the code
											// shows a toast and posts nothing more, so the chain
											// ends.
											switch (sharedPreferences_flashTime.getInt("HowLong", 2)) {
											case 0:
												runOnUiThread(new Runnable() {
													public void run() {
														T.showLong(getApplicationContext(), "定时刷新未开启！请开启后重新选择线路");
													}
												});
												break;

											default:
												// After a direction switch, that fetch stands in for
												// this tick's fetch.
												if (!isChange) {
													getBusInfo();
												}else if(isChange){
													isChange = false;
												}
												try {
													// The period is HowLong × 5 seconds; the default 2
													// gives a 10-second wait before the next tick.
													Thread.sleep(sharedPreferences_flashTime.getInt("HowLong",2) * 5000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												// isOpenThread turns false in onDestroy, and chain
												// moves on if a newer message 2 arrived, so stale or
												// closed chains stop here.
												if (isOpenThread && n == chain) {
													handler.sendEmptyMessage(2);
												}
												break;
											}
										}
									}
								}).start();

				break;
			// Opens the station detail screen for the station ID in arg1, with route ID "-1", and
			// closes this map.
			case 3:
				intent = new Intent();
				intent.setClass(A03_MyMapActivity1.this,
						A04_StationInfo1Activity.class);
				intent.putExtra("StationID", msg.arg1 + "");
				intent.putExtra("RouteID", "-1");
				startActivity(intent);
				A03_MyMapActivity1.this.finish();
				break;

			// The bundle carries "zoomIn" and "zoomOut" flags that enable or disable the two zoom
			// buttons.
			case 100:
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;

			// Sent by getRouteLine on both success and failure, so the page continues even if
			// infoList stays null.
			case 200:
				if (dialog != null) {
					dialog.dismiss();
				}
				getJStr();
				break;
			case 201:
				if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case 101:
				addRouteLine2(A02_StationList1Activity.RouteStationInfoList_array);
				addPoint(A02_StationList1Activity.RouteStationInfoList_array);
				mRenderer.setZoomLevel(4);
				
				break;
			// 102 is the first drawing pass and also wires the buttons; 101 is a redraw after a
			// direction switch and leaves the listeners alone.
			case 102:
				addRouteLine2(A02_StationList1Activity.RouteStationInfoList_array);
				addPoint(A02_StationList1Activity.RouteStationInfoList_array);
				mRenderer.setZoomLevel(4);
				setListener();
				break;

			}
		}
	};

	/**
	 * Both cases do the same work and differ only in the button background level that shows the
	 * direction.
	 */
	protected void qieHuanUD() {
		switch (quORfan) {
		case 0:
			changeLine.getBackground().setLevel(0);

			for (CustomAnnotation info : busList) {
				info.setHidden(true);
			}
			busList.clear();
			for (CustomAnnotation info : stationList) {
				info.setHidden(true);
			}
			stationList.clear();
			for (PolylineOverlay info : lineList) {
				info.setHidden(true);
			}
			lineList.clear();
			// getBusInfo is called right below, so the pending refresh tick is told to skip its
			// fetch.
			isChange = true;
			getBusInfo();
			// Posts 101 from a new thread; the handler runs the redraw on the main thread once the
			// lists have been cleared.
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(101);
				}
			}).start();
			break;
		case 1:
			changeLine.getBackground().setLevel(1);
			
			for (CustomAnnotation info : busList) {
				info.setHidden(true);
			}
			busList.clear();
			for (CustomAnnotation info : stationList) {
				info.setHidden(true);
			}
			stationList.clear();
			for (PolylineOverlay info : lineList) {
				info.setHidden(true);
			}
			lineList.clear();
			isChange = true;
			getBusInfo();
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(101);
				}
			}).start();
			break;
		}
	}

	private void setListener() {
		back = (ImageView) this.findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The finish and fade run one second after the tap, not at once.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						A03_MyMapActivity1.this.finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}, 1000);

			}
		});

		RouteName = (TextView) this.findViewById(R.id.title_text);
		RouteName
				.setText(A02_StationList1Activity.RouteStationInfoList_array.get(0).getRouteName().toString());
		mZoomInImageView = (ImageView) this.findViewById(R.id.btn_zoom_in);
		mZoomInImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDemoMapView.mapZoomIn(mZoomInImageView, mZoomOutImageView);
			}
		});

		mZoomOutImageView = (ImageView) this.findViewById(R.id.btn_zoom_out);
		mZoomOutImageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDemoMapView.mapZoomOut(mZoomInImageView, mZoomOutImageView);
			}
		});

		changeLine = (ImageButton) this.findViewById(R.id.button2);
		changeLine.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Switching needs at least two segments; with one, the button is hidden on the
				// first tap.
				if(A02_StationList1Activity.RouteStationInfoList_array.get(0).getSegmentList().size() > 1){
					quORfan = quORfan == 0 ? 1 : 0;
					qieHuanUD();
				}else{
					changeLine.setVisibility(View.GONE);
				}
				
			}
		});
		
		
	}

	// 在地图上划出该条路的行经路线
	protected void getRouteLine() {
		// The spinner stays until message 200 or 201 dismisses it.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置风格为圆形进度条
		dialog.setMessage("正在获取信息……");
		dialog.show();
		new Thread(new Runnable() {

			public void run() {
				try {
					Gson gson = new Gson();
					String listStr = HttpHelper.getServerGetResult(LocalUrl
							.getDetailedRoutePointUrl(RouteID));
					L.d(listStr);
					Type listType1 = new TypeToken<LinkedList<DetailedLinePoint>>() {
					}.getType();

					infoList = new ArrayList<DetailedLinePoint>();
					// The Gson result replaces the empty list just created; a null or empty body
					// leaves infoList null, which addRouteLine2 checks for.
					infoList = gson.fromJson(listStr, listType1);

					handler.sendEmptyMessage(200);
				} catch (Exception e) {

					handler.sendEmptyMessage(200);
				}
			}

		}).start();
	}

	/**
	 * Runs the request on a worker thread and reports only through handlerThis messages;
	 * routeBusInfo is set before INIT_BUS_POI or ADD_TMC_LINE is sent.
	 */
	public void getBusInfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					jStr = HttpHelper
							.getServerGetResult(LocalUrl.getBusInfo1Url(
									RouteID, A02_StationList1Activity.RouteStationInfoList_array
											.get(0).getSegmentList()
											.get(quORfan).getSegmentID()));
					Log.v("json", jStr);
					// An empty JSON array means no buses; the literal "error" or an empty body
					// counts as a network failure.
					if (jStr.equals("[]")) {
						jStr = null;
						handlerThis.sendEmptyMessage(NULL_BUS_POI);
					} else if (jStr.equals("error") || jStr.equals("")) {
						handlerThis.sendEmptyMessage(ERROR_BUS_POI);
					} else {
						Gson gson = new Gson();
						routeBusInfo = gson.fromJson(jStr,
								RouteMapBusInfo.class);
						jStr = null;
						// 分开判断车辆和车道
						if (routeBusInfo.getBusPosList() == null
								|| routeBusInfo.getBusPosList().size() == 0) {
							handlerThis.sendEmptyMessage(NULL_BUS_POI);
						} else {
							handlerThis.sendEmptyMessage(INIT_BUS_POI);
						}
						// Bus positions and line status are checked apart, so one response can
						// send two messages, e.g. INIT_BUS_POI and then ADD_TMC_LINE.
						if (routeBusInfo.getStalineCon() == null
								|| routeBusInfo.getStalineCon().size() == 0) {
							handlerThis.sendEmptyMessage(NULL_BUS_POI);
						} else {
							handlerThis.sendEmptyMessage(ADD_TMC_LINE);
						}
					}
				} catch (Exception e) {
					// Any exception, such as a null response reaching equals or bad JSON, is
					// reported as ERROR_BUS_POI.
					handlerThis.sendEmptyMessage(ERROR_BUS_POI);
				}
			}
		}).start();
	}

	/**
	 * Adds one marker per bus entry that has a position; entries without one are skipped, and each
	 * marker's ID is 2000 plus its index.
	 */
	protected void addBusPoi() {
		try {
			// The anchor sits at 82% of the icon's height so the icon stands over the point.
			Vector2D pivot = new Vector2D(0.5f, 0.82f);
			int busPosCount = routeBusInfo
					.getBusPosList().size();
			for (int i = 0; i < busPosCount; i++) {
				if (routeBusInfo.getBusPosList() != null
						&& routeBusInfo.getBusPosList()
								.get(i) != null
						&& routeBusInfo.getBusPosList()
								.get(i).getBusPostion() != null) {
					CustomAnnotation mCustomAnnotation = new CustomAnnotation(
							5,
							new Point(
									(int) (100000 * routeBusInfo
											.getBusPosList()
											.get(i)
											.getBusPostion()
											.getLongitude()),
									(int) (100000 * routeBusInfo
											.getBusPosList()
											.get(i)
											.getBusPostion()
											.getLatitude())),
							2000 + i,
							pivot,
							BitmapFactory.decodeResource(getResources(),
									R.drawable.position_bus));
					String name = A02_StationList1Activity.RouteStationInfoList_array.get(0) == null ? null
							: A02_StationList1Activity.RouteStationInfoList_array
									.get(0).getRouteName();

					String BusName;
					if (routeBusInfo.getBusPosList()
							.get(i).getBusName() != null) {
						BusName = routeBusInfo.getBusPosList().get(i)
								.getBusName();
					} else {
						BusName = "暂无信息";
					}
					mCustomAnnotation.setSubtitle("车辆:" + BusName);

					// The title shows the next-station text, or a placeholder when it is null.
					mCustomAnnotation
							.setTitle(routeBusInfo.getBusPosList()
									.get(i).getNextStaInfo() == null ? "暂无信息"
									: routeBusInfo.getBusPosList().get(i)
											.getNextStaInfo());
					mRenderer.addAnnotation(mCustomAnnotation);
					busList.add(mCustomAnnotation);

				}

			}
		} catch (Exception e) {

		}
	}

	/**
	 * Re-reads the route ID, starts the refresh chain with message 2, then asks for the first
	 * drawing pass with message 102.
	 */
	public void getJStr() {
		intent = getIntent();
		RouteID = intent.getStringExtra("RouteID");

		handler.sendEmptyMessage(2);
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(102);
			}
		}).start();
	}

	// 划线
	public void addRouteLine2(ArrayList<RouteStationInfo> RouteStationInfoList) {

		// Draws one polyline for each pair of neighbouring stations in the current segment, so n
		// stations give n - 1 lines.
		List<StaInfo> StationList = RouteStationInfoList.get(0)
				.getSegmentList().get(quORfan).getStationList();
		// 循环 到终点站
		int j = 0;
		int stationCount = StationList.size();
		// j walks through the detailed point groups and moves only when a group matches station i;
		// on a miss the j-- below cancels the j++ at the end.
		for (int i = 0; i < stationCount - 1; i++) {
			int num = 2;
			// Detailed points are used only if infoList has an entry for this direction and still
			// has a group at position j.
			if (infoList != null && infoList.size() != 0
					&& infoList.get(quORfan).getStaLl() != null
					&& infoList.get(quORfan).getStaLl().size() > j) {
				if (StationList.get(i).getStationID()
						.equals(infoList.get(quORfan).getStaLl().get(j)
								.getStationID())) {

					// A group with 3 inner points gives num = 5: start station, 3 points, next
					// station.
					num += infoList.get(quORfan).getStaLl().get(j).getPs().length;
				}
			}
			Point[] ps = new Point[num];
			int index = 0;

			ps[index++] = new Point(
					(int) (100000 * StationList.get(i).getStationPostion()
							.getLongitude()),
					(int) (100000 * StationList.get(i).getStationPostion()
							.getLatitude()));

			if (num != 2) {
				for (Point info : infoList.get(quORfan).getStaLl().get(j)
						.getPs()) {
					ps[index++] = info;

				}
			} else {
				//当前站与下一站没有中间点
				j--;
			}

			ps[index++] = new Point(
					(int) (100000 * StationList.get(i + 1).getStationPostion()
							.getLongitude()),
					(int) (100000 * StationList.get(i + 1).getStationPostion()
							.getLatitude()));
			PolylineOverlay plline = new PolylineOverlay(ps, false);
			plline.setColor(yongji);
			// The tag is the start station's ID as an int, which addRouteLine1 matches against its
			// status strings.
			plline.setTag(Integer.parseInt(StationList.get(i).getStationID()));

			plline.setStrokeStyle(Overlay.StrokeStyle.solid);

			plline.setWidth(8);

			mRenderer.addOverlay(plline);
			lineList.add(plline);
			j++;
		}
		
	}
	
	
	/**
	 * Opaque ARGB colours; yongji is the default line colour and changtong is used for status 2
	 * and 3.
	 */
	private final int yongji = 0xFF1647E4, huanxing = 0xFF1647E4,
			changtong = 0xFF1647E4;

	/**
	 * Each entry has the form "stationID,status". Every line is first reset to the default colour,
	 * then matching lines are recoloured by status.
	 */
	public void addRouteLine1(ArrayList<String> list) {
		int k = 0;
		for (PolylineOverlay info : lineList) {
			info.setColor(yongji);
		}
		for (String string : list) {
			// The search starts at the last match k, so entries are expected in line order; a
			// station ID missing from the lines leaves k unchanged.
			for (int j = k; j < lineList.size(); j++) {
				if (string.split(",")[0].equals(lineList.get(j).getTag()
						+ "")) {
					k = j;
					switch (Integer.parseInt(string.split(",")[1])) {
					case 2:
						lineList.get(j).setColor(changtong);
						break;
					case 3:
						lineList.get(j).setColor(changtong);
						break;
					}
					break;
				}
			}
		}
	}

	/**
	 * Next ID for station markers; it grows by one per marker and is never reset, so redraws get
	 * new IDs.
	 */
	private int id = 7263;
	/**
	 * Detailed path groups, one per direction, indexed by quORfan; null until getRouteLine parses
	 * a response.
	 */
	private List<DetailedLinePoint> infoList = null;
	private List<CustomAnnotation> busList = new ArrayList<CustomAnnotation>();
	private List<CustomAnnotation> stationList = new ArrayList<CustomAnnotation>();
	private List<PolylineOverlay> lineList =  new ArrayList<PolylineOverlay>();
	
	
	/**
	 * Adds one clickable marker per station of the current segment, with start and end icons on
	 * the first and last stations.
	 */
	public void addPoint(ArrayList<RouteStationInfo> RouteStationInfoList) {
		Vector2D pivot1 = new Vector2D(0.0f, 0.0f);
		Vector2D pivot = new Vector2D(0.5f, 0.82f);
		List<StaInfo> StationList = RouteStationInfoList.get(0)
				.getSegmentList().get(quORfan).getStationList();
		int count = StationList.size();
		for (int i = 0; i < count; i++) {

			Point p = new Point(
					(int) (100000 * StationList.get(i).getStationPostion()
							.getLongitude()),
					(int) (100000 * StationList.get(i).getStationPostion()
							.getLatitude()));
			Bitmap b;
			// With a single station, i == 0 wins, so it gets the start icon.
			if (i == 0) {
				b = BitmapFactory.decodeResource(getResources(),
						R.drawable.nav_route_result_start_point);
			} else if (i == count - 1) {
				b = BitmapFactory.decodeResource(getResources(),
						R.drawable.nav_route_result_end_point);
			} else {
				b = BitmapFactory.decodeResource(getResources(),
						R.drawable.luxian_point);
			}

			CustomAnnotation mCustomAnnotation = null;
			try {
				mCustomAnnotation = new CustomAnnotation(
						3, p, id++, pivot, b);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If the constructor threw, mCustomAnnotation is still null and this line throws.
			CalloutStyle calloutStyle = mCustomAnnotation.getCalloutStyle();
			calloutStyle.anchor.set(0.5f, 0.0f);
			calloutStyle.rightIcon = 98;
			mCustomAnnotation.setCalloutStyle(calloutStyle);
			mCustomAnnotation.setClickable(true);

			mCustomAnnotation.setTitle(StationList.get(i).getStationName()
					.toString());
			// The station ID must parse as an int, or this line throws NumberFormatException.
			mCustomAnnotation.setTag(Integer.parseInt(StationList.get(i)
					.getStationID()));
			mCustomAnnotation.setIconText(StationList.get(i).getStationName()
					.toString(), Color.RED, pivot1);
			mCustomAnnotation.setIconTextSize(10);
			mCustomAnnotation.setPosition(p);
			mRenderer.addAnnotation(mCustomAnnotation);
			stationList.add(mCustomAnnotation);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if ( mDemoMapView != null) {
			mDemoMapView.onPause();
		}
		isPause = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		if ( mDemoMapView != null) {
			mDemoMapView.onResume();
		}
		isPause = false;
		// NULL_BUS_POI is 2 here, so handler runs its refresh case and starts a new chain.
		handler.sendEmptyMessage(NULL_BUS_POI);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if ( mDemoMapView != null) {
			mDemoMapView.onDestroy();
		}
		 mDemoMapView = null;
			// Stops live chains from posting after their next sleep.
			isOpenThread = false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
			private boolean isOpenThread = true;
			// 刷新链的序号：只有最近的一条接着刷新
			private int chain = 0;
			/**
			 * Field initialisers run on the thread that builds the activity, so this handler runs
			 * on the main thread, where the marker lists may be changed.
			 */
			private Handler handlerThis = new Handler() {
				public void handleMessage(android.os.Message msg) {
					super.handleMessage(msg);
					switch (msg.what) {
					// Clears the old bus markers before drawing the new positions, so each
					// response replaces the set.
					case INIT_BUS_POI:
						for (CustomAnnotation info : busList) {
							info.setHidden(true);
						}
						busList.clear();
						addBusPoi();
						break;
					case NULL_BUS_POI:
						for (CustomAnnotation info : busList) {
							info.setHidden(true);
						}
						busList.clear();
						T.showLong(getApplicationContext(),"暂无车辆" );
						break;
					case ERROR_BUS_POI:
						for (CustomAnnotation info : busList) {
							info.setHidden(true);
						}
						busList.clear();
						T.showLong(getApplicationContext(), "网络有问题");
						break;
					// Recolours the route lines from the status list in the last parsed response.
					case ADD_TMC_LINE:
						addRouteLine1(routeBusInfo.getStalineCon());
						break;
					}
				}

		
			};

}
