// Stand-in for AndBase's com.ab.view.titlebar.AbBottomBar (andbase.org): the bar at the bottom of an AbActivity.
package com.ab.view.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AbBottomBar extends LinearLayout {

	public AbBottomBar(Context context) {
		super(context);
	}

	public void setBottomView(View view) {
		removeAllViews();
		addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}
}
