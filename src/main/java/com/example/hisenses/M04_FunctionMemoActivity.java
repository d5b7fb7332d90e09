/*
 * Shows a four-page swipeable guide with a row of dot indicators and, on the last page, a button
 * that leads on to E01_IndexActivity. onCreate inflates the four page layouts into _pagerlist and
 * inflates the activity layout again into _group. It then builds one dot per page inside the
 * icon_circle container and shows _group. GuidePageAdapter adds and removes pages from _pagerlist
 * as the pager asks, and GuidePageChangeListener moves the focused dot to the selected page.
 * Closing the guide saves "Open" as "false" in the "yang" preferences before leaving.
 */
package com.example.hisenses;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.zalmevik.yzbus.R;

import java.util.ArrayList;

//该类是显示功能介绍的内容
public class M04_FunctionMemoActivity extends Activity {

	private ImageView image;
	private ArrayList<View> _pagerlist;
	private ViewGroup _viewPonits, _group;
	private ViewPager _viewpager;
	private ImageView[] _imageViews;

	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case AlertDialog.BUTTON1:
				((M00_BMapApiDemoApp) getApplicationContext())
						.setAllRoute_GOT(true);
				System.exit(0);
				break;
			}
		}
	};

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// This content is replaced further down by _group, a second inflation of the same layout.
		// The dots and pager are looked up in _group, so that copy is the one that must end up
		// shown.
		setContentView(R.layout.activity_function_memo);

		// 初始化4个并添加到list中
		LayoutInflater inflater = getLayoutInflater();
		_pagerlist = new ArrayList<View>();
		_pagerlist.add(inflater.inflate(R.layout.viewpager_page1, null));
		_pagerlist.add(inflater.inflate(R.layout.viewpager_page2, null));
		_pagerlist.add(inflater.inflate(R.layout.viewpager_page3, null));
		_pagerlist.add(inflater.inflate(R.layout.viewpager_page4, null));

		// One dot per page, so the array length equals _pagerlist.size() and page indexes can
		// address dots directly.
		_imageViews = new ImageView[_pagerlist.size()];
		_group = (ViewGroup) inflater.inflate(R.layout.activity_function_memo,
				null);
		// 这是布局里面放指示圆点的容器;
		_viewPonits = (ViewGroup) _group.findViewById(R.id.icon_circle);
		// 这是布局里面的可以增加左右滑动窗口的ViewPager;
		_viewpager = (ViewPager) _group.findViewById(R.id.guidePages);

		for (int i = 0; i < _imageViews.length; i++) {
			image = new ImageView(this);
			image.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
			image.setPadding(20, 0, 20, 0);
			_imageViews[i] = image;
			// The pager opens on page 0, so the first dot starts focused.
			if (i == 0) {
				_imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				_imageViews[i]
						.setBackgroundResource(R.drawable.page_indicator);
			}
			_viewPonits.addView(_imageViews[i]);
		}
		setContentView(_group);
		_viewpager.setAdapter(new GuidePageAdapter());
		_viewpager.setOnPageChangeListener(new GuidePageChangeListener());
	}

	// 设定guid已经看过
	void setGuided() {
		// Stored as the string "false", not a boolean, so whatever reads "Open" must compare
		// strings.
		SharedPreferences shared = getSharedPreferences("yang", MODE_PRIVATE);
		SharedPreferences.Editor ed = shared.edit();
		ed.putString("Open", "false");

		// 提交
		ed.commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle("系统提示");
			isExit.setMessage("确定要退出吗");
			isExit.setButton("确定", listener);
			isExit.setButton2("取消", listener);
			isExit.show();

		}
		return false;
	}

	class GuidePageAdapter extends android.support.v4.view.PagerAdapter {
		@Override
		public int getCount() {
			return _pagerlist.size();
		}

		// 这里必须将相应的页card添加到ViewPager中,并将该view返回，否则界面将一片空白
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(_pagerlist.get(position));
			// Index 3 is the last of the four pages added in onCreate; adding or removing pages
			// means changing this number.
			if (position == 3) {
				// Searched from the pager, which now holds the page just added, so the button is
				// found in that page.
				Button bt = (Button) container.findViewById(R.id.bt_close);
				bt.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setGuided();
						// 执行到最后一个子页面显示按钮时候，把Open修改为false，然后把首页显示出来。
						Intent intent = new Intent();
						intent.setClass(M04_FunctionMemoActivity.this,
								E01_IndexActivity.class);
						startActivity(intent);
						M04_FunctionMemoActivity.this.finish();
					}
				});
			}
			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return _pagerlist.get(position);
		}

		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}

		/**
		 * Called when the pager drops a page outside its kept range. If the user swipes back,
		 * instantiateItem adds the same view again and reattaches the close listener.
		 */
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(_pagerlist.get(position));
		}

		public void finishUpdate(View container) {

		}

		public void restoreState(Parcelable state, ClassLoader loader) {
			super.restoreState(state, loader);

		}

		public Parcelable saveState() {
			return super.saveState();
		}

		public void startUpdate(View container) {
		}

		/**
		 * The default PagerAdapter behaviour reports every page as unchanged, so
		 * notifyDataSetChanged will not rebuild pages.
		 */
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// For position 2 with four dots, dot 2 is set focused on every pass and dots 0, 1 and
			// 3 are reset to plain.
			for (int i = 0; i < _imageViews.length; i++) {
				_imageViews[position]
						.setBackgroundResource(R.drawable.page_indicator_focused);

				if (position != i) {
					_imageViews[i]
							.setBackgroundResource(R.drawable.page_indicator);
				}
			}

		}

	}
}
