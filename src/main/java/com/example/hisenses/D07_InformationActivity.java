/*
 * Shows an information screen with the library title bar hidden and a custom bottom bar that has a
 * menu button and a back button. Each menu tap builds a new full-screen popup holding a two-item
 * grid. Its share item sends the tvinfo text to Utils.showShare, and its feedback item opens
 * Utils.showFeedback with a preset prefix. The popupWindow field is shared by the menu handler,
 * BtnCloseOnClick and the grid listener, and it is assigned only when the menu is opened.
 */
package com.example.hisenses;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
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
import com.example.tools.Utils;
import com.zalmevik.yzbus.R;

public class D07_InformationActivity extends AbActivity{

	private TextView tvinfo;
	private Context _Context;
	private PopupWindow popupWindow;
	private View parent;
	/**
	 * images and names are parallel arrays; an entry's index is the grid position that
	 * GridItemClickListener switches on.
	 */
	private int[] images = {R.drawable.share, R.drawable.feedback_gray};
	private String[] names = { "分享", "意见反馈"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_Context = this;
		setAbContentView(R.layout.activity_information);
		// 实例化标题栏
		mAbTitleBar = this.getTitleBar();
		mAbTitleBar.setVisibility(View.GONE);
		addBottomBar();
	}
	private void addBottomBar() {
		mAbBottomBar.setVisibility(View.VISIBLE);
    	View view = mInflater.inflate(R.layout.bottom_bar, null);
    	ImageButton btnMenu = (ImageButton) view.findViewById(R.id.tab_menu);

		btnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap creates a fresh popup, and the field then refers to the newest one.
				View contentView = getLayoutInflater().inflate(
						R.layout.popwindow, null);
				// Taps on the popup outside a grid item close it.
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
								D07_InformationActivity.this, images, names));
				gridView.setOnItemClickListener(new GridItemClickListener());

				popupWindow = new PopupWindow(contentView,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
				popupWindow.setFocusable(true);
				// On older Android versions, a PopupWindow needs a background drawable before
				// outside touches and the back key will dismiss it.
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
				D07_InformationActivity.this.finish();
			}
		});
		//设置底部栏视图
		mAbBottomBar.setBottomView(view);
	}
	/**
	 * Public with a single View parameter, which is the signature a layout onClick attribute
	 * needs. It only has an effect once the menu has created popupWindow.
	 */
	public void BtnCloseOnClick(View v) {
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}	
	private final class GridItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clicks that arrive after the popup has closed are ignored.
			if (popupWindow.isShowing()) {
				switch (position) {
				case 0:
					// The lookup searches the activity layout, not the popup, so tvinfo must be in
					// activity_information.
					tvinfo=(TextView) findViewById(R.id.tvinfo);
					//分享
					Utils.showShare(_Context, false, tvinfo.getText().toString());
					break;
				case 1:
					//意见反馈
					Utils.showFeedback(_Context, "#对关于我们的意见#：");
					break;
				}
				// The popup closes after either choice, and also for any position that has no
				// case.
				popupWindow.dismiss();
			}
		}
	}
	
}
