/*
 * Shows the route plans stored on the application object as sliding tabs, one per plan, and opens
 * on the plan chosen through the one-based "num" extra. onCreate reads the plans, creates the
 * handler, then initUI shows a spinner and posts message 1 after 100 ms. The handler adds a
 * fragment for each plan, fills the start and stop labels, selects the chosen tab and closes the
 * spinner. A bottom bar offers back and a pop-up grid menu, and the menu's click handler looks up
 * the plan of the visible tab by its pager position.
 */
package com.example.hisenses;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.ab.view.sliding.AbSlidingTabView;
import com.e2future.widget.MarqueeTextView;
import com.example.info.RouteStationInfo;
import com.example.info.tubar.item;
import com.example.info.tubar.linedetail;
import com.example.info.tubar.walk;
import com.example.service.RouteService;
import com.example.tools.FileTool;
import com.example.tools.MenuAdapter;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.zalmevik.yzbus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述：换乘方案滑动标签页。
 *
 */
public class S01_SlidingActivity extends AbActivity{

	
	//自定义组件的
	private AbSlidingTabView mAbSlidingTabView;
	/**
	 * Start and stop labels above the tabs; the handler fills them after the tabs are built, from
	 * the plan chosen by "num".
	 */
	private TextView startPoi,stopPoi;
	private MarqueeTextView tv_title;
	/**
	 * Created by initCallBack, which onCreate runs before initUI, because initUI posts a Runnable
	 * that sends message 1 to this handler.
	 */
	private Handler handler;
	private Context _Context;
	
	//线路及站点数据-字典列表
	ArrayList<item> items;
	public List<RouteStationInfo> RouteStationInfoList;
	public static  ArrayList<RouteStationInfo> RouteStationInfoList_array;
	
	Type listType1;

	private List<String> shareMsgList;
	
	//进度框
	private ProgressDialog dialog;
	
	//弹出菜单
	private	PopupWindow popupWindow;
	
	private View parent;
	

	/**
	 * Parallel to names: index i gives the icon and label shown at grid position i, and that
	 * position picks the case in GridItemClickListener.
	 */
	private int[] images = { R.drawable.mapmenu, R.drawable.share,
			R.drawable.feedback_gray, R.drawable.tips,
			R.drawable.favorites_gray };
	
	/**
	 * Same menu without the fifth favourite entry, so grid position 4 never occurs when this set
	 * is used.
	 */
	private int[] images1 = { R.drawable.mapmenu, R.drawable.share,
			R.drawable.feedback_gray, R.drawable.tips };
	
	private String[] names = { "地图",  "分享",
			"意见反馈", "小贴士", "收藏" };
	private String[] names1 = { "地图",  "分享", "意见反馈", "小贴士"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_Context=this;
		setAbContentView(R.layout.activity_sliding);
		mAbTitleBar=this.getTitleBar();
		
		//获取传递数据
		try {
			// If the application object is not this class, the cast throws and the exception is
			// swallowed, leaving items null.
			M00_BMapApiDemoApp app= (M00_BMapApiDemoApp)  getApplicationContext();
			items = app.getRoutePlans();
		} catch (Exception ex) {
		}
		
		initCallBack();
		initUI();
		
		//滑动选项卡在上方,可以设置getTitleBar()隐藏,这里就隐藏了.
		mAbTitleBar.setVisibility(View.GONE);
		// 设置底部标签栏
        addBottomBar();
	}

