/*
 * Handle for one node in a native region tree, identified by an integer id. Navigation methods
 * return ids of parent, sibling and children rather than objects, so callers wrap each id in a new
 * WmrObject to go further. The constructor hands the id and this instance to nativeCreate, and the
 * public fields have no other writer in this class. Every query returns a sentinel for INVALID_ID
 * without calling native code: INVALID_ID for ids and codes, 0 for counts, null for border and
 * name.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

public class WmrObject {
	private final static String TAG = "[WmrObject]";
	
	public final static int INVALID_ID = -1;
	/**
	 * Objects built with INVALID_ID keep it and never reach native code.
	 */
	private int mWmrObjId = INVALID_ID;
	
	public String chsName;
	public String adminCode;
	public Point pos;
	public Rect area;
	public short level;
	public boolean isVirtualObj;
	public boolean specialAdmin;
	
	public WmrObject(int wmrId) {
		if (wmrId != INVALID_ID) {
			mWmrObjId = wmrId;
			// The boolean result of nativeCreate is not checked; the id is kept either way.
			nativeCreate(mWmrObjId, this);
		}
	}
	
	public int getId() {
		return mWmrObjId;
	}
	
	public int getNextSiblingId() {
		return (mWmrObjId != INVALID_ID) ? nativeGetNextSibling(mWmrObjId) : INVALID_ID;
	}
	
	public int getFirstChildId() {
		return (mWmrObjId != INVALID_ID) ? nativeGetFirstChild(mWmrObjId) : INVALID_ID;
	}
	
	public int getFirstChildIdWithVisualNode(boolean visualNode) {
		return (mWmrObjId != INVALID_ID) ? nativeGetFirstChildWithVisualNode(mWmrObjId, visualNode) : INVALID_ID;
	}
	
	public int getParentId() {
		return (mWmrObjId != INVALID_ID) ? nativeGetParent(mWmrObjId) : INVALID_ID;
	}
	
	/**
	 * Returns an int from native code, separate from the public String field adminCode.
	 */
	public int getAdminCode() {
		return (mWmrObjId != INVALID_ID) ? nativeGetAdminCodeByWmrId(mWmrObjId) : INVALID_ID;
	}
	
	public int getChildIdByName(String name) {
		return (mWmrObjId != INVALID_ID) ? nativeFindChild(mWmrObjId, name) : INVALID_ID;
	}
	
	public int getChildrenNumber() {
		return (mWmrObjId != INVALID_ID) ? nativeGetChildrenNumber(mWmrObjId) : 0;
	}
	
	public int getChildrenNumberWithVisualNode(boolean visualNode) {
		return (mWmrObjId != INVALID_ID) ? nativeGetChildrenNumberWithVisualNode(mWmrObjId, visualNode) : 0;
	}
	
	public AdminBorder getAdminBorder() {
		return (mWmrObjId != INVALID_ID) ? nativeGetBorderById(mWmrObjId) : null;
	}

	public String getRegionName(int mask) {
		return (mWmrObjId != INVALID_ID) ? nativeGetRegionNameById(mWmrObjId, mask) : null;
	}
	
	private static native boolean nativeCreate(int wmrId, WmrObject obj);
	private static native int nativeGetNextSibling(int wmrId);
	private static native int nativeGetFirstChild(int wmrId);
	private static native int nativeGetFirstChildWithVisualNode(int wmrId, boolean visualNode);
	private static native int nativeGetChildrenNumber(int wmrId);
	private static native int nativeGetChildrenNumberWithVisualNode(int wmrId, boolean visualNode);
	private static native int nativeGetParent(int wmrId);
	private static native int nativeFindChild(int wmrId, String name);
	private static native int nativeGetAdminCodeByWmrId(int wmrId);
	private static native AdminBorder nativeGetBorderById(int wmrId);
	private static native String nativeGetRegionNameById(int wmrId, int mask);
}
