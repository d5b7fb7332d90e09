/*
 * Shows nearby places for a keyword in a pull-to-load list, or, in station mode, stations whose
 * names resemble the keyword, and hands the tapped row back to the caller. With the isStartMap
 * extra, a server list of nearby places is paged into showList first, and the map engine's keyword
 * results are then appended page by page. The currentPage field picks the source: it stays
 * positive while server pages remain and is 0 once map results take over. Without that extra,
 * upDownButton is hidden and the adapter shows the station list from getJstr instead. Network
 * reads run on worker threads and report back through the handler or handler.post.
 */
package com.example.hisenses;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.example.info.BussiteInfo;
import com.example.info.PointInfo;
import com.example.info.Position;
import com.example.info.StaInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.MenuAdapter;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;
import com.ellaza.mapdal.WmrObject;
import com.ellaza.poiquery.PoiFavoriteInfo;
import com.ellaza.poiquery.PoiQuery;
import com.ellaza.poiquery.PoiQueryInitParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Gets map engine events through onPoiQuery, because initMap registers this activity with
 * setCallback.
 */
public class C03_MapAroundActivity extends AbActivity implements View.OnClickListener,View.OnTouchListener,PoiQuery.EventHandler {
	
	private Button tb1,tb2;
	private RelativeLayout mSearchSpanLayout;			// 加载布局
	private ListViewAdapter mListviewAdapter;
	/**
	 * Sent by getJstr when the station list is parsed; message 1 is sent by initMap to start the
	 * first query.
	 */
	private static final int GET_STATION = 2;
	private TableLayout tl ;
	/**
	 * Page size read from the map engine's init params; refreshHSResult also uses it to page the
	 * server list.
	 */
	private int mPageSize;
	private AbPullListView mAbPullListView = null;
	private AbTaskQueue mAbTaskQueue = null;
	/**
	 * Raw JSON text shared by getJstr and loadHsXml; the two run in exclusive branches of message
	 * 1, so only one of them writes it in a session.
	 */
	private String jStr;
	/**
	 * Map position in units of 1e-5 degree: 119.41345 becomes 11941345, the form queryByKeyword
	 * receives.
	 */
	private Point mPoint;
	private PoiQuery mPoiQuery;
	private TextView title;
	/**
	 * Default coordinates, replaced in onCreate by the Longitude and Latitude extras when the
	 * intent carries them.
	 */
	private double Longitude = 119.41345;
	private double Latitude = 32.39373;
	private ProgressDialog mDialog;
	private RelativeLayout upDownButton;

	/**
	 * Created on the main thread, so handleMessage and posted runnables run on the UI thread and
	 * may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				tl = (TableLayout) findViewById(R.id.tab_layout);
				final String keyword = getIntent().getStringExtra("itemm");
				boolean isStartMap = getIntent().getBooleanExtra("isStartMap", false);
				// Start-map mode centers the query on the passed coordinates; the other branch
				// uses a fixed point and the station tabs.
				if (isStartMap) {
					// The int cast truncates rather than rounds, e.g. 32.39373 * 100000 gives
					// 3239373.
					mPoint = new Point((int)(Longitude * 100000), (int)(Latitude * 100000));
					// 周边查询读网，不在界面线程；地图检索在它之后
					new Thread(new Runnable() {
						public void run() {
							// Loading the server list first settles currentPage before the keyword
							// query starts, so onPoiQuery's pageLoaded test sees 0 only when that
							// list came back empty or missing.
							if(currentPage > 0){
								loadHsXml();
							}
							handler.post(new Runnable() {
								public void run() {
									mPoiQuery.queryByKeyword(keyword, mPoint, null);
								}
							});
						}
					}).start();
				}else{
					tb1 = (Button) findViewById(R.id.map_sreach_tab);
					tb1.setOnClickListener(C03_MapAroundActivity.this);
					
					tb2 = (Button) findViewById(R.id.station_sreach_tab);
					tb2.setOnClickListener(C03_MapAroundActivity.this);
					
					tb1.setBackgroundResource(0);
					tb2.setBackgroundResource(R.drawable.tab_s);
					tl.setVisibility(View.VISIBLE);
					getJstr(keyword);
					
					// Station mode never pages the server list, so map pages are handled at once
					// by onPoiQuery.
					currentPage =0;
					mPoint = new Point(11941345, 3239373);
					mPoiQuery.queryByKeyword(keyword, mPoint, null);
				}
				
				break;
			case GET_STATION:
				// The station list arrives whole in one response, so pull-to-load is switched off
				// before the list refreshes.
				mAbPullListView.setPullLoadEnable(false); 
				mListviewAdapter.notifyDataSetChanged();
				break;
			}
		}
	};
	/**
	 * Next 1-based page of hsList to load; 0 means the list now shows map results, e.g. it becomes
	 * 0 when hsList is empty or fully shown.
	 */
	private int currentPage=1;
	/**
	 * One reusable task: get() fills data off the UI thread and update() then refreshes the list.
	 */
	private final AbTaskItem loadTask = new AbTaskItem();	// 获取数据
	
	
	/**
	 * Set once the server list is fully shown, so the next load-more runs loadTask for the map
	 * engine's current page instead of asking for a next page.
	 */
	private boolean isfristloadMapdata = false;	
	/**
	 * showList is what the adapter shows in map mode: server items first, then map items; hsList
	 * holds the parsed server list.
	 */
	private ArrayList<BussiteInfo> hsList,showList;		// 数据列表
	/**
	 * Staging for one map page, copied into showList by AddMapDataToShowList and then cleared.
	 */
	private ArrayList<PoiFavoriteInfo> newList;
	/**
	 * Parsed station list, shown while upDownButton is GONE.
	 */
	private List<StaInfo> SimilarStationInfoList;
	