	/**
	 * 初始数据
	 */
	private void initUI() {
		startPoi = (TextView)findViewById(R.id.start_text);
		stopPoi = (TextView)findViewById(R.id.stop_text);
		
		/*根据用户点击的路线标签,选择相应的页面 */
		tv_title = (MarqueeTextView)findViewById(R.id.tv_title);
		// "num" is one-based, so num=2 selects index 1 (the second plan); with the extra missing
		// the index is -1.
		int currentnum=getIntent().getIntExtra("num", 0)-1;
		if(items!=null)
		{
			// The title is only set when the plans were loaded.
			item item1 = items.get(currentnum);
			tv_title.setText(item1.getStart()+" -> "+item1.getStop());
		}
		
		dialog = new ProgressDialog(S01_SlidingActivity.this);  
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
        dialog.setMessage("正在加载数据...");  
        dialog.show();
        
        // Defers building the tabs by 100 ms on the main thread, so onCreate returns and the
        // spinner can appear first.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(1);
			}
        }, 100);
	}
	
	/**
	 * 初始回调列表
	 */	
	private void initCallBack() {

		 handler = new Handler()
	        {
			@Override
	        public void handleMessage(Message msg) {
			
	        switch(msg.what)
	        {
	        case 1:
	        
	        	mAbSlidingTabView=(AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);
				//设置View缓存5个
	        	mAbSlidingTabView.getViewPager().setOffscreenPageLimit(5);
				shareMsgList= new ArrayList<String>();
				// Needs items to be non-null; one tab is added per plan, in list order.
				for (int i = 0; i < items.size(); i++) {
					S01_RoutePlanFragment page = new S01_RoutePlanFragment();
					
					Bundle bundle = new Bundle();
					// 传递方案序号给Fragment
					bundle.putInt("index", i);
					page.setArguments(bundle);
					mAbSlidingTabView.addItemView("方案"+String.valueOf(i+1), page);
					
					
				}
				
				/*读取用户点击的标签项*/
				int currentnum=getIntent().getIntExtra("num", 0)-1;
				/*设定顶部的标签*/
				item item1 = items.get(currentnum);
				startPoi.setText(item1.getStart());
				stopPoi.setText(item1.getStop());

				mAbSlidingTabView.setTabTextColor(Color.BLACK);
				mAbSlidingTabView.setTabSelectColor(Color.rgb(30, 168, 131));
				mAbSlidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
				mAbSlidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
				mAbSlidingTabView.setTabPadding(20, 8, 20, 8);
				
				
				// Works because tab positions match plan indexes, both having been added in the
				// same order.
				mAbSlidingTabView.getViewPager().setCurrentItem(currentnum, true);
				
				//关闭进度框
				if(dialog!=null){
		        	dialog.dismiss();
				}
	        	
	        }
	        super.handleMessage(msg);
	        }
        };
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	/**
	 * 为底部工具栏设置事件响应
	 */
	private void addBottomBar() {
	
		mAbBottomBar.setVisibility(View.VISIBLE);
		// 底部边栏-菜单项
				View view = mInflater.inflate(R.layout.bottom_bar, null);

				ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);

				btnMenu.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						LayoutInflater inflater = getLayoutInflater();
						final View contentView=inflater.inflate(R.layout.popwindow, null);
											
						contentView.setOnClickListener(
								new View.OnClickListener() 
						{
							public void onClick(View v) {
								// 创建取消的点击事件
								if (popupWindow.isShowing()) {
									// 让popWindow消失
									popupWindow.dismiss();
								}
							}
						});

						// 找到该contentView中的gridView
						GridView gridView = (GridView) contentView
								.findViewById(R.id.gridView);
						
						//如果是当前方案或者是我的新方案，又或者是已收藏，则不显示收藏按钮
						Gson gson = new Gson();
						// The pager position is used directly as the index into items.
						item item1 = items.get(mAbSlidingTabView.getViewPager().getCurrentItem());
						String currentplanitem = gson.toJson(item1);
						// The favourite entry is hidden when either end is a location placeholder
						// or the plan is already saved as a favourite; the check uses the same
						// JSON and fields that case 4 saves.
						if("我的位置".equals(item1.getStart())||
								"我的位置".equals(item1.getStop())||
								"当前位置".equals(item1.getStart())||
								"当前位置".equals(item1.getStop())||
								"地图上的点".equals(item1.getStart())||
								"地图上的点".equals(item1.getStop())||
								RouteService.IsFavouritePlan(S01_SlidingActivity.this,currentplanitem,item1.getStart(),item1.getStop(),item1.getStartMemo(),item1.getEndMemo()))
							gridView.setAdapter(new MenuAdapter().getAdapter(S01_SlidingActivity.this, images1, names1));// 为大图添加适配器
						else
							gridView.setAdapter(new MenuAdapter().getAdapter(S01_SlidingActivity.this, images, names));// 为大图添加适配器
						// 设置GridView的点击事件
						gridView.setOnItemClickListener(new GridItemClickListener());

						// 创建一个PopuWidow对象
						popupWindow = new PopupWindow(contentView,
								LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
						// 使其聚集
						popupWindow.setFocusable(true);
						// 设置允许在外点击消失
						popupWindow.setBackgroundDrawable(new BitmapDrawable());
						// 设置动画
						popupWindow.setAnimationStyle(R.style.animation);

						parent = mInflater.inflate(
								R.layout.list_pop, null);

						popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
								0);
						
					}
				});

				ImageButton btnBack = (ImageButton) view.findViewById(R.id.tab_back);
				btnBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						S01_SlidingActivity.this.finish();
					}
				});
				//设置view
				mAbBottomBar.setBottomView(view);

	}
	
	/**
	 * 点击GridView中选项触发事件
	 */
	private final class GridItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, 			//点击之后触发的事件
				int position, long id) {
			item item1 = items.get(mAbSlidingTabView.getViewPager().getCurrentItem());
			// Clicks are ignored once the window has been closed.
			if (popupWindow.isShowing()) {// 如果该popWindow对象正显示
				switch (position) {
				
				case 0:/*显示地图 */
					
					showMap();
					break;
				case 1: /*分享 */
					
					//加入分享内容
					String msg = "从"+item1.getStart()+"->"+item1.getStop()+"的线路方案:";
					// Builds one sentence per walk leg; walk i comes before bus line i when that
					// line exists. For two walks and one line the text is walk, bus, then walk to
					// the destination.
					for(int i=0; i<item1.getWalkroutes().size();i++)
					{
						walk foot = item1.getWalkroutes().get(i);
						String strbus = "";
						boolean showbus=false;
						if(item1.getLinedetails().size()>i){
							showbus=true;
							String[] stations = item1.getStation().get(i) ;
							linedetail busLinedetail = item1.getLinedetails().get(i);
							strbus+="乘坐"+busLinedetail.getShortname();
							// Takes segment i of getLine split on ':', keeps the text after its
							// first '-' and drops ')', so a segment ending "(X-Y)" gives "Y" as
							// the direction.
							strbus+=" 开往"+ item1.getLine().split(":")[i].split("-")[1].replace(")","") + "。" ;
							// Each station entry holds the name before its first ';'; quotes are
							// stripped, and the count of stops passed is the number of entries
							// minus one.
							strbus+="在"+stations[0].split(";")[0].replace("\"", "")+"车站上车,途径"+String.valueOf(stations.length-1)+"站，";
							strbus+="在"+stations[stations.length-1].split(";")[0].replace("\"", "")+"车站下车。";
						}
						// A zero distance adds only the bus sentence; a distance that is not
						// numeric makes parseDouble throw.
						if(Double.parseDouble(foot.getDistance())>0) //如果有步行距离
						{
							msg+="步行"+foot.getDistance()+"米，";
							if(showbus)
							{
								// When a bus leg follows, the walk ends at that leg's boarding
								// station; otherwise it ends at the destination.
								msg+="到达"+item1.getStation().get(i)[0].split(";")[0].trim().replace("\"", "")+"车站。";
								msg+=strbus;
							}
							else
								msg+="到达目的地。";
						}else
						{
							msg+=strbus;
						}
					}
					Utils.showShare(S01_SlidingActivity.this._Context, false, msg);
					
					break;
				case 2: /*意见反馈 */
					
					Utils.showFeedback(S01_SlidingActivity.this._Context,"#对"+item1.getStart()+"到"+item1.getStop()+"的意见#：");
					break;
				case 3: /*小贴士 */
					
					Utils.showNote(S01_SlidingActivity.this._Context, R.array.tipsroudplandetail);
					break;
				case 4: /*收藏 */
				{	
					Gson gson = new Gson();
					String currentplanitem = gson.toJson(item1);
					RouteService _RouteService = new RouteService();
					// Stores the plan as JSON together with both ends and memos, the same values
					// IsFavouritePlan is given when the menu is built.
					_RouteService.saveFavouritePlan(S01_SlidingActivity.this._Context, currentplanitem,item1.getStart(),item1.getStop(),item1.getStartMemo(),item1.getEndMemo());
					T.showLong(getApplicationContext(), "收藏成功");
					
					break;
				}
				default:
					break;
				}
				// Reached after every menu action, so the window closes whatever was chosen.
				popupWindow.dismiss();
			}
		}
	}
	
	private void showMap() {
		// The map only opens when an SD card is present, and it gets the pager position so that it
		// draws the same plan.
		if(FileTool.ExistSDCard())
		{
			Intent intent=new Intent();
        	intent.setClass(this,B05_DrawMapMapActivity.class);
        	intent.putExtra("item_position", mAbSlidingTabView.getViewPager().getCurrentItem());
        	startActivity(intent);
        	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		else
		{
			T.showLong(getApplicationContext(), "请插入内存卡");
		}
		
	}

	private void initRouteStationInfoList() {

		// Replaces the static list with a new list holding the same elements in order;
		// RouteStationInfoList must be non-null.
		RouteStationInfoList_array = new ArrayList<RouteStationInfo>();
	
		for(int j=0; j<RouteStationInfoList.size();j++)
		{
			RouteStationInfoList_array.add(RouteStationInfoList.get(j));
		}
	}
	/**
	 * popupWindow is only created when the menu button is pressed, so this needs the menu to have
	 * been opened at least once.
	 */
	public void BtnCloseOnClick(View v)
	{
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	} 
	 
	
}
