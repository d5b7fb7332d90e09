/*
 * ListView with a pull-down-to-refresh header and a "more" footer for paging. The header stays
 * hidden behind a negative top padding equal to its measured height. onTouchEvent tracks the
 * finger while the list is at the top, moves through the DONE, PULL_To_REFRESH, RELEASE_To_REFRESH
 * and REFRESHING states and lets the header follow. changeHeaderViewByState sets the arrow,
 * progress bar and text for each state. After onRefresh the caller must call onRefreshComplete,
 * and after a footer load it must call onFenyeComplete or fenYeGone.
 */
package com.example.callcar.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.yzbus.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、底部"更多"分页的列表
 */
public class MyListView extends ListView {

	/** 下拉刷新 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 点击底部"更多"加载下一页 */
	public interface RefreshListViewLastItemOnclickLinsner {
		void onRefresh();
	}

	/**
	 * Header states. state starts at DONE, so the header stays hidden until the first downward
	 * drag.
	 */
	private final static int RELEASE_To_REFRESH = 0;
	private final static int PULL_To_REFRESH = 1;
	private final static int REFRESHING = 2;
	private final static int DONE = 3;
	// 实际的padding的距离与界面上偏移距离的比例
	private final static int RATIO = 3;

	private LinearLayout headView;
	private TextView tipsTextview;
	private TextView lastUpdatedTextView;
	private ImageView arrowImageView;
	private ProgressBar progressBar;
	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;
	private int headContentHeight;
	/**
	 * True once a start Y has been taken for the current gesture; cleared on up or cancel.
	 */
	private boolean isRecored;
	/**
	 * Set on reaching RELEASE_To_REFRESH, so a later drop back to PULL_To_REFRESH plays the
	 * arrow's reverse rotation once.
	 */
	private boolean isBack;
	private int startY;
	private int state = DONE;

	private View footView;
	private View fenYeButtonLayout;
	private View fenYeProgressLayout;
	/**
	 * Remembers that there are no more pages, so onFenyeComplete keeps the button hidden.
	 */
	private boolean isFenYeGone = false;

	private OnRefreshListener refreshListener;
	private RefreshListViewLastItemOnclickLinsner lastItemListener;

