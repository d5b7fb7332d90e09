/*
 * Shows a pull-to-refresh news list, marks a tapped item read and opens it in
 * D031_SlidingNewsActivity, and offers a one-item feedback menu. onCreate must call initUI before
 * initListView, because initListView uses the pull list view and the task queue that initUI sets
 * up. Each load is an AbTaskItem whose get fetches JSON into newList and whose update moves
 * newList into info, the list the adapter was built over, then redraws. With no route or station
 * the list pages through getNewsPageUrl; with one it loads a single NP result and pulling is
 * turned off.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.example.hisenses.adapter.NewsListAdapter;
import com.example.info.NewsInfo;
import com.example.service.NewsService;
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
 * 类描述：资讯信息页面
 */
public class D03_PushActivity extends AbActivity {
    private Context _Context;
    /**
     * Used to read the extras, then replaced by the outgoing intent on each item tap.
     */
    Intent intent;
    private String _OpenType, _RouteID, _StationID;
    private AbPullListView mAbPullListView = null;
    /**
     * Page number for the paged URL: refresh resets it to 1, load more moves it forward and moves
     * it back on failure.
     */
    private int currentPage = 1;
    private AbTaskQueue mAbTaskQueue = null;
    private NewsListAdapter myListViewAdapter = null;
    /**
     * Never reassigned after initListView; it is only cleared and appended to, then the adapter is
     * notified.
     */
    List<NewsInfo> info;
    /**
     * Hand-off from a task's get to its update; update empties it after copying, so the same
     * results are not added twice.
     */
    private List<NewsInfo> newList = null;
    /**
     * Last raw response, overwritten by each fetch.
     */
    private String jstr = "";
    Type listType1;

    // 用于弹窗
    private PopupWindow popupWindow;
    private View parent; // popupwindow的parent

    private int[] images = {R.drawable.feedback_gray};

    private String[] names = {"意见反馈"};


