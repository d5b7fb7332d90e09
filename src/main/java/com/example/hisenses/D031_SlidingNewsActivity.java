/*
 * Shows news items as swipeable pages, with a share, feedback, tips and favourite menu for the
 * page in view. onCreate reads the intent extras and creates the handler before getJStr starts its
 * worker thread, because that thread reports back only by sending INIT or ERROR to the handler.
 * The worker fills info from the application object, from a server call or from JSON passed in the
 * intent. INIT then builds the pager over info on the main thread. The bottom menu and its grid
 * listener use the current pager position as an index into info, and the menu button does nothing
 * while info is null or empty.
 */
package com.example.hisenses;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.info.NewsInfo;
import com.example.service.MessageService;
import com.example.service.NewsService;
import com.example.tools.HttpHelper;
import com.example.tools.LocalUrl;
import com.example.tools.MenuAdapter;
import com.example.tools.SlidingNewsPagerAdapter;
import com.example.tools.T;
import com.example.tools.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zalmevik.yzbus.R;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 类描述：滑动新闻页面
 */
public class D031_SlidingNewsActivity extends AbActivity {
    /**
     * Activity context kept for the service and utility calls made from inner listeners.
     */
    private Context _Context;
    private ViewPager listview;
    private ImageButton back;// 返回键
    private PopupWindow popupWindow;
    private View parent; // popupwindow的parent
    /**
     * Intent extras, each replaced by an empty string when absent, so the later equals calls made
     * on them, such as jstr.equals in getJStr, cannot throw.
     */
    private String _OpenType, _news, _RouteID, _isFav, _StationID;
    /**
     * Written by the loader thread and read on the main thread after INIT; it stays null when
     * loading fails, which the menu button checks for.
     */
    List<NewsInfo> info;
    Type listType1;
    private SlidingNewsPagerAdapter adapter;
    // 消息处理
    private static final int INIT = 1;
    private static final int ERROR = 3;
    private Handler handler;

    /**
     * Parallel arrays for the four-entry menu; their order must match the cases in
     * GridItemClickListener, where position 3 saves a favourite.
     */
    private int[] images = {R.drawable.share, R.drawable.feedback_gray,
            R.drawable.tips, R.drawable.favorites_gray};

    private String[] names = {"分享", "意见反馈", "小贴士", "收藏"};
    /**
     * Three-entry menu for items that are already favourites; without a fourth entry, case 3 of
     * the grid listener cannot be chosen.
     */
    private String[] names2 = {"分享", "意见反馈", "小贴士"};
    private int[] images2 = {R.drawable.share, R.drawable.feedback_gray,
            R.drawable.tips};


