/*
 * Runs the screen where a logged-in user hails a taxi: it finds nearby taxis, sends them the trip,
 * polls for drivers who answer, and confirms one driver before moving on to navigation. Network
 * calls run on background threads. Their JSON replies are kept in fields such as jsonZhoubian,
 * jsonStr and jsonResponse, and the thread then posts a numbered message to the handler. The
 * handler parses that reply on the main thread and starts the next step. The chain of messages 1,
 * 5, 2 and then repeated 3 carries an order from map setup to responses; 4 or a list-row button
 * leads through isAccept to 11 or 12, and cancelling leads to 7 or 13. The flag isDriverInfo keeps
 * the polling threads running, and the stop and restart lifecycle methods turn it off and back on.
 */
package com.example.callcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.hisenses.M00_BMapApiDemoApp;
import com.example.info.CarInfo;
import com.example.info.Position;
import com.example.info.ResponseInfo;
import com.example.info.SendOrderInfo;
import com.example.info.SendResults;
import com.example.tools.DateManage;
import com.example.tools.DemoMapView;
import com.example.tools.HeadUrl;
import com.example.tools.HttpHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;
import com.ellaza.android.location.CellLocationProvider;
import com.ellaza.map.CircleOverlay;
import com.ellaza.map.CustomAnnotation;
import com.ellaza.map.MapRenderer;
import com.ellaza.map.Overlay;
import com.ellaza.map.Vector2D;
import com.ellaza.mapdal.PoiFavorite;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpRequest;
import org.apache.http.client.methods.HttpGet;

public class LoginCallMapActivity extends Activity implements PoiQuery.EventHandler {
	/**
	 * Id of the order returned by the send-order call; it stays null until message 2 parses a
	 * reply. The cancel button uses null to mean no order has been sent yet. The field is static,
	 * so it outlives this instance.
	 */
	public static String relateID = null;
	private ImageButton backbtn;
	private ImageButton backbtn1;
	public ImageView mZoomInImageView = null;
	private ImageView mZoomOutImageView = null;
	private PoiQuery mPoiQuery;
	private ImageView dingwei;
	private String mCityName = "江阴市";
	/**
	 * Flow id of the first send result, set by message 2.
	 */
	public static int flowId;
	private MapRenderer mRenderer;
	private DemoMapView mDemoMapView1;
	private StringBuffer vehicleNums = null;
	private String startName, endName, strTime, phoneNum, token, CarNum,
			jsonZhoubian, call_fanwei;
	private SendOrderInfo info;
	private String jsonStr, jsonResponse, jsonCancel;
	private LinkedList<ResponseInfo> responseInfoList;
	private MyListAdapter listAdapter;
	/**
	 * Plate of the taxi being dealt with. Message 2, addPoint1 and message 11 each overwrite it.
	 */
	public static String vehicleNum;
	private ListView listView;
	private TextView cancelcalltaxi, calltaxitext, calltaxitext1;
	private HttpRequest request, request1;
	private SharedPreferences mySharedPreferences;
	private SharedPreferences.Editor editor;
	private int number;
	private Button btn2;
	private LinkedList<CarInfo> taxiInfoList;
	private CellLocationProvider mCellLocationProvider;
	private MyLocationListener mListener;
	/**
	 * Start (x, y) and end (x1, y1) longitude and latitude in degrees. They come from the app's
	 * stored positions divided by 100000.
	 */
	private Double x, y, x1, y1;
	private ProgressDialog dialog1 = null;
	private Chronometer timer;
	private Intent intent;
	/**
	 * Annotation lists: hlist2 holds the nearby taxis and hlist1 holds the taxis that answered.
	 * hlist itself is never filled.
	 */
	private List<CustomAnnotation> hlist = new ArrayList<CustomAnnotation>();
	private List<CustomAnnotation> hlist2 = new ArrayList<CustomAnnotation>();
	private List<CustomAnnotation> hlist1 = new ArrayList<CustomAnnotation>();
	private RelativeLayout realist, reamap;
	/**
	 * 0 while the map panel shows and 1 while the responder list shows. The back key and onRestart
	 * both read it.
	 */
	private int isXianshi = 0;
	/**
	 * Positions of nearby taxis, index-aligned with taxiInfoList; chaXun removes entries from both
	 * at the same index so they stay aligned.
	 */
	private List<Position> points = new ArrayList<Position>();
	private List<Position> points1 = new ArrayList<Position>();
	/**
	 * Responders that matched a nearby taxi, index-aligned with points1 so addPoint1 can label
	 * each marker.
	 */
	private List<ResponseInfo> responseInfoList1 = new ArrayList<ResponseInfo>();
	public static Activity loginCallMap;
	public String nearVehicleNums;
	private M00_BMapApiDemoApp appState;
	/**
	 * Loop condition for both polling threads; onStop clears it and onRestart sets it again.
	 */
	private boolean isDriverInfo = true;
	private List<Overlay> olist = new ArrayList<Overlay>();
	private String selfPhone;

