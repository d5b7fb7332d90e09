// Stand-in for AndBase's com.ab.view.pullview.AbListViewHeader (andbase.org): the pull-to-refresh header of
// AbPullListView; its visible height follows the pull.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewHeader extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;

	private final LinearLayout headerView;
	private final ProgressBar progressBar;
	private final TextView tipsTextView;

	public AbListViewHeader(Context context) {
		super(context);
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		progressBar.setVisibility(GONE);
		tipsTextView = new TextView(context);
		headerView.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		headerView.addView(tipsTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		setState(STATE_NORMAL);
	}

	public void setHeaderProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	public void setState(int state) {
		progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
		if (state == STATE_READY) {
			tipsTextView.setText("松开刷新");
		} else if (state == STATE_REFRESHING) {
			tipsTextView.setText("正在刷新...");
		} else {
			tipsTextView.setText("下拉刷新");
		}
	}

	public void setVisiableHeight(int height) {
		if (height < 0) {
			height = 0;
		}
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.height = height;
		headerView.setLayoutParams(lp);
	}

	public int getVisiableHeight() {
		return headerView.getLayoutParams().height;
	}
}
