/*
 * Shows one bus station's passing routes in an expandable list, one group per route, each with a
 * single child holding upcoming arrivals and action buttons. onCreate reads the station extras,
 * builds the views and the main-thread handler, then starts worker threads (getJStr, getNews)
 * whose results come back as handler messages. The INIT message loads the station memo and creates
 * the adapter; expanding a group, its refresh button or the periodic runnableRefresh re-fetches
 * just that route through getCon and redraws via SHUAXIN. StationRealTimeInfoList is written on
 * worker threads and read by the adapter on the main thread, and handler must exist before any
 * worker thread starts.
 */
package com.example.hisenses;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.info.NewsInfo;
import com.example.info.RealtimeInfo;
import com.example.info.StaInfo;
import com.example.info.StationRealTimeInfo;
import com.example.service.MessageService;
import com.example.service.RouteService;
import com.example.tools.HttpHelper;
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

//站点详情界面
public class A04_StationInfo1Activity extends AbActivity {

	/**
	 * Station ID from the "StationID" extra, with null turned into "" in onCreate; every server
	 * query, the favourite save and the A02 link use it.
	 */
	private String _StationID = "";
	private String _StationName = "";
	private String _StationMemo = "";
	/**
	 * Stays null until a Get_Memo message arrives, and is passed to saveFavouriteStation as it is.
	 */
	private String _PoiPosition;//站点经纬度，格式为：经度,纬度

	/**
	 * One entry per route through this station, in display order; getJStr fills it and getCon
	 * replaces single entries in place, so group positions stay the same.
	 */
	private List<StationRealTimeInfo> StationRealTimeInfoList;
	/**
	 * Parse result of getCon; only its first element is copied into StationRealTimeInfoList.
	 */
	private List<StationRealTimeInfo> StationRealTimeInfoList1;
	private TextView title_text;
	private TextView  tv_route_news;
	private ExpandableListView listview;
	/**
	 * Null until the INIT message runs initListView, so SHUAXIN must not arrive before the first
	 * INIT.
	 */
	MyListAdapter1 adapter1;

	/**
	 * Message codes sent by the worker threads and dispatched in initCallBack's handler.
	 */
	private final static int Get_Memo = 5;

	private final static int INIT = 1;
	private final static int ERROR = 3;
	private final static int SHUAXIN = 4;
	
	private final static int GET_ROUTE_NEWS = 10;

	/**
	 * Reused by the getJStr and LoadMemo threads for the raw response and cleared to null once
	 * parsed; getCon and getNews use their own local strings.
	 */
	private String jStr;
	private StaInfo stationInfo;
	private NewsInfo news;
	private Context _Context;

	// 底部按钮
	private PopupWindow popupWindow;
	private View parent;

	private Intent intent;
	/**
	 * Replaced by each load that starts a spinner; the handler dismisses whichever instance is
	 * current on every message, success or error.
	 */
	private ProgressDialog dialog;
	private Handler handler;
	
	/**
	 * Set in onPause and cleared in onResume; runnableRefresh stops posting itself again while
	 * this is true.
	 */
	private boolean isPause=false;
	
	/**
	 * Index of the expanded group, or -1 when none is open; written by the expand and collapse
	 * listeners and read by runnableRefresh.
	 */
	private int _OpenGroupPosition=-1;
	
