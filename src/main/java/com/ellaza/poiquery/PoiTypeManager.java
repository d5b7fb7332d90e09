/*
 * Thin singleton wrapper over a native POI type tree. Each method forwards its arguments straight
 * to a static native counterpart and returns that result unchanged. The tree is walked by id with
 * getRoot, getFirstChild, getNextSibling and getParent, while getObjectById and getTypeName read a
 * node's data. Unlike PoiQuery, no initialized check guards these calls, so they rely on the
 * native side being ready.
 */
package com.ellaza.poiquery;

public class PoiTypeManager {
	/**
	 * Created lazily on first getInstance. The instance holds no fields of its own, since all type
	 * data lives on the native side.
	 */
	private static PoiTypeManager mInstance = null;
	
	private PoiTypeManager() {
		return;
	}
	
	public static PoiTypeManager getInstance() {
		if (mInstance == null) {
			mInstance = new PoiTypeManager();
		}
		
		return mInstance;
	}
	
	public int getRoot() {
		return nativeGetRoot();
	}
    /**
     * To list a node's children, call getFirstChild once, then getNextSibling on each id it
     * returns.
     */
    public int getFirstChild(int id) {
    	return nativeGetFirstChild(id);
    }
    public int getNextSibling(int id) {
    	return nativeGetNextSibling(id);
    }
    public int getParent(int id) {
    	return nativeGetParent(id);
    }
    public String getTypeName(int id) {
    	return nativeGetTypeName(id);
    }
    public PoiType getObjectById(int id) {
    	return nativeGetObjectById(id);
    }
    public int getObjectNumber() {
    	return nativeGetObjectNumber();
    }
    public int[] getNaviInfoIds(int typeId, int naviInfoLevel, boolean isFinal) {
    	return nativeGetNaviInfoIds(typeId, naviInfoLevel, isFinal);
    }
    public int[] excludeTypeCode(int[] typeIds, int typeCode) {
    	return nativeExcludeTypeCode(typeIds, typeCode);
    }
    public int getIndexByName(String name) {
    	return nativeGetIndexByName(name);
    }
    public int getKeyQueryTypeRoot() {
    	return nativeGetKeyQueryTypeRoot();
    }
    public int getIndexByType(int type) {
    	return nativeGetIndexByType(type);
    }
    
    public static final int ALL_TYPES = 1;
    public static final int ALL_SUB_TYPES = 2;
	
    private native static int nativeGetRoot();
    private native static int nativeGetFirstChild(int parentId);
    private native static int nativeGetNextSibling(int brotherId);
    private native static int nativeGetParent(int id);
    private native static String nativeGetTypeName(int id);
    private native static PoiType nativeGetObjectById(int id);
    private native static int nativeGetObjectNumber();
    private native static int[] nativeGetNaviInfoIds(int typeId, int naviInfoLevel,
            boolean isFinal);
    private native static int[] nativeExcludeTypeCode(int[] typeIds, int typeCode);
    private native static int nativeGetIndexByName(String name);
    private native static int nativeGetKeyQueryTypeRoot();
    private native static int nativeGetIndexByType(int type);
}
