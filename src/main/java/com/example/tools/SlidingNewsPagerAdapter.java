/*
 * Feeds a ViewPager one SlidingNewsPagerView per news item, creating and filling a view when the
 * pager asks for a page and recycling it when the pager drops it.
 */
package com.example.tools;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.info.NewsInfo;

import java.util.List;

/**
 * 新闻左右滑动浏览的适配器：每页一条新闻（SlidingNewsPagerView）
 */
public class SlidingNewsPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<NewsInfo> mList;

	public SlidingNewsPagerAdapter(Context context, List<NewsInfo> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty, so the pager shows no pages.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		SlidingNewsPagerView view = new SlidingNewsPagerView(mContext);
		view.setData(mList.get(position));
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast holds because instantiateItem returned the view itself as the page key; it is
		// recycled before it leaves the container.
		SlidingNewsPagerView view = (SlidingNewsPagerView) object;
		view.recycle();
		container.removeView(view);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