    /**
     * 创建
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        _Context = this;
        // 获取打开方式
        Intent intent = getIntent();
        _OpenType = intent.getStringExtra("OpenType");
        // Example: with no OpenType extra the value becomes "", so getJStr will not take the NP
        // server path.
        _OpenType = _OpenType == null ? "" : _OpenType;
        // 获取news字符串
        _news = intent.getStringExtra("value");
        _news = _news == null ? "" : _news;
        // 获取路线
        _RouteID = intent.getStringExtra("RouteID");
        _RouteID = _RouteID == null ? "" : _RouteID;
        // 是否收藏
        _isFav = intent.getStringExtra("isfav");
        _isFav = _isFav == null ? "" : _isFav;
        // 获取站点号
        _StationID = intent.getStringExtra("StationID");
        _StationID = _StationID == null ? "" : _StationID;


        // 设置布局资源id
        setAbContentView(R.layout.activity_sliding_news);
        mAbTitleBar = this.getTitleBar();

        // initUI and then initCallBack must run before getJStr, since the thread started there
        // sends messages to handler, which is still null until initCallBack sets it.
        initUI();

        // 初始回调函数
        initCallBack();

        // 获取json
        getJStr();

        // 去除new标签
        SharedPreferences sp = getSharedPreferences("News", MODE_PRIVATE);
        // Clears the hasNew flag in the News preferences; commit writes it synchronously before
        // onCreate goes on.
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean("hasNew", false);
        ed.commit();
        // The title bar is hidden; the bottom bar built next carries the back and menu buttons
        // instead.
        mAbTitleBar.setVisibility(View.GONE);
        addBottomBar();

    }
    /**
     *
     * 功能描述：获取Json函数
     */
    private void getJStr() {
        // Loads on a new thread so the network call stays off the main thread; results reach the
        // views only through handler messages.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // No JSON passed and not NP mode: take the list already held by the
                    // application object, with no parsing.
                    if ("".equals(_news)
                            && !("NP".equals(_OpenType))) {
                        M00_BMapApiDemoApp app = (M00_BMapApiDemoApp) getApplicationContext();
                        info = app.getNewList();
                        handler.sendEmptyMessage(INIT);

                    } else {
                        String jstr;
                        // 按线路和站点获取资讯
                        if ("NP".equals(_OpenType)) {
                            jstr = HttpHelper
                                    .getServerGetResult(LocalUrl
                                            .getNewsNPUrl(
                                                    _RouteID,
                                                    _StationID));
                        } else {
                            jstr = _news;
                        }

                        // A result of "error" or an empty string is reported as a network error
                        // and leaves info as it was.
                        if (jstr.equals("error") || jstr.equals("")) {
                            handler.sendEmptyMessage(ERROR);
                        } else {
                            Gson gson1 = new Gson();
                            listType1 = new TypeToken<List<NewsInfo>>() {
                            }.getType();
                            // The TypeToken keeps the NewsInfo element type, which Gson would lose
                            // with a plain List class.
                            info = gson1.fromJson(
                                    jstr.toString(), listType1);
                            handler.sendEmptyMessage(INIT);
                        }
                    }
                } catch (Exception ex) {
                    // Any exception, such as malformed JSON or a failed request, is reported the
                    // same way as an error result.
                    handler.sendEmptyMessage(ERROR);
                }
            }
        }).start();
    }
    /**
     *
     * 功能描述：回调方法
     */
    private void initCallBack() {
        // 消息处理
        handler = new Handler() {
            // Created in onCreate on the main thread, so handleMessage runs there and may build
            // views.
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case INIT:
                        initListView();
                        break;
                    case ERROR:
                        T.showLong(getApplicationContext(), "网络出错了！");
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }
    /**
     *
     * 功能描述：初始化
     */
    protected void initListView() {
        // Runs only after INIT, so it sees the info set by the loader thread.
        listview = (ViewPager) findViewById(R.id.myListView1);
        adapter = new SlidingNewsPagerAdapter(this, info);
        // The pager then opens at the num extra, or 0 when it is absent; D03_PushActivity passes
        // the tapped row's index there.
        listview.setAdapter(adapter);

        // 设置当前页
        listview.setCurrentItem(getIntent().getIntExtra("num", 0));

        listview.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            // Marks the page in view as read, both through NewsService and on the in-memory item;
            // this runs on each scroll state change, not only once per selected page.
            public void onPageScrollStateChanged(int arg0) {
                NewsInfo dataObj = info.get(listview.getCurrentItem());
                String ID = dataObj.getID();
                NewsService srv = new NewsService();
                srv.setRead(_Context, ID);
                info.get(listview.getCurrentItem()).setRead(true);
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     *
     * 功能描述：初始化UI函数
     */
    private void initUI() {
        listview = (ViewPager) findViewById(R.id.myListView1);
    }
    /**
     *
     * 功能描述：添加底部菜单
     */
    private void addBottomBar() {
        // Builds the bottom_bar layout: tab_menu opens a popup grid menu and tab_back finishes the
        // activity.
        mAbBottomBar.setVisibility(View.VISIBLE);
        View view = mInflater.inflate(R.layout.bottom_bar, null);

        // 添加menu图片和事件
        ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);
        btnMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 资讯未取到或没有资讯时没有可操作的
                if (info == null || info.size() == 0)
                    return;
                View contentView = getLayoutInflater().inflate(
                        R.layout.popwindow, null);
                // Tapping anywhere on the popup's own content closes it.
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
                NewsInfo dataObj = info.get(listview.getCurrentItem());
                // An item counts as a favourite if the isfav extra is "true" or MessageService
                // already has its ID; then the menu without the favourite entry is shown.
                if ("true".equals(_isFav)
                        || new MessageService().IsFavouriteNews(_Context,
                        dataObj.getID())) {
                    // 设置adapter
                    gridView.setAdapter(new MenuAdapter().getAdapter(
                            D031_SlidingNewsActivity.this, images2, names2));
                } else {
                    gridView.setAdapter(new MenuAdapter().getAdapter(
                            D031_SlidingNewsActivity.this, images, names));
                }


                // 设置监听
                gridView.setOnItemClickListener(new GridItemClickListener());
                // A new popup is made on each tap and stored in popupWindow, which BtnCloseOnClick
                // and the grid listener read.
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
                // Shown full size at the bottom centre, with a freshly inflated view passed as the
                // parent.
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
        // Expects the menu button to have created popupWindow first; the field is null until then.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     *
     * 类描述：点击事件
     */
    private final class GridItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,

                                long id) {
            // Acts on the page in view at click time; positions 0 to 3 follow the order of the
            // names arrays.
            NewsInfo dataObj = info.get(listview.getCurrentItem());
            if (popupWindow.isShowing()) {
                switch (position) {
                    case 0:
                        // Shares the item's content text.
                        String Msg = dataObj.getContent();
                        Utils.showShare(_Context, false, Msg);
                        break;
                    case 1:// 用户意见反馈
                        // Opens feedback prefilled with the current item's title between the
                        // marker characters.
                        Utils.showFeedback(_Context, "#对" + info.get(listview.getCurrentItem()).getTitle() + "的意见#：");
                        break;
                    case 2:
                        Utils.showNote(_Context, R.array.tipspush);
                        break;
                    case 3:
                        // Stores the item's ID, title, content and release time as a favourite.
                        new MessageService().saveFavouriteNews(_Context,
                                dataObj.getID(), dataObj.getTitle(),
                                dataObj.getContent(),
                                dataObj.getRealeaseTime());
                        T.showLong(getApplicationContext(), "收藏成功");
                        break;

                }

                // Closes the popup after any item is handled.
                popupWindow.dismiss();

            }
        }
    }

    /**
     *
     * 类描述：viewHolder
     */
    public final class ViewHolder {
        /**
         * Holds a row's ID, content and time text views and its image view.
         */
        public TextView IDText;
        public TextView ContentText;
        public TextView TimeText;
        public ImageView iv_New;
    }

}
