/*
 * Holds the eight values PoiQuery.init passes to nativeInit. The fields are public and can be
 * changed after construction, before init is called.
 */
package com.ellaza.poiquery;

/** 初始化参数类 */
public class PoiQueryInitParams {
	public int desiredMemorySize;
	public int maxResultNumber;
	public int searchRange;
	public int mode;
	public PoiQuery.EventHandler callback;
	public int pageSize;
	public int maxOrthogonalDistance;
	public int maxQueryDistance;
	
	public PoiQueryInitParams(int desiredMemorySize, int maxResultNumber, int searchRange, 
			int mode, PoiQuery.EventHandler callback, int pageSize, int maxOrthogonalDistance, 
			int maxQueryDistance) {
		this.desiredMemorySize = desiredMemorySize;
		this.maxResultNumber = maxResultNumber;
		this.searchRange = searchRange;
		this.mode = mode;
		this.callback = callback;
		this.pageSize = pageSize;
		this.maxOrthogonalDistance = maxOrthogonalDistance;
		this.maxQueryDistance = maxQueryDistance;
	}
	
	public PoiQueryInitParams() {
		// Native code fills the defaults into this object, then callback is cleared, so a handler
		// must be set afterwards or installed later with PoiQuery.setCallback.
		setDefault(this);
		callback = null;
	}
	
	private native static void setDefault(PoiQueryInitParams obj);
}
