// Stand-in for AndBase's com.ab.view.pullview.AbListViewFooter (andbase.org): the load-more footer of AbPullListView.
package com.ab.view.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class AbListViewFooter extends LinearLayout {

	public static final int STATE_NORMAL = 0;
	public static final int STATE_LOADING = 1;

	private final LinearLayout contentView;
	private final ProgressBar progressBar;
	private final TextView footerTextView;

	public AbListViewFooter(Context context) {
		super(context);
		contentView = new LinearLayout(context);
		contentView.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		contentView.setPadding(0, pad, 0, pad);
		progressBar = new ProgressBar(context);
		progressBar.setIndeterminate(true);
		footerTextView = new TextView(context);
		contentView.addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		contentView.addView(footerTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setState(STATE_NORMAL);
	}

	public void setFooterProgressBarDrawable(Drawable drawable) {
		progressBar.setIndeterminateDrawable(drawable);
	}

	public void setState(int state) {
		progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
		footerTextView.setText(state == STATE_LOADING ? "正在加载..." : "载入更多");
	}

	public void hide() {
		contentView.setVisibility(GONE);
	}

	public void show() {
		contentView.setVisibility(VISIBLE);
	}
}
