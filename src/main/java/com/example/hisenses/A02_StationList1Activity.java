/*
 * Shows one bus route's stations for one direction as an expandable list, with live bus markers on
 * station rows and an arrival forecast plus action buttons in each station's detail row. onCreate
 * fetches the route by ID or by name on a worker thread. A good reply is cached to a file; a bad
 * one falls back to that cache. GSON_ROUTE then parses the JSON into RouteStationInfoList and
 * STATION_LIST_GET fills the header, direction tabs and adapter. Worker threads report mostly
 * through message codes that the shared handler turns into view updates. Two loops keep data
 * current: runnable plus STILL_GET_ALLBUS re-polls bus positions, and runnableRefresh re-polls the
 * open station's forecast. Both read quORfan (direction index) and click_pos (open station, 10000
 * when none).
 */
package com.example.hisenses;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.info.AllRouteBusInfo;
import com.example.info.NewsInfo;
import com.example.info.RouteBusInfo;
import com.example.info.RouteStationInfo;
import com.example.info.SegmentInfo;
import com.example.info.StaInfo;
import com.example.info.StationRealTimeInfo;
import com.example.service.MessageService;
import com.example.service.RouteService;
import com.example.tools.FileTool;
import com.example.tools.HttpHelper;
import com.example.tools.L;
import com.example.tools.LocalUrl;
import com.example.tools.MenuAdapter;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Uses mAbTitleBar, mAbBottomBar and mInflater inherited from AbActivity; initUI hides the title
 * bar and addBottomBar fills the bottom bar.
 */
public class A02_StationList1Activity extends AbActivity {
	// 全局变量
	public static ArrayList<RouteStationInfo> RouteStationInfoList_array;
	/**
	 * Parsed route data set by GSON_ROUTE on a worker thread and set to null when parsing fails.
	 * Only element 0 is read, and its segment list is indexed by quORfan, so most readers assume a
	 * successful parse.
	 */
	public List<RouteStationInfo> RouteStationInfoList;
	/**
	 * Points at the most recently created instance; assigned in onCreate.
	 */
	public static Activity instance = null;

	private Context _Context;
	/**
	 * Message.what codes for handler; only their distinctness matters, and each code is handled by
	 * one case of the switch in handleMessage.
	 */
	private static final int STATION_LIST_GET = 0;
	private static final int STATION_LIST_UNGET = 1;
	private static final int ERROR = 2;
	private static final int REAL_LIST_GET = 3;
	private static final int GSON_ROUTE = 4;
	private static final int BUS_LIST_UNGET = 5;
	private static final int STATION_LIST_UNGET2 = 6;
	private static final int STILL_GET_ALLBUS = 7;
	private static final int ADD_SHOWMAPLISTENER = 8;
	private static final int GET_ROUTE_NEWS = 10;
	/**
	 * Let the station-search worker thread change tab backgrounds by posting to the UI thread
	 * instead of touching the buttons itself.
	 */
	private static final int R_BT1 = 96;
	private static final int R_BT2 = 97;
	/**
	 * REFLASH_ALL re-attaches the adapter so the group count is re-read after a direction change;
	 * REFLASH_ADAPTER only notifies the existing adapter.
	 */
	private static final int REFLASH_ALL = 98;
	private static final int REFLASH_ADAPTER = 99;
	/**
	 * Taken from the intent extras, with "" when an extra is absent. GSON_ROUTE overwrites
	 * _RouteID with the parsed route's ID, and STATION_LIST_GET overwrites _RouteName with the
	 * parsed name.
	 */
	private String _RouteID;
	/**
	 * Station to open automatically after loading; the search thread clears it to "" once matched,
	 * so the jump happens only once.
	 */
	private String _StationID;
	private String _RouteName;
	/**
	 * Application object; it supplies the route and station names and the station ID of the
	 * reminder the service is running, for bt4's icon and confirmation text.
	 */
	private M00_BMapApiDemoApp appState;
	/**
	 * First news item returned by getNews; null until that fetch succeeds.
	 */
	private NewsInfo news;

	/**
	 * Cached views of one station row, stored as the row's tag so recycled rows skip findViewById.
	 * ll_stationbus01 shows buses stopped at the station and ll_stationbus02 shows buses counted
	 * as leaving.
	 */
	public class ViewHolder {
		public TextView StationName;
		public TextView StationNum;
		public TextView BusNum;
		public ImageView BusIcon;
		public LinearLayout ll_stationbus01;
		public TextView BusNum1;
		public ImageView BusIcon1;
		public LinearLayout ll_stationbus02;
		public LinearLayout TitleLayout;
	}

	/**
	 * Cached views of a station's single detail row: two forecast blocks (Layout1 and Layout2) and
	 * four action buttons bt1 to bt4.
	 */
	public class ViewHolderChild {
		public LinearLayout Layout1;
		public LinearLayout Layout2;
		public TextView bus1At;
		public TextView bus1Name;
		public TextView bus1Space;
		public TextView bus2At;
		public TextView bus2Name;
		public TextView bus2Space;
		public TextView bt1;
		public TextView bt2;
		public TextView bt3;
		public TextView bt4;
	}

	// 数据变量
	private List<StationRealTimeInfo> StationRealTimeInfoList;
	/**
	 * Latest bus positions for the current direction, written by runnable. Setting it to null
	 * makes getGroupView hide every bus marker.
	 */
	private AllRouteBusInfo allRouteBusInfo = null;
	/**
	 * Set to false when ERROR falls back to cached route data; STATION_LIST_GET then skips the
	 * automatic jump to _StationID.
	 */
	private boolean isInternet = true;
	/**
	 * True between onPause and onResume; a waking poll thread that sees it does not start another
	 * bus fetch, which ends the chain.
	 */
	private boolean isPause = false;
	private boolean isRemind = false;

	private SharedPreferences sharedPreferences_flashTime;