	//定义可用图片资源
	private int[] images = { R.drawable.share, R.drawable.feedback_gray};
	
	//定义资源名称
	private String[] names = {"分享","意见反馈"};
	
	private View parent;
	
	private PopupWindow popupWindow;
	/**
	 * Share text: a quoted keyword and the title, then one segment per row appended by getView.
	 */
	private String Msg;  //要分享的信息
	private Context _Context;

	/**
	 * @see android.app.Activity#onCreate(Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setAbContentView(R.layout.activity_map);
		
		_Context = this;
		mAbTitleBar = this.getTitleBar();
		
		// Any exception while reading the extras leaves the default coordinates in place.
		try {
			Longitude = this.getIntent().getDoubleExtra("Longitude", 119.41345);
			Latitude = this.getIntent().getDoubleExtra("Latitude", 32.39373);
		} catch (Exception e) {
		}
		
		// initView must run first: message 1 sent by initMap uses the list, adapter and
		// upDownButton it sets up.
		initView();		// 初始化UI
		initMap(); 		// 初始化地图检索
		// initMap only queues message 1; it runs after onCreate returns on the same thread, so
		// mDialog already exists when the handler and callbacks dismiss it.
		progressDialog("正在搜索，请稍后……");
		
		
	
		// A hidden upDownButton makes the adapter show the station list.
		if (!this.getIntent().getBooleanExtra("isStartMap", false)) {
			upDownButton.setVisibility(View.GONE);
		}
		
		mAbTitleBar.setVisibility(View.GONE);
		addBottomBar();
	}
	//在后台线程中查询相似站点
	private void getJstr(final String stationName)
	{
		// The HTTP read runs on a worker thread; the result reaches the UI through GET_STATION.
		new Thread(new Runnable() {
			public void run(){
				try {
					jStr = HttpHelper.getServerGetResult(LocalUrl.getStaUrl(stationName));

					// Responses "[]", "error" or empty do nothing, so GET_STATION is not sent and
					// the dialog stays until a map event dismisses it.
					if(jStr.equals("[]") || jStr.equals("error") || jStr.equals("")){
					}else{
						Gson gson = new Gson();
						Type listType = new TypeToken<LinkedList<StaInfo>>() {}.getType();
						SimilarStationInfoList = new ArrayList<StaInfo>();
						SimilarStationInfoList =gson.fromJson(jStr, listType);
						// An empty parsed list keeps currentPage at 0; a non-empty one closes the
						// progress dialog.
						if(SimilarStationInfoList.size()==0)
						{
							currentPage = 0;
						}else{
							if(mDialog!=null)
							{
								mDialog.dismiss();
							}
						}
						
						// The raw text is dropped once parsed.
						jStr = null;
						handler.sendEmptyMessage(GET_STATION);
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}
	//查询城市
	private int getIdByCityName(String cname) {
		// Looks the name up under root node 0 first, then under the named province node, and
		// returns -1 if both fail.
		WmrObject wmrObject = new WmrObject(0);
		int id = wmrObject.getChildIdByName(cname);
		if (id == -1){
			int provinceId = wmrObject.getChildIdByName("江苏省");
			wmrObject = new WmrObject(provinceId);
			id = wmrObject.getChildIdByName(cname);
		}
		// Moves mPoint to a fixed point on success; message 1 overwrites mPoint in both of its
		// branches later.
		if(id != -1)
			mPoint = new Point(12028497,3190280);
		return id;
	}
	/**
	 * Builds and shows a new spinner dialog that the user can cancel; callers dismiss it through
	 * mDialog.
	 */
	private void progressDialog(String msg){		
		mDialog = new ProgressDialog(this); 
		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
		mDialog.setMessage(msg); 
		mDialog.setIndeterminate(false);
		mDialog.setCancelable(true);      
		mDialog.show(); 
	}
	
