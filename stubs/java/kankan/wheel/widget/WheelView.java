// Stand-in for android-wheel's kankan.wheel.widget.WheelView: a vertical picker that shows a few items around the
// current one; dragging up or down (or tapping an item) changes the current item and tells the listeners.
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

	private WheelAdapter adapter;
	private int visibleItems = 5;
	private int currentItem = 0;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private float lastY;
	private boolean moved;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(20 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xff888888);
		itemHeight = (int) (40 * density);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight * visibleItems, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// In this stub only two grey lines mark the centre row, while android-wheel's WheelView
		// also draws a centre highlight and fading shadows.
		int centerTop = (getHeight() - itemHeight) / 2;
		canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
		canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, linePaint);
		if (adapter == null) {
			return;
		}
		int half = visibleItems / 2;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= adapter.getItemsCount()) {
				continue;
			}
			textPaint.setColor(i == currentItem ? 0xff000000 : 0xff999999);
			float baseline = centerTop + (i - currentItem) * itemHeight
					+ (itemHeight - textPaint.ascent() - textPaint.descent()) / 2;
			canvas.drawText(adapter.getItem(i), getWidth() / 2f, baseline, textPaint);
		}
	}

	/**
	 * Drags step the current item by whole item heights with no scrolling animation or fling,
	 * unlike android-wheel's WheelView, which scrolls smoothly and flings.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - lastY;
			if (Math.abs(dy) >= itemHeight) {
				setCurrentItem(currentItem - (int) (dy / itemHeight));
				lastY = event.getY();
				moved = true;
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				int centerTop = (getHeight() - itemHeight) / 2;
				setCurrentItem(currentItem + (int) Math.floor((event.getY() - centerTop) / itemHeight));
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