	/**
	 * The intent extras must be read before initUI and the fetch, because both the fetch URL and
	 * the later handler cases use these fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_station_list1);

		instance = this;
		_Context = this;
		_RouteID = getIntent().getStringExtra("RouteID");
		// Each missing extra is turned into "" so later "".equals checks and file-name
		// concatenation never meet null.
		if (_RouteID == null)
			_RouteID = "";
		_StationID = getIntent().getStringExtra("StationID");
		if (_StationID == null)
			_StationID = "";
		_RouteName = getIntent().getStringExtra("RouteName");
		if (_RouteName == null)
			_RouteName = "";
		isRemind = getIntent().getBooleanExtra("IsRemind", false);

		mAbTitleBar = this.getTitleBar();
		// Requires the application class to be M00_BMapApiDemoApp; any other application object
		// makes this cast throw.
		appState = (M00_BMapApiDemoApp) getApplicationContext();
		sharedPreferences_flashTime = getSharedPreferences("perLong",
				Context.MODE_PRIVATE);

		// initUI has to run first: the handler cases the fetch ends in write into views that
		// initUI looks up.
		initUI();
		// A non-empty RouteName extra wins, so the route is looked up by name even when a RouteID
		// was also supplied.
		if ("".equals(_RouteName))
			getJstr(_RouteID);
		else
			getJstrbyRouteName(_RouteName);
	}

	/**
	 * Opens the news detail screen with the stored item's fields; a tap before getNews has stored
	 * an item does nothing.
	 */
	View.OnClickListener OnNewsClickListenr = new Button.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (news != null) {
				Intent intent = new Intent();
				intent.setClass(_Context, D030_NewsConActivity.class);
				intent.putExtra("title", news.getTitle());
				intent.putExtra("content", news.getContent());
				intent.putExtra("time", news.getRealeaseTime());
				intent.putExtra("id", news.getID());
				A02_StationList1Activity.this.startActivity(intent);
			}
		}
	};

	/**
	 * 跳转到添加提醒界面
	 */
	private void ShowRemind() {
		// Precondition: click_pos must be a valid index into the current direction's station list,
		// because the station name and ID passed on are read from that slot. The screen is started
		// with request code 11.
		Intent intent = new Intent();
		intent.setClass(A02_StationList1Activity.this, A07_Add.class);
		intent.putExtra("RouteID", _RouteID);
		intent.putExtra("RouteName", RouteStationInfoList.get(0).getRouteName()
				.toString());

		intent.putExtra("StationName",
				(RouteStationInfoList.get(0).getSegmentList().get(quORfan))
						.getStationList().get(click_pos).getStationName()
						.toString());
		intent.putExtra("StationID",
				(RouteStationInfoList.get(0).getSegmentList().get(quORfan))
						.getStationList().get(click_pos).getStationID()
						.toString());

		startActivityForResult(intent, 11);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Switches on resultCode, not requestCode: a result code of 11 from the reminder screen
		// redraws the list so bt4's icon reflects the new reminder.
		switch (resultCode) {
		case 11:
			handler.sendEmptyMessage(REFLASH_ADAPTER);
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created as a field of the activity on the main thread, so every message sent here, even from
	 * worker threads, is handled on the UI thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_ROUTE_NEWS:
				// Safe to read without a check only in the sense that getNews posts this code
				// right after assigning news.
				String ContentNews = news.getTitle();
				tv_route_news.setText(ContentNews);
				break;
			// Runs after a successful parse. It fills the direction tabs, the first and last
			// shift, the fare, the station list and the coloured route name, and attaches the
			// click listeners.
			case STATION_LIST_GET:
				// A route with one segment has only one direction: b1 gets the single-tab
				// background and b2 is hidden.
				if (RouteStationInfoList.get(0).getSegmentList().size() == 1) {
					b1.setBackgroundResource(R.drawable.tab_a);
					b2.setVisibility(View.GONE);
				}

				// Searches every segment for the requested station on a worker thread. A match in
				// segment 0 or 1 highlights that tab, sets quORfan and calls getCon(j), which
				// later expands that station. Example: station index 3 of segment 1 gives R_BT2,
				// quORfan = 1 and getCon(3).
				new Thread(new Runnable() {

					@SuppressLint("NewApi")
					@Override
					public void run() {

						if (!"".equals(_StationID)) {
							if (isInternet) {

								for (int i = 0; i < RouteStationInfoList.get(0)
										.getSegmentList().size(); i++) {
									boolean isTiao = false;
									SegmentInfo segment = RouteStationInfoList
											.get(0).getSegmentList().get(i);
									for (int j = 0; j < segment.getStationList()
											.size(); j++) {
										if (segment.getStationList().get(j)
												.getStationID()
												.equals(_StationID)) {
											// Cleared before acting, so the not-found check below
											// and any later STATION_LIST_GET do not treat the
											// station as pending.
											_StationID = "";

											switch (i) {
											case 0:
												handler.sendEmptyMessage(R_BT1);
												quORfan = 0;
												getCon(j);
												break;
											case 1:
												handler.sendEmptyMessage(R_BT2);
												quORfan = 1;
												getCon(j);
												break;

											}
											// isTiao lets the outer loop stop once the inner loop
											// has matched.
											isTiao = true;
											break;
										}
									}
									if (isTiao)
										break;
								}
								// 站点不在此线路上
								if (!"".equals(_StationID))
									dialog.dismiss();
							}
						}
					}
				}).start();

				// With no station requested the spinner closes here; otherwise getCon's result
				// message or the search thread's not-found branch closes it.
				if ("".equals(_StationID)) {
					dialog.dismiss();
				}

				// Each tab label is an arrow followed by the segment name; b2 is labelled only
				// when a second segment exists.
				if (RouteStationInfoList.get(0).getSegmentList() != null) {
					if (RouteStationInfoList.get(0).getSegmentList().get(0) != null)
						b1.setText("→"
								+ RouteStationInfoList.get(0).getSegmentList()
										.get(0).getSegmentName());
					if (RouteStationInfoList.get(0).getSegmentList().size() >= 2) {
						b2.setText("→"
								+ RouteStationInfoList.get(0).getSegmentList()
										.get(1).getSegmentName());
					}

				}
				// quORfan is normally 0 at this point, so the header first shows segment 0 unless
				// the search thread has already switched it.
				if (RouteStationInfoList.get(0).getSegmentList() != null
						&& (RouteStationInfoList.get(0).getSegmentList()
								.get(quORfan).getFirtLastShiftInfo()) != null) {
					String longStr = RouteStationInfoList.get(0)
							.getSegmentList().get(quORfan)
							.getFirtLastShiftInfo().toString();
					firstBus.setText(longStr);
				} else {
					firstBus.setText("暂无数据");
				}
				if (RouteStationInfoList.get(0).getSegmentList() != null
						&& (RouteStationInfoList.get(0).getSegmentList()
								.get(quORfan).getFirtLastShiftInfo2()) != null) {
					String longStr = RouteStationInfoList.get(0)
							.getSegmentList().get(quORfan)
							.getFirtLastShiftInfo2().toString();
					lastBus.setVisibility(View.VISIBLE);
					lastBus.setText(longStr);
				} else {
					lastBus.setVisibility(View.GONE);
				}
				if (RouteStationInfoList.get(0).getSegmentList() != null
						&& (RouteStationInfoList.get(0).getSegmentList()
								.get(quORfan).getRoutePrice()) != null) {
					money.setText("票价:"
							+ RouteStationInfoList.get(0).getSegmentList()
									.get(quORfan).getRoutePrice()
									.toString() + "元");
				} else {
					money.setText("暂无数据");
				}
				// Attaching the adapter is what makes the list read RouteStationInfoList for the
				// first time.
				list.setAdapter(adapter);
				_RouteName = RouteStationInfoList.get(0).getRouteName()
						.toString();
				// A span over the whole name (0 to length) applies the opaque ARGB foreground
				// colour to all of it.
				SpannableString sp = new SpannableString(_RouteName);
				// 设置文本颜色
				ForegroundColorSpan fColor = new ForegroundColorSpan(
						0xFFFD7C00);
				sp.setSpan(fColor, 0, sp.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				routeName.setText(sp);

				// Listeners are attached only now because every one of them indexes
				// RouteStationInfoList.
				initListener();
				break;
			// The server returned "[]" and jStr now holds the cached file's contents; when that
			// cache is non-empty it is parsed instead.
			case STATION_LIST_UNGET:
				dialog.dismiss();
				T.showLong(getApplicationContext(), "暂无车辆！");

				if (!jStr.equals("")) {
					handler.sendEmptyMessage(GSON_ROUTE);
				}
				break;
			// msg.arg1 carries the station position when getCon sends this code. The route fetch
			// uses sendEmptyMessage, whose arg1 is 0, so in that case click_pos becomes 0.
			case ERROR:
				dialog.dismiss();
				click_n = true;
				click_pos = msg.arg1;
				if (!jStr.equals("")) {
					// Marks the data as offline, which turns off the automatic station jump in
					// STATION_LIST_GET.
					isInternet = false;
					T.showLong(getApplicationContext(), "网络出错了！读取本地数据");
					handler.sendEmptyMessage(GSON_ROUTE);
				} else {
					T.showLong(getApplicationContext(), "网络出错了！");
				}
				break;
			// The forecast was stored in StationRealTimeInfoList. The list is redrawn, and then
			// the station at arg1 is recorded, scrolled to and expanded. click_n = true lets
			// runnableRefresh keep polling it.
			case REAL_LIST_GET:
				dialog.dismiss();
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				list.setAdapter(adapter);
				click_n = true;
				click_pos = msg.arg1;
				list.setSelection(msg.arg1);
				list.expandGroup(msg.arg1);
				break;
			// Schedules the next bus-position poll after SystemRefreshTime milliseconds; a value
			// of 0 means automatic refresh is off and the chain stops.
			case STILL_GET_ALLBUS:
				switch (Utils.SystemRefreshTime(A02_StationList1Activity.this)) {
				case 0:
					T.showLong(getApplicationContext(), "定时刷新未开启！请开启后重新选择线路");
					break;
				default:
					// Each scheduling takes a new chain number, and a sleeper continues only if
					// its number is still the latest. Example: onResume takes n = 1, and a
					// finishing runnable then takes n = 2; sleeper 1 wakes, sees chain = 2 and
					// stops.
					final int n = ++chain;
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(Utils
										.SystemRefreshTime(A02_StationList1Activity.this));
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Polling continues only if the activity is not destroyed, not paused
							// and no tab switch happened. A switch set isChange and already
							// started its own fetch, so this chain ends and clears the flag.
							if (n == chain && isOpenThread && !isChange && !isPause) {
								new Thread(runnable).start();

							} else {
								if (isChange)
									isChange = false;
							}
						}
					}).start();
					break;
				}
				break;
			// Same redraw and expand as REAL_LIST_GET, with a no-vehicles toast; the detail row
			// still opens so its action buttons stay reachable.
			case BUS_LIST_UNGET:
				dialog.dismiss();
				T.showLong(getApplicationContext(), "暂无车辆！");
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				list.setAdapter(adapter);
				click_n = true;
				click_pos = msg.arg1;
				list.setSelection(msg.arg1);
				list.expandGroup(msg.arg1);
				break;
			// Parsing in GSON_ROUTE failed, so only the spinner is closed and the toast is shown.
			case STATION_LIST_UNGET2:
				dialog.dismiss();
				T.showLong(getApplicationContext(), "暂无车辆！");
				break;
			// Parses the route on a worker thread. Order matters: _RouteID is first replaced by
			// the parsed route's ID, and only then do getNews and runnable use it in their URLs.
			// After that, STATION_LIST_GET fills the UI.
			case GSON_ROUTE:
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Gson gson = new Gson();
							// The anonymous TypeToken subclass keeps the generic type, so Gson
							// builds a LinkedList of RouteStationInfo rather than raw maps.
							Type listType = new TypeToken<LinkedList<RouteStationInfo>>() {
							}.getType();
							RouteStationInfoList = new ArrayList<RouteStationInfo>();
							Log.v("json", jStr);
							RouteStationInfoList = gson.fromJson(jStr, listType);
							_RouteID = String.valueOf(RouteStationInfoList
									.get(0).getRouteID());
							getNews();
							handler.sendEmptyMessage(ADD_SHOWMAPLISTENER);
							
							new Thread(runnable).start();
							
							handler.sendEmptyMessage(STATION_LIST_GET);

						} catch (Exception e) {
							e.printStackTrace();
							RouteStationInfoList = null;
							handler.sendEmptyMessage(STATION_LIST_UNGET2);
						}
					}
				}).start();
				break;
			case R_BT1:
				b1.setBackgroundResource(R.drawable.tab_s);
				b2.setBackgroundResource(0);
				break;
			case R_BT2:
				b1.setBackgroundResource(0);
				b2.setBackgroundResource(R.drawable.tab_n);
				break;
			// Re-setting the adapter rebuilds every row and re-reads the group count for the new
			// quORfan.
			case REFLASH_ALL:
				list.setAdapter(adapter);
				break;
			case REFLASH_ADAPTER:
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Bus-position poll. It does network I/O, so it must run on a worker thread (new
	 * Thread(runnable)). It reads quORfan at call time to pick the segment ID. A null, "error" or
	 * "[]" reply keeps the previous allRouteBusInfo. STILL_GET_ALLBUS is posted in every case, so
	 * one failed poll does not end the chain.
	 */
	private Runnable runnable = new Runnable() {

		@SuppressLint("NewApi")
		@Override
		public void run() {
			String jStr_AllBus = null;
			try {
				Log.v("kaishi", "kaishi");
				jStr_AllBus = HttpHelper.getServerGetResult(LocalUrl
						.getBusInfo2Url(_RouteID,
								(RouteStationInfoList.get(0).getSegmentList()
										.get(quORfan)).getSegmentID()));
				Log.v("s", jStr_AllBus);

			} catch (Exception e) {
				e.printStackTrace();
			}
			if (jStr_AllBus != null && !jStr_AllBus.equals("error")
					&& !jStr_AllBus.equals("[]")) {
				Gson gson = new Gson();
				allRouteBusInfo = gson.fromJson(jStr_AllBus,
						AllRouteBusInfo.class);
				handler.sendEmptyMessage(REFLASH_ADAPTER);
			}
			handler.sendEmptyMessage(STILL_GET_ALLBUS);
		}
	};

	// 当前显示的分段（方向）下标
	private int quORfan = 0;

	/**
	 * Each group is one station of the current direction and has exactly one detail row. All data
	 * is read live from RouteStationInfoList and quORfan, so changing either needs a notify or a
	 * re-attach.
	 */
	private ExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (getGroupCount() == 0)
				return null;
			ViewHolder holder;
			// Rows are recycled, so every branch below must set or clear each marker view;
			// otherwise a recycled row could keep another station's buses.
			if (convertView == null) {
				convertView = LayoutInflater.from(A02_StationList1Activity.this)
						.inflate(R.layout.item_station, null);

				holder = new ViewHolder();

				holder.TitleLayout = (LinearLayout) convertView
						.findViewById(R.id.title_layout);
				holder.StationName = (TextView) convertView
						.findViewById(R.id.title_textView1);
				holder.StationNum = (TextView) convertView
						.findViewById(R.id.textView1);

				holder.ll_stationbus01 = (LinearLayout) convertView
						.findViewById(R.id.ll_stationbus01);
				holder.BusNum = (TextView) convertView
						.findViewById(R.id.textView2);
				holder.BusIcon = (ImageView) convertView
						.findViewById(R.id.imageView1);

				holder.ll_stationbus02 = (LinearLayout) convertView
						.findViewById(R.id.ll_stationbus02);
				holder.BusNum1 = (TextView) convertView
						.findViewById(R.id.textView3);
				holder.BusIcon1 = (ImageView) convertView
						.findViewById(R.id.imageView2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The number badge background tells expanded and collapsed stations apart.
			if (!isExpanded) {
				holder.StationNum
						.setBackgroundResource(R.drawable.chengbg);
			} else {
				holder.StationNum
						.setBackgroundResource(R.drawable.lvbg);
			}

			holder.StationName.setText((RouteStationInfoList.get(0)
					.getSegmentList().get(quORfan).getStationList()
					.get(groupPosition)).getStationName().toString());
			// Two-digit, one-based number: group 0 shows "01" and group 11 shows "12".
			holder.StationNum.setText((String.format("%02d",
					groupPosition + 1)) + "");
			// With no bus data both marker blocks are hidden, so recycled rows drop old markers.
			if (allRouteBusInfo == null
					|| allRouteBusInfo.getRStaRealTInfoList() == null) {
				holder.BusIcon.setBackgroundDrawable(null);
				holder.BusNum.setText("");

				holder.ll_stationbus01.setVisibility(View.GONE);


				holder.BusIcon1.setBackgroundDrawable(null);
				holder.BusNum1.setText("");
				holder.ll_stationbus02.setVisibility(View.GONE);
				
			} else {
				// Scans the bus entries for the one whose RStanum equals this 0-based group index.
				// Entries that don't match reset both markers. A matching entry that shows any bus
				// ends the scan. Example: entries for stations 2 and 5 in that order. Row 5: entry
				// 2 resets, then entry 5 shows its buses and breaks. Row 3 ends with both markers
				// hidden.
				for (RouteBusInfo rbi : allRouteBusInfo
						.getRStaRealTInfoList()) {
					if (rbi.getRStanum() == groupPosition) {
						boolean b = false;
						if (rbi.getStopBusNum() > 0) {
							if (rbi.getBusType() == 1) {
								holder.BusIcon
										.setBackgroundResource(R.drawable.bus_red_1);
								holder.ll_stationbus01.setVisibility(View.VISIBLE);

							} else {
								holder.BusIcon
										.setBackgroundResource(R.drawable.bus_red);
								holder.ll_stationbus01.setVisibility(View.VISIBLE);

							}
							holder.BusNum.setText(rbi.getStopBusNum() + "辆到站");
							b = true;
						} else {
							holder.BusIcon.setBackgroundDrawable(null);
							holder.BusNum.setText("");
							holder.ll_stationbus01.setVisibility(View.GONE);


						}

						if (rbi.getExpArriveBusStaNum() > 0) {
							if (rbi.getBusType() == 2) {
								holder.BusIcon1
										.setBackgroundResource(R.drawable.bus_greed_1);
								holder.ll_stationbus02.setVisibility(View.VISIBLE);

							} else {
								holder.BusIcon1
										.setBackgroundResource(R.drawable.bus_greed);
								holder.ll_stationbus02.setVisibility(View.VISIBLE);

							}
							
							holder.BusNum1.setText(rbi.getExpArriveBusStaNum() + "辆离站");
							b = true;
						} else {
							holder.BusIcon1.setBackgroundDrawable(null);
							holder.BusNum1.setText("");
							holder.ll_stationbus02.setVisibility(View.GONE);
							
						}
						if (b) {
							break;
						}
					} else {
						holder.BusIcon.setBackgroundDrawable(null);
						holder.BusNum.setText("");
						holder.ll_stationbus01.setVisibility(View.GONE);
						
						
						holder.BusIcon1.setBackgroundDrawable(null);
						holder.BusNum1.setText("");
						holder.ll_stationbus02.setVisibility(View.GONE);
						
					}

				}
			}

			return convertView;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getGroupCount() {
			// Station count of the current direction, or 0 when that segment or its station list
			// is null.
			if (RouteStationInfoList.get(0).getSegmentList().get(quORfan) != null)
				if (RouteStationInfoList.get(0).getSegmentList().get(quORfan)
						.getStationList() != null)
					return RouteStationInfoList.get(0).getSegmentList()
							.get(quORfan).getStationList().size();
			return 0;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			for (int i = 0; i < adapter.getGroupCount(); i++) {
				if (i != groupPosition) {
					if (list.isGroupExpanded(groupPosition))
						list.collapseGroup(i);
				}
			}
		}

		@Override
		public void onGroupCollapsed(int groupPosition) {
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Always one detail row per station.
			return 1;
		}

		@SuppressLint({ "InflateParams", "ResourceAsColor" })
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {

			if (getChildrenCount(groupPosition) == 0) {
				return null;
			} else {
				ViewHolderChild holder1;
				if (convertView == null) {

					convertView = LayoutInflater.from(
							A02_StationList1Activity.this).inflate(
							R.layout.item_station_child, null);

					holder1 = new ViewHolderChild();

					holder1.Layout1 = (LinearLayout) convertView
							.findViewById(R.id.con_bus_1_layout);
					holder1.bus1At = (TextView) convertView
							.findViewById(R.id.con_textView1);
					holder1.bus1Name = (TextView) convertView
							.findViewById(R.id.con_textView2);
					holder1.bus1Space = (TextView) convertView
							.findViewById(R.id.con_textView3);
					holder1.Layout2 = (LinearLayout) convertView
							.findViewById(R.id.con_bus_2_layout);
					holder1.bus2At = (TextView) convertView
							.findViewById(R.id.con_textView01);
					holder1.bus2Name = (TextView) convertView
							.findViewById(R.id.con_textView02);
					holder1.bus2Space = (TextView) convertView
							.findViewById(R.id.con_textView03);

					holder1.bt1 = (TextView) convertView
							.findViewById(R.id.con_button1);
					holder1.bt2 = (TextView) convertView
							.findViewById(R.id.con_button2);
					holder1.bt3 = (TextView) convertView
							.findViewById(R.id.con_button3);
					holder1.bt4 = (TextView) convertView
							.findViewById(R.id.con_button4);

					convertView.setTag(holder1);
				} else {
					holder1 = (ViewHolderChild) convertView.getTag();
				}
				// Fills the forecast from the first realtime info entry. Two items fill both
				// blocks and one item fills only the first. No data makes Layout1 INVISIBLE,
				// keeping its space, and Layout2 GONE.
				if (StationRealTimeInfoList != null
						&& StationRealTimeInfoList.size() != 0
						&& StationRealTimeInfoList.get(0).getRealtimeInfoList() != null
						&& StationRealTimeInfoList.get(0).getRealtimeInfoList()
								.size() != 0) {
					if (StationRealTimeInfoList.get(0)
							.getRealtimeInfoList().size() == 2) {
						holder1.Layout1.setVisibility(View.VISIBLE);
						holder1.Layout2.setVisibility(View.VISIBLE);
						holder1.bus1At.setText(StationRealTimeInfoList
								.get(0).getRealtimeInfoList().get(0)
								.getArriveStaName()
								+ "("
								+ StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().get(0)
										.getForeCastInfo1().toString()
								+ ")");
						holder1.bus1Name.setText(StationRealTimeInfoList
								.get(0).getRealtimeInfoList().get(0)
								.getBusName()
								+ "");
						holder1.bus1Space
								.setText(StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().get(0)
										.getForeCastInfo2().toString());
						holder1.bus2At.setText(StationRealTimeInfoList
								.get(0).getRealtimeInfoList().get(1)
								.getArriveStaName()
								+ "("
								+ StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().get(1)
										.getForeCastInfo1() + ")");
						holder1.bus2Name.setText(StationRealTimeInfoList
								.get(0).getRealtimeInfoList().get(1)
								.getBusName()
								+ "");
						holder1.bus2Space
								.setText(StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().get(1)
										.getForeCastInfo2());
					} else if (StationRealTimeInfoList.get(0)
							.getRealtimeInfoList().size() == 1) {
						holder1.Layout1.setVisibility(View.VISIBLE);
						holder1.Layout2.setVisibility(View.GONE);
						holder1.bus1At.setText(StationRealTimeInfoList
								.get(0).getRealtimeInfoList().get(0)
								.getArriveStaName()
								+ "("
								+ StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().get(0)
										.getForeCastInfo1().toString()
								+ ")");
						holder1.bus1Name.setText(StationRealTimeInfoList
								.get(0).getRealtimeInfoList().get(0)
								.getBusName()
								+ "");
						holder1.bus1Space
								.setText(StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().get(0)
										.getForeCastInfo2().toString());
					}
				} else {

					holder1.Layout1
							.setVisibility(View.INVISIBLE);
					holder1.Layout2.setVisibility(View.GONE);
				}

				boolean isFavo;
				// The favourite check is keyed by route, direction and this station's index, and
				// it sets bt2's icon on every bind.
				isFavo = RouteService.isFavouriteRouteStation(
						getApplicationContext(),
						RouteStationInfoList.get(0), quORfan,
						groupPosition);
				if (isFavo)
					holder1.bt2.setBackgroundResource(R.drawable.gj_info_btn2_red);
				else
					holder1.bt2.setBackgroundResource(R.drawable.gj_info_btn2);

				// bt4 shows the active-reminder icon only while MessageService runs and its
				// station is the station at click_pos.
				if (isServiceRunning(getApplicationContext(),
						"com.example.service.MessageService")) {
					if (RouteStationInfoList.get(0).getSegmentList()
							.get(quORfan).getStationList().get(click_pos)
							.getStationID().toString()
							.equals(appState.getStationIDInService())) {
						holder1.bt4
								.setBackgroundResource(R.drawable.gj_bt4_red_selector);
					} else {
						holder1.bt4
								.setBackgroundResource(R.drawable.gj_bt4_selector);
					}
				} else {
					holder1.bt4
							.setBackgroundResource(R.drawable.gj_bt4_selector);
				}

				// Opens station info with RouteID "-1". The extras are filled inside the try, so
				// an exception from one field leaves later extras unset but the screen still
				// opens.
				holder1.bt1
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(A02_StationList1Activity.this,
										A04_StationInfo1Activity.class);
								try {
									intent.putExtra(
											"StationID",
											RouteStationInfoList.get(0)
													.getSegmentList()
													.get(quORfan)
													.getStationList()
													.get(click_pos)
													.getStationID().toString());
									intent.putExtra("RouteID", "-1");
									intent.putExtra(
											"StationName",
											RouteStationInfoList.get(0)
													.getSegmentList()
													.get(quORfan)
													.getStationList()
													.get(click_pos)
													.getStationName()
													.toString());

									intent.putExtra(
											"Memo",
											RouteStationInfoList.get(0)
													.getSegmentList()
													.get(quORfan)
													.getStationList()
													.get(click_pos)
													.getStationMemo()
													.toString());
								} catch (Exception e) {
								}
								startActivity(intent);
							}
						});

				// The save call's result decides the icon and the toast: true gives the red icon
				// and a saved message, false gives the plain icon and a removed message.
				holder1.bt2
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								boolean result = new RouteService()
										.saveFavouriteRouteStation(
												getApplicationContext(),
												RouteStationInfoList.get(0),
												quORfan, click_pos);
								if (result) {
									v.setBackgroundResource(R.drawable.gj_info_btn2_red);
									T.showLong(
											getApplicationContext(), "收藏成功");
								} else {
									v.setBackgroundResource(R.drawable.gj_info_btn2);
									T.showLong(
											getApplicationContext(), "取消收藏成功");
								}
							}
						});

				// Fetches the forecast for the open station again right away.
				holder1.bt3
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								getCon(click_pos);
							}
						});

				// With a reminder already running, a confirmation naming that reminder's route and
				// station is shown and listener handles the answer; otherwise the reminder screen
				// opens directly.
				holder1.bt4
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isServiceRunning(getApplicationContext(),
										"com.example.service.MessageService")) {
									AlertDialog isExit = new AlertDialog.Builder(
											A02_StationList1Activity.this)
											.create();
									// 设置对话框标题
									isExit.setTitle("系统提示");
									// 设置对话框消息
									isExit.setMessage("确定要关闭“"
											+ appState.getRouteNameInService()
											+ ","
											+ appState.getStationNameInService()
											+ "”的提醒,并打开新的提醒设置？");
									// 添加选择按钮并注册监听
									isExit.setButton("是", listener);
									isExit.setButton2("否", listener);
									// 显示对话框
									isExit.show();
								} else {
									ShowRemind();
								}

							}
						});

				return convertView;
			}
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

	};

	/**
	 * The positive button stops MessageService, redraws so bt4 loses its active icon, and then
	 * opens the reminder screen. The negative button does nothing.
	 */
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE:// "是"按钮：关闭当前提醒并打开新的提醒设置
				try {
					stopService(new Intent(getApplicationContext(),
							MessageService.class));
					handler.sendEmptyMessage(REFLASH_ADAPTER);
					ShowRemind();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case AlertDialog.BUTTON_NEGATIVE:// "否"按钮取消对话框
			default:
				break;
			}
		}
	};

	/**
	 * 当前某个Service是否运行
	 * 
	 * @param mContext
	 * @param className
	 * @return boolean
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		// Compares full class names against at most 1000 running services and prints each name it
		// checks.
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningServiceInfo> serviceList = activityManager.getRunningServices(1000);
		if (!(serviceList.size() > 0)) {
			return false;
		}
		for (int i = 0; i < serviceList.size(); i++) {
			System.out.println(serviceList.get(i).service.getClassName());
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * 判断指定包名的服务是否已经启动
	 * 
	 * @param context
	 *            一个context
	 * @param PackageName
	 *            要判断的包名
	 * @return boolean
	 */
	public static boolean isServiceStarted(Context context, String PackageName) {
		// Matches by package name instead of class name; a SecurityException from the query is
		// caught and the method returns false.
		boolean isStarted = false;
		int intGetTastCounter=1000;
		try {
			ActivityManager mActivityManager = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);

			// 最多取1000个
			List<RunningServiceInfo> mRunningService = mActivityManager.getRunningServices(intGetTastCounter);

			for (RunningServiceInfo amService : mRunningService) {
				if ((amService.service.getPackageName()).compareTo(PackageName) == 0) {
					isStarted = true;
					break;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return isStarted;
	}

	/**
	 * Shared spinner. The two route fetches replace it, getCon replaces it only when it is not
	 * showing, and the handler cases dismiss it.
	 */
	private ProgressDialog dialog;

	/**
	 * Raw route JSON from the network or from the cache file; read by GSON_ROUTE and by the UNGET
	 * and ERROR cases, and nulled in onDestroy.
	 */
	private String jStr;

	/**
	 * Fetches route JSON by ID on a worker thread. "[]" loads the cache and posts
	 * STATION_LIST_UNGET, and "error" or "" loads the cache and posts ERROR. Anything else is
	 * saved and parsed. Example: RouteID "12" uses the cache file "RouteStationList_Route12". A
	 * thrown exception also falls back to the cache and posts ERROR.
	 */
	private void getJstr(final String RouteID) {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在获取数据..");
		dialog.show();

		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Log.v("kaishi", "开始读网");
					jStr = HttpHelper.getServerGetResult(LocalUrl
							.getRouteStationUrl(RouteID));
					L.v(LocalUrl.getRouteStationUrl(RouteID));
					Log.v("kaishi", "读网结束");

					if (jStr.equals("[]")) {
						jStr = FileTool.read(A02_StationList1Activity.this,
								"RouteStationList_Route" + RouteID);
						handler.sendEmptyMessage(STATION_LIST_UNGET);
					} else if (jStr.equals("error") || jStr.equals("")) {
						jStr = FileTool.read(A02_StationList1Activity.this,
								"RouteStationList_Route" + RouteID);
						handler.sendEmptyMessage(ERROR);
					} else {
						FileTool.save(A02_StationList1Activity.this,
								"RouteStationList_Route" + RouteID, jStr);
						handler.sendEmptyMessage(GSON_ROUTE);

					}

				} catch (Exception e) {
					jStr = FileTool.read(A02_StationList1Activity.this,
							"RouteStationList_Route" + RouteID);
					handler.sendEmptyMessage(ERROR);
					return;
				}
			}

		}).start();

	}

	/**
	 * Same flow as getJstr, keyed by route name: the cache file name is
	 * "RouteStationList_RouteName" plus the name, so name lookups and ID lookups never share a
	 * cache entry.
	 */
	private void getJstrbyRouteName(final String RouteName) {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在获取数据..");
		dialog.show();

		((BaseExpandableListAdapter) adapter).notifyDataSetChanged();

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					Log.v("kaishi", "开始读网");
					jStr = HttpHelper.getServerGetResult(LocalUrl
							.getRouteStationByNameUrl(RouteName));
					L.v(LocalUrl.getRouteStationByNameUrl(RouteName));
					Log.v("kaishi", "读网结束");

					if (jStr.equals("[]")) {
						jStr = FileTool.read(A02_StationList1Activity.this,
								"RouteStationList_RouteName" + RouteName);
						handler.sendEmptyMessage(STATION_LIST_UNGET);
					} else if (jStr.equals("error") || jStr.equals("")) {
						jStr = FileTool.read(A02_StationList1Activity.this,
								"RouteStationList_RouteName" + RouteName);
						handler.sendEmptyMessage(ERROR);
					} else {
						FileTool.save(A02_StationList1Activity.this,
								"RouteStationList_RouteName" + RouteName, jStr);
						handler.sendEmptyMessage(GSON_ROUTE);

					}

				} catch (Exception e) {
					jStr = FileTool.read(A02_StationList1Activity.this,
							"RouteStationList_RouteName" + RouteName);
					handler.sendEmptyMessage(ERROR);
					return;
				}
			}

		}).start();

	}

	/**
	 * Fetches the realtime forecast for the station at position in the current direction. "[]" or
	 * an empty first entry posts BUS_LIST_UNGET, "error", "" or an exception posts ERROR, and
	 * usable data posts REAL_LIST_GET. Each message carries position in arg1 so the handler knows
	 * which group to expand.
	 */
	public void getCon(final int position) {
		// 也从查找站点的线程调用：对话框在界面线程建
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Precondition: dialog already exists, which getJstr or getJstrbyRouteName
				// ensures. A spinner that is already showing is reused, so overlapping calls keep
				// a single spinner.
				if (!dialog.isShowing()) {
					dialog = new ProgressDialog(A02_StationList1Activity.this);
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setMessage("正在获取数据..");
					dialog.show();
				}
			}
		});

		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					String jStr = HttpHelper.getServerGetResult(LocalUrl
							.getStaInfoUrl(_RouteID, (RouteStationInfoList.get(
									0).getSegmentList().get(quORfan))
									.getStationList().get(position)
									.getStationID().toString()));

					if (jStr.equals("[]")) {
						jStr = null;
						Message msg = new Message();
						msg.what = BUS_LIST_UNGET;
						msg.arg1 = position;
						handler.sendMessage(msg);
					} else if (jStr.equals("error") || jStr.equals("")) {
						Message msg = new Message();
						msg.what = ERROR;
						msg.arg1 = position;
						handler.sendMessage(msg);
					} else {
						Gson gson = new Gson();
						Type listType = new TypeToken<LinkedList<StationRealTimeInfo>>() {
						}.getType();
						// Written on this worker thread and read by getChildView on the UI thread
						// once REAL_LIST_GET arrives.
						StationRealTimeInfoList = new ArrayList<StationRealTimeInfo>();
						StationRealTimeInfoList = gson.fromJson(jStr, listType);
						jStr = null;

						// An empty parsed list throws at get(0) here and lands in the catch,
						// giving ERROR rather than BUS_LIST_UNGET.
						if (StationRealTimeInfoList != null
								&& StationRealTimeInfoList.get(0) != null
								&& StationRealTimeInfoList.get(0)
										.getRealtimeInfoList() != null
								&& StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().size() > 0
								&& StationRealTimeInfoList.get(0)
										.getRealtimeInfoList().get(0) != null) {
							Message msg = new Message();
							msg.what = REAL_LIST_GET;
							msg.arg1 = position;
							handler.sendMessage(msg);
						} else {
							Message msg = new Message();
							msg.what = BUS_LIST_UNGET;
							msg.arg1 = position;
							handler.sendMessage(msg);
						}

					}

				} catch (Exception e) {
					Message msg = new Message();
					msg.what = ERROR;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		}).start();

	}

	/**
	 * Whether the station at click_pos is treated as open; runnableRefresh re-polls the forecast
	 * only while it is true.
	 */
	private boolean click_n = false;
	/**
	 * 10000 means no station selected; showMap then passes a null StationID and runnableRefresh
	 * skips polling.
	 */
	private int click_pos = 10000;

	private Button b1, b2;

	/**
	 * Returning false from the group click lets the list expand or collapse as usual. Example:
	 * clicking station 4 calls getCon(4) and sets click_n true; a second click only flips click_n
	 * to false; a third flips it back without fetching.
	 */
	private void initListener() {
		list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override

			public boolean onGroupClick(ExpandableListView parent, View v,
					int pos, long id) {
				if (click_pos != pos) {
					getCon(pos);
					click_n = true;
				} else
					click_n = click_n ? false : true;
				click_pos = pos;
				return false;
			}
		});

		list.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int pos, long id) {
				// Flat positions count child rows too, so the flat position is mapped back to its
				// station group before indexing.
				pos = ExpandableListView.getPackedPositionGroup(list.getExpandableListPosition(pos));
				Intent intent = new Intent();
				intent.setClass(A02_StationList1Activity.this,
						A04_StationInfo1Activity.class);
				intent.putExtra(
						"StationID",
						RouteStationInfoList.get(0).getSegmentList()
								.get(quORfan).getStationList().get(pos)
								.getStationID().toString());
				intent.putExtra("RouteID", "-1");
				intent.putExtra(
						"StationName",
						RouteStationInfoList.get(0).getSegmentList()
								.get(quORfan).getStationList().get(pos)
								.getStationName().toString());
				startActivity(intent);
				return false;
			}
		});

		// Switches to direction 1, which is visible only for routes with two segments. It
		// refreshes the header, clears the selection and drops the bus markers. isChange ends the
		// running poll chain at its next wake-up, and the new direction is polled at once.
		b2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				quORfan = 1;
				showQuOrFanUI();
				click_pos = 10000;
				isChange = true;
				handler.removeCallbacks(runnable);
				allRouteBusInfo = null;
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				new Thread(runnable).start();
				b1.setBackgroundResource(0);
				b2.setBackgroundResource(R.drawable.tab_n);
			}
		});

		// Mirror of b2's handler for direction 0.
		b1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				quORfan = 0;
				showQuOrFanUI();
				click_pos = 10000;
				isChange = true;
				handler.removeCallbacks(runnable);
				allRouteBusInfo = null;
				((BaseExpandableListAdapter) adapter).notifyDataSetChanged();
				new Thread(runnable).start();
				b1.setBackgroundResource(R.drawable.tab_s);
				b2.setBackgroundResource(0);
			}
		});
	}

	/**
	 * Refreshes the header for quORfan. REFLASH_ALL is posted from a thread, so the adapter is
	 * re-attached in a later handler turn, after the calling click handler has finished resetting
	 * state.
	 */
	private void showQuOrFanUI() {
		if (RouteStationInfoList.get(0).getSegmentList() != null
				&& (RouteStationInfoList.get(0).getSegmentList().get(quORfan)
						.getFirtLastShiftInfo()) != null) {
			String longStr = RouteStationInfoList.get(0).getSegmentList()
					.get(quORfan).getFirtLastShiftInfo().toString();

			firstBus.setText(longStr);

		} else {
			firstBus.setText("暂无数据");
		}
		if (RouteStationInfoList.get(0).getSegmentList() != null
				&& (RouteStationInfoList.get(0).getSegmentList().get(quORfan)
						.getRoutePrice()) != null) {
			// Builds the same "票价:…元" text that STATION_LIST_GET builds with concatenation.
			money.setText(new StringBuffer("票价:")
					.append(RouteStationInfoList.get(0).getSegmentList()
							.get(quORfan).getRoutePrice().toString())
					.append("元"));

		} else {
			money.setText("暂无数据");
		}
		if (RouteStationInfoList.get(0).getSegmentList() != null
				&& (RouteStationInfoList.get(0).getSegmentList().get(quORfan)
						.getFirtLastShiftInfo2()) != null) {
			String longStr = RouteStationInfoList.get(0).getSegmentList()
					.get(quORfan).getFirtLastShiftInfo2().toString();
			lastBus.setVisibility(View.VISIBLE);
			lastBus.setText(longStr);

		} else {
			lastBus.setVisibility(View.GONE);
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(REFLASH_ALL);
			}
		}).start();
	}

	@SuppressWarnings("deprecation")
	private void showMap() {

		// Requires FileTool.ExistSDCard to report true; otherwise only a prompt is shown.
		if (FileTool.ExistSDCard()) {
			initRouteStationInfoList();
			// The map screen opens 1000 ms later, with CLEAR_TOP, the route ID, and the selected
			// station's ID or null when none is selected.
			new Handler().postDelayed(new Runnable() {

				public void run() {
					Intent intent = new Intent();
					intent.setClass(A02_StationList1Activity.this,
							A03_MyMapActivity1.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("RouteID", _RouteID);
					intent.putExtra(
							"StationID",
							(click_pos == 10000 ? null : RouteStationInfoList
									.get(0).getSegmentList().get(quORfan)
									.getStationList().get(click_pos)
									.getStationID().toString()));

					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}
			}, 1000);

		} else {
			T.showLong(getApplicationContext(), "请插入内存卡");

		}

	}

	private void initRouteStationInfoList() {
		// Replaces the previous snapshot with a new list holding the same element references.
		// Precondition: RouteStationInfoList is non-null, which menu case 0 checks.
		RouteStationInfoList_array = new ArrayList<RouteStationInfo>();
		for (int j = 0; j < RouteStationInfoList.size(); j++) {
			RouteStationInfoList_array.add(RouteStationInfoList.get(j));
		}
	}

	private TextView routeName;
	private TextView tv_route_news;
	private ImageButton back;
	private ImageButton showMap;
	private TextView firstBus, lastBus, money;

	private ExpandableListView list;

	private void initUI() {

		list = (ExpandableListView) findViewById(R.id.ListView1);
		// setGroupIndicator(null) removes the default expand arrow; the numbered badge shows the
		// state instead.
		list.setGroupIndicator(null);
		b2 = (Button) findViewById(R.id.station_sreach_on_poi);
		b1 = (Button) findViewById(R.id.route_sreach_on_poi);
		routeName = (TextView) findViewById(R.id.route_id);
		tv_route_news = (TextView) findViewById(R.id.tv_route_news);
		tv_route_news.setOnClickListener(OnNewsClickListenr);   
		firstBus = (TextView) findViewById(R.id.textView1);
		lastBus = (TextView) findViewById(R.id.textView2);
		money = (TextView) findViewById(R.id.textView3);
		
		// The title bar is hidden and the bottom bar holds the menu and back buttons.
		mAbTitleBar.setVisibility(View.GONE);
		addBottomBar();
	}

	/**
	 * Cleared in onDestroy; waking poll threads that see false stop the bus-position chain.
	 */
	boolean isOpenThread = true;
	/**
	 * Set by a tab click and consumed, then reset, by the next poll thread that wakes up.
	 */
	boolean isChange = false;
	// 刷新链的序号：只有最近的一条接着刷新
	int chain = 0;

	@Override
	protected void onDestroy() {
		// Stops the forecast loop. isOpenThread = false stops the bus loop when its sleeping
		// thread next wakes.
		handler.removeCallbacks(runnableRefresh);
		super.onDestroy();
		isOpenThread = false;
		jStr = null;
	}

	/**
	 * 添加底边栏
	 */
	@SuppressLint("InflateParams")
	private void addBottomBar() {
		// The menu button builds a fresh full-screen popup on each tap, and tapping the popup's
		// background dismisses it.
		mAbBottomBar.setVisibility(View.VISIBLE);
		View view = mInflater.inflate(R.layout.bottom_bar, null);
		ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);
		btnMenu.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InflateParams")
			public void onClick(View v) {
				View contentView = getLayoutInflater().inflate(
						R.layout.popwindow, null);
				contentView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
				GridView gridView = (GridView) contentView
						.findViewById(R.id.gridView);

				// An already-favourite route gets the arrays without the favourite entry, so menu
				// position 6 is reachable only for routes that are not favourites.
				if (RouteService.IsFavorateRouteLine(
						A02_StationList1Activity.this, _RouteID)) {
					gridView.setAdapter(new MenuAdapter().getAdapter(
							A02_StationList1Activity.this, images1, names1));
				} else {
					gridView.setAdapter(new MenuAdapter().getAdapter(
							A02_StationList1Activity.this, images, names));
				}
				gridView.setOnItemClickListener(new GridItemClickListener());
				popupWindow = new PopupWindow(contentView,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
						true);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.animation);

				parent = mInflater.inflate(R.layout.list_pop, null);
				popupWindow.showAtLocation(parent,
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		ImageButton btnBack = (ImageButton) view.findViewById(R.id.tab_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		mAbBottomBar.setBottomView(view);
	}

	private PopupWindow popupWindow;
	private View parent;

	/**
	 * Precondition: the popup has been created by a menu tap; it is dismissed only if showing.
	 */
	public void BtnCloseOnClick(View view) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Parallel to names/names1: a grid position is an index into both arrays, and
	 * GridItemClickListener's cases depend on this order.
	 */
	private int[] images = { R.drawable.mapmenu, R.drawable.lineannouncement,
			R.drawable.lineschedule, R.drawable.share, R.drawable.feedback_gray,
			R.drawable.tips, R.drawable.favorites_gray };

	private int[] images1 = { R.drawable.mapmenu, R.drawable.lineannouncement,
			R.drawable.lineschedule, R.drawable.share, R.drawable.feedback_gray,
			R.drawable.tips };

	private String[] names = { "地图", "线路公告", "时刻表", "分享", "意见反馈", "小贴士",
			"收藏" };

	private String[] names1 = { "地图", "线路公告", "时刻表", "分享", "意见反馈", "小贴士" };

	/**
	 * Acts only while the popup is showing and always dismisses it afterwards. Map, share and
	 * favourite do nothing without parsed route data.
	 */
	private final class GridItemClickListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (popupWindow.isShowing()) {
				switch (position) {
				case 0:
					if (RouteStationInfoList == null)
						break;
					showMap();
					break;

				case 1:
					Intent intent = new Intent();
					intent.setClass(_Context, D03_PushActivity.class);
					intent.putExtra("OpenType", "NP");
					intent.putExtra("RouteID", _RouteID);
					startActivity(intent);
					break;
				case 2:
					intent = new Intent();
					intent.setClass(_Context, RouteScheduleActivity.class);
					intent.putExtra("RouteID", _RouteID);
					intent.putExtra("RouteName", _RouteName);
					startActivity(intent);
					break;
				case 3:
					if (RouteStationInfoList == null)
						break;
					// Joins the station names of the current direction with "-". Example: stations
					// A, B, C give the route name, then "经过站点：", then A-B-C.
					String message = _RouteName + " 经过站点：";
						for (int i=0;i<RouteStationInfoList.get(0)
							.getSegmentList().get(quORfan).getStationList().size();i++) {
							StaInfo sti = RouteStationInfoList.get(0).getSegmentList().get(quORfan).getStationList().get(i);
							if(i==0)
							message = message + sti.getStationName();
							else
							message = message+"-"+sti.getStationName();
						}
					Utils.showShare(_Context, false, message);
					break;
				case 4:
					String content = "";
					// The feedback text starts empty and gets a route-name prefix only when route
					// data exists.
					if (RouteStationInfoList != null && RouteStationInfoList.size() > 0) {
						content = "#对" + RouteStationInfoList.get(0).getRouteName()
								+ "车的意见#：";
					}
					Utils.showFeedback(_Context, content);
					break;
				case 5:
					Utils.showNote(_Context, R.array.tipsstationlist);
					break;
				case 6:
					if (RouteStationInfoList == null)
						break;
					// Saves the route for the current direction; the success toast is shown
					// without checking a result.
					new RouteService().saveFavouriteRoute(_Context,
							RouteStationInfoList.get(0), quORfan);
					T.showLong(getApplicationContext(), "收藏成功");

					break;
				default:
					break;
				}
				popupWindow.dismiss();
			}
		}
	}

	/**
	 * Fetches the route's news list on its own thread and keeps only the first item.
	 * GET_ROUTE_NEWS is posted only for a non-empty list, and failures are only printed.
	 */
	private void getNews() {
		Thread thread = new Thread() {

			@Override
			public void run() {
				try {
					String jStr = HttpHelper.getServerGetResult(LocalUrl
							.getNewsNPUrl(_RouteID, ""));
					Log.v("news", jStr);
					if (jStr != null && !jStr.equals("error")
							&& !jStr.equals("[]")) {
						Gson gson = new Gson();
						LinkedList<NewsInfo> list = gson.fromJson(jStr,
								new TypeToken<LinkedList<NewsInfo>>() {
								}.getType());
						if (list != null && list.size() != 0) {
							news = list.get(0);
							handler.sendEmptyMessage(GET_ROUTE_NEWS);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		thread.start();
	}

	/**
	 * Runs on the main thread through handler. While a station is open it re-fetches that
	 * station's forecast via getCon, then reposts itself after SystemRefreshTime while that value
	 * is positive.
	 */
	private Runnable runnableRefresh = new Runnable() {
		@Override
		public void run() {
			if (click_n && click_pos != 10000)
				getCon(click_pos);
			if (Utils.SystemRefreshTime(A02_StationList1Activity.this) > 0)
				handler.postDelayed(this,
						Utils.SystemRefreshTime(A02_StationList1Activity.this));
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// The flag stops the bus chain at its next wake-up; removing the callback stops the
		// forecast loop immediately.
		isPause = true;
		try {
			handler.removeCallbacks(runnableRefresh);
		} catch (Exception e) {
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
		// Restarts both loops on every resume. The chain counter makes sure an older sleeping
		// thread does not keep a second bus-polling chain running.
		handler.sendEmptyMessage(STILL_GET_ALLBUS);
		if (Utils.SystemRefreshTime(A02_StationList1Activity.this) > 0)
			handler.postDelayed(runnableRefresh,
					Utils.SystemRefreshTime(A02_StationList1Activity.this));
	}

}
