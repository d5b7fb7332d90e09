/*
 * Wraps a native map overlay object referenced by a long handle and exposes its color, layer,
 * index, type, selection, hit testing and bounding box through static native calls. Subclasses
 * build the native object in the argument to this constructor and then set mCreated, so that
 * finalize destroys only objects they own. With a handle of 0, getters return 0 (null for the
 * bounding box) and setters do nothing; setColor also logs an error. The nested classes hold int
 * constants for layer order, stroke styles and overlay types.
 */
package com.ellaza.map;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

public abstract class Overlay extends Mark {
	
	private static final String TAG = "[Overlay]";
	
	/**
	 * Layer values run from the lowest drawing level (0) to the highest (3).
	 */
	public class Layer {
		/**
		 * 置于地图之下onemap标注层之上
		 */
		public static final int aboveBase = 0;
		
		/**
		 * 置于aboveBase标注层之上
		 */
		public static final int abovePoi = 1;
		
		/**
		 * 置于abovePoi标注层之上
		 */
		public static final int aboveBuilding = 2;
		
		/**
		 * 置于aboveBuilding标注之上，路线引导标注之下
		 */
		public static final int aboveAnnotation = 3;
	}
	
	public class StrokeStyle {
		/**
		 * 实线
		 */
		public static final int solid  = 0;
		
		/**
		 * 末端无线帽的实线
		 */
		public static final int solidWithButt  = 1;
		
		/**
		 * 填充用实线
		 */
		public static final int l10  = 2;
		
		/**
		 * 边框用实线
		 */
		public static final int l63  = 3;
		
		/**
		 * 铁路用线
		 */
		public static final int railway  = 4;
		
		/**
		 * 路线用
		 */
		public static final int route  = 5;

		/**
		 * Default
		 */
		public static final int unknown  = 6;
	}	
	
	/**
	 * getType returns 0, the value of unknow, when there is no native handle.
	 */
	public class Type {
		public static final int unknow = 0; 
		
		public static final int circle = 1;
		
		public static final int icon = 2;
		
		public static final int polyline = 3;
		
		public static final int polygon = 4;
		
		public static final int route = 5;
		
		public static final int track = 6;
	}		

	/**
	 * Returns the raw native handle, which is 0 once finalize has run.
	 */
	public long getOverlay() {
		return mHandle;
	}

	/**
	 * Stores the handle but leaves mCreated false, so wrapping an existing handle never destroys
	 * it; only the subclasses' public constructors claim ownership.
	 */
	public Overlay(long handle) {
		mHandle = handle;
		mCreated = false;
	}

    public void setColor(int color) {
    	if(mHandle != 0)
    		nativeSetColor(mHandle,color);
    	else {
			Log.e(TAG, "[setColor] -> Native Object is null!");
		}
    }
    
    public int getColor() {
    	return mHandle == 0 ? 0 : nativeGetColor(mHandle);
    }
    
	public int getLayer() {
		return mHandle == 0 ? 0 : nativeGetLayer(mHandle);
	}

	public void setLayer(int layer) {
		if (mHandle != 0) {
			nativeSetLayer(mHandle, layer);
		}
	}
    
    /**
     * 获取内置的索引值
     * @return 索引值
     */
    public int getIndex() {
    	return mHandle == 0 ? 0 : nativeGetIndex(mHandle);
    }
    
    /**
     * from is passed to native code as separate x and y values, while to is passed as the Point
     * object itself; with no handle the result is 0 and native code is not called.
     */
    public int hitTest(Point from, Point to) {
    	return mHandle == 0 ? 0 : nativeHitTest(mHandle, from.x, from.y, to);
    }
    
    public int getType() {
    	return mHandle == 0 ? 0 : nativeGetType(mHandle);
    }
    
	public void setSelected(boolean selected) {
		if (mHandle != 0) {
			nativeSetSelected(mHandle, selected);
		}
	}
	
	public Rect getBoundingBox() {
        return mHandle == 0 ? null : nativeGetBoundingBox(mHandle);
	}
	
	/**
	 * Destroys the native object only when this wrapper owns it, then zeroes the handle so a
	 * repeated call does nothing and later calls take the handle == 0 branches.
	 */
	@Override
	public void finalize() {
		if (mHandle != 0) {
			if (mCreated) {
				nativeDestroy(mHandle);
				mCreated = false;
			}
			mHandle = 0;
		}
	}	

	private static native void nativeDestroy(long handle);
    private static native Rect nativeGetBoundingBox(long handle);
	private static native void nativeSetColor(long handle, int color);
	private static native int nativeGetColor(long handle);
	private static native int nativeGetLayer(long handle);
	private static native void nativeSetLayer(long handle, int layer);
	private static native int nativeGetIndex(long handle);
	private static native int nativeHitTest(long handle, int x, int y, Point to);
	private static native int nativeGetType(long handle);
	private static native void nativeSetSelected(long handle, boolean selected);
	
}
