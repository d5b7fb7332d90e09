/*
 * Builds a polygon overlay from a point sequence. The static create method splits the points into
 * parallel x and y arrays and passes them with a Style value to nativeCreate. The public
 * constructors then place the overlay on Layer.aboveBase and mark it as owned, so the finalize
 * method inherited from Overlay destroys it. The style and the border color, width and stroke
 * style are read and written directly through native calls.
 */
package com.ellaza.map;

import android.graphics.Point;

/**
 *用于绘制面
 *
 */
public class PolygonOverlay extends Overlay { 
	
	/**
	 * These values are bit flags: both (0x03) is areaOnly (0x01) OR borderOnly (0x02).
	 */
	public class Style {
		/**
		 * 多边形区域显示风格：仅显示区域
		 */
		public final static int areaOnly = 0x01;
		
		/**
		 * 多边形区域显示风格：仅显示边框
		 */
		public final static int borderOnly = 0x02;
		
		/**
		 * 多边形区域显示风格：区域和边框都显示
		 */
		public final static int both  = 0x03;
	}
	
	
	private static final String TAG = "[PolygonOverlay]";

	/**
	 * create must be static because it runs while the super call's argument is evaluated. For
	 * points (1,2),(3,4) it builds x = {1,3} and y = {2,4}. An empty array gives two zero-length
	 * arrays, and a null array throws NullPointerException before any native call is made.
	 */
	private static long create(Point[] points,int style) {
		int[] x = new int[points.length];
		int[] y = new int[points.length];
		for(int k = 0; k < points.length ; k++) {
			x[k] = points[k].x;
			y[k] = points[k].y;
		}
		return nativeCreate(x,y,style);
	}

	/**
	 * Wraps an existing handle without taking ownership, because mCreated stays false.
	 */
	private PolygonOverlay(long handle) {
		super(handle);
	}
	
	/**
	 * 默认区域的显示风格为areaOnly
	 * setColor: 区域颜色
	 * @param points 点序列
	 */
	public PolygonOverlay(Point[] points) {
		// setLayer runs after super has stored the handle, and mCreated is set last, so ownership
		// is recorded only if construction finished.
		super(create(points,Style.areaOnly));
		this.setLayer(Layer.aboveBase);
		mCreated = true;
	}
	
	/**
	 * @param points 点序列
	 * @param style 区域的显示风格 
	 */
	public PolygonOverlay(Point[] points, int style) {
		super(create(points,style));
		this.setLayer(Layer.aboveBase);
		mCreated = true;
	}
	
	
	/**
	 * 设置区域的显示风格 
	 * @param style 取值包括Style.areaOnly，Style.borderOnly，Style.both
	 */
	public void setStyle (int style) {
        // Unlike the setters in Overlay, this and the border methods below pass mHandle to native
        // code without checking it for 0.
        nativeSetStyle(mHandle, style);
	}
	
	/**
	 * 获取区域显示风格
	 * @return 区域显示风格
	 */
	public int getStyle () {
        return nativeGetStyle(mHandle);
	}
	
	
	
	//==========================================
	//边框 area有关的方法
	//==========================================
	
	/** 
	 * 设置区域边框颜色,颜色的最高8位为透明度  
	 * @param color ARGB颜色值
	 */
	public void setBorderColor(int color) {
        nativeSetBorderColor(mHandle, color);
	}
	
	/** 
	 * 获取区域边框颜色 
	 * @return ARGB颜色值
	 */
	public int getBorderColor() {
		return nativeGetBorderColor(mHandle);
	}
	
	/**
	 * 设置区域边框宽度 
	 * @param width 宽度 
	 */
	public void setBorderWidth(float width) {
        nativeSetBorderWidth(mHandle, width);
	}
	
	/**
	 * 获取区域边框宽度 
	 * @return 宽度 
	 */
	public float getBorderWidth() {
		return nativeGetBorderWidth(mHandle);
	}
	
	/**
	 * 设置区域边框风格 
	 * @param style 对应StrokeStyle
	 */
	public void setBorderStyle(int style) {
        nativeSetBorderStyle(mHandle, style);
	}
	
	/**
	 * 获取区域边框风格 
	 * @return StrokeStyle
	 */
	public int getBorderStyle() {
		return nativeGetBorderStyle(mHandle);
	}
	
	
	
	
	
	// for native
	private static native long nativeCreate(int[] x,int[] y,int style);
	private static native void nativeSetStyle(long mHandle, int style);
	private static native int nativeGetStyle(long handle);
	
	
	//area
	private static native int nativeGetBorderColor(long handle);
	private static native float nativeGetBorderWidth(long handle);
	private static native int nativeGetBorderStyle(long handle);
	
	private static native void nativeSetBorderColor(long handle, int color);
	private static native void nativeSetBorderWidth(long handle, float width);
	private static native void nativeSetBorderStyle(long handle, int style);
}
