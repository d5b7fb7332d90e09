/*
 * Makes a single-line TextView scroll overflowing text as an endless marquee. Each constructor
 * runs init, and isFocused is overridden because the platform only animates a marquee on a focused
 * view.
 */
package com.e2future.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯TextView：单行，文字过长时不需要焦点也滚动显示
 */
public class MarqueeTextView extends TextView {

	public MarqueeTextView(Context context) {
		super(context);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 means the marquee repeats without limit.
		setMarqueeRepeatLimit(-1);
	}

	@Override
	public boolean isFocused() {
		// Reports focus even when the view has none, so the marquee keeps running.
		return true;
	}
}
