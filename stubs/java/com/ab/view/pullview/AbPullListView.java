// Stand-in for AndBase's com.ab.view.pullview.AbPullListView (andbase.org): a ListView with a pull-down-to-refresh
// header and a load-more footer (pull up at the end, or tap the footer), reported to an AbOnListViewListener.
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullListView extends ListView {

	private AbListViewHeader mHeaderView;
	private AbListViewFooter mFooterView;
	private AbOnListViewListener mListViewListener;
	private boolean mEnablePullRefresh = true;
	private boolean mEnablePullLoad = true;
	private boolean mPullRefreshing = false;
	private boolean mPullLoading = false;
	private int mRefreshHeight;
	private float mLastY = -1;
	private float mDownY = -1;

	public AbPullListView(Context context) {
		super(context);
		initView(context);
	}

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	private void initView(Context context) {
		mRefreshHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderView = new AbListViewHeader(context);
		mFooterView = new AbListViewFooter(context);
		addHeaderView(mHeaderView, null, false);
		addFooterView(mFooterView, null, false);
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			mHeaderView.setVisiableHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterView.show();
		} else {
			mFooterView.hide();
		}
	}

	public AbListViewHeader getHeaderView() {
		return mHeaderView;
	}

	public AbListViewFooter getFooterView() {
		return mFooterView;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		mListViewListener = listener;
	}

	public void stopRefresh() {
		mPullRefreshing = false;
		mHeaderView.setState(AbListViewHeader.STATE_NORMAL);
		mHeaderView.setVisiableHeight(0);
	}

	public void stopLoadMore() {
		mPullLoading = false;
		mFooterView.setState(AbListViewFooter.STATE_NORMAL);
	}

	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterView.setState(AbListViewFooter.STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1) {
			mLastY = ev.getRawY();
			mDownY = mLastY;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mDownY = mLastY;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
				mHeaderView.setVisiableHeight((int) (mHeaderView.getVisiableHeight() + deltaY / 1.8f));
				mHeaderView.setState(mHeaderView.getVisiableHeight() > mRefreshHeight
						? AbListViewHeader.STATE_READY : AbListViewHeader.STATE_NORMAL);
				setSelection(0);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			float pulledUp = mDownY - ev.getRawY();
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing && mHeaderView.getVisiableHeight() > 0) {
				if (mHeaderView.getVisiableHeight() > mRefreshHeight) {
					mPullRefreshing = true;
					mHeaderView.setState(AbListViewHeader.STATE_REFRESHING);
					mHeaderView.setVisiableHeight(mRefreshHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					mHeaderView.setVisiableHeight(0);
				}
			} else if (pulledUp > mRefreshHeight / 2 && getLastVisiblePosition() == getCount() - 1) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
