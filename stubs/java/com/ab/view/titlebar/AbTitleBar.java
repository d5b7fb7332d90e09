// Stand-in for AndBase's com.ab.view.titlebar.AbTitleBar (andbase.org): the title bar at the top of an AbActivity.
package com.ab.view.titlebar;

import android.content.Context;
import android.widget.LinearLayout;

public class AbTitleBar extends LinearLayout {

	public AbTitleBar(Context context) {
		super(context);
	}
}
