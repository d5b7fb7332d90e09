/*
 * Shows one planned bus-and-walk route, decoded from the JSON "plan" intent extra into the static
 * item, as a list with one row per walking segment, each optionally paired with the bus leg at the
 * same index. A bottom bar offers a back button and a popup grid menu that opens a map, shares a
 * text summary, sends feedback, shows tips or saves the plan as a favourite. The favourite entry
 * is left out when either endpoint is "我的位置" or "地图上的点", or when RouteService reports the plan as
 * already saved. initUI must run before addBottomBar and before the adapter binds rows, because
 * all of them read item.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.e2future.widget.MarqueeTextView;
import com.example.info.RouteStationInfo;
import com.example.info.tubar.item;
import com.example.info.tubar.linedetail;
import com.example.info.tubar.walk;
import com.example.service.RouteService;
import com.example.tools.FileTool;
import com.example.tools.MenuAdapter;
import com.example.tools.MyListView;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.zalmevik.yzbus.R;

import java.util.ArrayList;
import java.util.List;

public class B040_RoutePlanDetailActivity extends AbActivity {
	/**
	 * Rebuilt by initRouteStationInfoList as a new list holding the same elements as
	 * RouteStationInfoList; any earlier list is replaced.
	 */
	public static ArrayList<RouteStationInfo> RouteStationInfoList_array;
	
	/**
	 * Static, so the decoded plan outlives this activity and a later instance overwrites it; every
	 * list row and menu action reads from here.
	 */
	public static item item;

	/** 站点的信息*/
	public List<RouteStationInfo> RouteStationInfoList;//站点信息
	private Context _Context;
	/** ListView*/
	private MyListView MylistView = null; 
	private MyListViewAdapter myadapter;
	private MarqueeTextView tv_title;
	private TextView startPoi;
	private TextView stopPoi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAbContentView(R.layout.activity_rout_plan_detail);
		// Kept so the menu listener can pass the activity to the Utils share, feedback and note
		// helpers.
		_Context = this;
		mAbTitleBar = this.getTitleBar();
		initUI();
		mAbTitleBar.setVisibility(View.GONE);
		addBottomBar();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**初始化界面*/
	private void initUI(){
		//从传递过来的json字符串得到item对象
		String value   = getIntent().getStringExtra("plan");
		Gson gson = new Gson();
		// The intent must carry a "plan" JSON string; the same raw string is passed unchanged to
		// RouteService for the favourite check and save.
		item=gson.fromJson(value.toString(), item.class);
		
		startPoi = (TextView) findViewById(R.id.start_text);
		startPoi.setText(item.getStart());
		stopPoi = (TextView) findViewById(R.id.stop_text);
		stopPoi.setText(item.getStop());
		tv_title = (MarqueeTextView) findViewById(R.id.tv_title);
		tv_title.setText(item.getStart()+" -> " + item.getStop());
		
		MylistView = (MyListView) findViewById(R.id.myListView1);
		myadapter=new MyListViewAdapter();
		// The adapter reads item directly, so item has to be assigned above before the list is
		// attached.
		MylistView.setAdapter(myadapter);
	}
	
	/**底部bar*/
	private void addBottomBar() {
		mAbBottomBar.setVisibility(View.VISIBLE);
		// ========加入底部视图================
		View tempView = mInflater.inflate(
				R.layout.bottom_bar, null);
	
		ImageButton btnMenu = (ImageButton) tempView
				.findViewById(R.id.tab_menu);
		//菜单按钮
		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//创建PopupWindow对象，并引入菜单项布局
				View popView = getLayoutInflater().inflate(R.layout.popwindow, null);
				
				// Tapping the popup's own background, outside the grid cells, closes the menu.
				popView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(popupWindow.isShowing()){
							popupWindow.dismiss();
						}
					}
				});
				GridView gridView = (GridView) popView.findViewById(R.id.gridView); 
				
				// The favourite test is evaluated on every menu open, so a plan saved through
				// entry 4 no longer offers saving the next time.
				if(!"我的位置".equals(item.getStart()) && !"我的位置".equals(item.getStop()) 
							&& !"地图上的点".equals(item.getStart()) && !"地图上的点".equals(item.getStop()) &&
						// 已收藏的方案不再显示收藏按钮
						!RouteService.IsFavouritePlan(B040_RoutePlanDetailActivity.this, getIntent().getStringExtra("plan"),item.getStart(), item.getStop(), item.getStartMemo(), item.getEndMemo())){
				// images/names have five entries with 收藏 at index 4; images1/names1 have four, so
				// menu position 4 can only be chosen in this branch.
				gridView.setAdapter(new MenuAdapter().getAdapter(B040_RoutePlanDetailActivity.this,images,names)); 
				}else{
					gridView.setAdapter(new MenuAdapter().getAdapter(B040_RoutePlanDetailActivity.this,images1,names1)); 
				}
				gridView.setOnItemClickListener(new GridItemClickListener());
			    //创建PopupWindow并设置相关属性
				popupWindow = new PopupWindow(popView,
			        		ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
				popupWindow.setFocusable(true);
				// A background drawable is set so the popup window handles outside touches and the
				// back key.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.animation);
				parent = mInflater.inflate(R.layout.list_pop, null);
				//显示PopupWindow， 指定菜单位置
				popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		
		//返回按钮
		ImageButton btnBack = (ImageButton) tempView
		.findViewById(R.id.tab_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAbBottomBar.setBottomView(tempView);
	}
			
	private PopupWindow popupWindow;
	private  View parent;
	/**
	 * Row count equals the number of walk segments; row i shows walk segment i and, when
	 * linedetails has index i, the bus leg i that follows it.
	 */
	class MyListViewAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return item.getWalkroutes().size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than a data object.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewRouteHolder holder;
			// Holder pattern: views are looked up once per inflated row and reused through the tag
			// on recycled rows.
			if (convertView == null) {
				holder = new ViewRouteHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_route_plan_list, null);
				holder.busNo = (TextView) convertView.findViewById(R.id.busNo);
				holder.direction = (TextView) convertView.findViewById(R.id.direction);
				holder.startStation = (TextView) convertView.findViewById(R.id.startStation);
				holder.Stationcount = (TextView) convertView.findViewById(R.id.Stationcount);
				holder.stopStation = (TextView) convertView.findViewById(R.id.stopStation);
				holder.footdistance = (TextView) convertView.findViewById(R.id.footdistance);
				holder.stopStation_foot = (TextView) convertView.findViewById(R.id.stopStation_foot);
				
				holder.lfoot = (LinearLayout) convertView.findViewById(R.id.lfoot);
				holder.lbus= (LinearLayout) convertView.findViewById(R.id.lbus);
				holder.lbegin= (LinearLayout) convertView.findViewById(R.id.lbegin);
				holder.lend= (LinearLayout) convertView.findViewById(R.id.lend);
				convertView.setTag(holder);
				holder.tvBegin= (TextView) convertView.findViewById(R.id.tvBegin);
				holder.tvEnd= (TextView) convertView.findViewById(R.id.tvEnd);
			} else {
				holder = (ViewRouteHolder) convertView.getTag();
			}

			Boolean showBus=false;
			// Both markers are reset first because a recycled row may still show them from the
			// first or last position.
			holder.lbegin.setVisibility(View.GONE);
			holder.lend.setVisibility(View.GONE);
			
			if(position==0){
				holder.lbegin.setVisibility(View.VISIBLE);
				holder.tvBegin.setText(item.getStart());
			}
			// With a single row, both the begin and end markers show on it.
			if(position==this.getCount()-1){
				holder.lend.setVisibility(View.VISIBLE);
				holder.tvEnd.setText(item.getStop());
			}
			if(item.getLinedetails().size()<=position){
				holder.lbus.setVisibility(View.GONE);
			}else{
				// Each station entry is a ";"-separated string with quotes: field 0 is shown as
				// the name and field 2 is sent as StationID; the first entry is the boarding stop
				// and the last the alighting stop.
				String[] stations=item.getStation().get(position);
				holder.lbus.setVisibility(View.VISIBLE);
				showBus=true;
				//公交
				holder.busNo.setText(item.getLinedetails().get(position).getShortname());
				// getLine holds one segment per leg separated by ":"; for "1(A-B):2(C-D)" at
				// position 1 this gives "2(C-D)", then "D)" after the "-", then "D".
				holder.direction.setText(item.getLine().split(":")[position].split("-")[1].replace(")", ""));
				holder.startStation.setText(stations[0].split(";")[0].replace("\"", ""));
				// Stops ridden is entries minus one, e.g. 6 station entries show 5.
				holder.Stationcount.setText((String.valueOf(stations.length-1)));
				holder.stopStation.setText(stations[stations.length-1].split(";")[0].replace("\"", ""));
				// Listeners are reattached on every bind so they capture this row's position
				// rather than the one a recycled view was built for.
				holder.busNo.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(B040_RoutePlanDetailActivity.this, A02_StationList1Activity.class);
						intent.putExtra("RouteName", item.getLinedetails().get(position).getShortname());
						startActivity(intent);
					}
				});
				holder.startStation.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(B040_RoutePlanDetailActivity.this, A04_StationInfo1Activity.class);
						intent.putExtra("StationID",item.getStation().get(position)[0].split(";")[2].replace("\"", "").trim());//站码编号
						// "-1" is passed as RouteID whenever a station is opened from this screen.
						intent.putExtra("RouteID", "-1");
						startActivity(intent);
					}
				});
				holder.stopStation.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(B040_RoutePlanDetailActivity.this, A04_StationInfo1Activity.class);
						intent.putExtra("StationID",item.getStation().get(position)[item.getStation().get(position).length-1].split(";")[2].replace("\"", "").trim());//站码编号
						intent.putExtra("RouteID", "-1");
						startActivity(intent);
					}
				});
			}
			if(item.getWalkroutes().size()>position){
				//步行
				if(Double.parseDouble(item.getWalkroutes().get(position).getDistance())==0){
					holder.lfoot.setVisibility(View.GONE);
				}else{
					Resources resource = B040_RoutePlanDetailActivity.this.getBaseContext().getResources();  
					holder.lfoot.setVisibility(View.VISIBLE);
					holder.footdistance.setText("步行"+item.getWalkroutes().get(position).getDistance()+"米");
					// With a bus leg the walk ends at its boarding station, shown in the title
					// colour and clickable; otherwise the walk ends at the destination in the
					// plain font colour.
					if(showBus){
						holder.stopStation_foot.setText(item.getStation().get(position)[0].split(";")[0].trim().replace("\"", ""));
						ColorStateList csl = resource.getColorStateList(R.color.title);
						holder.stopStation_foot.setTextColor(csl);
						holder.stopStation_foot.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								Intent intent=new Intent();
								intent.setClass(B040_RoutePlanDetailActivity.this, A04_StationInfo1Activity.class);
								intent.putExtra("StationID", item.getStation().get(position)[0].split(";")[2].replace("\"", "").trim());//站码编号
								intent.putExtra("RouteID", "-1");
								startActivity(intent);
							}
						});
					}else{
						holder.stopStation_foot.setText("目的地");
						ColorStateList csl = resource.getColorStateList(R.color.fontcolor);
						holder.stopStation_foot.setTextColor(csl);
					}
				}
			}else{
				holder.lfoot.setVisibility(View.GONE);
			}
			return convertView;
			
		}		
	}
	public final class ViewRouteHolder {
		public LinearLayout lbus;
		public LinearLayout lfoot;
		public LinearLayout lbegin;
		public LinearLayout lend;
		public TextView busNo;
		public TextView direction;
		public TextView startStation;
		public TextView Stationcount;
		public TextView stopStation;
		public TextView footdistance;
		public TextView stopStation_foot;
		public TextView tvBegin;
		public TextView tvEnd;
		
	}

	/** 显示地图 */
	private void showMap(){
		// The map is opened only when FileTool reports an SD card; item is re-serialised to JSON
		// and sent under "item" rather than "plan".
		if(FileTool.ExistSDCard()){
			Intent intent=new Intent();
			intent.setClass(this, B05_DrawMapMapActivity.class);
			Gson gson = new Gson();
			String value=gson.toJson(item);
			intent.putExtra("item",value);
			startActivity(intent);
		    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else{
			T.showLong(this.getApplicationContext(), "请插入内存卡");
		}
	}

	//菜单的监听
	private final class GridItemClickListener implements AdapterView.OnItemClickListener {
		/**
		 * Positions follow the order of the names arrays: map, share, feedback, tips, favourite.
		 */
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Clicks are ignored unless the popup is still showing.
			if (popupWindow.isShowing()){
				switch (position) {
				case 0://地图
					showMap();
					break;
				case 1:// 分享
				{
					// The share text walks the same segments as the list rows, so it reads in the
					// same order as the screen.
					String msgString="从"+item.getStart()+"->"+item.getStop()+"的线路方案:";
					for(int i=0;i<item.getWalkroutes().size();i++){
						walk foot=item.getWalkroutes().get(i);
						String strbus="";
						boolean showbus=false;
						if(item.getLinedetails().size()>i){
							showbus=true;
							String[] stations=item.getStation().get(i);
							linedetail busLinedetail=item.getLinedetails().get(i);
							
							//公交信息
							strbus="乘坐"+busLinedetail.getShortname()+" "+"开往"+item.getLine().split(":")[i].split("-")[1].replace(")", "")+"。";
							// Example for one leg: "在A车站上车,途径5站，" when stations has 6 entries
							// whose first name is A.
							strbus=strbus+"在"+stations[0].split(";")[0].replace("\"", "")+"车站上车,途径"+String.valueOf(stations.length-1)+"站，";
							strbus=strbus+"在"+stations[stations.length-1].split(";")[0].replace("\"", "")+"车站下车。";
						}
						//有步行距离时先输出步行段
						if(Double.parseDouble(foot.getDistance())>0){
							msgString=msgString+"步行"+foot.getDistance()+"米，";
							
							if(showbus){
								msgString=msgString+"到达"+item.getStation().get(i)[0].split(";")[0].trim().replace("\"", "")+"车站。";
								msgString=msgString+strbus;
							}else{
								msgString=msgString+"到达目的地。";
							}
						}else{
							// Zero-distance segments add only the bus text, and nothing when there
							// is no bus leg either.
							if(showbus){
								msgString=msgString+strbus;
							}
						}
					}
					Utils.showShare(_Context, false,msgString);
				}
				break;
				case 2:// 意见反馈
					// Feedback text is prefixed with a "#...#：" tag naming the start and stop.
					Utils.showFeedback(_Context, "#"+"对"+item.getStart()+"到"+item.getStop()+"的意见#："); 
					break;
				case 3:// 小贴士
					Utils.showNote(_Context,R.array.tipsroudplandetail);
					break;	
				case 4:// 收藏
					RouteService route=new RouteService();
					// Stores the raw plan JSON with both endpoints and memos; the toast shows
					// after the call returns.
					route.saveFavouritePlan(_Context,getIntent().getStringExtra("plan"),item.getStart(), item.getStop(), item.getStartMemo(), item.getEndMemo());
					T.showLong(B040_RoutePlanDetailActivity.this.getApplicationContext(), "收藏成功");
					break;
				}
				// The popup closes after any item, including unknown positions that match no case.
				popupWindow.dismiss();
			}
		}
	}
	
	/** 不含收藏的菜单图标 */
	private int[] images1 = {R.drawable.mapmenu,
			R.drawable.share,
			R.drawable.feedback_gray,
			R.drawable.tips};
	/** 含收藏的菜单图标 */	
	private int[] images = {R.drawable.mapmenu,
			R.drawable.share,
			R.drawable.feedback_gray,
			R.drawable.tips,
			R.drawable.favorites_gray};
	/** 图片下部的文字 */	
	private String[] names1= { "地图", "分享", "意见反馈", "小贴士"};
	/** 图片下部的文字 */	
	private  String[] names= { "地图", "分享", "意见反馈", "小贴士","收藏"};
	
	/** 复制站点信息列表 */
	private void initRouteStationInfoList(){
		// RouteStationInfoList must be non-null; the copy is shallow, so both lists hold the same
		// RouteStationInfo objects.
		RouteStationInfoList_array=new ArrayList<RouteStationInfo>();
		for( int j =0;j<RouteStationInfoList.size();j++){
			RouteStationInfoList_array.add(RouteStationInfoList.get(j));
		}
	}
	//关闭浮动菜单
	public void BtnCloseOnClick(View v) {
			// popupWindow is created only when the menu button is tapped, so this expects the menu
			// to have been opened at least once.
			if (popupWindow.isShowing()){
				popupWindow.dismiss();
		}
	}
}
