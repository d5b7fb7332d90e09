// Stand-in for AndBase's com.ab.view.sliding.AbSlidingTabView (andbase.org): a row of tabs over a ViewPager of
// fragments; tapping a tab shows its page, swiping a page selects its tab. Its context must be a FragmentActivity.
package com.ab.view.sliding;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class AbSlidingTabView extends LinearLayout {

	private final LinearLayout mTabLayout;
	private final ViewPager mViewPager;
	private final ArrayList<Fragment> pagerItemList = new ArrayList<Fragment>();
	private final ArrayList<TextView> tabItemList = new ArrayList<TextView>();
	private final FragmentPagerAdapter mFragmentPagerAdapter;
	private int tabTextColor = 0xff000000;
	private int tabSelectColor = 0xff000000;
	private int tabBackgroundResource = 0;
	private int[] tabPadding = { 0, 0, 0, 0 };

	public AbSlidingTabView(Context context) {
		this(context, null);
	}

	public AbSlidingTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTabLayout = new LinearLayout(context);
		mTabLayout.setGravity(Gravity.CENTER);
		addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mViewPager = new ViewPager(context);
		mViewPager.setId(1985);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		mFragmentPagerAdapter = new FragmentPagerAdapter(((FragmentActivity) context).getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pagerItemList.get(position);
			}

			@Override
			public int getCount() {
				return pagerItemList.size();
			}
		};
		mViewPager.setAdapter(mFragmentPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	public ViewPager getViewPager() {
		return mViewPager;
	}

	public void addItemView(String tabText, Fragment fragment) {
		final int index = tabItemList.size();
		TextView tab = new TextView(getContext());
		tab.setText(tabText);
		tab.setGravity(Gravity.CENTER);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(index);
			}
		});
		tabItemList.add(tab);
		mTabLayout.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		pagerItemList.add(fragment);
		mFragmentPagerAdapter.notifyDataSetChanged();
		updateTabs();
	}

	public void setTabTextColor(int color) {
		tabTextColor = color;
		updateTabs();
	}

	public void setTabSelectColor(int color) {
		tabSelectColor = color;
		updateTabs();
	}

	public void setTabBackgroundResource(int resid) {
		tabBackgroundResource = resid;
		updateTabs();
	}

	public void setTabLayoutBackgroundResource(int resid) {
		mTabLayout.setBackgroundResource(resid);
	}

	public void setTabPadding(int left, int top, int right, int bottom) {
		tabPadding = new int[] { left, top, right, bottom };
		updateTabs();
	}

	private void updateTabs() {
		for (TextView tab : tabItemList) {
			if (tabBackgroundResource != 0) {
				tab.setBackgroundResource(tabBackgroundResource);
			}
			tab.setPadding(tabPadding[0], tabPadding[1], tabPadding[2], tabPadding[3]);
		}
		selectTab(mViewPager.getCurrentItem());
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabItemList.size(); i++) {
			TextView tab = tabItemList.get(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? tabSelectColor : tabTextColor);
		}
	}
}