	private M00_BMapApiDemoApp appState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Extras default to "" so the later equals and startsWith calls never see null.
		// initCallBack runs before getJStr and getNews because their threads post to handler, and
		// the first periodic refresh is queued SystemRefreshTime milliseconds after start.
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_station_info1);
		this._Context = this;
		Intent intent = getIntent();
		_StationID = intent.getStringExtra("StationID");
		if (_StationID == null) {
			_StationID = "";
		}
		_StationName = intent.getStringExtra("StationName");
		if (_StationName == null) {
			_StationName = "";
		}
		_StationMemo = intent.getStringExtra("Memo");
		if (_StationMemo == null) {
			_StationMemo = "";
		}
		mAbTitleBar = getTitleBar();
		appState = ((M00_BMapApiDemoApp) getApplicationContext());

		initUI();
		initCallBack();
		getJStr();
		getNews();
		handler.postDelayed(runnableRefresh, Utils.SystemRefreshTime(this));
	}
	
	@Override
	protected void onDestroy() {
		// Drops any queued refresh so runnableRefresh cannot fire after the activity is gone.
		handler.removeCallbacks(runnableRefresh);
		super.onDestroy();
	}

	// 根据站点编号获取站点备注信息
	private void LoadMemo() {
		// Called from the INIT case right after the handler dismissed the dialog, so a fresh
		// spinner is normally shown here; dialog must already be non-null, which getJStr
		// guarantees.
		if (!dialog.isShowing()) {
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在获取数据..");
			dialog.show();
		}
		// Fetches the station record by code and parses it as one StaInfo; success posts Get_Memo,
		// while "error", an empty reply or any exception posts ERROR, and both paths end the
		// spinner.
		new Thread(new Runnable() {
			public void run() {
				try {
					jStr = HttpHelper
							.getServerGetResult(LocalUrl
									.Query_StaByStationCode(_StationID));
					Log.v("json", jStr);
					if (jStr.equals("error") || jStr.equals("")) {
						handler.sendEmptyMessage(ERROR);
					} else {
						Gson gs = new Gson();
						Type t = new TypeToken<StaInfo>() {
						}.getType();
						stationInfo = gs.fromJson(jStr, t);
						jStr = null;
						handler.sendEmptyMessage(Get_Memo);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}

	/**
	 * First load: always shows a new spinner, then queries with route "-1" and this station's ID
	 * and parses a list of per-route entries; success posts INIT.
	 */
	private void getJStr() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("正在获取数据..");
		dialog.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					jStr = HttpHelper.getServerGetResult(LocalUrl
							.getStaInfoUrl("-1", _StationID));
					Log.v("json", jStr);
					if (jStr.equals("error") || jStr.equals("")) {
						handler.sendEmptyMessage(ERROR);
					} else {
						Gson gs = new Gson();
						Type t = new TypeToken<LinkedList<StationRealTimeInfo>>() {
						}.getType();
						StationRealTimeInfoList = new ArrayList<StationRealTimeInfo>();
						StationRealTimeInfoList = gs.fromJson(jStr, t);
						jStr = null;
						handler.sendEmptyMessage(INIT);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}

	private void initCallBack() {
		// Created on the UI thread in onCreate, so handleMessage runs there and may touch views
		// even though every sender is a worker thread.
		handler = new Handler() {
			public void handleMessage(Message msg) {

				if (dialog != null) {
					dialog.dismiss();
				}
				switch (msg.what) {
				case INIT:
					// Only when no name came with the intent and at least one route came back; the
					// title then takes the first route entry's station name.
					if (("").equals(_StationName)
							&& StationRealTimeInfoList.size() != 0) {
						_StationName = StationRealTimeInfoList.get(0)
								.getStationName();
						title_text.setText(_StationName);
					}
					// 根据站点编号获取站点备注信息
					LoadMemo();
					initListView();
					break;
				case Get_Memo:
					if (stationInfo != null) {
						_StationMemo = stationInfo.getStationMemo();
						// Joined as longitude then latitude with a comma, e.g. 119.4 and 32.39
						// give "119.4,32.39".
						_PoiPosition = String.valueOf(stationInfo.getLongitude())+ ","+ String.valueOf(stationInfo.getLatitude()); 
					}
					break;
				case SHUAXIN:
					adapter1.notifyDataSetChanged();
					break;
				case ERROR:
					T.showLong(getApplicationContext(), "网络出错了！");
					break;
				case GET_ROUTE_NEWS://获取路线消息
					// news is set by getNews before it posts this message, so it is non-null here.
					String nTitle = news.getTitle();
					tv_route_news.setText(nTitle);
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	protected void initListView() {
		// A new adapter each time INIT arrives; it reads StationRealTimeInfoList directly rather
		// than a copy.
		adapter1 = new MyListAdapter1();
		listview.setAdapter(adapter1);
		listview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				 // Recorded so runnableRefresh knows which route to re-query, and the route is
				 // fetched at once so its arrivals are current when it opens.
				 _OpenGroupPosition=groupPosition;
				getCon(groupPosition);
			}
		});

		listview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
			@Override
			public void onGroupCollapse(int arg0) {
				_OpenGroupPosition=-1;
			}
		});
	}

	private void initUI() {
		// Shows the intent's station name, which may be blank until INIT supplies one; the group
		// arrow is hidden and the library title bar is replaced by the custom title and bottom
		// bar.
		title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText(_StationName);
		tv_route_news=(TextView) this.findViewById(R.id.tv_route_news);
		tv_route_news.setOnClickListener(OnNewsClickListenr);
		listview = (ExpandableListView) findViewById(R.id.expandableListView1);
		listview.setGroupIndicator(null);
		mAbTitleBar.setVisibility(View.GONE);
		addBottomBar();
	}

	public void getCon(final int position) {
		// Only starts a new spinner if none is up, so several overlapping refreshes share one
		// dialog and the first reply dismisses it.
		if (!dialog.isShowing()) {
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage("正在获取数据..");
			dialog.show();
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					// Local jStr shadows the field, so concurrent getCon calls do not overwrite
					// each other's response text; the position is captured as final when the
					// thread starts.
					String jStr = HttpHelper.getServerGetResult(LocalUrl.getStaInfoUrl(
							StationRealTimeInfoList.get(position).getRouteID()
									+ "",
							StationRealTimeInfoList.get(position)
									.getStationID()));

					// An empty array means nothing new: the existing entry is kept and the list is
					// just redrawn.
					if (jStr.equals("[]")) {
						jStr = null;
						handler.sendEmptyMessage(SHUAXIN);
					} else {
						if (jStr.equals("error") || jStr.equals("")) {
							Message msg = new Message();
							msg.what = ERROR;
							// arg1 carries the group position, but the ERROR case only shows a
							// toast.
							msg.arg1 = position;
							handler.sendMessage(msg);
						} else {
							Gson gs = new Gson();
							Type t = new TypeToken<LinkedList<StationRealTimeInfo>>() {
							}.getType();
							StationRealTimeInfoList1 = new ArrayList<StationRealTimeInfo>();
							StationRealTimeInfoList1 = gs.fromJson(jStr, t);
							jStr = null;
							// Replaces only this route's entry with the first parsed element, e.g.
							// position 2 gets the fresh data while groups 0, 1 and 3 keep theirs.
							StationRealTimeInfoList.set(position,
									StationRealTimeInfoList1.get(0));
							handler.sendEmptyMessage(SHUAXIN);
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

	class MyListAdapter1 extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			// Zero groups until getJStr has delivered a list.
			return StationRealTimeInfoList != null ? StationRealTimeInfoList
					.size() : 0;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Each route has exactly one child row holding its arrival detail and buttons.
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which change meaning if the list is reloaded, so they are
			// not declared stable.
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// Inflates the group layout only when there is no recycled view and keeps the
			// looked-up widgets as the view's tag; only the route name and direction are filled
			// here.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_station_info_group, null);
				// 占位布局
				holder.l1 = (LinearLayout) convertView
						.findViewById(R.id.item_1_layout);
				holder.l2 = (LinearLayout) convertView
						.findViewById(R.id.item_2_layout);
				// 首班车、末班车信息
				holder.FirstBus = (TextView) convertView
						.findViewById(R.id.con_textView30);
				holder.LastBus = (TextView) convertView
						.findViewById(R.id.con_textView40);
				holder.RouteName = (TextView) convertView
						.findViewById(R.id.con_textView10);
				holder.ATime = (TextView) convertView
						.findViewById(R.id.con_textView1);
				holder.BusName = (TextView) convertView
						.findViewById(R.id.con_textView2);
				holder.SpaceNum = (TextView) convertView
						.findViewById(R.id.con_textView3);
				holder.ATime2 = (TextView) convertView
						.findViewById(R.id.con_textView21);
				holder.BusName2 = (TextView) convertView
						.findViewById(R.id.con_textView22);
				holder.SpaceNum2 = (TextView) convertView
						.findViewById(R.id.con_textView23);
				holder.ATimeImage = (ImageView) convertView
						.findViewById(R.id.con_imageView1);
				holder.BusNameImage = (ImageView) convertView
						.findViewById(R.id.con_imageView2);
				holder.SpaceNumImage = (ImageView) convertView
						.findViewById(R.id.con_imageView3);
				holder.ATimeImage2 = (ImageView) convertView
						.findViewById(R.id.con_imageView21);
				holder.BusNameImage2 = (ImageView) convertView
						.findViewById(R.id.con_imageView22);
				holder.SpaceNumImage2 = (ImageView) convertView
						.findViewById(R.id.con_imageView23);
				holder.fangxiang = (TextView) convertView
						.findViewById(R.id.con_textView50);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Guards the index reads against an empty list.
			if (StationRealTimeInfoList != null
					&& StationRealTimeInfoList.size() != 0) {
				holder.RouteName.setText(StationRealTimeInfoList
						.get(groupPosition).getRouteName());
				holder.fangxiang.setText(StationRealTimeInfoList
						.get(groupPosition).getEndStaInfo());
			}

			return convertView;
		}

		@Override
		public View getChildView(final int groupPosition, int childPosition,	boolean isLastChild, View convertView, ViewGroup parent) {
			// Fills first and last shift text, up to two arrival rows and three button listeners;
			// the listeners are set again on every bind so they capture this call's groupPosition.
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(	R.layout.item_station_info_child, null);
				// 占位布局
				holder.l1 = (LinearLayout) convertView
						.findViewById(R.id.item_1_layout);
				holder.l2 = (LinearLayout) convertView
						.findViewById(R.id.item_2_layout);
				// 首班车、末班车信息
				holder.FirstBus = (TextView) convertView
						.findViewById(R.id.con_textView30);
				holder.LastBus = (TextView) convertView
						.findViewById(R.id.con_textView40);
				holder.RouteName = (TextView) convertView
						.findViewById(R.id.con_textView10);
				holder.ATime = (TextView) convertView
						.findViewById(R.id.con_textView1);
				holder.BusName = (TextView) convertView
						.findViewById(R.id.con_textView2);
				holder.SpaceNum = (TextView) convertView
						.findViewById(R.id.con_textView3);
				holder.ATime2 = (TextView) convertView
						.findViewById(R.id.con_textView21);
				holder.BusName2 = (TextView) convertView
						.findViewById(R.id.con_textView22);
				holder.SpaceNum2 = (TextView) convertView
						.findViewById(R.id.con_textView23);
				holder.ATimeImage = (ImageView) convertView
						.findViewById(R.id.con_imageView1);
				holder.BusNameImage = (ImageView) convertView
						.findViewById(R.id.con_imageView2);
				holder.SpaceNumImage = (ImageView) convertView
						.findViewById(R.id.con_imageView3);
				holder.ATimeImage2 = (ImageView) convertView
						.findViewById(R.id.con_imageView21);
				holder.BusNameImage2 = (ImageView) convertView
						.findViewById(R.id.con_imageView22);
				holder.SpaceNumImage2 = (ImageView) convertView
						.findViewById(R.id.con_imageView23);
				// 按钮
				holder.con_clock = (LinearLayout) convertView
						.findViewById(R.id.con_textView_clock);
				holder.con_chakan = (LinearLayout) convertView
						.findViewById(R.id.con_textView_map);
				holder.fangxiang = (TextView) convertView
						.findViewById(R.id.con_textView50);
				holder.con_shuaxin = (LinearLayout) convertView
						.findViewById(R.id.con_textView_shuaxin);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (StationRealTimeInfoList != null
					&& StationRealTimeInfoList.size() != 0) {
				// 头上写首班车和末班车时间
				holder.FirstBus.setText(StationRealTimeInfoList
						.get(groupPosition).getFirtLastShiftInfo());
				holder.LastBus.setText(StationRealTimeInfoList
						.get(groupPosition).getFirtLastShiftInfo2());
				// 预计到达站点
				if (StationRealTimeInfoList.get(groupPosition)
						.getRealtimeInfoList() != null
						&& StationRealTimeInfoList.get(groupPosition)
								.getRealtimeInfoList().size() > 0) {
					// First arrival reads as "ArriveStaName(ForeCastInfo1)", with bus name and
					// ForeCastInfo2 beside it; the icons are set here because the else branch
					// clears them on recycled views.
					holder.ATime.setText(StationRealTimeInfoList
							.get(groupPosition).getRealtimeInfoList().get(0)
							.getArriveStaName().toString()
							+ "("
							+ StationRealTimeInfoList.get(groupPosition)
									.getRealtimeInfoList().get(0)
									.getForeCastInfo1() + ")");
					holder.BusName.setText(StationRealTimeInfoList
							.get(groupPosition).getRealtimeInfoList().get(0)
							.getBusName().toString());
					holder.SpaceNum.setText(StationRealTimeInfoList
							.get(groupPosition).getRealtimeInfoList().get(0)
							.getForeCastInfo2());

					holder.SpaceNumImage.setBackgroundResource(R.drawable.icon_pai);
					holder.BusNameImage.setBackgroundResource(R.drawable.icon_bus);
					holder.ATimeImage.setBackgroundResource(R.drawable.icon_position);

				} else {
					// No arrivals: a placeholder text is shown and the first-row icons are
					// removed.
					holder.ATime.setText("无即将到达车辆！");

					holder.ATimeImage.setBackgroundDrawable(null);
					holder.BusNameImage.setBackgroundDrawable(null);
					holder.SpaceNumImage.setBackgroundDrawable(null);
				}

				if (StationRealTimeInfoList != null
						&& StationRealTimeInfoList.size() != 0
						&& StationRealTimeInfoList.get(groupPosition)
								.getRealtimeInfoList() != null
						&& StationRealTimeInfoList.get(groupPosition)
								.getRealtimeInfoList().size() > 1) {
					// The second row is shown only when there are at least two arrivals, e.g. a
					// list of size 1 hides l2 and clears its icons so a recycled view does not
					// keep another route's second bus.
					holder.l2.setVisibility(View.VISIBLE);
					holder.ATime2.setText(StationRealTimeInfoList
							.get(groupPosition).getRealtimeInfoList().get(1)
							.getArriveStaName().toString()
							+ "("
							+ StationRealTimeInfoList.get(groupPosition)
									.getRealtimeInfoList().get(1)
									.getForeCastInfo1() + ")");
					holder.BusName2.setText(StationRealTimeInfoList
							.get(groupPosition).getRealtimeInfoList().get(1)
							.getBusName().toString());
					holder.SpaceNum2.setText(StationRealTimeInfoList
							.get(groupPosition).getRealtimeInfoList().get(1)
							.getForeCastInfo2());
					holder.SpaceNumImage2
							.setBackgroundResource(R.drawable.icon_pai);
					holder.BusNameImage2
							.setBackgroundResource(R.drawable.icon_bus);
					holder.ATimeImage2
							.setBackgroundResource(R.drawable.icon_position);

				} else {
					holder.ATimeImage2.setBackgroundDrawable(null);
					holder.BusNameImage2.setBackgroundDrawable(null);
					holder.SpaceNumImage2.setBackgroundDrawable(null);
					holder.l2.setVisibility(View.GONE);
				}
				holder.con_clock.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// If the reminder service is already running, offers to stop the reminder
						// for the route and station kept in appState; otherwise opens A07_Add with
						// this group's route and station.
						if (isServiceRunning(getApplicationContext(),
								"com.example.service.MessageService")) {
							AlertDialog isExit = new AlertDialog.Builder(A04_StationInfo1Activity.this).create();
							isExit.setTitle("系统提示");
							isExit.setMessage("确定要关闭“"+appState.getRouteNameInService()+","+appState.getStationNameInService()+"”的提醒？");
							// 添加选择按钮并注册监听
							isExit.setButton("关闭", listener);
							isExit.setButton2("取消", listener);
							// 显示对话框
							isExit.show();
						} else {
							A04_StationInfo1Activity.this.intent = new Intent();
							A04_StationInfo1Activity.this.intent.setClass(A04_StationInfo1Activity.this,A07_Add.class);
							A04_StationInfo1Activity.this.intent.putExtra("RouteID",StationRealTimeInfoList.get(groupPosition).getRouteID() + "");
							A04_StationInfo1Activity.this.intent.putExtra("RouteName", StationRealTimeInfoList.get(groupPosition).getRouteName() + "");
							A04_StationInfo1Activity.this.intent.putExtra("StationName",StationRealTimeInfoList.get(groupPosition).getStationName());
							A04_StationInfo1Activity.this.intent.putExtra("StationID",StationRealTimeInfoList.get(groupPosition).getStationID());
							startActivity(A04_StationInfo1Activity.this.intent);
							A04_StationInfo1Activity.this.intent = new Intent(A04_StationInfo1Activity.this, MessageService.class);
						}
					}
				});

				holder.con_chakan.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Finishes any open A02 instance before starting a new one with CLEAR_TOP,
						// the route ID and this station's ID; this screen closes too unless it was
						// opened with DianZhanXuFanHui set to true.
						if (A02_StationList1Activity.instance != null) {
							A02_StationList1Activity.instance.finish();
						}
						A04_StationInfo1Activity.this.intent = new Intent();
						A04_StationInfo1Activity.this.intent.setClass(A04_StationInfo1Activity.this,A02_StationList1Activity.class);
						A04_StationInfo1Activity.this.intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						A04_StationInfo1Activity.this.intent.putExtra("RouteID",StationRealTimeInfoList.get(groupPosition).getRouteID()+ "");
						A04_StationInfo1Activity.this.intent.putExtra("StationID", _StationID);
						startActivity(A04_StationInfo1Activity.this.intent);
						if(!getIntent().getBooleanExtra("DianZhanXuFanHui", false)){
							finish();
						}
					}
				});

				holder.con_shuaxin.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Manual refresh of just this route, sharing the path used on expand and
						// by the timer.
						getCon(groupPosition);
					}
				});
			}
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Child rows are not selectable; their buttons take the clicks.
			return false;
		}

		@Override
		public void onGroupExpanded(int groupPosition) {
			super.onGroupExpanded(groupPosition);
			// Collapses every other group once the expanded group reports as expanded, so opening
			// a route closes the rest.
			for (int i = 0; i < adapter1.getGroupCount(); i++) {
				if (i != groupPosition && listview.isGroupExpanded(groupPosition)) {
					listview.collapseGroup(i);
				}
			}
		}
	}

	/**
	 * Asks ActivityManager for up to 1000 running services and compares each class name exactly
	 * with className, e.g. "com.example.service.MessageService"; an empty list or no match returns
	 * false.
	 */
	public static boolean isServiceRunning(Context mContext,String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(1000);
		if (serviceList.size() > 0) {// 判断是否有服务
			for (int i = 0; i < serviceList.size(); i++) {
				if (serviceList.get(i).service.getClassName().equals(className) == true)// 判断服务名是否相同
				{
					isRunning = true;
					break;
				}
			}
		}
		return isRunning;
	}

	/**
	 * BUTTON1 is the button added with setButton ("关闭"): it stops MessageService, and a failure
	 * there is only printed, so the toast still appears; BUTTON2 does nothing.
	 */
	DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {
		switch(which){
			case Dialog.BUTTON1://确定按钮被点击了
				try {
					stopService(new Intent(getApplicationContext(),
							MessageService.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
				T.showLong(getApplicationContext(),"已关闭到站提醒！");
				break;
			case Dialog.BUTTON2://取消按钮被点击了
				break;
		}

	}};

	public void BtnCloseOnClick(View view) {
		// popupWindow is created only when the menu button is pressed, so this needs the menu to
		// have been opened once.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Parallel icon and label arrays whose index is the grid position handled by
	 * GridItemClickListener; the shorter pair drops the last item.
	 */
	private int[] images = new int[] { R.drawable.lineannouncement, R.drawable.share,
			R.drawable.feedback_gray, R.drawable.tips, R.drawable.favorites_gray };
	private int[] images1 = new int[] { R.drawable.lineannouncement, R.drawable.share,
			R.drawable.feedback_gray, R.drawable.tips };

	private String[] names = new String[] { "站点公告", "分享", "意见反馈", "小贴士", "收藏" };
	private String[] names1 = new String[] { "站点公告", "分享", "意见反馈", "小贴士" };

	/**
	 * Installs the bottom bar: the menu button builds a new full-screen popup on every tap and the
	 * back button closes the screen.
	 */
	private void addBottomBar() {
		mAbBottomBar.setVisibility(View.VISIBLE);
		View view = this.mInflater.inflate(R.layout.bottom_bar, null);

		ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);
		btnMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				View contentView = getLayoutInflater().inflate(R.layout.popwindow, null);
				// Tapping anywhere on the popup's content outside a grid item dismisses it.
				contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
				GridView gridView = (GridView) contentView.findViewById(R.id.gridView);
				// A station already saved as a favourite gets the four-item menu, so grid position
				// 4 (save) is only offered when it is not yet saved.
				if (RouteService.IsFavorateStation(A04_StationInfo1Activity.this,_StationID)) {
					gridView.setAdapter(new MenuAdapter().getAdapter(
							A04_StationInfo1Activity.this, images1, names1));
				} else {
					gridView.setAdapter(new MenuAdapter().getAdapter(
							A04_StationInfo1Activity.this, images, names));
				}
				gridView.setOnItemClickListener(new GridItemClickListener());
				popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.animation);
				parent = mInflater.inflate(R.layout.list_pop, null);
				popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});

		ImageButton btnBack = (ImageButton) view.findViewById(R.id.tab_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAbBottomBar.setBottomView(view);
	}

	private final class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Acts only while the popup is showing and dismisses it after handling the item.
			if (popupWindow.isShowing()) {
				switch (position) {
				case 0:
					// Position 0 opens the station notice screen with OpenType "NP" and this
					// station's ID.
					Intent intent = new Intent();
					intent.setClass(_Context,D03_PushActivity.class);
					intent.putExtra("OpenType","NP");
					intent.putExtra("StationID",_StationID);
					startActivity(intent);
					break;
				case 1:
					// Sharing needs the route list, so before the first load it does nothing.
					if (StationRealTimeInfoList == null)
						break;
					String Msg="";
					for (int i = 0; i < StationRealTimeInfoList.size(); i++) {
						// Each route adds "name(end info);", e.g. routes 1 to A and 5 to B give
						// "1(A);5(B);", and the station name and a fixed phrase are then put in
						// front.
						Msg+=StationRealTimeInfoList.get(i).getRouteName() + "(" + StationRealTimeInfoList.get(i).getEndStaInfo() + ");";
					}	
					Msg=_StationName+"属于以下线路："+Msg;
					Utils.showShare(_Context, false, Msg);
					break;
				case 2:
					String content = "#对"+_StationName+"站点的意见#：";
					Utils.showFeedback(_Context, content);
					break;
				case 3:
					Utils.showNote(_Context, R.array.tipsstationinfo);
					break;
				case 4:
					// Wraps the memo in parentheses once, e.g. "North" becomes "(North)" and an
					// empty memo "()"; a memo already starting with "(" is kept, so saving again
					// does not double-wrap.
					if (!_StationMemo.startsWith("("))
						_StationMemo = "(" + _StationMemo + ")";
					RouteService.saveFavouriteStation(_Context, _StationID,
							_StationName, _StationMemo,_PoiPosition);
					T.showLong(getApplicationContext(), "收藏成功");
					break;
				}
				popupWindow.dismiss();
			}
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		// Removes the queued refresh and sets isPause so a run already under way does not queue
		// another.
		handler.removeCallbacks(runnableRefresh);
		isPause=true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Removing first keeps a single pending refresh even when onResume follows onCreate, which
		// already posted one.
		handler.removeCallbacks(runnableRefresh);
		handler.postDelayed(runnableRefresh, Utils.SystemRefreshTime(this));
		isPause=false;
	}

	/**
	 * Timer body: re-queries the open route if any, then queues itself again only while not paused
	 * and while the refresh interval is positive; an interval of 0 ends the cycle after this run.
	 */
	private Runnable runnableRefresh = new Runnable() {
		@Override
		public void run() {
			if(_OpenGroupPosition!=-1){
			  getCon(_OpenGroupPosition);
			} 
			if(!isPause && Utils.SystemRefreshTime(A04_StationInfo1Activity.this) > 0){
				handler.postDelayed(this, Utils.SystemRefreshTime(A04_StationInfo1Activity.this));
			}						
		}
	};
	
	
	View.OnClickListener OnNewsClickListenr=new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
			// Does nothing until getNews has stored a news item; otherwise opens its detail with
			// title, content, time and id.
			if(news!=null){
				Intent intent=new Intent();
				intent.setClass(_Context, D030_NewsConActivity.class);
				intent.putExtra("title", news.getTitle());
				intent.putExtra("content", news.getContent());
				intent.putExtra("time", news.getRealeaseTime());
				intent.putExtra("id", news.getID());
				startActivity(intent);
			}						
		}
	};
	
	
	/**
	 * Fetches notices for this station with an empty first argument on a background thread, with
	 * no spinner; only the first item is kept and shown, while "error", "[]", null or an exception
	 * leave the news line unchanged.
	 */
	private void getNews() {

		new Thread() {
			public void run() {
				try {
					String jStr = HttpHelper.getServerGetResult(LocalUrl.getNewsNPUrl(
							"",_StationID));

					Log.v("news", jStr);
					if (jStr != null && !jStr.equals("error") && !jStr.equals("[]")) {
						Gson gs = new Gson();
						Type t = new TypeToken<LinkedList<NewsInfo>>() {
						}.getType();
						LinkedList<NewsInfo> l = gs.fromJson(jStr, t);
						if (l != null&&l.size()!=0) {
							news = l.get(0);
							handler.sendEmptyMessage(GET_ROUTE_NEWS);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * Shared by group and child rows; the group layout fills only the widgets it looks up, so the
	 * button fields stay null in group holders.
	 */
	public final class ViewHolder {
		public TextView RouteName;
		public TextView ATime;
		public TextView BusName;
		public TextView SpaceNum;
		public TextView ATime2;
		public TextView BusName2;
		public TextView SpaceNum2;	 
		public TextView FirstBus;
		public TextView LastBus;
		/**
		 * Direction text, filled from the entry's end-station info.
		 */
		public TextView fangxiang;// 方向
		public LinearLayout l1;
		/**
		 * Container of the second arrival row, hidden when a route has fewer than two arrivals.
		 */
		public LinearLayout l2;
		public LinearLayout con_clock;
		public LinearLayout con_shuaxin;
		public LinearLayout con_chakan;
		public ImageView ATimeImage;
		public ImageView BusNameImage;
		public ImageView SpaceNumImage;
		public ImageView ATimeImage2;
		public ImageView BusNameImage2;
		public ImageView SpaceNumImage2;

	}
	

}
