/*
 * Shows a paged list of lost-and-found items fetched from the server as JSON and parsed by Gson
 * into LostInfo rows. Two task items share the page counter and a hand-off buffer. Each get()
 * stores freshly parsed rows in newList, and the matching update() moves them into the adapter's
 * list. Refresh reloads page 1 and replaces the list, while load-more appends the next page.
 * Tapping a row opens the detail screen with labelled text extras. A bottom bar offers back and a
 * popup menu for sharing the whole list or sending feedback.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.ab.activity.AbActivity;
import com.ab.task.AbTaskItem;
import com.ab.task.AbTaskListener;
import com.ab.task.AbTaskQueue;
import com.ab.view.listener.AbOnListViewListener;
import com.ab.view.pullview.AbPullListView;
import com.example.hisenses.adapter.LostListAdapter;
import com.example.info.LostInfo;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.MenuAdapter;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description:失物招领列表
 *
 * @ClassName:D02_LostActivity
 */
public class D02_LostActivity extends AbActivity{

	/**
	 * Context captured in onCreate and used by the menu handlers for the share and feedback calls.
	 */
	private Context _Context;
	/** 列表数据集合**/
	private List<LostInfo> list = null;
	/**
	 * Buffer between get() and update(), replaced by each parse and cleared once its rows are
	 * copied into list.
	 */
	private List<LostInfo> newList = null;
	/** 下拉刷新列表对象**/
	private AbPullListView mAbPullListView = null;
	/** 列表页数**/
	private int currentPage = 1;
	/** 任务池**/
	private AbTaskQueue mAbTaskQueue = null;
	/** 列表适配器**/
	private LostListAdapter myListViewAdapter = null;
	/**
	 * Raw response from the most recent request of either task.
	 */
	private String jsonStr = "";
	/**
	 * Assigned only when the menu button is clicked, with a new window built on every click.
	 */
	private PopupWindow popupWindow;
	private View parent;