    /**
     * 创建
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _Context = this;

        intent = getIntent();
        _OpenType = intent.getStringExtra("OpenType");
        _OpenType = _OpenType == null ? "" : _OpenType;

        // 获取路线编号
        _RouteID = intent.getStringExtra("RouteID");
        _RouteID = _RouteID == null ? "" : _RouteID;
        // 获取站点号
        _StationID = intent.getStringExtra("StationID");
        _StationID = _StationID == null ? "" : _StationID;
        // 设置布局资源id
        setAbContentView(R.layout.activity_push);
        mAbTitleBar = this.getTitleBar();

        // initUI must come first: it sets mAbPullListView and mAbTaskQueue, which initListView
        // uses straight away.
        initUI();
        initListView();
        // Clears the hasNew flag in the News preferences; commit writes it synchronously.
        SharedPreferences sp = getSharedPreferences("News", MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("hasNew", false);
        ed.commit();
        mAbTitleBar.setVisibility(View.GONE);

        addBottomBar();

    }

    /**
     *
     * 功能描述：初始化listview及回调函数
     */
    protected void initListView() {
        info = new ArrayList<NewsInfo>();
        //资讯信息适配器
        myListViewAdapter = new NewsListAdapter(this, info,
                R.layout.item_push, new String[]{}, new int[]{});
        mAbPullListView.setAdapter(myListViewAdapter);
        // The row id is used as the index into info; the item is marked read through NewsService
        // and in memory before the list is redrawn.
        mAbPullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                NewsInfo dataObj = info.get((int) id);
                String ID = dataObj.getID();
                NewsService srv = new NewsService();
                srv.setRead(_Context, ID);
                info.get((int) id).setRead(true);
                myListViewAdapter.notifyDataSetChanged();
                M00_BMapApiDemoApp app = (M00_BMapApiDemoApp) getApplicationContext();
                // Hands the list to the application object; the intent built below has no value or
                // OpenType extra, so D031 takes its pages from the application through getNewList
                // instead of parsing JSON.
                app.setNewsList(info);
                intent = new Intent();
                intent.setClass(D03_PushActivity.this,
                        D031_SlidingNewsActivity.class);
                // Start page for the pager is position minus one, with 0 kept at 0; for example, a
                // tap at position 3 opens page 2.
                intent.putExtra("num", position == 0 ? 0 : (position - 1));
                intent.putExtra("type", "f");
                startActivity(intent);

            }
        });
        // Shown before the first refresh; the refresh update removes it.
        showProgressDialog();
        AbTaskItem refreshItem = new AbTaskItem();
        refreshItem.listener = new AbTaskListener() {

            @Override
            public void update() {
                // Replaces the whole list: info is cleared before newList is checked, so when
                // newList is null or empty the list shows no items.
                removeProgressDialog();
                info.clear();
                if (newList != null && newList.size() > 0) {
                    info.addAll(newList);
                    newList.clear();
                }
                myListViewAdapter.notifyDataSetChanged();
                mAbPullListView.stopRefresh();
            }

            @Override
            public void get() {
                try {
                    // Waits one second before the request; resetting currentPage to 1 makes a
                    // later load more ask for page 2.
                    Thread.sleep(1000);
                    currentPage = 1;
                    // A station, or a route other than "" and "-1", selects the NP request for
                    // them; otherwise the first page of all news is fetched.
                    if (!"".equals(_StationID)
                            || (!"".equals(_RouteID) && !"-1".equals(_RouteID))) {
                        jstr = HttpHelper.getServerGetResult(LocalUrl
                                .getNewsNPUrl(_RouteID, _StationID));
                    } else {
                        jstr = HttpHelper.getServerGetResult(LocalUrl
                                .getNewsPageUrl(currentPage));
                    }
                    Gson gson = new Gson();
                    Type listType = new TypeToken<LinkedList<NewsInfo>>() {
                    }.getType();

                    // Gson returns null for an empty response, and update treats null as no data.
                    newList = gson.fromJson(jstr, listType);
                } catch (Exception e) {
                    // Failures show a fixed toast and leave newList unchanged.
                    showToastInThread("网络出错了！");
                }
            }
        };
        AbTaskItem loadMoreItem = new AbTaskItem();
        loadMoreItem.listener = new AbTaskListener() {

            @Override
            public void update() {
                // Appends only when something arrived, then empties newList; stopLoadMore runs
                // either way to end the footer loading state.
                if (newList != null && newList.size() > 0) {
                    info.addAll(newList);
                    myListViewAdapter.notifyDataSetChanged();
                    newList.clear();
                }
                mAbPullListView.stopLoadMore();
            }

            @Override
            public void get() {
                try {
                    // The page moves forward before the request; for example, from page 1 it asks
                    // for page 2, and on failure the catch moves it back to 1 and empties newList
                    // so update appends nothing.
                    currentPage++;
                    Thread.sleep(1000);
                    // Same URL choice as refresh; initUI turns pull loading off whenever the NP
                    // condition holds.
                    if (!"".equals(_StationID)
                            || (!"".equals(_RouteID) && !"-1".equals(_RouteID))) {
                        jstr = HttpHelper.getServerGetResult(LocalUrl
                                .getNewsNPUrl(_RouteID, _StationID));
                    } else {
                        jstr = HttpHelper.getServerGetResult(LocalUrl
                                .getNewsPageUrl(currentPage));
                    }
                    Gson gson = new Gson();
                    Type listType = new TypeToken<LinkedList<NewsInfo>>() {
                    }.getType();
                    newList = gson.fromJson(jstr, listType);
                } catch (Exception e) {
                    currentPage--;
                    if (newList != null) {
                        newList.clear();
                    }
                    // Shows the exception's own message, unlike the fixed text used by refresh.
                    showToastInThread(e.getMessage());
                }
            }
        };

        // Pulling down queues refreshItem and pulling up queues loadMoreItem on the same task
        // queue.
        mAbPullListView.setAbOnListViewListener(new AbOnListViewListener() {

            @Override
            public void onRefresh() {
                mAbTaskQueue.execute(refreshItem);
            }

            @Override
            public void onLoadMore() {
                mAbTaskQueue.execute(loadMoreItem);
            }
        });

        // The first load runs at once as a refresh.
        mAbTaskQueue.execute(refreshItem);

    }

    /**
     *
     * 功能描述：初始化UI
     */
    private void initUI() {
        // 获取任务队列实例
        mAbTaskQueue = AbTaskQueue.getInstance();
        // 下拉列表控件
        mAbPullListView = (AbPullListView) findViewById(R.id.myListView1);
        // Pulling is on only with no station and no route (or route "-1"), the exact negation of
        // the NP test in the tasks, so only the paged mode refreshes or loads more.
        if ("".equals(_StationID)
                && ("".equals(_RouteID) || "-1".equals(_RouteID))) {
            mAbPullListView.setPullRefreshEnable(true);
            mAbPullListView.setPullLoadEnable(true);
        } else {
            mAbPullListView.setPullRefreshEnable(false);
            mAbPullListView.setPullLoadEnable(false);
        }
        // 设置进度条的样式
        mAbPullListView.getHeaderView().setHeaderProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
        mAbPullListView.getFooterView().setFooterProgressBarDrawable(
                this.getResources().getDrawable(R.drawable.progress_circular));
    }

    /**
     *
     * 功能描述：添加底部菜单
     */
    private void addBottomBar() {
        // Builds the bottom_bar layout; unlike the sliding page, the menu opens without checking
        // for loaded items.
        mAbBottomBar.setVisibility(View.VISIBLE);
        View view = mInflater.inflate(R.layout.bottom_bar, null);

        // 添加menu图片和事件
        ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);
        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                View contentView = getLayoutInflater().inflate(
                        R.layout.popwindow, null);
                contentView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
                GridView gridView = (GridView) contentView
                        .findViewById(R.id.gridView);
                // 设置adapter
                gridView.setAdapter(new MenuAdapter().getAdapter(
                        D03_PushActivity.this, images, names));

                // 设置监听
                gridView.setOnItemClickListener(new GridItemClickListener());
                // A new popup is made on each tap; BtnCloseOnClick and GridItemClickListener read
                // this field, which is null before the first tap.
                popupWindow = new PopupWindow(contentView,
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT, true);
                // Focusable and given a background drawable, so touches outside the popup dismiss
                // it.
                popupWindow.setFocusable(true);
                // 点击屏幕，关闭窗口
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                // 设置动画
                popupWindow.setAnimationStyle(R.style.animation);

                // 设置layout在PopupWindow中显示的位置
                parent = mInflater.inflate(R.layout.list_pop, null);
                popupWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

            }
        });

        // 添加back图片和事件
        ImageButton btnBack = (ImageButton) view.findViewById(R.id.tab_back);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 添加到页面上
        mAbBottomBar.setBottomView(view);
    }

    /**
     *
     * 功能描述：取消按钮响应函数
     */
    public void BtnCloseOnClick(View view) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the rows on return to this screen; the adapter already exists because onCreate
        // runs before onResume.
        myListViewAdapter.notifyDataSetChanged();
    }

    /**
     *
     * 类描述：菜单监听
     */
    private final class GridItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,

                                long id) {
            // Position 0 is the only entry; it opens feedback with a fixed subject prefix, and the
            // popup closes afterwards.
            if (popupWindow.isShowing()) {
                switch (position) {
                    case 0:// 用户意见反馈
                        Utils.showFeedback(_Context, "#对资讯消息的意见#：");
                        break;
                }
                popupWindow.dismiss();

            }
        }
    }


}