	/**
	 * Current location in map units (degrees times 100000). getIdByCityName and location updates
	 * overwrite it, and the locate button reads it.
	 */
	Point mPoint1 = new Point(12028519, 3191968);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_call_map);
		// initMap gives the map view the handler, so the map must be set up before the zoom and
		// setup messages can reach this activity.
		initMap();

		// The search radius in metres comes from the previous screen's static field, with "300" as
		// the fallback when that field is null.
		if (CallMapActivity.juLi1 != null) {
			call_fanwei = CallMapActivity.juLi1;
		} else {
			call_fanwei = "300";
		}
		appState = ((M00_BMapApiDemoApp) this.getApplicationContext());

		mySharedPreferences = getSharedPreferences("calltaxi",
				Activity.MODE_PRIVATE);
		editor = mySharedPreferences.edit();
		token = mySharedPreferences.getString("Token", "");
		// Stored positions are scaled integers; for example, a POI x of 12028000 becomes 120.28
		// degrees here.
		x = appState.getStartPosition().getPoiX() / 100000.0;
		y = appState.getStartPosition().getPoiY() / 100000.0;
		x1 = appState.getEndPosition().getPoiX() / 100000.0;
		y1 = appState.getEndPosition().getPoiY() / 100000.0;
		selfPhone = mySharedPreferences.getString("phone", "");
		// Place names are URL-encoded once here because they are pasted straight into query
		// strings later.
		startName = Uri.encode(appState.getStartPosition().getPoiName());
		endName = Uri.encode(appState.getEndPosition().getPoiName());
		Log.v("test", "起点：" + startName + "(" + x + "," + y + ")" + "     终点："
				+ endName + "(" + x1 + "," + y1 + ")");

		// Static handle so other screens can reach this activity.
		loginCallMap = this;

		initView();
	}

	/**
	 * Asks the server for up to 30 vehicles within call_fanwei metres of the start point, on a
	 * background thread. Only the success branch posts message 5; the other outcomes are handled
	 * right here on the UI thread.
	 */
	public void getNearTaxi() {
		new Thread(new Runnable() {
			public void run() {
				try {
					// The same URL is built twice, once for the request object that carries the
					// Token header and once as the string handed to HttpHelper; keep both in step
					// when editing.
					request1 = new HttpGet(
							HeadUrl.HeaUrl() + "Vehicle_GetVehiclesNearby/?Longitude="
									+ x
									+ "&Latitude="
									+ y
									+ "&Meters="
									+ call_fanwei + "&MaxCount=30");
					request1.addHeader("Token", token);
					jsonZhoubian = HttpHelper
							.putServerHeadResult(
									HeadUrl.HeaUrl() + "Vehicle_GetVehiclesNearby/?Longitude="
											+ x
											+ "&Latitude="
											+ y
											+ "&Meters="
											+ call_fanwei + "&MaxCount=30",
									request1);
					// HttpHelper reports a failed call as the literal "error", which gets a
					// network toast and nothing else.
					if (jsonZhoubian.equals("error")) {
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "网络异常！",
										2000).show();
							}
						});
					} else if (jsonZhoubian.equals("[]")) {
						// An empty array means no taxi is in range; both this screen and the
						// address screen are closed so the user starts over.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(LoginCallMapActivity.this,
										"您周边没有出租车，请扩大范围后重新召车", Toast.LENGTH_SHORT).show();
								if (AdressActivity.adress != null) {
									AdressActivity.adress.finish();
								}
								LoginCallMapActivity.this.finish();
							}
						});
					} else {
						handler.sendEmptyMessage(5);
					}
				} catch (Exception e) {
					Log.v("test", "请求出错。。。");
					return;
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is being constructed, so it is bound to the main looper and every
	 * case below runs on the UI thread. Background threads hand results over through fields plus a
	 * message code.
	 */
	private Handler handler = new Handler() {
		@Override
		@SuppressLint("ResourceAsColor")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Gson gson = new Gson();
			switch (msg.what) {
			// Map setup: marks the start point, draws a translucent circle for the search area,
			// centres the map there and then starts the nearby-taxi search.
			case 1:
				mRenderer = mDemoMapView1.getMapRenderer();
				new WmrObject(0);
				// Degrees are turned back into map units by multiplying by 100000, the inverse of
				// the division in onCreate.
				Point mPoint = new Point((int) (x * 100000),
						(int) (y * 100000));
				addPoint(R.drawable.taxi_dangqian, mPoint, 19000);
				float fanwei;
				if (CallMapActivity.juLi1 != null) {
					fanwei = CallMapActivity.circleRadius;
				} else {
					fanwei = 300.0f;
				}
				// The circle is drawn 70 units wider than the search radius; with the default
				// radius of 300 it has radius 370.
				CircleOverlay circle1 = new CircleOverlay(mPoint, fanwei + 70);
				circle1.setColor(Color.argb(40, 7, 117, 230));// 设置颜色
				circle1.setLayer(Overlay.Layer.abovePoi);// 设置图层
				mRenderer.addOverlay(circle1);
				olist.add(circle1);
				mDemoMapView1.setCarPosition(mPoint1);
				mRenderer.setWorldCenter(mPoint);
				getNearTaxi();
				break;

			case 9:
				initListView();
				break;
			// Reply to the send-order call: it stores the order id, flow id and first plate, saves
			// RelateID and carNum to preferences, and starts the 3-second response polling.
			case 2:// 发送召车请求handler
				try {
					if (jsonStr.equals("error") || jsonStr.equals(null)
							|| jsonStr.equals("")) {
						Toast.makeText(getApplicationContext(), "网络异常!",
								2000).show();
					} else {
						info = gson.fromJson(jsonStr, SendOrderInfo.class);
						relateID = info.getRelateID();
						flowId = info.getSendResults().get(0).getFlowID();
						vehicleNum = info.getSendResults().get(0).getVehicle();
						editor.putString("RelateID", relateID);
						editor.putString("carNum", vehicleNum);
						editor.commit();
						// Polling starts only after relateID is known, because every poll request
						// carries it.
						doHttpGet();
					}
				} catch (Exception e) {
					Toast.makeText(LoginCallMapActivity.this, "周围没有应答的车辆", Toast.LENGTH_LONG)
							.show();
					// Any parse failure, such as an empty send-result list making get(0) throw, is
					// reported as no taxi answering.
					calltaxitext.setVisibility(View.GONE);
				}
				break;

			// Poll result: parses the list of drivers who answered, shows their count on btn2 and
			// enables it, and marks the matching taxis on the map through chaXun.
			case 3:// 车辆应答请求handler
				try {
					Gson gson1 = new Gson();
					Type listType1 = new TypeToken<LinkedList<ResponseInfo>>() {
					}.getType();
					responseInfoList = gson1.fromJson(jsonResponse, listType1);
					number = responseInfoList.size();
					btn2.setText(String.valueOf(number));
					// chaXun needs taxiInfoList from message 5 and the responseInfoList just
					// parsed.
					chaXun();
					if (number == 0) {
						calltaxitext.setText("现在还没有应答的出租车，请耐心等待");
					} else {
						calltaxitext.setText("您周围已经有：" + number + " 辆应答的车辆！");
					}
					btn2.setEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// Reply to a confirm request. msg.obj holds the plate that was confirmed, and send
			// result 1 means the server accepted.
			case 11:// 确认召车请求handler
				try {
					vehicleNum = (String) msg.obj;
					info = gson.fromJson(jsonStr, SendOrderInfo.class);
					if (info.getSendResults().get(0).getSendResult() == 1) {
						intent = new Intent();
						intent.setClass(LoginCallMapActivity.this,
								NavigationActivity.class);
						editor.putString("CarNum", vehicleNum);
						intent.putExtra("CarNum", vehicleNum);
						// The driver's phone is looked up by matching the trimmed plate among the
						// responders; if no row matches, no phoneNum extra is added.
						for (ResponseInfo responder : responseInfoList) {
							if (responder.getVehicleNum().trim().equals(vehicleNum)) {
								intent.putExtra("phoneNum", responder.getDriverPhoneNumber());
							}
						}
						editor.commit();
						dialog1.dismiss();
						startActivity(intent);
					} else if (info.getSendResults().get(0).getSendResult() == 0) {
						dialog1.dismiss();
						Toast.makeText(LoginCallMapActivity.this,
								"服务器未收到您的召车请求，请重新确认召车！", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Confirmation dialog for a taxi. msg.obj must be a PoiFavorite whose name is the
			// plate; Confirm shows a spinner and sends the confirm request.
			case 4:// 叫车确认(对话框)
				final PoiFavorite fava = (PoiFavorite) msg.obj;
				CarNum = fava.name;
				AlertDialog alertDialog = new AlertDialog.Builder(
						LoginCallMapActivity.this)
						.setTitle("召车确认")
						.setMessage("您确认召这辆车吗？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog1 = new ProgressDialog(
												LoginCallMapActivity.this);
										dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										dialog1.setTitle("召车");
										dialog1.setMessage("正在发送中......");
										dialog1.show();
										isAccept(fava.name.trim());
									}
								})
						.setNegativeButton("取消", null).create();
				alertDialog.show();
				break;
			// Nearby-taxi reply: it parses the vehicles, draws them, joins their plates into a
			// comma list and then sends the order to all of them on a new thread.
			case 5:// 查看周边的车成功后
				Type listType = new TypeToken<LinkedList<CarInfo>>() {
				}.getType();
				try {
					cancelcalltaxi.setEnabled(true);
					backbtn.setEnabled(true);
					taxiInfoList = gson
							.fromJson(jsonZhoubian, listType);
					int nearTaxiNum = taxiInfoList.size();
					// Plates are joined with a trailing comma that is cut off below; for example
					// "A,B," becomes "A,B". With an empty list the cut is substring(0, -1), which
					// throws, and the catch posts message 6.
					vehicleNums = new StringBuffer();
					for (int i = 0; i < nearTaxiNum; i++) {
						vehicleNums.append(taxiInfoList.get(i).getVehicleNum()
								+ ",");
						points.add(taxiInfoList.get(i).getLocation());
					}
					// Nearby taxis get annotation ids counting up from 20011.
					addPoint(hlist2, R.drawable.taxi, points, 20011);
					nearVehicleNums = "";
					nearVehicleNums = vehicleNums
							.substring(0, vehicleNums.length() - 1);
					// The network call is moved off the main thread; its reply goes back through
					// jsonStr and message 2.
					new Thread(new Runnable() {
						@SuppressWarnings("deprecation")
						@Override
						public void run() {
							request = new HttpGet(
									HeadUrl.HeaUrl() + "taxi/Command_SendServiceOrder/?VehicleNums="
											+ nearVehicleNums
											+ "&OriginAddress="
											+ startName
											+ "&OriginPosition="
											+ String.valueOf(y)
											+ ","
											+ String.valueOf(x)
											+ "&DestinationAddress="
											+ endName
											+ "&DestinationPosition="
											+ String.valueOf(y1)
											+ ","
											+ String.valueOf(x1)
											+ "&ExecuteTime=&OtherDesc="
											+ AdressActivity.spinnervalue);
							request.addHeader("Token", token);
							jsonStr = HttpHelper
									.putServerHeadResult(
											HeadUrl.HeaUrl() + "taxi/Command_SendServiceOrder/?VehicleNums="
													+ nearVehicleNums
													+ "&OriginAddress="
													+ startName
													+ "&OriginPosition="
													+ String.valueOf(y)
													+ ","
													+ String.valueOf(x)
													+ "&DestinationAddress="
													+ endName
													+ "&DestinationPosition="
													+ String.valueOf(y1)
													+ ","
													+ String.valueOf(x1)
													+ "&ExecuteTime=&OtherDesc="
													+ AdressActivity.spinnervalue,
											request);
							// Runs whether or not the call worked; message 2 handles the "error"
							// reply.
							handler.sendEmptyMessage(2);
						}
					}).start();

				} catch (Exception e) {
					e.printStackTrace();
					cancelcalltaxi.setEnabled(true);
					backbtn.setEnabled(true);
					// Buttons are enabled again before reporting, so the user can still cancel or
					// go back after a failure.
					handler.sendEmptyMessage(6);
				}

				break;
			// No usable taxis: shows the message and resets and hides the chronometer.
			case 6:
				calltaxitext.setText("您附近无出租车，请重新召车!");
				Toast.makeText(LoginCallMapActivity.this, "您附近无出租车！，请重新召车！", Toast.LENGTH_SHORT).show();
				timer.setBase(SystemClock.elapsedRealtime());
				timer.setVisibility(View.GONE);
				break;
			// Cancel succeeded: returns to the address screen, tagging the intent with where it
			// came from.
			case 7:
				dialog1.dismiss();
				Intent intent = new Intent(LoginCallMapActivity.this,
						AdressActivity.class);
				intent.putExtra("from", "LoginCallMapActivity");
				startActivity(intent);
				finish();
				break;
			case 12:// 确认召车失败
				dialog1.dismiss();
				Toast.makeText(LoginCallMapActivity.this, "网络异常，请重新确认召车！", Toast.LENGTH_LONG).show();
				break;
			case 13:// 取消召车失败
				dialog1.dismiss();
				Toast.makeText(LoginCallMapActivity.this, "网络异常，召车未取消！", Toast.LENGTH_LONG).show();
				break;
			// Zoom state from the map view: each button is enabled only while zooming in that
			// direction is still possible.
			case 100:
				/**
				 * 功能：设置放大、缩小按钮在地图已放大到最大层级或缩小到最小层级时 不可用 输入：msg 输出：无
				 */
				Bundle b = msg.getData();
				mZoomInImageView.setEnabled(b.getBoolean("zoomIn"));
				mZoomOutImageView.setEnabled(b.getBoolean("zoomOut"));
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Looks up the views and wires their listeners. It is called at the end of onCreate, after the
	 * position and token fields it relies on have been read.
	 */
	public void initView() {
		timer = ((Chronometer) findViewById(R.id.chronometer));
		// The chronometer counts how long the call has been waiting; message 6 resets and hides
		// it.
		timer.start();

		reamap = (RelativeLayout) findViewById(R.id.relativemap);
		realist = (RelativeLayout) findViewById(R.id.relativelist);
		realist.setVisibility(View.GONE);
		listView = (ListView) findViewById(R.id.listview1qq);
		dingwei = (ImageView) findViewById(R.id.dingwei);
		// Restarts location updates and, if a location point is already set, asks for a reverse
		// geocode whose result recentres the map in onPoiQuery.
		dingwei.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				initLocation();
				if (mPoint1.x != 0 && mPoint1.y != 0) {
					Toast.makeText(LoginCallMapActivity.this, "定位中，请稍后……", Toast.LENGTH_LONG)
							.show();
					mPoiQuery.reverseGeocode(mPoint1, null);
				} else {
					Toast.makeText(LoginCallMapActivity.this, "定位中，请稍后……", Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
		calltaxitext = (TextView) findViewById(R.id.calltaxitext);
		calltaxitext1 = (TextView) findViewById(R.id.calltaxitext1);
		calltaxitext.setBackgroundColor(Color.argb(110, 17, 2, 2));
		calltaxitext1.setBackgroundColor(Color.argb(110, 17, 2, 2));
		timer.setBackgroundColor(Color.argb(110, 17, 2, 2));
		btn2 = (Button) findViewById(R.id.nearnumm);
		btn2.setEnabled(false);
		cancelcalltaxi = (TextView) findViewById(R.id.conceltaxi);
		// Cancel: with no order sent yet, it goes straight back to the address screen; once an
		// order exists, it asks first and then calls the cancel endpoint.
		cancelcalltaxi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1 = new ProgressDialog(LoginCallMapActivity.this);
				dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog1.setTitle("取消");
				dialog1.setMessage("正在取消中......");
				dialog1.show();
				// The spinner is shown first and then dismissed right away on this path, because
				// no network call is needed.
				if (relateID == null) {
					Intent intent = new Intent(LoginCallMapActivity.this,
							AdressActivity.class);
					startActivity(intent);
					dialog1.dismiss();
					finish();
				} else {
					new AlertDialog.Builder(LoginCallMapActivity.this)
							.setTitle("取消召车")
							.setMessage("司机已收到您的召车信息，您确定要取消吗？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											new Thread(new Runnable() {
												@SuppressWarnings("deprecation")
												@Override
												public void run() {
													try {
														HttpRequest request = new HttpGet(
																HeadUrl.HeaUrl() + "taxi/Command_CancelWaittingOrder/?RelateID="
																		+ relateID);
														request.addHeader(
																"Token", token);
														jsonCancel = HttpHelper
																.putServerHeadResult(
																		HeadUrl.HeaUrl() + "taxi/Command_CancelWaittingOrder/?RelateID="
																				+ relateID,
																		request);
														// "error" posts 13; an empty array leaves at once
														// from this thread; any other reply posts 7, which
														// dismisses the spinner and leaves from the handler.
														if (jsonCancel
																.equals("error")) {
															handler.sendEmptyMessage(13);
														} else if (jsonCancel
																.equals("[]")
																|| jsonCancel
																		.equals(null)) {
															Intent intent = new Intent(
																	LoginCallMapActivity.this,
																	AdressActivity.class);
															startActivity(intent);
															dialog1.dismiss();
															finish();
														} else {
															handler.sendEmptyMessage(7);
														}
													} catch (Exception e) {
														e.printStackTrace();
														handler.sendEmptyMessage(13);
													}
												}
											}).start();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											dialog1.dismiss();
										}
									}).show();
				}
			}
		});
		// Back arrow on the list panel: shows the map again and resets isXianshi to 0.
		backbtn1 = (ImageButton) findViewById(R.id.taxiback);
		backbtn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isXianshi = 0;
				realist.setVisibility(View.GONE);
				reamap.setVisibility(View.VISIBLE);
			}
		});
		backbtn = (ImageButton) findViewById(R.id.back_btn);
		mZoomInImageView = (ImageView) findViewById(R.id.btn_zoom_in);
		// 设置地图放大按钮监听事件
		mZoomInImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDemoMapView1.mapZoomIn(mZoomInImageView, mZoomOutImageView);
			}
		});
		mZoomOutImageView = (ImageView) findViewById(R.id.btn_zoom_out);
		// 设置地图缩小按钮监听事件
		mZoomOutImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDemoMapView1.mapZoomOut(mZoomInImageView, mZoomOutImageView);

			}
		});
		backbtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginCallMapActivity.this,
						AdressActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// Opening the responder list starts a thread that rebuilds the list adapter every 8
		// seconds.
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				reamap.setVisibility(View.GONE);
				realist.setVisibility(View.VISIBLE);
				isXianshi = 1;
				try {
					doHttpGet1();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(LoginCallMapActivity.this, "网络出错了！",
							Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Gets the map view, passes it the handler for zoom messages, and sets up the shared POI query
	 * object for online lookups in this city with this activity as its callback.
	 */
	private void initMap() {
		// 获取应用程序的地图引擎实例进行渲染
		try {
			mDemoMapView1 = (DemoMapView) findViewById(R.id.calltaximap);
			// 设置消息处理程序句柄
			mDemoMapView1.setZoomHandler(handler);
			// 设置地图显示类型
			mDemoMapView1.setType(11);
		} catch (Exception e) {
			e.printStackTrace();
		}

		PoiQueryInitParams param = new PoiQueryInitParams();
		try {
			// init is called on the shared instance before it is kept, so later calls use an
			// initialised query object.
			PoiQuery.getInstance().init(param);
			mPoiQuery = PoiQuery.getInstance();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mPoiQuery.setMode(PoiQuery.Mode.online);
		mPoiQuery.setWmrId(getIdByCityName(mCityName));
		mPoiQuery.setCallback(this);
	}

	/**
	 * Resolves a region id by name, first under the root region and then under the province named
	 * in the code; if either lookup finds it, mPoint1 is reset to a fixed point. The id may still
	 * be INVALID_ID on return.
	 */
	private int getIdByCityName(String cname) {
		WmrObject wb = new WmrObject(0);
		int id = wb.getChildIdByName(cname);
		if (id == WmrObject.INVALID_ID) {
			int zzid = wb.getChildIdByName("江苏省");
			WmrObject wb2 = new WmrObject(zzid);
			id = wb2.getChildIdByName(cname);
		}
		if (id != WmrObject.INVALID_ID) {
			mPoint1 = new Point(12028497, 3190280);
		}
		return id;
	}

	/**
	 * Any earlier provider is stopped and its listeners cleared before a new one is made, so
	 * repeated taps do not leave several providers reporting at once.
	 */
	private void initLocation() {
		try {
			if (mCellLocationProvider != null) {
				mCellLocationProvider.disableLocation();
				mCellLocationProvider.clearLocationListener();
			}
			mListener = new MyLocationListener();
			mCellLocationProvider = new CellLocationProvider(this,
					"YOUR_MAPBAR_LOCATION_KEY");
			mCellLocationProvider.addLocationListener(mListener);
			// Cell-based and GPS updates are both turned on, and each of them reaches locationInfo
			// through MyLocationListener.
			mCellLocationProvider.enableLocation();
			mCellLocationProvider.enableGPS();
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}

	}

	/**
	 * Stores a fix in map units and recentres the map on it. A null fix is ignored, and errors
	 * such as a renderer not yet created are caught and logged.
	 */
	public void locationInfo(Location location) {
		try {
			if (location != null) {
				// Longitude goes to x and latitude to y, each scaled by 100000; for example 31.9
				// degrees becomes 3190000.
				mPoint1.set(
									(int) (location.getLongitude() * 100000),
									(int) (location.getLatitude() * 100000));
				Log.i("[LocationActivity]", "location:"
								+ location.getProvider() + "   lat:"
								+ (int) (location.getLatitude() * 100000)
								+ "   lon:"
								+ (int) (location.getLongitude() * 100000));
				mRenderer.setWorldCenter(mPoint1);
				mDemoMapView1.setCarPosition(mPoint1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * A new adapter is set each time, which redraws the list from the current responseInfoList.
	 */
	private void initListView() {
		listAdapter = new MyListAdapter();
		listView.setAdapter(listAdapter);
	}

	/**
	 * Polls for drivers who answered every 3 seconds while isDriverInfo stays true. A non-empty
	 * reply is stored in jsonResponse and posted as message 3.
	 */
	private void doHttpGet() {
		new Thread(new Runnable() {
			@SuppressLint("SimpleDateFormat")
			public void run() {
				while (isDriverInfo) {
					try {
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyy/MM/dd HH:mm:ss");
						Date curDate = new Date(System.currentTimeMillis());
						strTime = formatter.format(curDate);
						// The timestamp goes into a query string, so the space between date and
						// time is written as %20.
						strTime = strTime.replace(" ", "%20");

						request = new HttpGet(
								HeadUrl.HeaUrl() + "taxi/Command_GetVehicleResponder/?VehicleNums="
										+ nearVehicleNums + "&RelateID="
										+ relateID + "&AfterTime="
										+ strTime);
						request.addHeader("Token", token);
						jsonResponse = HttpHelper
								.putServerHeadResult(
										HeadUrl.HeaUrl() + "taxi/Command_GetVehicleResponder/?VehicleNums="
												+ nearVehicleNums + "&RelateID="
												+ relateID
												+ "&AfterTime=" + strTime,
										request);
						if (jsonResponse.equals("error")) {
							runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(getApplicationContext(), "网络异常",
											2000).show();
								}
							});
						} else if (!jsonResponse.equals("[]") && jsonResponse != null) {
							handler.sendEmptyMessage(3);
						}
						Thread.sleep(3000);
					} catch (Exception e) {
						try {
							// Failures also wait 3 seconds, so a failing network is retried at the
							// normal rate and not in a tight loop.
							Thread.sleep(3000);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Posts message 9 every 8 seconds while isDriverInfo is true, rebuilding the responder list on
	 * the main thread.
	 */
	private void doHttpGet1() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isDriverInfo) {
					handler.sendEmptyMessage(9);
					try {
						{
							Thread.sleep(8000);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Adds one marker per position, with ids start, start+1 and so on, and records each in the
	 * list. Coordinates are taken in degrees and scaled by 100000, and a renderer failure for one
	 * marker is ignored so the rest are still added.
	 */
	private void addPoint(List<CustomAnnotation> list, int vid,
			List<Position> pointss, int start) {
		// The pivot puts the anchor at the horizontal centre and 82% down the icon.
		Vector2D pivot = new Vector2D(0.5f, 0.82f);
		CustomAnnotation mCustomAnnotation = null;
		for (int i = 0; i < pointss.size(); i++) {
			int y = (int) (pointss.get(i).getLatitude() * 100000);
			int x = (int) (pointss.get(i).getLongitude() * 100000);
			mCustomAnnotation = new CustomAnnotation(
					2, new Point(x, y),
					start + i, pivot,
					BitmapFactory.decodeResource(getResources(), vid));
			try {
				mRenderer.addAnnotation(mCustomAnnotation);
			} catch (Exception e) {

			}
			list.add(mCustomAnnotation);
		}
	}

	/**
	 * Adds one marker of type 4 at a point already in map units; unlike the list version, a
	 * renderer failure here is not caught.
	 */
	private void addPoint(int vid, Point point, int start) {
		Vector2D pivot = new Vector2D(0.5f, 0.82f);
		CustomAnnotation mCustomAnnotation = new CustomAnnotation(
				4, point, start,
				pivot, BitmapFactory.decodeResource(getResources(), vid));
		mRenderer.addAnnotation(mCustomAnnotation);

	}

	/**
	 * Marks taxis that answered with clickable markers whose title shows plate, company and
	 * driver. Entry i of points must belong to entry i of responseInfoList1, which chaXun ensures.
	 */
	private void addPoint1(List<CustomAnnotation> list, int vid,
			List<Position> points, int start) {
		Vector2D pivot = new Vector2D(0.5f, 0.82f);
		CustomAnnotation mCustomAnnotation = null;
		for (int i = 0; i < points.size(); i++) {
			int y = (int) (points.get(i).getLatitude() * 100000);
			int x = (int) (points.get(i).getLongitude() * 100000);
			mCustomAnnotation = new CustomAnnotation(
					4, new Point(x, y),
					start + i, pivot,
					BitmapFactory.decodeResource(getResources(), vid));

			mCustomAnnotation.setClickable(true);
			mCustomAnnotation.setTitle("车牌号："
					+ responseInfoList1.get(i).getVehicleNum() + "\n公司："
					+ responseInfoList1.get(i).getCompanyName() + "\n姓名："
					+ responseInfoList1.get(i).getDriverName());
			mCustomAnnotation.setSubtitle(responseInfoList1.get(i).getVehicleNum());
			// This runs for every marker, so vehicleNum ends up holding the last responder's
			// trimmed plate.
			vehicleNum = responseInfoList1.get(i).getVehicleNum().trim();
			mCustomAnnotation.setTag(10);

			mRenderer.addAnnotation(mCustomAnnotation);
			list.add(mCustomAnnotation);
		}

	}

	// 双向循环删除出应答的车
	private void chaXun() {
		// Both result lists are rebuilt from scratch on each poll, so they only ever hold the
		// latest responders.
		points1 = new ArrayList<Position>();
		responseInfoList1 = new ArrayList<ResponseInfo>();
		// Walks the nearby taxis from the end, so removing index i does not shift taxis not yet
		// visited. For example, with taxis [A,B,C] and responders [C], C is moved to points1 and
		// taxiInfoList becomes [A,B].
		for (int i = taxiInfoList.size() - 1; i >= 0; i--) {
			String str2 = taxiInfoList.get(i).getVehicleNum().trim();
			for (int j = 0; j < responseInfoList.size(); j++) {
				String str1 = responseInfoList.get(j).getVehicleNum().trim();
				if (str1.equals(str2)) {
					points1.add(taxiInfoList.get(i).getLocation());
					responseInfoList1.add(responseInfoList.get(j));
					taxiInfoList.remove(i);
					// points must be removed at the same index to stay aligned with taxiInfoList.
					points.remove(i);
				}
			}
		}
		// Responders get annotation ids counting up from 20010.
		addPoint1(hlist1, R.drawable.taxi1, points1, 20010);
	}

	// 发送确认召车请求
	@SuppressWarnings("deprecation")
	public void isAccept(final String vehicleNum) {

		// Sends the confirm for one plate. An empty-array reply waits 3 seconds and calls isAccept
		// again, which starts a fresh thread; "error" or an exception posts 12, and any other
		// reply posts 11 with the plate.
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpRequest request = new HttpGet(
							HeadUrl.HeaUrl() + "taxi/Command_SendOrderConfirm/?VehicleNums="
									+ vehicleNum + "&RelateID=" + relateID
									+ "&OriginAddress=" + startName
									+ "&OriginPosition=" + String.valueOf(y)
									+ "," + String.valueOf(x)
									+ "&DestinationAddress=" + endName
									+ "&DestinationPosition=" + String.valueOf(y1)
									+ "," + String.valueOf(x1)
									+ "&MyAddress=江阴市政府&MyPosition="
									+ String.valueOf(y1) + ","
									+ String.valueOf(x1)
									+ "&OrderType=0&ExecuteTime=&ContactPhone=" + selfPhone);
					request.addHeader("Token", token);
					jsonStr = HttpHelper
							.putServerHeadResult(
									HeadUrl.HeaUrl() + "taxi/Command_SendOrderConfirm/?VehicleNums="
											+ vehicleNum
											+ "&RelateID="
											+ relateID
											+ "&OriginAddress="
											+ startName
											+ "&OriginPosition="
											+ String.valueOf(y)
											+ ","
											+ String.valueOf(x)
											+ "&DestinationAddress="
											+ endName
											+ "&DestinationPosition="
											+ String.valueOf(y1)
											+ ","
											+ String.valueOf(x1)
											+ "&MyAddress=江阴市政府&MyPosition="
											+ String.valueOf(y1)
											+ ","
											+ String.valueOf(x1)
											+ "&OrderType=0&ExecuteTime=&ContactPhone=" + selfPhone,
									request);
					if (jsonStr.equals("error")) {
						handler.sendEmptyMessage(12);
					} else if (jsonStr.equals("[]")) {
						Thread.sleep(3000);
						isAccept(vehicleNum);
					} else {
						// The plate goes along as msg.obj because message 11 needs it to look up
						// the driver's phone.
						handler.obtainMessage(11, vehicleNum).sendToTarget();
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(12);
					e.printStackTrace();
					return;
				}
			}
		}).start();
	}

	/**
	 * Shows the responders from responseInfoList, one row each, with plate, driver, order count,
	 * apply time, a call button and a confirm button.
	 */
	private class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return responseInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Each row is inflated fresh, without reusing convertView.
			View view = getLayoutInflater().inflate(R.layout.item_taxilist,
					null);

			TextView textView1 = (TextView) view.findViewById(R.id.taxinum);
			textView1.setText(responseInfoList.get(position).getVehicleNum());

			TextView textView2 = (TextView) view.findViewById(R.id.chezhu);
			textView2.setText("当前司机："
					+ responseInfoList.get(position).getDriverName());
			ImageButton callPhone = (ImageButton) view
					.findViewById(R.id.dadianhua);
			try {
				phoneNum = responseInfoList.get(position)
						.getDriverPhoneNumber();
			} catch (Exception e) {
				// A missing phone number becomes "1", which fails isPhoneNumberValid, so the call
				// button then does nothing.
				phoneNum = "1";
			}

			TextView textView4 = (TextView) view.findViewById(R.id.haopinglv);
			textView4.setText("接单数："
					+ responseInfoList.get(position).getDriverScore_Count());

			TextView textView5 = (TextView) view.findViewById(R.id.dengji);
			textView5.setText("时间："
					+ DateManage.dateMa1(responseInfoList.get(position)
							.getApplyTime()));
			// This shared field ends up holding the plate of the last row drawn; the confirm
			// button reads its own row again when clicked.
			CarNum = responseInfoList.get(position).getVehicleNum();
			Button image = (Button) view.findViewById(R.id.huiying);
			// phoneNum is a shared field that later rows overwrite, so each row's listener keeps
			// its own copy.
			final String rowPhoneNum = phoneNum;

			callPhone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isPhoneNumberValid(rowPhoneNum)) {
						dial(rowPhoneNum);
					}
				}
			});
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					CarNum = responseInfoList.get(position).getVehicleNum();
					dialog1 = new ProgressDialog(LoginCallMapActivity.this);
					dialog1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog1.setTitle("发送");
					dialog1.setMessage("正在发送中......");
					dialog1.show();
					isAccept(CarNum.trim());
				}
			});
			return view;
		}
	}

	// 自己封装类验证是否是手机号码
	public static boolean isPhoneNumberValid(String phoneNumber) {
		boolean isValid = false;
		// Matches 11 digits starting 13x, 15x other than 154, or 180 or 185 to 189; for example
		// "13900000000" matches and "15400000000" does not.
		String expression = "^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$";
		CharSequence inputStr = phoneNumber;
		Pattern pattern = Pattern.compile(expression);
		Matcher matcher = pattern.matcher(inputStr);
		if (matcher.matches()) {
			isValid = true;
		}
		return isValid;
	}

	// 强制拨打电话
	@SuppressLint("NewApi")
	private void dial(String number) {
		// Gets the hidden getITelephony method from TelephonyManager by reflection and calls dial
		// on the object it returns. If the lookup fails, getITelephonyMethod stays null and the
		// NullPointerException from invoke is caught below.
		Class<TelephonyManager> c = TelephonyManager.class;
		Method getITelephonyMethod = null;
		try {
			getITelephonyMethod = c.getDeclaredMethod("getITelephony",
					(Class[]) null);
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		try {
			TelephonyManager tManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			Object iTelephony;
			iTelephony = getITelephonyMethod.invoke(tManager, (Object[]) null);
			Method dial = iTelephony.getClass().getDeclaredMethod("dial",
					String.class);
			dial.invoke(iTelephony, number);
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends both cell-based and GPS fixes to locationInfo.
	 */
	class MyLocationListener implements
			com.ellaza.android.location.LocationListener {
		public void onLocationChangedByCell(Location location) {
			locationInfo(location);
		}

		public void onLocationChangedByGPS(Location location) {
			locationInfo(location);
		}
	}

	@Override
	protected void onPause() {
		System.out.println(567);
		super.onPause();
		System.out.println(678);
		if (mDemoMapView1 != null) {
			System.out.println(789);
			mDemoMapView1.onPause();
			System.out.println(890);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mDemoMapView1 != null) {
			mDemoMapView1.onResume();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Clears the loop flag so both polling threads exit after their current sleep.
		isDriverInfo = false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Polling restarts only if it had been stopped. Response polling also needs
		// nearVehicleNums from message 5, and list refresh needs the list panel to be showing.
		if (isDriverInfo == false) {
			isDriverInfo = true;
			if (nearVehicleNums != null) {
				doHttpGet();
			}
			if (isXianshi == 1) {
				doHttpGet1();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mDemoMapView1 != null) {
			mDemoMapView1.onDestroy();
		}
		mDemoMapView1 = null;
		// Stops location updates so the provider stops calling back into this finished activity.
		if (mCellLocationProvider != null) {
			mCellLocationProvider.disableLocation();
			mCellLocationProvider.clearLocationListener();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is handled; every other key returns false without calling the
		// superclass.
		boolean isConsumed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// On the list panel, back returns to the map; on the map, it opens the address screen
			// and closes this one.
			if (isXianshi == 1) {
				isXianshi = 0;
				realist.setVisibility(View.GONE);
				reamap.setVisibility(View.VISIBLE);
			} else {
				Intent intent = new Intent(LoginCallMapActivity.this,
						AdressActivity.class);
				startActivity(intent);
				finish();
			}
			isConsumed = true;
			break;
		}
		return isConsumed;
	}

	@Override
	public void onPoiQuery(int event, int err, Object data) {
		// Handles reverse-geocode results from the shared query: success recentres the map and car
		// marker on the found position, and "none" shows a no-result toast.
		switch (event) {
		case PoiQuery.Event.reverseGeocodeSucc:// 逆地理编码结果返回
			try {
				PoiFavorite fav = mPoiQuery.getReverseGeocoderResult();
				mRenderer.setWorldCenter(fav.pos);
				mDemoMapView1.setCarPosition(fav.pos);
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		case PoiQuery.Event.none:
			try {
				Toast.makeText(this, "无结果", Toast.LENGTH_SHORT).show();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}

	}

}
