/*
 * Builds a polyline overlay. The static create method flattens the points into x and y arrays and
 * passes them to nativeCreate together with isDirectLine. The public constructor places the
 * overlay on Layer.aboveBase and takes ownership so that finalize destroys it. Stroke style,
 * outline color and width are read and written directly through native calls.
 */
package com.ellaza.map;

import android.graphics.Point;

public class PolylineOverlay extends Overlay {
	
	/**
	 * Index k of x and index k of y always come from the same point, so the two arrays stay the
	 * same length as points.
	 */
	private static long create(Point[] points, boolean isDirectLine) {
		int[] x = new int[points.length];
		int[] y = new int[points.length];
		for(int k = 0; k < points.length ; k++) {
			x[k] = points[k].x;
			y[k] = points[k].y;
		}
		return nativeCreate(x,y,isDirectLine);
	}
	private PolylineOverlay(long handle){
		super(handle);
	}
	
	/**
	 * Ownership is set only after setLayer returns, so a constructor that throws leaves the native
	 * object unowned.
	 */
	public PolylineOverlay(Point[] points,boolean isDirectLine) {
	        super(create(points,isDirectLine));
	        setLayer(Layer.aboveBase);
	        mCreated = true;
	}
	
	/**
	 * The handle is passed to native code without the 0 check that Overlay's setters use.
	 */
	public void setStrokeStyle (int style) {
		nativeSetStrokeStyle (mHandle, style);
	}
	
	public int getStrokeStyle () {
		return nativeGetStrokeStyle (mHandle);
	}
	
	public void setOutlineColor(int color) {
		nativeSetOutlineColor(mHandle, color);
	}
	
	public int getOutlineColor() {
		return nativeGetOutlineColor(mHandle);
	}
	
	public void setWidth(float width) {
		nativeSetWidth (mHandle, width);
	}
	
	public float getWidth() {
		return nativeGetWidth(mHandle);
	}
	
	// for native
	private static native long nativeCreate(int[] x,int[] y ,boolean isDirectLine);
	
	private static native void nativeSetStrokeStyle (long handle, int style);
	private static native int nativeGetStrokeStyle (long handle);
	private static native void nativeSetOutlineColor(long handle, int color);
	private static native int nativeGetOutlineColor(long handle);
	private static native void nativeSetWidth(long handle, float width);
	private static native float nativeGetWidth(long handle);
	
}
