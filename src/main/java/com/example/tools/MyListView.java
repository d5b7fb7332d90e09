/*
 * A ListView that always carries one collapsed header, added by both constructors through init.
 */
package com.example.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.zalmevik.yzbus.R;

/**
 * 列表：带一个下拉刷新头部（收起，不可点击），所以数据项的position从1开始
 */
public class MyListView extends ListView {

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		View headView = LayoutInflater.from(context).inflate(R.layout.head, null);
		headView.findViewById(R.id.head_contentLayout).setVisibility(View.GONE);
		// Passing false makes the header not selectable, so taps on it are ignored while it still
		// takes position 0.
		addHeaderView(headView, null, false);
	}
}