	/**图片**/ 
	private int[] images = {R.drawable.share,R.drawable.feedback_gray}; 
	/**名字**/ 
	private String[] names = {"分享","意见反馈"}; 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAbContentView(R.layout.activity_lost);
        _Context = this;
        mAbTitleBar = this.getTitleBar();
        mAbTitleBar.setVisibility(View.GONE);
        // Navigation comes from this bottom bar, since the title bar was hidden on the line above.
        addBottomBar();
        initListView();
    }
    
	/**
	 * 初始化列表.
	 */
	private void initListView() {

		mAbTaskQueue = AbTaskQueue.getInstance();
		
		// 获取ListView对象
		mAbPullListView = (AbPullListView) findViewById(R.id.myListView1);

		// 设置刷新、加载及进度条的样式
		mAbPullListView.setPullRefreshEnable(true);
		mAbPullListView.setPullLoadEnable(true);
		mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));
		mAbPullListView.getFooterView().setFooterProgressBarDrawable(this.getResources().getDrawable(R.drawable.progress_circular));

		// 使用自定义的Adapter
		list = new ArrayList<LostInfo>();
		// The adapter holds this same list object, so clearing or appending to list followed by
		// notifyDataSetChanged is enough to redraw.
		myListViewAdapter = new LostListAdapter(this, list,
				R.layout.item_lost_list,
				new String[] {}, new int[] {});
		mAbPullListView.setAdapter(myListViewAdapter);
		mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				LostInfo info = list.get((int)id);
				
				Intent intent = new Intent();
				intent.setClass(D02_LostActivity.this, D020_LostConActivity.class);
				// Every extra except GoodsName carries its own Chinese label, so the detail screen
				// can show the strings as they are.
				intent.putExtra("RouteName","拾取线路：" + info.getRouteName());
				intent.putExtra("LostTime","拾取日期：" + info.getLostTime());
				intent.putExtra("GoodsName",info.getGoodsName());
				intent.putExtra("GoodsDescribe","物品描述：" + info.getGoodsDescribe());
				intent.putExtra("ContactPerson","拾取人：" + info.getContactPerson());
				intent.putExtra("Telephone","联系方式：" + info.getTelephone());
				intent.putExtra("AddressInfo","联系地址：" + info.getAddressInfo());
				// A value of "1" means claimed, and any other value is shown as unclaimed.
				intent.putExtra("IsGet","是否领取：" + (info.getIsGet().equals("1") ? "已领取" : "未领取" ));
				startActivity(intent);
				
			}

		});

		// Shown once for the first load and removed in the refresh update().
		this.showProgressDialog();
		
		// 创建刷新item
		final AbTaskItem refreshItem = new AbTaskItem();
		refreshItem.listener = new AbTaskListener() {

			@Override
			public void update() {
				removeProgressDialog();
				// The list is cleared before the copy, so if the fetch produced nothing, newList
				// is null or already empty and the screen ends up blank.
				list.clear();
				if(newList != null && newList.size() > 0){
					list.addAll(newList);
					newList.clear();
				}
				myListViewAdapter.notifyDataSetChanged();
				mAbPullListView.stopRefresh();
			}

			@Override
			public void get() {

				try {
					Thread.sleep(1000);
					// Resetting to 1 makes the next load-more request page 2, whatever pages were
					// loaded before.
					currentPage = 1;
					//获取失物招领
					jsonStr = HttpHelper.getServerGetResult(LocalUrl.getLostUrl(currentPage));
					Gson gson = new Gson();
					Type listType = new TypeToken<LinkedList<LostInfo>>(){}.getType();//使用列表
					newList = gson.fromJson(jsonStr, listType);
					
				} catch (Exception e) {
					// A refresh failure shows a fixed message and leaves currentPage at 1.
					showToastInThread("网络出错了！");
				}
			}
		};

		// 创建加载更多item
		final AbTaskItem loadMoreItem = new AbTaskItem();
		loadMoreItem.listener = new AbTaskListener() {

			@Override
			public void update() {
				// Appends without clearing, so pages accumulate in load order.
				if(newList != null && newList.size() > 0){
					list.addAll(newList);
					myListViewAdapter.notifyDataSetChanged();
					newList.clear();
				}
				mAbPullListView.stopLoadMore();
			}

			@Override
			public void get() {

				try {
					// The page is advanced before the request. For example, if loading page 3
					// fails, the catch below rolls it back to 2, so the next load-more asks for
					// page 3 again. A page that parses to an empty list is not rolled back.
					currentPage++;
					Thread.sleep(1000);
					//获取失物招领
					jsonStr = HttpHelper.getServerGetResult(LocalUrl.getLostUrl(currentPage));
					Gson gson = new Gson();
					Type listType = new TypeToken<LinkedList<LostInfo>>(){}.getType();//使用列表
					newList = gson.fromJson(jsonStr, listType);
					
				} catch (Exception e) {
					currentPage--;
					if(newList != null){
						newList.clear();
					}
					showToastInThread(e.getMessage());
				}
			}
		};

		// Both gestures enqueue the same two task items, so their runs share currentPage, jsonStr
		// and newList.
		mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {
			@Override
			public void onRefresh() {
				// 下拉刷新 加入到队列中
				mAbTaskQueue.execute(refreshItem);
			}

			@Override
			public void onLoadMore() {
				// 加载 加入到队列中
				mAbTaskQueue.execute(loadMoreItem);
			}
		});
		
		// The first load reuses the refresh task, which fetches page 1 and dismisses the progress
		// dialog.
		mAbTaskQueue.execute(refreshItem);
	}
	
	/**
	 * 添加底部栏.
	 */
	private void addBottomBar() {
		mAbBottomBar.setVisibility(View.VISIBLE);
		 
        View view = mInflater.inflate(R.layout.bottom_bar,null);
        ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);        
        btnMenu.setOnClickListener(new View.OnClickListener()  
        {  
			@Override
			public void onClick(View v) { 
				// 引入窗口配置文件			
				View view = D02_LostActivity.this.getLayoutInflater().inflate(R.layout.popwindow, null);  
				// A tap on the popup's root view, outside the grid, closes the menu.
				view.setOnClickListener(new View.OnClickListener() { //空白处关闭
					
					@Override
					public void onClick(View v) {
						if(popupWindow.isShowing()){
							popupWindow.dismiss();
						}
					}
				});
				//用gridview替代
				GridView gridView = (GridView) view.findViewById(R.id.gridView); 
				
				gridView.setAdapter(new MenuAdapter().getAdapter(D02_LostActivity.this,images,names));
				gridView.setOnItemClickListener(new GridItemClickListener());
				// Full-screen and focusable; the background drawable is set because PopupWindow
				// needs one to dismiss on an outside touch or back press on older platform
				// versions.
				popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);  
				popupWindow.setFocusable(true);
				popupWindow.setBackgroundDrawable(new BitmapDrawable());  
				popupWindow.setAnimationStyle(R.style.animation);
	            parent = mInflater.inflate(R.layout.list_pop, null);
	            // 在屏幕底部居中显示
	            popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}  
        }); 
        
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.tab_back);        
        btnBack.setOnClickListener(new View.OnClickListener()  
        {  
			@Override
			public void onClick(View v) { 
				D02_LostActivity.this.finish();
			}  
        }); 
        
        mAbBottomBar.setBottomView(view);
        
	}
	
	/**
	 * 窗口关闭监听事件.
	 */	
	public void BtnCloseOnClick(View v) {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}	
	
    /**
     * 菜单项点击监听器
     */
    private final class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Grid clicks act only while the popup is showing, and the popup is dismissed after
			// any item.
			if(popupWindow.isShowing()){
				switch (position) {				
				case 0://分享
					String Msg = "";
					for(int i = 0; i < list.size(); i++){
						// Each loaded item becomes "time,route线路，拾取goods,status;". For example,
						// two rows give two such segments joined in list order, so the text covers
						// only the pages loaded so far.
						Msg += list.get(i).getLostTime() + "," + list.get(i).getRouteName() + "线路，拾取" +  list.get(i).getGoodsName() + "," + (list.get(i).getIsGet().equals("1") ? "已领取" : "未领取" ) + ";";
					}
					Utils.showShare(_Context,false,"失物招领信息：" +  Msg);
					break;
				case 1://意见反馈
					// Opens feedback prefilled with a tag naming the lost-and-found screen.
					Utils.showFeedback(_Context,"#对失物招领的意见#：");
					break;
				default:
					break;			
				}
				popupWindow.dismiss();//关闭
			}
		}
    }    
    
}
