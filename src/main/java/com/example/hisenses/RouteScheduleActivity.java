/*
 * Shows the bus timetable for one route, chosen by the RouteID and RouteName intent extras.
 * onCreate draws the screen at once from a default-constructed Linemoment. A background thread
 * then fetches the schedule JSON, parses it into the shared linemoment field, and redraws through
 * initUI on the UI thread. The list adapter and the share action both read that same field, so
 * they show whatever the last parse produced. When only an up-direction description exists, times
 * are laid out two per row; when both exist, each row pairs the nth up and nth down departure.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.info.Linemoment;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.MenuAdapter;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.zalmevik.yzbus.R;

public class RouteScheduleActivity extends AbActivity {
	private String _RouteID,_RouteName;
	private PopupWindow popupWindow;
	private View parent;
	private Context _Context;
	private ListViewAdapter mListviewAdapter;
	private ListView mListView=null;
	private TextView tv_route_name,tv_route_news;
	private String jStr;
	/**
	 * Parallel arrays for the popup menu grid: index 0 is share and index 1 is feedback, matching
	 * the position cases in GridItemClickListener.
	 */
	private int[] images = new int[] { R.drawable.share, R.drawable.feedback_gray};
	private String[] names = new String[] { "分享", "意见反馈"};
	/**
	 * Starts as a default-constructed object so initUI and the adapter can run before the fetch
	 * finishes; GetList replaces it only when a parse succeeds.
	 */
	private Linemoment linemoment = new Linemoment();
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_Context=this;
		Intent intent = getIntent(); 
		_RouteID=intent.getStringExtra("RouteID");
		// Missing extras become empty strings, so the URL builder and the text views never receive
		// null.
		if(_RouteID==null) _RouteID="";
		_RouteName=intent.getStringExtra("RouteName");
		if(_RouteName==null)_RouteName="";
		setAbContentView(mInflater.inflate(R.layout.activity_route_schedule, null));
		getTitleBar();
		// 读网不在界面线程：读完再按时刻表刷新界面
		new Thread(new Runnable() {
			public void run() {
				GetList();
				runOnUiThread(new Runnable() {
					public void run() {
						initUI();
					}
				});
			}
		}).start();
		// This first pass draws the screen from the initial Linemoment; the thread's runOnUiThread
		// call repeats initUI once data has arrived, rebinding views and creating a new adapter.
		initUI();
	}

	/**
	 * Runs on the worker thread; it only assigns fields and leaves all view work to initUI. An
	 * "[]" reply, "error" or the empty string is not parsed and leaves linemoment as it was. Any
	 * exception, including a Gson JsonSyntaxException, is reported through showToastInThread.
	 */
	private void GetList() {
		try {
			jStr = HttpHelper.getServerGetResult(LocalUrl
					.getRouteScheduleUrl(_RouteID));
			Log.v("json",jStr);
			if (jStr.equals("[]")) {
				jStr =null;
			} else if (!jStr.equals("error") && !jStr.equals("")) {
				Gson gson = new Gson();   
				linemoment = gson.fromJson(jStr, Linemoment.class);
				jStr =null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			showToastInThread(e.getMessage());
		}
	}

	/**
	 * Looks up every view again on each call, so it can run both before and after the fetch.
	 */
	private void initUI(){
		tv_route_name=(TextView) findViewById(R.id.tv_route_name);
		tv_route_name.setText(_RouteName);
		tv_route_news=(TextView) findViewById(R.id.tv_route_news);
		tv_route_news.setText(linemoment.getLineMDescript());
		
		TextView tv_rtitle11=(TextView) findViewById(R.id.tv_rtitle11);
		LinearLayout ll_rtitle2=(LinearLayout) findViewById(R.id.ll_rtitle2);
		// One-direction case: only the up description is set, so a single heading replaces the
		// two-column header. When the up description is null neither branch runs, and the headers
		// stay as the layout defines them.
		if(linemoment.getSegmomentUpDescript() !=null && linemoment.getSegmomentDownDescript() ==null){
			tv_rtitle11.setVisibility(View.VISIBLE);
		    ll_rtitle2.setVisibility(View.GONE);
		    tv_rtitle11.setText(linemoment.getSegmomentUpDescript()+"始发");
	    }
		if(linemoment.getSegmomentUpDescript() !=null && linemoment.getSegmomentDownDescript() !=null){
			tv_rtitle11.setVisibility(View.GONE);
		    ll_rtitle2.setVisibility(View.VISIBLE);
		    TextView tv_rtitle21=(TextView) findViewById(R.id.tv_rtitle21);
		    tv_rtitle21.setText(linemoment.getSegmomentUpDescript()+"始发");
		    TextView tv_rtitle22=(TextView) findViewById(R.id.tv_rtitle22);
		    tv_rtitle22.setText(linemoment.getSegmomentDownDescript()+"始发");
	    }
		
		mListviewAdapter=new ListViewAdapter();
		mListView = (ListView)findViewById(R.id.mListView);
		mListView.setAdapter(mListviewAdapter);
		// The AbActivity title bar is hidden and the bottom bar takes its place; because initUI
		// runs twice, addBottomBar also builds and sets the bottom view twice.
		mAbTitleBar.setVisibility(View.GONE);
		addBottomBar();	
	}
	
	/**
	 * Builds the bottom bar with a menu button that opens the popup grid and a back button that
	 * finishes the activity.
	 */
	private void addBottomBar() {

		mAbBottomBar.setVisibility(View.VISIBLE);
		View view = mInflater.inflate(R.layout.bottom_bar, null);
		ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);
		btnMenu.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// 菜单布局
				View menuView = getLayoutInflater().inflate(
						R.layout.popwindow, null);
				//点击其他区域，popwindow 消失
				menuView.setOnClickListener(new android.view.View.OnClickListener() {
					 
					    public void onClick(View v) {
					     // Tapping the menu layout's own background closes the popup.
					     if(popupWindow.isShowing())
					     popupWindow.dismiss();
					    }
				});

				GridView gridView = (GridView) menuView.findViewById(R.id.gridView);
				MenuAdapter menuAdapter=new MenuAdapter();
				ListAdapter adapter = menuAdapter.getAdapter(_Context, images, names);
				gridView.setAdapter(adapter);
				gridView.setOnItemClickListener(new GridItemClickListener());
	
				// 创建PopupWindow实例
				popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, true);
				// 如果不设置PopupWindow的背景，则无法点返回键
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
			   popupWindow.setAnimationStyle(R.style.animation);
			   parent=mInflater.inflate(R.layout.list_pop, null);
			   popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);		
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
	/**
	 * Expects the menu to have been opened at least once, since popupWindow is only created in the
	 * menu button's click handler.
	 */
	public void BtnCloseOnClick(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	// 下面是弹出窗口
		private final class GridItemClickListener implements AdapterView.OnItemClickListener {

			/**
			 * Acts only while the popup is visible, and dismisses it after handling any position.
			 */
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (popupWindow.isShowing()) {
					switch (position) {
					case 0:// 分享
						// Builds plain text: the route name line, then each direction's
						// description followed by its departure times joined with "-", so up times
						// 06:00 and 06:30 give "06:00-06:30". The down block starts with a line
						// break so it begins on a new line after the up times.
						String shareMsg=_RouteName + " 线路时刻表："+"\r\n";
						if(linemoment.getSegupmList() !=null){
							shareMsg=shareMsg+linemoment.getSegmomentUpDescript()+"\r\n";
							for(int k=0;k<linemoment.getSegupmList().size();k++){
								if(k==0) shareMsg=shareMsg+linemoment.getSegupmList().get(k).getSendTime();
								else shareMsg=shareMsg+"-"+linemoment.getSegupmList().get(k).getSendTime();
							}
						}
						if(linemoment.getSegdownmList() !=null){
							shareMsg=shareMsg+"\r\n"+linemoment.getSegmomentDownDescript()+"\r\n";
							for(int k=0;k<linemoment.getSegdownmList().size();k++){
								if(k==0) shareMsg=shareMsg+linemoment.getSegdownmList().get(k).getSendTime();
								else shareMsg=shareMsg+"-"+linemoment.getSegdownmList().get(k).getSendTime();
							}
						}
						Utils.showShare(_Context,false,shareMsg);
						break;
					case 1:// 反馈意见
						Utils.showFeedback(_Context, "#对"+ _RouteName +"线路时刻表的意见#：");
						break;
					default:
						break;
					}
					popupWindow.dismiss();
				}
			}
		}
		
		/**
		 * Feeds the timetable ListView from linemoment; getItem returns the whole Linemoment for
		 * every row because getView indexes the lists directly.
		 */
		private class ListViewAdapter extends BaseAdapter{

			@Override
			public int getCount() {
				// With a non-empty down list the count is the longer list, e.g. 7 up and 4 down
				// gives 7, and 3 up and 5 down gives 5. With no down times the up times are
				// paired, so 5 up times give ceil(5/2.0) = 3 rows.
				int countup=0,countdown=0;
				if(linemoment.getSegupmList() !=null) countup=linemoment.getSegupmList().size();
				if(linemoment.getSegdownmList() !=null) countdown=linemoment.getSegdownmList().size();
				int maxcount;
				if(countdown>0 && countup>=countdown) maxcount=countup;
				else if(countdown<=0) maxcount=(int) Math.ceil(countup/2.0);
				else maxcount=countdown;
				return maxcount;
			}

			@Override
			public Object getItem(int position) {
				return linemoment;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// Row views are reused, so each branch below sets or clears both text pairs
				// instead of relying on earlier content.
				if(convertView==null){
					convertView=LayoutInflater.from(RouteScheduleActivity.this).inflate(R.layout.routeschedulelistitem, null);
				}
				LinearLayout ll_title1=(LinearLayout)convertView.findViewById(R.id.ll_title1);
				LinearLayout ll_title2=(LinearLayout)convertView.findViewById(R.id.ll_title2);
				LinearLayout ll_items=(LinearLayout)convertView.findViewById(R.id.ll_items);
				TextView tv_no1 = (TextView) convertView.findViewById(R.id.tv_no31);
				TextView tv_item1 = (TextView) convertView.findViewById(R.id.tv_title31);
				TextView tv_no2 = (TextView) convertView.findViewById(R.id.tv_no32);
				TextView tv_item2 = (TextView) convertView.findViewById(R.id.tv_title32);
				
				// Paired layout: row p shows up index 2p numbered 2p+1 and up index 2p+1 numbered
				// 2p+2; with 5 up times, row 2 shows number 5 and a blank right cell.
				if(linemoment.getSegmomentUpDescript() !=null && linemoment.getSegmomentDownDescript() ==null){
					ll_title1.setVisibility(View.GONE);	
					ll_title2.setVisibility(View.GONE);
					ll_items.setVisibility(View.VISIBLE);
					
					if(position+position<linemoment.getSegupmList().size()){
						tv_no1.setText(String.valueOf(position+position+1));
						tv_item1.setText(linemoment.getSegupmList().get(position+position).getSendTime());
					}else{
						if(tv_no1!=null){
							tv_no1.setText("");
							tv_item1.setText("");
						}
					}
					if(position+position+1<linemoment.getSegupmList().size()){
						tv_no2.setText(String.valueOf(position+position+2));
						tv_item2.setText(linemoment.getSegupmList().get(position+position+1).getSendTime());
					}else{
						tv_no2.setText("");
						tv_item2.setText("");
					}
				}
				// Two-column layout: row p shows the pth up time on the left and the pth down time
				// on the right, each numbered p+1, and blanks a side once its list runs out.
				if(linemoment.getSegmomentUpDescript() !=null && linemoment.getSegmomentDownDescript() !=null){
					ll_title1.setVisibility(View.GONE);	
					ll_title2.setVisibility(View.GONE);
					ll_items.setVisibility(View.VISIBLE);
					if(position<linemoment.getSegupmList().size()){
						tv_no1 = (TextView) convertView.findViewById(R.id.tv_no31);
					    tv_no1.setText(String.valueOf(position+1));
					    tv_item1 = (TextView) convertView.findViewById(R.id.tv_title31);
					    tv_item1.setText(linemoment.getSegupmList().get(position).getSendTime());
				    }else{
						tv_no1.setText("");
						tv_item1.setText("");
					}
					if(position<linemoment.getSegdownmList().size()){
						tv_no2 = (TextView) convertView.findViewById(R.id.tv_no32);
					    tv_no2.setText(String.valueOf(position+1));
					    tv_item2 = (TextView) convertView.findViewById(R.id.tv_title32);
					    tv_item2.setText(linemoment.getSegdownmList().get(position).getSendTime());
				    }else{
						tv_no2.setText("");
						tv_item2.setText("");
					}
				}	
				return convertView;
			}
			
		}

}
