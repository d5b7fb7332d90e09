/*
 * Shows the user's saved favourites in one swipe-enabled list, with three tab buttons switching it
 * between route plans, route/station entries and saved news. Each tab reloads its list from the
 * local database through RWDBtool, sets choseWhatButton, and calls initListView, which installs
 * the matching adapter and an item-click handler that branches on the same flag. Rows reveal a
 * delete button on a horizontal swipe; tapping it removes the entry from the database and from the
 * in-memory list. A bottom bar offers a back button and a menu popup with a tips entry.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.e2future.widget.MarqueeTextView;
import com.example.info.NewsInfo;
import com.example.info.RoutePlanInfoSQL;
import com.example.info.RouteStationSQL;
import com.example.tools.MenuAdapter;
import com.example.tools.MyListView;
import com.example.tools.RWDBtool;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class D04_FavoritesActivity extends AbActivity {
	
	/**
	 * Order matters: initUI must run before initListView because it finds the list view and tab
	 * buttons that initListView styles and fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_Context=this;
		this.setAbContentView(R.layout.activity_favorites);
		mAbTitleBar=this.getTitleBar();
		// initUI reloads routePlanList from the FavouritePlan table, replacing this result, so
		// that table is what the first tab shows on entry.
		routePlanList=RWDBtool.readDB_RoutePlanSQL(this,"route_plan");
		initUI();
		choseWhatButton=1;
		initListView();
		// The library title bar is hidden; navigation lives in the bottom bar added next.
		mAbTitleBar.setVisibility(View.GONE);
		addBottomBar();
	}
	
	/**
	 * Binds the list view and the three tab buttons; each button loads only its own list before
	 * redrawing, so historyList and newList stay unloaded until their tab is first pressed.
	 */
	private void initUI(){
		listView=(MyListView)findViewById(R.id.listview);
		routePlanList=RWDBtool.readDB_RoutePlanSQL(this,"FavouritePlan");
		bt1=(Button)findViewById(R.id.xianlu);
		bt1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				routePlanList=RWDBtool.readDB_RoutePlanSQL(D04_FavoritesActivity.this,"FavouritePlan");
				choseWhatButton=1;
				initListView();
			}});
		bt2=(Button)findViewById(R.id.gongjiao);
		bt2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Route/station favourites are stored oldest first; the adapter and click handler
				// read them in reverse so the newest appears on top.
				historyList=RWDBtool.readDB_RouteStationSQL(D04_FavoritesActivity.this,"FavouriteRouteStation1","");
				choseWhatButton=2;
				initListView();
			}});
		bt3=(Button)findViewById(R.id.news);
		bt3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				newList =  RWDBtool.readDB_FavouriteNewsList(D04_FavoritesActivity.this,"FavouriteNews");
				choseWhatButton=3;
				initListView();
			}});
	}
	
	/**
	 * Clears all three tab backgrounds, then highlights the selected one and installs a fresh
	 * adapter over the list loaded for that tab.
	 */
	private void initListView(){
		bt1.setBackgroundResource(android.R.color.transparent);
		bt2.setBackgroundResource(android.R.color.transparent);
		bt3.setBackgroundResource(android.R.color.transparent);
		switch(choseWhatButton){
		case 1:
			planAdapter=new PlanListAdapter();
			listView.setAdapter(planAdapter);
			planAdapter.notifyDataSetChanged();
			bt1.setBackgroundResource(R.drawable.tab_s);
			break;
		case	2:
			bt2.setBackgroundResource(R.drawable.tab_h);
			xianluAdapter=new XianLuListAdapter();
			listView.setAdapter(xianluAdapter);
			xianluAdapter.notifyDataSetChanged();
			break;
		case 3:
			bt3.setBackgroundResource(R.drawable.tab_n);
			newAdapter=new NewsAdapter();
			listView.setAdapter(newAdapter);
			newAdapter.notifyDataSetChanged();
			break;
		}
		
		// The click listener is replaced on every tab change, but it reads choseWhatButton when a
		// row is clicked, so it always acts on the current tab.
		listView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				switch(choseWhatButton){
				case 1:
					intent=new Intent();
					intent.setClass(D04_FavoritesActivity.this, B040_RoutePlanDetailActivity.class);
					// Only the plan memo string travels to the detail screen; the delete handler
					// also uses that memo as the key.
					intent.putExtra("plan", routePlanList.get(position).getPlanMemo());
					startActivity(intent);
					break;
				case	2:
					intent=new Intent();
					// Display position p maps to list index size-1-p; with 3 entries, row 0 opens
					// the entry at index 2.
					int _RouteID=historyList.get(historyList.size()-1-position).getRouteID();
					historyList.get(position).getStationID();
					// A RouteID of -1 marks a station saved without a route, which opens the
					// station info screen; any other value opens that route's station list at the
					// saved station.
					if(_RouteID!=-1){
						intent.setClass(D04_FavoritesActivity.this, A02_StationList1Activity.class);
						intent.putExtra("RouteID", historyList.get(historyList.size()-1-position).getRouteID()+"");
						intent.putExtra("StationID", historyList.get(historyList.size()-1-position).getStationID().toString());			
					}else{
						intent.setClass(D04_FavoritesActivity.this, A04_StationInfo1Activity.class);
						intent.putExtra("DianZhanXuFanHui", true);
						intent.putExtra("StationID", historyList.get(historyList.size()-1-position).getStationID().toString());
					}
					startActivity(intent);						
					break;
				case 3:
					intent=new Intent();
					Gson gson=new Gson();
					 // The whole news list is serialized to JSON with a List<NewsInfo> type token,
					 // and "num" tells the sliding screen which item to open first.
					 listType1=new TypeToken<List<NewsInfo>>(){}.getType();
					 intent.putExtra("value",gson.toJson(newList,listType1));
					 intent.putExtra("type","f");
					 intent.putExtra("num", position);
					 intent.putExtra("isfav", "true");
					 intent.setClass(D04_FavoritesActivity.this, D031_SlidingNewsActivity.class);
					 startActivity(intent);
					break;
			}
		}});
		
	}
	/**
	 * Reflection type for List<NewsInfo>, assigned on each news click before Gson uses it.
	 */
	Type listType1;	

	
	/**
	 * 添加标题栏下方底部工具栏菜单
	 */
	private void addBottomBar() {
		/**
		 * 底部工具栏按钮
		 */
		mAbBottomBar.setVisibility(View.VISIBLE);
		// The bottom bar layout supplies the menu and back image buttons wired below.
		View view = mInflater.inflate(R.layout.bottom_bar, null);	
		ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);
		btnMenu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View contentView = getLayoutInflater().inflate(R.layout.popwindow, null);
				// Tapping anywhere on the popup's content area closes it, in addition to grid item
				// clicks.
				contentView.setOnClickListener( new OnClickListener(){
					@Override
					public void onClick(View v) {
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}});
				GridView gridView = (GridView) contentView.findViewById(R.id.gridView);
				gridView.setAdapter(new MenuAdapter().getAdapter(D04_FavoritesActivity.this,images,names));
				gridView.setOnItemClickListener(new GridItemClickListener());
				// 创建一个PopupWindow
				// 参数1:contentView 指定PopupWindow的内容
				// 参数2:width 指定PopupWindow的宽度
				// 参数3:height 指定PopupWindow的高度
				popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				// 设置PopupWindow可获取焦点
				popupWindow.setFocusable(true);
				// 设置PopupWindow的背景，不然无法响应点击弹框外部取消弹框事件
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				// 设置PopupWindow的动画
				popupWindow.setAnimationStyle(R.style.animation);
				// 在底部居中显示弹框
				parent = mInflater.inflate(R.layout.list_pop, null);
				// The popup is rebuilt on every menu press and shown full-size, anchored to the
				// bottom centre.
				popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});	
		ImageButton btnBack = (ImageButton) view.findViewById(R.id.tab_back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAbBottomBar.setBottomView(view);
	}

	/**
	 * Set in onCreate; GridItemClickListener uses it to show the tips note.
	 */
	private Context _Context;
	/**
	 * Parallel to names: index i gives the icon and label of menu grid item i, so the single entry
	 * is position 0.
	 */
	private int[] images = new int[] { 
			R.drawable.tips
	};
	private String[] names = new String[] { 
			"小贴士"
	};
	
	/**
	 * Position 0, the tips item, shows the favourites tips array; any item click closes the popup
	 * while it is showing.
	 */
	private final class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if(popupWindow.isShowing()){
				switch (position) {
				case 0:
					Utils.showNote(_Context, R.array.tipsfavorites);
					break;
				default:;
				}
				popupWindow.dismiss();
			}
		}
	}
	
	
	/**
	 * Relies on popupWindow having been assigned by the menu button handler.
	 */
	public void BtnCloseOnClick(View view) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	
	/**
	 * Route/station favourites, stored in reverse display order; loaded by the second tab.
	 */
	private ArrayList<RouteStationSQL> historyList;
	private ArrayList<RoutePlanInfoSQL> routePlanList;
	private ArrayList<NewsInfo> newList;
	
	/**
	 * curDel_btn is the one delete button currently revealed by a swipe, shared by all three
	 * adapters so revealing or touching anywhere can hide it.
	 */
	private Button bt1,bt2, bt3,curDel_btn;
	private XianLuListAdapter xianluAdapter;
	private PlanListAdapter planAdapter;
	private PopupWindow popupWindow;
	private View parent;
	private MyListView  listView;
	/**
	 * 1 = route plans, 2 = route/station entries, 3 = news; picks both the adapter and the click
	 * destination.
	 */
	private int choseWhatButton=1;
	
	/**
	 * Touches that no child view consumes reach here; a press hides any revealed delete button.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try{
			if (event.getAction() == MotionEvent.ACTION_DOWN && curDel_btn!=null) {
				curDel_btn.setVisibility(View.GONE);
			}
		}catch (Exception e) {
		}
		return super.onTouchEvent(event);
	}

	private NewsAdapter  newAdapter;
	/**
	 * Shared by all row touch listeners: x at press and at release, compared to tell a swipe from
	 * a tap.
	 */
	private float upX,downX;
	private Intent intent;
	/**
	 * Backs the news tab from newList, which the news tab button must load before this adapter is
	 * set.
	 */
	class NewsAdapter extends BaseAdapter{

		public int getCount() {
			// Returns the list size; the zero check yields the same value.
			return newList.size()==0?0:newList.size();
		}


		/**
		 * Returns the position rather than the NewsInfo; callers read newList directly.
		 */
		public Object getItem(int position) {
			return position;
		}


		public long getItemId(int position) {
			return position;
		}


		public View getView(final int position, View convertView, ViewGroup parent) {
			NewsHolder holder = null;
			if (convertView == null) {
				holder = new NewsHolder();
				convertView = getLayoutInflater().inflate(R.layout.item_push, null);
				holder.IDText = (MarqueeTextView) convertView.findViewById(R.id.tv_title);
				holder. ContentText= (TextView) convertView.findViewById(R.id.textView2);
				holder.TimeText = (TextView) convertView.findViewById(R.id.tv_time);
				holder.iv_New=(ImageView) convertView.findViewById(R.id.iv_new);
				holder.btnDel=(Button) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (NewsHolder) convertView.getTag();
			}
			// With an empty list no text is bound, leaving recycled row text in place.
			if(newList!=null&&newList.size()!=0){
				
				holder.iv_New.setVisibility(View.GONE);
				
				holder.IDText.setText(newList.get(position).getTitle());				
				holder.ContentText.setText(newList.get(position).getContent().toString());		
				// Keeps the first 10 characters of the release time (yyyy-MM-dd) and drops the
				// dashes, giving 8 digits yyyyMMdd. Month and day each drop a leading zero only,
				// so month 03 shows as 3 while 10 stays 10, then 年, 月, 日 and 通告 are added.
				String Time=newList.get(position).getRealeaseTime().toString().substring(0,10).replace("-","");
				holder.TimeText.setText(Time.substring(0,4)+"年"+Time.substring(4,5).replace("0","")+Time.substring(5,6)+"月"+Time.substring(6,7).replace("0","")+Time.substring(7,8)+"日  "+"通告");
			
			}
			holder.btnDel.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					if(curDel_btn!=null){
						curDel_btn.setVisibility(View.INVISIBLE);
					}
					// The saved news row is deleted by its ID, then removed from memory at the
					// same position so the list and database stay in step.
					RWDBtool.del_repeat(D04_FavoritesActivity.this, "FavouriteNews", newList.get(position).getID()+"");
					newList.remove(position);
					NewsAdapter.this.notifyDataSetChanged();
				}});
			
			// Same swipe/tap logic as the other two adapters; a tap is forwarded through
			// performItemClick so the list's click listener handles it.
			convertView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try{
						switch (event.getAction()) {
						// Returning true for the press, through the end of the method, keeps the
						// row receiving the matching release event.
						case MotionEvent.ACTION_DOWN:
							 v.setPressed(true);
							 downX=event.getX();
							 if(curDel_btn!=null){
									curDel_btn.setVisibility(View.INVISIBLE);
							 }
						     break;
						case MotionEvent.ACTION_UP:
							 v.setPressed(false);
							 upX=event.getX();
							 Button bt=(Button) v.findViewById(R.id.delete);
							 // 横向滑动超过20像素时显示删除按钮，否则视为点击
							 if(bt!=null&&(Math.abs(upX-downX)>20)){
								curDel_btn=(Button) v.findViewById(R.id.delete);
								curDel_btn.setVisibility(View.VISIBLE);
								return true;
							}else{
								// Returning false after forwarding the click lets the row's
								// default release handling continue.
								listView.performItemClick(v, position, listView.getItemIdAtPosition(position));
								return false;
							}
						default:
							break;
						}
					}catch(Exception e){}
					
					return true;
					

				}
			});
			
			return convertView;
		}
		
	}
	public final class NewsHolder {
		public MarqueeTextView IDText;
		public TextView  ContentText,TimeText;
		public ImageView iv_New;
		public Button  btnDel;
	}
	/**
	 * Backs the route/station tab; every row reads historyList at index size-1-position, so the
	 * newest saved entry is shown first.
	 */
	class XianLuListAdapter extends BaseAdapter{

		public int getCount() {
			return historyList.size()==0?0:historyList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.item, null);
				holder.tvDesc = (MarqueeTextView) convertView.findViewById(R.id.tvDesc);
				holder.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
				holder.tvStation = (MarqueeTextView) convertView.findViewById(R.id.tvStation);
				holder.btnDel=(Button) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();			
			}
			// tvNo shows the route name, tvDesc the entry name, and tvStation the station name
			// followed by its memo.
			holder.tvNo.setText(historyList.get(historyList.size()-1-position).getRouteName().toString());
			holder.tvDesc.setText(historyList.get(historyList.size()-1-position).getName().toString());			
			holder.tvStation.setText(historyList.get(historyList.size()-1-position).getStationName().toString()+historyList.get(historyList.size()-1-position).getStationMemo().toString());
			
			// An empty entry name hides its line; otherwise it is made visible again, since
			// recycled rows may have been hidden.
			if("".equals(holder.tvDesc.getText())){
				holder.tvDesc.setVisibility(View.GONE);				
			}else{
				holder.tvDesc.setVisibility(View.VISIBLE);
			}
			holder.btnDel.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(curDel_btn!=null){
						curDel_btn.setVisibility(View.INVISIBLE);
					}
					// Deletes by entry name, route ID and station ID, then removes the same
					// reversed index from memory.
					RWDBtool.del_repeat(D04_FavoritesActivity.this, "FavouriteRouteStation1", historyList.get(historyList.size()-1-position).getName(),historyList.get(historyList.size()-1-position).getRouteID(),historyList.get(historyList.size()-1-position).getStationID());
					historyList.remove(historyList.size()-1-position);
					XianLuListAdapter.this.notifyDataSetChanged();
				}			
			});
		
			convertView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try{
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							 v.setPressed(true);
							 downX=event.getX();
							 if(curDel_btn!=null){
									curDel_btn.setVisibility(View.INVISIBLE);
							 }
						     break;
						case MotionEvent.ACTION_UP:
							 v.setPressed(false);
							 upX=event.getX();
							 Button bt=(Button) v.findViewById(R.id.delete);
							 // 横向滑动超过20像素时显示删除按钮，否则视为点击
							 if(bt!=null&&(Math.abs(upX-downX)>20)){
								curDel_btn=(Button) v.findViewById(R.id.delete);
								curDel_btn.setVisibility(View.VISIBLE);
								return true;
							}else{
								listView.performItemClick(v, position, listView.getItemIdAtPosition(position));
								return false;
							}
						default:
							break;
						}
					}catch(Exception e){}
					
					return true;
					

				}
			});
			
			return convertView;
		}
		
	}
	/**
	 * Shared by the route/station and plan adapters: the route/station rows fill tvDesc, tvNo,
	 * tvStation and btnDel, plan rows only nameTextView1 and btnDel.
	 */
	public final class ViewHolder {
		public MarqueeTextView tvDesc;
		public Button  btnDel;
		public TextView tvNo;
		public MarqueeTextView tvStation;
		public MarqueeTextView nameTextView1;
	}
	
	/**
	 * Backs the plan tab in stored order, so positions map straight to routePlanList indexes.
	 */
	class PlanListAdapter extends BaseAdapter{

		public int getCount() {
			return routePlanList.size()==0?0:routePlanList.size();
		}

		/**
		 * Unlike the other adapters, returns the actual plan object.
		 */
		public Object getItem(int position) {
			return routePlanList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.sql_item, null);
				holder.nameTextView1 = (MarqueeTextView) convertView.findViewById(R.id.textView1);
				holder.btnDel=(Button) convertView.findViewById(R.id.delete);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			
			}
			// Renders as start(startMemo)->end(endMemo).
			holder.nameTextView1.setText(routePlanList.get(position).getStart() + "(" + routePlanList.get(position).getStartMemo() + ")" + "->" + routePlanList.get(position).getEnd() + "(" + routePlanList.get(position).getEndMemo() + ")");
			holder.btnDel.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					if(curDel_btn!=null){
						curDel_btn.setVisibility(View.INVISIBLE);
					}
					// The plan memo is the key for deletion, matching what a row click sends to
					// the detail screen.
					RWDBtool.del_repeat(D04_FavoritesActivity.this, "FavouritePlan", routePlanList.get(position).getPlanMemo());
					routePlanList.remove(position);
					PlanListAdapter.this.notifyDataSetChanged();
				}
				
				
				
			});
			convertView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					try{
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							 v.setPressed(true);
							 downX=event.getX();
							 if(curDel_btn!=null){
									curDel_btn.setVisibility(View.INVISIBLE);
							 }
						     break;
						case MotionEvent.ACTION_UP:
							 v.setPressed(false);
							 upX=event.getX();
							 Button bt=(Button) v.findViewById(R.id.delete);
							 // 横向滑动超过20像素时显示删除按钮，否则视为点击
							 if(bt!=null&&(Math.abs(upX-downX)>20)){
								curDel_btn=(Button) v.findViewById(R.id.delete);
								curDel_btn.setVisibility(View.VISIBLE);
								return true;
							}else{
								listView.performItemClick(v, position, listView.getItemIdAtPosition(position));
								return false;
							}
						default:
							break;
						}
					}catch(Exception e){}
					
					return true;
					

				}
			});
			return convertView;
		}
		
	}


}
