/*
 * Renders single glyphs with Android text drawing into one shared bitmap, and passes their sizes
 * and the font metrics to native code through the ptrSelf handle. putSize must run first, because
 * it creates the bitmap, canvas and paint that every other method uses. setContext supplies the
 * assets for the "clearview" typeface; without it the lookup throws and the default typeface is
 * used.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class GLFontImp {

	private static Context mContext = null;

	public static void setContext(Context context) {
		mContext = context;
	}

	private int mSize = 0;
	private Bitmap mBitmap = null;
	private Canvas mCanvas = null;
	private Paint mPaint = null;
	private int mAscent = 0;
	private int mBitDepth = 0;
	private int mLineHeight = 0;
	private int mEllipsisWidth = 0;

	private void putSize(int size, String fontname) {
		mSize = size;
		// The square side is rounded up to a multiple of 4: a size of 13 gives (16 >> 2) << 2 =
		// 16.
		mBitmap = Bitmap.createBitmap((size + 3 >> 2) << 2,
				(size + 3 >> 2) << 2, Bitmap.Config.ARGB_8888);
		mCanvas = new Canvas();
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
		mPaint.setAntiAlias(true);
		mCanvas.setBitmap(mBitmap);
		mPaint.setTextSize(mSize);
		if (fontname.equalsIgnoreCase("clearview")) {
			try {
				String assetName = "res/data/ClearviewHwy-3-B.ttf.png";
				Typeface mtf = Typeface.createFromAsset(
						mContext.getAssets(), assetName);
				if (mtf != null) {
					mPaint.setTypeface(mtf);
				} else {
					mPaint.setTypeface(Typeface.DEFAULT);
				}
			} catch (Exception e) {
				mPaint.setTypeface(Typeface.DEFAULT);
			}
		} else {
			mPaint.setTypeface(Typeface.DEFAULT);
		}
	    Paint.FontMetrics mFM = mPaint.getFontMetrics();  
	    // FontMetrics.ascent is negative above the baseline, so it is negated; the line height is
	    // ascent plus descent.
	    mAscent = (int) -mFM.ascent;  
	    mBitDepth = 8;  
	    mLineHeight = (int) (-mFM.ascent + mFM.descent);  
	    mEllipsisWidth = (int) mPaint.measureText(new String("."));
	}

	/**
	 * Only the first character's bounds are measured. A zero-height glyph such as a space gets a
	 * height of mSize. Drawing at (-left, -top) puts the glyph's box at the bitmap's top-left
	 * corner.
	 */
	private void getGlyphData(long ptrSelf, String glyph) {
		int w = (int) mPaint.measureText(glyph);
		// Clears the bitmap to fully transparent so the previous glyph does not remain.
		mBitmap.eraseColor(0x00ffffff);
		Rect r = new Rect();
		mPaint.getTextBounds(glyph, 0, 1, r);
		if (r.height() == 0) {
			r.bottom = r.top + mSize;
		}
		mCanvas.drawText(glyph, -r.left, -r.top, mPaint);
		nativeSetGlyphData(ptrSelf, r.width(), r.height(), w, 0, r.left,
				-r.top);
	}

	/**
	 * Each getGlyphData call redraws this same bitmap.
	 */
	private Bitmap getBitmap() {
		return mBitmap;
	}

	private void getRect(long ptrSelf, String glyph) {
		int w = (int) mPaint.measureText(glyph);
		nativeSetFontRect(ptrSelf, 0, 0, w, mLineHeight);
	}

	private void getFontMetrics(long ptrSelf) {
		nativeSetFontMetrics(ptrSelf, mAscent, mLineHeight, mBitDepth,
				mEllipsisWidth);
	}

	private static native void nativeSetGlyphData(long ptrSelf, int w, int h,
			int advance, int buffer, int left, int top);

	private static native void nativeSetFontRect(long ptrSelf, int left,
			int top, int right, int bottom);

	private static native void nativeSetFontMetrics(long ptrSelf, int ascender,
			int height, int bitDepth, int ellipsisWidth);
}
