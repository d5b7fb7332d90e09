// Stand-in for AndBase's com.ab.view.listener.AbOnListViewListener (andbase.org): AbPullListView's callbacks.
package com.ab.view.listener;

public interface AbOnListViewListener {

	void onRefresh();

	void onLoadMore();
}
