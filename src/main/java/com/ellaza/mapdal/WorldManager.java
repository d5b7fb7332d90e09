/*
 * Lazily created singleton front for a native world database of region objects, addressed by the
 * same integer ids that WmrObject wraps. init calls nativeInit once and sets a static flag. Until
 * then, and after cleanup, every query returns a sentinel without touching native code:
 * WmrObject.INVALID_ID or -1 for ids, null for arrays, strings, rectangles and objects, and false
 * for dataExist. cleanup tears down the native side and drops the instance, so the next
 * getInstance builds a fresh one that needs init again.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.graphics.Rect;

public class WorldManager {
	private final static String TAG = "[WorldManager]";

	/**
	 * Bit flags for region levels; all is 255, covering all eight low bits, so it includes every
	 * listed level.
	 */
	public class DistrictLevel {
		public static final int province = 1;
		public static final int city     = 2;
		public static final int village  = 4;
		public static final int pedAdmin = 8;
		public static final int all      = 255;
	}
	
	private static boolean mInited = false;

	private static WorldManager mWorldManager = null;

	private WorldManager() {
	}

	public static WorldManager getInstance() {
		if (mWorldManager == null) {
			mWorldManager = new WorldManager();
		}
		return mWorldManager;
	}

	public boolean isInited() {
		return mInited;
	}

	public void init() {
		if (mInited) {
			return;
		}
		
		nativeInit();
		mInited = true;
	}

	public void cleanup() {
		if (!mInited) {
			return;
		}
		
		nativeCleanup();
		// mInited is static, so clearing it here also covers any instance a caller still holds.
		mWorldManager = null;
		mInited = false;
	}
	
	public int getRoot() {
		return mInited ? nativeGetRoot() : WmrObject.INVALID_ID;
	}

	public int getIdByAdminCode(int adminCode) {
		return mInited ? nativeGetIdByAdminCode(adminCode) : WmrObject.INVALID_ID;
	}

	public int[] queryAvfObjectIds(Rect bound, int level) {
		// The Rect is read only after the init check, so a null bound is tolerated before init;
		// its edges go to native code as left, top, right, bottom.
		return mInited ? nativeQueryAvfObjects(bound.left, bound.top, 
				bound.right, bound.bottom, level) : null;
	}
	
	public int[] queryPoiObjectIds(Rect bound, int level) {
		return mInited ? nativeQueryPoiObjects(bound.left, bound.top, 
				bound.right, bound.bottom, level) : null;
	}
	
	public PoiWmrObj[] queryPoiWmrObj(Point pos, int dis, int level) {
		return mInited ? nativeQueryPoiWmrObj(pos.x, pos.y, dis, level) : null;
	}

	public String getCompleteRegionName(Point pointWorld, int wmrId) {
		return mInited ? nativeGetCompleteRegionName(pointWorld.x, pointWorld.y,
				wmrId) : null;
	}
	
	public String getDataFileWithoutExt(int wmrId) {
		return mInited ? nativeGetDataFileWithoutExt(wmrId) : null;
	}

	public Rect getWorldBound() {
		return mInited ? nativeGetWorldBound() : null;
	}

	public int getIdByPosition(Point pos) {
		return mInited ? nativeGetIdByPosition(pos.x, pos.y) : WmrObject.INVALID_ID;
	}

	public boolean dataExist(int packageId) {
		return mInited ? nativeDataExits(packageId) : false;
	}

	public int has0achinaNode() {
		return mInited ? nativeHas0achinaNode() : -1;
	}
	
	public int[] queryByKeywordOrPY(int type, String keyword, int geoId, int level) {
		return mInited ? nativeQueryByKeywordOrPY(type, keyword, geoId, level) : null;
	}
	
	public String getRegionNameByPosition(Point pos, int mask) {
		// Only a mask exactly equal to pedAdmin takes the separate native call: mask 8 does, while
		// 10 (pedAdmin plus city) goes to nativeGetRegionName with the mask.
		return mInited ? (mask == DistrictLevel.pedAdmin) ?
				nativeGetPedAdminRegionName(pos.x, pos.y) :
				nativeGetRegionName(pos.x, pos.y, mask) : null;
	}
	
	public int getIdByAdminCodeStr(String adminCode) {
		return mInited ? nativeGetWmrIdByAdminCodeStr(adminCode) : WmrObject.INVALID_ID;
	}
	
	public DistrictInfo getPedObjArray(int adminCode) {
		return mInited ? nativeGetPedObjArray(adminCode) : null;
	}
	
	public int getPedIdByPosition(Point local){
		// Unlike the other id lookups, this falls back to a literal -1 rather than
		// WmrObject.INVALID_ID, which has the same value.
		return mInited ? nativeGetPedIdByPosition(local.x, local.y) : -1;
	}

	private static native void nativeInit();
	private static native void nativeCleanup();
	private static native int nativeGetRoot();
	private static native int nativeGetIdByAdminCode(int adminCode);
	private static native int[] nativeQueryAvfObjects(int left, int top, int right,
			int bottom, int level);
	private static native int[] nativeQueryPoiObjects(int left, int top, int right,
			int bottom, int level);
	private static native PoiWmrObj[] nativeQueryPoiWmrObj(int x, int y, int dis, int level);
	private static native Rect nativeGetWorldBound();
	private static native String nativeGetCompleteRegionName(int x, int y, int wmrId);
	private static native String nativeGetDataFileWithoutExt(int wmrId);
	private static native int nativeGetIdByPosition(int x, int y);
	private static native boolean nativeDataExits(int packageId);
	private static native int nativeHas0achinaNode();
	private static native int[] nativeQueryByKeywordOrPY(int flag, String keyword, int geoId, int level);
	private static native String nativeGetRegionName(int x, int y, int mask);
	private static native int nativeGetWmrIdByAdminCodeStr(String adminCode);
	private static native DistrictInfo nativeGetPedObjArray(int wmrId);
	private static native int nativeGetPedIdByPosition(int x, int y);
	private static native String nativeGetPedAdminRegionName(int x, int y);
}