	/**
	 * 初始化控件
	 */
	private void initView(){
		mAbTaskQueue = AbTaskQueue.getInstance();
		title =(TextView)findViewById(R.id.textView1);
		
		String s = this.getIntent().getStringExtra("titleName");
		title.setText(s==null? "周边信息":this.getIntent().getStringExtra("titleName"));
		showList = new ArrayList<BussiteInfo>();
		// Starts the share text with the keyword and the title now shown, e.g. "\"bank\"Nearby:"
		// for keyword bank.
		Msg = "\""+ this.getIntent().getStringExtra("itemm")+"\""+ this.title.getText().toString()+":";
		mAbPullListView = (AbPullListView)this.findViewById(R.id.search_ls);
		//设置按下刷新
		mAbPullListView.setPullRefreshEnable(false);
		//设置按上拉加载
		mAbPullListView.setPullLoadEnable(true);
		//设置进度条
		  mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		  mAbPullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mListviewAdapter = new ListViewAdapter();
		upDownButton = (RelativeLayout) this.findViewById(R.id.set_id_3); 
		mAbPullListView.setAdapter(mListviewAdapter);
		
		// get() and update() both branch on currentPage: positive means another server page, 0
		// means a map page.
		loadTask.listener = new AbTaskListener(){

			@Override
			public void update() {
				
				// Map page: converts the staged items into rows only when the engine returned any.
				if(currentPage == 0 && newList!=null && newList.size()>0)
				{
					AddMapDataToShowList();
					mListviewAdapter.notifyDataSetChanged();
				}
				else if(currentPage > 0)
				{
					mListviewAdapter.notifyDataSetChanged();
					
					// Once every server item is in showList, currentPage drops to 0 so later loads
					// take map results.
					if(showList.size()==hsList.size())
					{
						currentPage = 0;
					}
						
				}
				// Ends the footer spinner whether or not rows were added.
				mAbPullListView.stopLoadMore();
			}

			@Override
			public void get() 
			{
				try 
				{
					// One-second pause before reading data; exceptions are shown as a toast.
					Thread.sleep(1000);
					// A fresh staging list for each run, so refereshResult never appends to a
					// stale page.
					newList = new ArrayList<PoiFavoriteInfo>();
					if(currentPage > 0)
						refreshHSResult();
					else
						refereshResult();
				} 
				catch (Exception e) 
				{
					showToastInThread(e.getMessage());
				}
			}
			
		};
		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() 
		{
			@Override
			public void onRefresh() 
			{
			}
			@Override
			public void onLoadMore() 
			{
				// With currentPage 0, the first load after the server list reads the engine's
				// current page; later loads ask the engine for its next page, whose pageLoaded
				// event runs loadTask.
				if(currentPage == 0)
				{
					if(isfristloadMapdata)
					{
						isfristloadMapdata = false;
						mAbTaskQueue.execute(loadTask);
					}
					else if(mPoiQuery.hasNextPage())
					{
						mPoiQuery.loadNextPage(null);
					}
					else
					{
						// No more map pages: stops the spinner and tells the user this is the last
						// page.
						mAbPullListView.stopLoadMore();
						T.showLong(getApplicationContext(), "当前已是最后一页！");
					}
				}
				else
				{
					// Server list still has pages, so the next slice is loaded.
					mAbTaskQueue.execute(loadTask);
				}
	        }
		});
		
