/*
 * Draws a row of equal-width bottom tabs, each showing a default icon above a text label, and
 * marks the current tab by drawing a separate bitmap over it. A tap that starts and ends on the
 * same tab makes that tab's selected icon the marker. It then starts a 300 ms Scroller slide from
 * the old tab to the new one and reports the index to the listener. onDraw lays out the tabs from
 * the current width on every pass and keeps invalidating itself while the slide runs.
 */
package com.example.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 底部导航栏：每个按钮一张图标和一行文字，当前按钮显示选中图标，切换时选中图标滑动到新的按钮
 */
public class AnimationBottom extends View {

	public interface AnimationBottomListener {
		void click(AnimationBottom ab, int index);
	}

	private final ArrayList<Element> elements = new ArrayList<Element>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Scroller scroller;
	private AnimationBottomListener listener;
	/**
	 * The first tab added supplies the initial marker; setCurrent, setpic and taps replace it.
	 */
	private Bitmap bmp_current = null;// 当前按钮上显示的图标
	private int currentIndex = 0;
	/**
	 * The tab under the last ACTION_DOWN, or -1; a tap counts only when ACTION_UP lands on the
	 * same tab.
	 */
	private int downIndex = -1;

	public AnimationBottom(Context context) {
		this(context, null);
	}

	public AnimationBottom(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(DensityUtil.dip2px(context, 12));
	}

	public void addButton(int icon, int iconSel, String text) {
		Element e = new Element(decode(icon), decode(iconSel));
		e.text = text;
		elements.add(e);
		if (bmp_current == null) {
			bmp_current = e.bmp_selected;
		}
		requestLayout();
		invalidate();
	}

	public void setTextSizeDP(int size) {
		paint.setTextSize(DensityUtil.dip2px(getContext(), size));
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	/** 设置当前按钮上显示的图标 */
	public void setCurrent(int resId) {
		bmp_current = decode(resId);
		invalidate();
	}

	/** 选中图标滑动到第index个按钮 */
	public void change(int index) {
		// Out-of-range indexes are ignored and the current tab stays as it was.
		if (index < 0 || index >= elements.size()) {
			return;
		}
		int fromX = elements.get(currentIndex).rect.left;
		int toX = elements.get(index).rect.left;
		currentIndex = index;
		// Example: going from tab 0 to tab 2 with 100 px tabs runs x from 0 to 200.
		scroller.startScroll(fromX, 0, toX - fromX, 0, 300);
		invalidate();
	}

	/** 更换第index个按钮的图标 */
	public void setpic(int icon, int iconSel, int index) {
		Element e = elements.get(index);
		e.bmp_default = decode(icon);
		e.bmp_selected = decode(iconSel);
		if (index == currentIndex) {
			bmp_current = e.bmp_selected;
		}
		invalidate();
	}

	public void setListener(AnimationBottomListener listener) {
		this.listener = listener;
	}

	private Bitmap decode(int resId) {
		return BitmapFactory.decodeResource(getResources(), resId);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int iconHeight = DensityUtil.dip2px(getContext(), 28);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Height is a 28 dp icon area, one text line and 8 dp of padding; width is whatever the
		// parent allows.
		int height = iconHeight + (int) (fm.descent - fm.ascent) + DensityUtil.dip2px(getContext(), 8);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	private void layoutElements() {
		// Integer division leaves spare pixels blank at the right: a width of 1080 over 7 tabs
		// gives 154 px each and 2 px unused. onDraw's early return for zero tabs prevents division
		// by zero.
		int width = getWidth() / elements.size();
		for (int i = 0; i < elements.size(); i++) {
			elements.get(i).setRect(i * width, 0, width, getHeight());
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (elements.size() == 0) {
			return;
		}
		layoutElements();
		Paint.FontMetrics fm = paint.getFontMetrics();
		int textHeight = (int) (fm.descent - fm.ascent);
		int pad = DensityUtil.dip2px(getContext(), 4);
		boolean sliding = scroller.computeScrollOffset();
		for (int i = 0; i < elements.size(); i++) {
			Element e = elements.get(i);
			// While sliding, the current tab also shows its default icon, because the marker is
			// passing between tabs.
			if (sliding || i != currentIndex) {
				canvas.drawBitmap(e.bmp_default, null, iconRect(e.rect, 0, textHeight, pad), paint);
			}
			canvas.drawText(e.text, e.rect.centerX(), e.rect.bottom - pad - fm.descent, paint);
		}
		Rect cur = elements.get(currentIndex).rect;
		// currentIndex already points at the target, so the offset starts negative and shrinks to
		// 0: halfway through a 0-to-200 slide it is 100 - 200 = -100.
		int offset = sliding ? scroller.getCurrX() - cur.left : 0;
		if (bmp_current != null) {
			canvas.drawBitmap(bmp_current, null, iconRect(cur, offset, textHeight, pad), paint);
		}
		if (sliding) {
			// Keeps redrawing until computeScrollOffset reports that the slide has ended.
			invalidate();
		}
	}

	/** 图标区域：按钮中文字上方的正方形 */
	private Rect iconRect(Rect r, int offset, int textHeight, int pad) {
		// The square's side is the smaller of the tab width and the height left after the text and
		// two paddings, never below 0. A 100 x 60 tab with 16 px text and 4 px padding gives a
		// side of 36, placed at left 32 and top 4.
		int size = Math.max(0, Math.min(r.width(), r.height() - textHeight - 2 * pad));
		int left = r.centerX() - size / 2 + offset;
		return new Rect(left, r.top + pad, left + size, r.top + pad + size);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downIndex = indexAt(event.getX(), event.getY());
			// Returning true claims the gesture, so ACTION_UP is delivered here.
			return true;
		case MotionEvent.ACTION_UP:
			int index = indexAt(event.getX(), event.getY());
			if (index != -1 && index == downIndex) {
				// Tapping the current tab still notifies the listener, with a zero-length slide.
				bmp_current = elements.get(index).bmp_selected;
				change(index);
				if (listener != null) {
					listener.click(this, index);
				}
			}
			downIndex = -1;
			return true;
		}
		return super.onTouchEvent(event);
	}

	private int indexAt(float x, float y) {
		for (int i = 0; i < elements.size(); i++) {
			if (elements.get(i).rect.contains((int) x, (int) y)) {
				return i;
			}
		}
		return -1;
	}
}
