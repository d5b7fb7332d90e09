/*
 * Base for map marks backed by a native object, with mHandle as its only link to that object. Each
 * accessor passes the handle to a static native method. While mHandle is 0 the setters do nothing
 * and the getters return fallbacks (null, false, or -1 for the tag) without calling native code.
 * mCreated starts false here and is set only by subclasses.
 */
package com.ellaza.map;

import android.graphics.Point;

public abstract class Mark {
	private static final String TAG = "[Mark]";
	/**
	 * Native object handle; 0 means none is attached and turns every accessor into a no-op.
	 */
	protected long mHandle = 0;
	protected boolean mCreated = false;
	public void setTitle(String title){
		if(mHandle != 0)
		nativeSetTitle(mHandle, title);
	}
	public String getTitle(){
		return mHandle != 0 ? nativeGetTitle(mHandle) : null;
	}
	public void setSubtitle(String subtitle){
		if(mHandle != 0)
		nativeSetSubtitle(mHandle, subtitle);
	}
	public String getSubtitle(){
		return mHandle != 0 ? nativeGetSubtitle(mHandle) : null;
	}
	/**
	 * The position is passed as its integer x and y components.
	 */
	public void setPosition(Point position){
		if(mHandle != 0)
		nativeSetPosition(mHandle, position.x, position.y);
	}
	public Point getPosition(){
		return mHandle != 0 ? nativeGetPosition(mHandle) : null;		
	}
	public void setClickable(boolean clickable){
		if(mHandle != 0)
		nativeSetClickable(mHandle, clickable);
	}
	public boolean isClickable(){
		return mHandle != 0 ? nativeIsClickable(mHandle) : false;
	}
	public void setHidden(boolean hidden){
		if(mHandle != 0)
		nativeSetHidden(mHandle, hidden);
	}
	public boolean isHidden(){
		return mHandle != 0 ? nativeIsHidden(mHandle) : false;
	}
	public void setTag(int tag){
		if(mHandle != 0)
		nativeSetTag(mHandle, tag);		
	}
	public int getTag(){
		// -1 is returned when there is no handle.
		return mHandle != 0 ? nativeGetTag(mHandle) : -1;
	}
	public boolean isSelected(){
		return mHandle != 0 ? nativeIsSelected(mHandle) : false;
	}
	public void showCallout(boolean show){
		if(mHandle != 0)
		nativeShowCallout(mHandle, show);
	}
	/**
	 * The style is unpacked into primitives for the native call, with the anchor sent as two
	 * floats.
	 */
	public void setCalloutStyle(CalloutStyle style){
		if(mHandle != 0)
		nativeSetCalloutStyle(mHandle, style.titleSize, style.subtitleSize, style.titleColor, 
				style.subtitleColor, style.titleColorHighlighted, style.subtitleColorHighlighted,
				style.leftIcon, style.rightIcon, style.anchor.getX(), style.anchor.getY());
	}
	public CalloutStyle getCalloutStyle(){
		return mHandle != 0 ? nativeGetCalloutStyle(mHandle) : null;
	}
	
	 private static native String nativeGetTitle(long handle);
	  private static native void nativeSetTitle(long handle, String title);
	  private static native String nativeGetSubtitle(long handle);
	  private static native void nativeSetSubtitle(long handle, String subtitle);
	  private static native Point nativeGetPosition(long handle);
	  private static native void nativeSetPosition(long handle, int x, int y);
	  private static native boolean nativeIsClickable(long handle);
	  private static native void nativeSetClickable(long handle, boolean clickable);
	  private static native boolean nativeIsHidden(long handle);
	  private static native void nativeSetHidden(long handle, boolean hidden);
	  private static native int nativeGetTag(long handle);
	  private static native void nativeSetTag(long handle, int tag);
	  private static native boolean nativeIsSelected(long handle);
	  private static native void nativeShowCallout(long handle, boolean show);
	  private static native void nativeSetCalloutStyle(long handle, int titleSize, int subtitleSize, int titleColor, int subtitleColor, int titleColorHighlighted, int subtitleColorHighlighted, int leftIcon, int rightIcon, float anchorX, float anchorY);
	  private static native CalloutStyle nativeGetCalloutStyle(long handle);
}
