/*
 * Draws a bitmap decoded from a drawable resource, centered horizontally with its bottom edge on
 * the view's vertical midpoint; the bitmap and offsets are static, so all instances share them.
 */
package com.example.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.zalmevik.yzbus.R;

public class MyIcon extends View {

	public static Bitmap mBitmap = null;
	public static int w;
	public static int h;

	public MyIcon(Context context) {
		super(context);
		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.taxi_dangqian);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		w = this.getWidth() / 2 - mBitmap.getWidth() / 2;
		// For a 200x300 view and a 40x50 bitmap, w is 80 and h is 100, so the bottom edge sits at
		// 150.
		h = this.getHeight() / 2 - mBitmap.getHeight();
		canvas.drawBitmap(mBitmap, w, h, null);

	}
}