		//结果显示的可见panel
		mSearchSpanLayout = (RelativeLayout) findViewById(R.id.search_span);
	}
	/**
	 * Copies only entries whose busStation is false, mapping name, address, distance and the
	 * engine's x and y into BussiteInfo rows.
	 */
	private void AddMapDataToShowList()
	{
		for(int i=0;i<newList.size();i++)
		{
			if(!newList.get(i).busStation)
			{
				BussiteInfo cc = new BussiteInfo();
				cc.setDistance(newList.get(i).distance);
				cc.SetPosName(newList.get(i).fav.name);
				cc.SetMemo(newList.get(i).fav.address);
				Position pos = new Position();
				pos.setLongitude(newList.get(i).fav.pos.x);
				pos.setLatitude(newList.get(i).fav.pos.y);
				cc.SetPosition(pos);
				showList.add(cc);
			}
		}
		// Clearing lets the same staging list hold the next page.
		newList.clear();
	}
	/**
	 * 对Map类开始初始化信息
	 */
	private void initMap() {
		PoiQueryInitParams param = new PoiQueryInitParams();
		try
		{
			// Init exceptions are swallowed; mPageSize and mPoiQuery are set only if init
			// succeeds.
			PoiQuery.getInstance().init(param);
			mPageSize = param.pageSize;
			mPoiQuery = PoiQuery.getInstance();
			Log.v("!!", "如果授權不通過那麼將拋出異常");
		}catch (Exception e)
		{
		}
    	
    	sharedPreferences_mapmode = getSharedPreferences("mapmode", Context.MODE_PRIVATE);
		
    	// Online search scoped to the region id found for the city name, with this activity
    	// receiving the events.
    	mPoiQuery.setMode(PoiQuery.Mode.online);
		mPoiQuery.setWmrId(getIdByCityName("无锡市"));
		mPoiQuery.setCallback(this);
		
		// Starts the first query through the handler rather than directly.
		handler.sendEmptyMessage(1);
	}
	
	/**
	 * 在地图结果与站点结果之间切换
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Station tab hides upDownButton, which switches the adapter to the station list; the map
		// tab shows it and switches back to showList.
		case R.id.station_sreach_tab:
			upDownButton.setVisibility(View.GONE);
			tb1.setBackgroundResource(0);
			tb2.setBackgroundResource(R.drawable.tab_s);
			mListviewAdapter.notifyDataSetChanged();
			break;
		case R.id.map_sreach_tab:
			upDownButton.setVisibility(View.VISIBLE);
			tb1.setBackgroundResource(R.drawable.tab_n);
			tb2.setBackgroundResource(0);
			mListviewAdapter.notifyDataSetChanged();
			break;
		}
	}
	
	/**
	 * 根据返回的结果刷新界面数据
	 */
	private void  refereshResult(){
		// Nothing is staged when the engine has no results.
		if (mPoiQuery.getResultNumber() == 0) return;
		mPoiQuery.sortByDistance();
		// Copies the current page, both indices inclusive, after sorting by distance.
		int first = mPoiQuery.getCurrentPageFirstResultIndex();
		int last = mPoiQuery.getCurrentPageLastResultIndex();
		for(int i=first;i<=last;i++)
		{
			newList.add(mPoiQuery.getResultAsPoiFavoriteInfo(i));
		}
	}
	
	/**
	 * Runs on the worker thread started by message 1; the search radius comes from the "dis"
	 * extra, 1000 by default.
	 */
	private void loadHsXml() {
		jStr = HttpHelper.getServerGetResult(LocalUrl.
				GetQuery_NearInfoUrl(this.getIntent().getStringExtra("itemm"),
				this.Longitude,this.Latitude,this.getIntent().getIntExtra("dis",1000)));
		Gson gson = new Gson();
		Type listType = new TypeToken<ArrayList<BussiteInfo>>() {}.getType();
		// On "error" or empty text hsList stays unchanged, so a first call leaves it null and the
		// map results are shown instead.
		if (!jStr.equals("error") && !jStr.equals(""))
			hsList = gson.fromJson(jStr, listType);
		
		if (hsList == null || hsList.size() == 0) {
			currentPage = 0;
		}else{
			// Queues the first server page and shows the results panel on the UI thread.
			mAbTaskQueue.execute(loadTask);
			handler.post(new Runnable() {
				public void run() {
					mSearchSpanLayout.setVisibility(View.VISIBLE);
				}
			});
			if(mDialog!=null)
			{
				mDialog.dismiss();
			}
		}
	}
	
	/**
	 * Appends hsList items [(currentPage-1)*mPageSize, min(size, currentPage*mPageSize)), e.g.
	 * size 23, page size 10, page 3 gives items 20 to 22.
	 */
	private void refreshHSResult() {
		int endIndex = hsList.size();
		if(endIndex >= currentPage * mPageSize)
			endIndex = currentPage * mPageSize;
		for (int i = (currentPage - 1) * mPageSize; i < endIndex; i++) {
			BussiteInfo bi = hsList.get(i);
			Position pos = new Position();
			// Scales degrees to 1e-5 units in place, so these items hold the same units as map
			// results when a row is tapped.
			pos.setLatitude(bi.GetPosition().getLatitude() * 100000);
			pos.setLongitude(bi.GetPosition().getLongitude() * 100000);
			bi.SetPosition(pos);
			showList.add(bi);
		}
		// currentPage moves to the next slice before the completeness check below.
		currentPage++;
		if(showList.size()==hsList.size()) {
			isfristloadMapdata = true;
			// A last slice of 5 rows or fewer: in the example 23 - (4-2)*10 = 3, so the map page
			// is added now instead of waiting for another load-more.
			if( (endIndex - ((currentPage -2) * mPageSize)) <=5){
				//刚从第二项加载玩 hsList
				isfristloadMapdata = false;
				refereshResult();
				AddMapDataToShowList();
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		v.getId();
		// Returning false leaves the touch unconsumed.
		return false;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Cleans up the PoiQuery singleton only when the activity was not opened with isStartMap.
		if (!this.getIntent().getBooleanExtra("isStartMap", false)) 
			PoiQuery.getInstance().cleanup();
	}
	
	@Override
	public void onPoiQuery(int event, int err, Object data) {
		try {
			switch(event)
			{
				case PoiQuery.Event.pageLoaded:
				{	
					// Map pages reach the list here only once the server list is done; before
					// that, they are picked up through isfristloadMapdata.
					if(currentPage==0)
					{
						mAbTaskQueue.execute(loadTask);
						try {
							// Pull-to-load stays on only while the engine reports a next page.
							mAbPullListView.setPullLoadEnable(mPoiQuery.hasNextPage());
						} catch (Exception e) {
						}
						mSearchSpanLayout.setVisibility(View.VISIBLE);

						if(mDialog!=null)
						{
							mDialog.dismiss();
						}
					}
										
					break;
				}
				case PoiQuery.Event.none:
				{
					T.showLong(getApplicationContext(), "无结果");
					mSearchSpanLayout.setVisibility(View.VISIBLE);
					if(mDialog!=null){mDialog.dismiss();}
					break;
				}
				// Progress and reverse-geocode events need no list change.
				case PoiQuery.Event.start:
				case PoiQuery.Event.reverseGeocodeSucc:
				case PoiQuery.Event.reverseGeocodeFailed:
					break;
				case PoiQuery.Event.queryFinished:
					if(mDialog!=null)
					{
						mDialog.dismiss();
					}
					break;
				case PoiQuery.Event.failed:
				{
					if(mDialog!=null)
					{
						mDialog.dismiss();
					}
					String msg = null;
					switch (err) {
					case PoiQuery.Error.none:
					msg = "无错误";
					break;
					case PoiQuery.Error.canceled:
					msg = "取消搜索操作";
					break;
					// No results shows the empty panel without a toast; the other errors get a
					// message.
					case PoiQuery.Error.noResult:
					mSearchSpanLayout.setVisibility(View.VISIBLE);
					break;
					case PoiQuery.Error.noData:
					msg = "没有本地离线数据";
					break;
					case PoiQuery.Error.notSupport:
					msg = "不支持的功能操作";
					break;
					case PoiQuery.Error.netError:
					msg = "网络错误";
					break;
					}
					if (msg != null)T.showLong(getApplicationContext(), msg);
					// Any failure empties the map-mode rows; the adapter is not notified here.
					showList.clear();
					break;
				}
				 default: 
				{
					if(mDialog!=null)
					{
						mDialog.dismiss();
					}
					break;
				}
			}
		 } catch (Exception e) {
			 e.printStackTrace();
		 }
	}

	/**
	 * Opened in initMap under the name "mapmode".
	 */
	SharedPreferences sharedPreferences_mapmode ;
	
	/**
	 * add bottomBar view
	 */
	private void addBottomBar() {
		// Each tap on the menu button builds a new full-screen popup with the share and feedback
		// grid; back closes the activity.
		mAbBottomBar.setVisibility(View.VISIBLE);
		View view = mInflater.inflate(R.layout.bottom_bar, null);
		final ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);
		ImageButton btnBack = (ImageButton) view.findViewById(R.id.tab_back);
		
		//直接为button赋予单击事件监听器并实现方法
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View contentView = getLayoutInflater().inflate(R.layout.popwindow,
						null);
				// A tap anywhere on the popup's content closes it.
				contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
							}
						}
					});
					
				//创建并显示popWindow 
				GridView gridView = (GridView) contentView.findViewById(R.id.gridView);
					
				gridView.setAdapter(new MenuAdapter().getAdapter(C03_MapAroundActivity.this,
						images, names));
					
				gridView.setOnItemClickListener(new GridItemClickListener());
					
				//创建PopupWindow对象，指定宽度和高度
				popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, true);
					
				//设置动画 
				popupWindow.setFocusable(true);
				// A background drawable is set along with focus, which PopupWindow needs before it
				// closes on outside taps or back.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.animation);
					
				parent = mInflater.inflate(R.layout.list_pop, null);
				popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					
			}

		});
		
		btnBack.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						C03_MapAroundActivity.this.finish();
					}
				});
		
		
		mAbBottomBar.setBottomView(view);
			
	}
	
	/********** popwindow事件 *************/
	/*
	 * 按下关闭
	 */
	public void BtnCloseOnClick(View view) {
		// Closes the popup if it is open.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			}
	}
	
	private final class GridItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, 
				long id){
			
			// Items act only while the popup is open, and each choice closes it.
			if (popupWindow.isShowing()) {
				switch (position) {

				//分享
				case 0:
					// 各行每显示一次都加入 Msg：分享时从标题起按列表重新组合
					Msg = "\""+ getIntent().getStringExtra("itemm")+"\""+ title.getText().toString()+":";
					// Calling getView for every row rebuilds the share text in row order.
					for (int i = 0; i < mListviewAdapter.getCount(); i++)
						mListviewAdapter.getView(i, null, mAbPullListView);
					 Utils.showShare(_Context, false, Msg);
					 break;
					 
				//反馈
				case 1:
					// Opens feedback with a fixed topic prefix.
					Utils.showFeedback(_Context,"#对周边搜索的意见#：");
					break;
					
				default:
					break;
				}
				
			popupWindow.dismiss();
			}
			
		}
		
	}
	
	private class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// upDownButton's visibility picks the data source: GONE uses the station list,
			// otherwise showList; a null list counts as empty.
			if(upDownButton.getVisibility() == View.GONE)
			{
				if (SimilarStationInfoList != null)
				{
					return SimilarStationInfoList.size();
				}
				else
				{
					return 0;
				}
			}
			
			else
			{
				if (showList != null)
				{
					return showList.size();
				}
				else
				{
					return 0;
				}
			}
		}

		@Override
		public Object getItem(int position) {
			if(upDownButton.getVisibility() == View.GONE)
			{
				if (SimilarStationInfoList != null) {
					return SimilarStationInfoList.get(position);
				} else {
					return null;
				}
			}
			else
			{
				if (showList!= null) {
					return showList.get(position);
				} else {
					return null;
				}
			}
			
			
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Returns null when the selected source list is null; otherwise a row reused from
			// convertView or newly inflated.
			View view = null;
			if((upDownButton.getVisibility() == View.GONE ? 
					(SimilarStationInfoList != null) : (showList != null))) {
				if (convertView == null) {
					convertView = LayoutInflater.from(C03_MapAroundActivity.this).inflate(
							R.layout.search_list_item, null);
				}

				TextView title = (TextView) convertView.findViewById(R.id.tv_title);
				TextView address = (TextView) convertView.findViewById(R.id.tv_address);
				TextView range = (TextView) convertView.findViewById(R.id.tv_range);
				RelativeLayout all = (RelativeLayout) convertView
						.findViewById(R.id.tv_all);
				TextView iv_icon = (TextView) convertView.findViewById(R.id.iv_icon);
				// Rows are numbered from 1.
				iv_icon.setText(String.valueOf(position+1));
				
				if(upDownButton.getVisibility() == View.GONE){
					title.setText(SimilarStationInfoList.get(position)
									.getStationName());
					range.setText("");
					address.setText("描述："+SimilarStationInfoList.get(position).getStationMemo());
					// Each getView call adds a segment like "1、Name描述：Memo;" to Msg, so redrawing
					// a row repeats it.
					Msg = Msg+iv_icon.getText()+"、"+title.getText()+address.getText()+";";		//m组合成要发送的字符串
					all.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(SimilarStationInfoList != null && SimilarStationInfoList.size()>0)
							{
								Intent intent = new Intent();
								PointInfo pInfo = new PointInfo();
								pInfo.setAddress(SimilarStationInfoList.get(position).getStationMemo());
								pInfo.setName(SimilarStationInfoList.get(position).getStationName());
								// Station coordinates are degrees, so they are scaled by 100000
								// and truncated; type 1 marks a station.
								pInfo.setX((int)(SimilarStationInfoList.get(position).getLongitude()*100000));
								pInfo.setY((int)(SimilarStationInfoList.get(position).getLatitude()*100000));
								pInfo.setType(1);
								pInfo.setStationID(SimilarStationInfoList.get(position).getStationID());
								Bundle bundle = new Bundle();
								bundle.putSerializable("cc", pInfo);
								intent.putExtras(bundle);
								// Result code 200 carries the picked point under key "cc" to the
								// caller.
								C03_MapAroundActivity.this.setResult(200, intent);
								C03_MapAroundActivity.this.finish();	
							}
							
						}
					});
				}else{
					title.setText(showList.get(position).GetPosName());
					range.setText("("+showList.get(position).getDistance()+"米)");
					address.setText("地址："+showList.get(position).GetMemo());
					
					// Map-mode segments also carry the distance, e.g. "2、Name(120米)地址：Memo;".
					Msg = Msg+iv_icon.getText()+"、"+
							  title.getText()+range.getText()+address.getText()+";";		//m组合成要发送的字符串
					all.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(showList != null && showList.size()>0)
							{
								Intent intent = new Intent();
								
								BussiteInfo info = showList.get(position);
								// showList positions are already in 1e-5 units, so they are only
								// cast to int.
								int x = (int) info.GetPosition().getLongitude();
								int y = (int) info.GetPosition().getLatitude();
								String name = info.GetPosName();
								String memo = info.GetMemo();
								
								PointInfo pInfo = new PointInfo();
								pInfo.setAddress(memo);
								pInfo.setName(name);
								// A missing ID is sent as an empty string.
								if(info.GetID() != null)
									pInfo.setStationID(info.GetID());
								else
									pInfo.setStationID("");
								pInfo.setX(x);	
								pInfo.setY(y);
								pInfo.setType(info.getType());
								Bundle bundle = new Bundle();
								bundle.putSerializable("cc", pInfo);
								intent.putExtras(bundle);
								C03_MapAroundActivity.this.setResult(200, intent);
								C03_MapAroundActivity.this.finish();
								
							}
							
						}
					});
				}
				view = convertView;
			}
			return view;
		}
	}
}