	public MyListView(Context context) {
		super(context);
		init(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		headView = (LinearLayout) inflater.inflate(R.layout.head, null);
		arrowImageView = (ImageView) headView.findViewById(R.id.head_arrowImageView);
		progressBar = (ProgressBar) headView.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with unspecified sizes because the header is not attached yet; its natural
		// height is what must be hidden.
		headView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headContentHeight = headView.getMeasuredHeight();
		// A negative top padding of the full height pushes the header above the list's top edge.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		addHeaderView(headView, null, false);

		footView = inflater.inflate(R.layout.m_droprefreshlistview_foot, null);
		fenYeButtonLayout = footView.findViewById(R.id.myLinearLayoutBPLLO);
		fenYeProgressLayout = footView.findViewById(R.id.myLinearLayoutProgerss);
		footView.findViewById(R.id.myButtonBPLLO).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener the tap does nothing, so the button never turns into a
				// spinner that nothing would end.
				if (lastItemListener != null) {
					fenYeButtonLayout.setVisibility(View.GONE);
					fenYeProgressLayout.setVisibility(View.VISIBLE);
					lastItemListener.onRefresh();
				}
			}
		});
		addFooterView(footView, null, false);

		// Both rotations pivot on the arrow's center, and fill-after keeps the arrow turned once
		// the animation ends.
		animation = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no refresh listener, the header logic is skipped and the list scrolls normally.
		if (refreshListener != null) {
			int tempY = (int) event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is taken only while the first row is visible, so a drag that
				// begins mid-list does not pull the header.
				if (getFirstVisiblePosition() == 0 && !isRecored) {
					isRecored = true;
					startY = tempY;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Releasing before the threshold collapses the header; releasing past it starts a
				// refresh.
				if (state == PULL_To_REFRESH) {
					state = DONE;
					changeHeaderViewByState();
				} else if (state == RELEASE_To_REFRESH) {
					state = REFRESHING;
					changeHeaderViewByState();
					refreshListener.onRefresh();
				}
				isRecored = false;
				isBack = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// If the list reached the top during this gesture, the start point is taken now
				// and the pull is measured from there.
				if (!isRecored && getFirstVisiblePosition() == 0) {
					isRecored = true;
					startY = tempY;
				}
				if (state != REFRESHING && isRecored) {
					// Integer division by RATIO moves the header a third as far as the finger.
					// With headContentHeight 60, a 150 px drag gives pulled 50 and padding -10
					// (PULL_To_REFRESH); a 180 px drag gives 60 and switches to
					// RELEASE_To_REFRESH.
					int pulled = (tempY - startY) / RATIO;
					if (state == RELEASE_To_REFRESH) {
						// Keeps the first row in view, so the list does not scroll while the
						// header is pulled.
						setSelection(0);
						if (pulled < headContentHeight && tempY - startY > 0) {
							state = PULL_To_REFRESH;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == PULL_To_REFRESH) {
						setSelection(0);
						if (pulled >= headContentHeight) {
							state = RELEASE_To_REFRESH;
							isBack = true;
							changeHeaderViewByState();
						} else if (tempY - startY <= 0) {
							state = DONE;
							changeHeaderViewByState();
						}
					} else if (state == DONE && tempY - startY > 0) {
						state = PULL_To_REFRESH;
						changeHeaderViewByState();
					}
					if (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) {
						// Padding is pulled minus the header height: -60 at rest, 0 when fully
						// shown, and positive beyond that, so the header can overshoot.
						headView.setPadding(0, pulled - headContentHeight, 0, 0);
					}
				}
				break;
			}
		}
		// The event is always passed on, so normal scrolling and clicks still work.
		return super.onTouchEvent(event);
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		switch (state) {
		case RELEASE_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);
			tipsTextview.setText(R.string.release_to_refresh);
			break;
		case PULL_To_REFRESH:
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			// Only a return from RELEASE_To_REFRESH turns the arrow back; coming from DONE shows
			// it unrotated.
			if (isBack) {
				isBack = false;
				arrowImageView.startAnimation(reverseAnimation);
			}
			tipsTextview.setText(R.string.pull_to_refresh);
			break;
		case REFRESHING:
			// Zero padding holds the header fully open while the refresh runs.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			progressBar.setVisibility(View.VISIBLE);
			tipsTextview.setText(R.string.refreshing);
			break;
		case DONE:
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setText(R.string.pull_to_refresh);
			break;
		}
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setLastItemOnclickLinsner(RefreshListViewLastItemOnclickLinsner lastItemListener) {
		this.lastItemListener = lastItemListener;
	}

	/** 刷新完成，收起头部 */
	public void onRefreshComplete() {
		// Leaving REFRESHING is what lets onTouchEvent handle drags again.
		state = DONE;
		lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		changeHeaderViewByState();
	}

	/** 分页加载完成，恢复"更多" */
	public void onFenyeComplete() {
		fenYeProgressLayout.setVisibility(View.GONE);
		// If fenYeGone was called during the load, the button stays hidden.
		fenYeButtonLayout.setVisibility(isFenYeGone ? View.GONE : View.VISIBLE);
	}

	/** 没有更多数据，隐藏"更多" */
	public void fenYeGone() {
		isFenYeGone = true;
		fenYeButtonLayout.setVisibility(View.GONE);
		fenYeProgressLayout.setVisibility(View.GONE);
	}

	/** 重新显示"更多" */
	public void fenYeReset() {
		isFenYeGone = false;
		fenYeButtonLayout.setVisibility(View.VISIBLE);
		fenYeProgressLayout.setVisibility(View.GONE);
	}
}
