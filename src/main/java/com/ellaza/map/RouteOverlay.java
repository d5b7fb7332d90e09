/*
 * Draws a route taken from a RouteBase. The route's native handle, from getRouteBase, is passed to
 * nativeCreate, and the resulting overlay is owned and destroyed by finalize. Unlike the polygon
 * and polyline constructors, this one calls no setLayer, so the layer stays at whatever the native
 * side assigns. Width, outline color, arrow display (flag, color and interval factor) and TMC
 * coloring with its TmcStyle are read and written through native calls that do not check the
 * handle.
 */
package com.ellaza.map;

import com.ellaza.navi.RouteBase;

public class RouteOverlay extends Overlay {
	
	/**
	 * These values start at 1, not 0, and are the values setTmcStyle accepts.
	 */
	public class TmcStyle {
		/**
		 * 普通的tmc路线风格，包含黑色路段
		 */
		public static final int normal = 1;
		
		/**
		 * 增强的tmc路线风格，不含黑色路段
		 */
		public static final int weaker = 2;
	}
	
	private RouteOverlay(long handle){
		super(handle);
	}
	
	/**
	 * route.getRouteBase() is evaluated before super runs, so a null route throws
	 * NullPointerException and no native object is created.
	 */
	public RouteOverlay(RouteBase route) {
        super(nativeCreate(route.getRouteBase()));
        mCreated = true;
	}
	
	public void setWidth(float width) {
        nativeSetWidth(mHandle, width);
	}
	
	public float getWidth() {
		return nativeGetWidth(mHandle);
	}
	
	public void setOutlineColor(int color) {
        nativeSetOutlineColor(mHandle, color);
	}
	
	public int getOutlineColor() {
		return nativeGetOutlineColor(mHandle);
	}
	
	/**
	 * Turning arrows on or off is a separate native call from setting their color and interval
	 * factor; isArrowEnabled reads the flag back.
	 */
	public void enableArrow(boolean enabled) {
        nativeEnableArrow(mHandle, enabled);
	}
	
	public boolean isArrowEnabled() {
		return nativeIsArrowEnabled(mHandle);
	}
	
	public void setArrowColor(int color) {
        nativeSetArrowColor(mHandle, color);
	}
	
	public int getArrowColor() {
		return nativeGetArrowColor(mHandle);
	}
	
	public void setArrowIntervalFactor(float f) {
        nativeSetArrowIntervalFactor(mHandle, f);
	}
	
	public float getArrowIntervalFactor() {
		return nativeGetArrowIntervalFactor(mHandle);
	}
	
	/**
	 * This switches TMC coloring on or off; setTmcStyle separately chooses which road conditions
	 * the coloring includes.
	 */
	public void enableTmcColors(boolean enabled) {
        nativeEnableTmcColors(mHandle, enabled);
	}
	
	public boolean isTmcColorsEnabled() {
		return nativeIsTmcColorsEnabled(mHandle);
	}
	
	/**
	 * 设置路线tmc路况显示风格，包含哪种不同的路况情况
	 * @see TmcStyle
	 * 
	 * @param style 风格
	 */
	public void setTmcStyle(int style) {
		nativeSetTmcStyle(mHandle, style);
	}
	
	/**
	 * 获取路线tmc显示风格
	 * @see TmcStyle
	 * 
	 * @return 风格
	 */
	public int getTmcStyle() {
		return nativeGetTmcStyle(mHandle);
	}

	// for native
	private static native long nativeCreate(long nativeRouteBase); 
	
	private static native void nativeSetWidth(long handle, float width);
	private static native float nativeGetWidth(long handle);
	
	private static native void nativeSetOutlineColor(long handle, int color);
	private static native int nativeGetOutlineColor(long handle);
	
	private static native void nativeEnableArrow(long handle, boolean enabled);
	private static native boolean nativeIsArrowEnabled(long handle);
	
	private static native void nativeSetArrowColor(long handle, int color);
	private static native int nativeGetArrowColor(long handle);
	
	private static native void nativeSetArrowIntervalFactor(long handle, float f);
	private static native float nativeGetArrowIntervalFactor(long handle);
	
	private static native void nativeEnableTmcColors(long handle, boolean enabled);
	private static native boolean nativeIsTmcColorsEnabled(long handle);
	
	private static native void nativeSetTmcStyle(long handle, int style);
	private static native int nativeGetTmcStyle(long handle);
}
