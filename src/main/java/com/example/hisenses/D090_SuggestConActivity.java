/*
 * Shows one submitted message and its reply, taken from four intent string extras, with the title
 * bar hidden. A back button closes the screen one second after it is tapped. The bottom-bar menu
 * code builds a full-screen popup with a one-item grid. popupWindow is shared by that menu
 * handler, BtnCloseOnClick and the grid listener, and it is set only when the menu opens. The grid
 * item has no action of its own, so choosing it just closes the popup.
 */
package com.example.hisenses;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.activity.AbActivity;
import com.example.tools.MenuAdapter;
import com.zalmevik.yzbus.R;

public class D090_SuggestConActivity extends AbActivity {
	private TextView title;
	private TextView con;
	private TextView time;
	private ImageButton back;
	
	private Context _Context;
	private PopupWindow popupWindow;
	private View parent;
	private int[] images = {R.drawable.tips};
	private String[] names = { "小贴士" };
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_Context = this;
		setAbContentView(R.layout.activity_suggest_con);
		// 实例化标题栏
		mAbTitleBar = this.getTitleBar();
		title=(TextView) findViewById(R.id.info_con_textView1);
		// getStringExtra returns null for a missing extra, and string concatenation then shows the
		// text "null".
		title.setText("留言内容: "+this.getIntent().getStringExtra("Quescontent"));
		time=(TextView) findViewById(R.id.info_con_textView2);
		time.setText("提交时间: "+this.getIntent().getStringExtra("QuesDate"));		
		con=(TextView) findViewById(R.id.info_con_textView3);
		// The reply and its time share one TextView and are separated by a newline.
		con.setText("留言回复: "+this.getIntent().getStringExtra("Answcontent")+"\n反馈时间: "+this.getIntent().getStringExtra("AnswDate"));
		
		back=(ImageButton) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A Handler made on the UI thread posts to the main looper, so finish runs there
				// after 1000 ms. Each tap posts another runnable.
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						D090_SuggestConActivity.this.finish();
					}
				},1000);
			}
		});
		// The title bar is fetched above but hidden, so only the layout's own back button is
		// shown.
		mAbTitleBar.setVisibility(View.GONE);
	}
	private void addBottomBar() {
		mAbBottomBar.setVisibility(View.VISIBLE);
    	View view = mInflater.inflate(R.layout.bottom_bar, null);
    	ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);

		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				View contentView = getLayoutInflater().inflate(
						R.layout.popwindow, null);
				contentView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(popupWindow.isShowing()){
							popupWindow.dismiss();
						}
					}
				});
				GridView gridView = (GridView) contentView
						.findViewById(R.id.gridView);
				MenuAdapter menuAdapter = new MenuAdapter();
				gridView.setAdapter(menuAdapter.getAdapter(
								D090_SuggestConActivity.this, images, names));
				gridView.setOnItemClickListener(new GridItemClickListener());

				// The last argument makes the popup focusable, matching the setFocusable call
				// below.
				popupWindow = new PopupWindow(contentView,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				popupWindow.setFocusable(true);
				// On older Android versions, the background drawable is what lets outside touches
				// and the back key dismiss the popup.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow.setAnimationStyle(R.style.animation);

				parent = mInflater.inflate(R.layout.list_pop,null);
				popupWindow.showAtLocation(parent,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
		ImageButton btnBack = (ImageButton) view.findViewById(R.id.tab_back);

		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				D090_SuggestConActivity.this.finish();
			}
		});
		//设置底部栏视图
		mAbBottomBar.setBottomView(view);
	}
	/**
	 * Public with a single View parameter, as a layout onClick attribute requires. It relies on
	 * popupWindow having been created by the menu.
	 */
	public void BtnCloseOnClick(View v) {
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	private final class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The guard makes clicks that arrive after dismissal do nothing.
			if (popupWindow.isShowing()) {
				switch (position) {
				// Position 0 only falls through to the dismiss below.
				case 0:
					//小贴士
					break;
				}
				popupWindow.dismiss();
			}
		}
	}
	
}
