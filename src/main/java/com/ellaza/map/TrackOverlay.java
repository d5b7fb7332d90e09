/*
 * Creates a track overlay natively from the named track record file; the public constructor takes
 * ownership so that finalize destroys it, while the private constructor wraps a handle without
 * ownership.
 */
package com.ellaza.map;

public class TrackOverlay extends Overlay{
	
	private TrackOverlay(long handle){
		super(handle);
	}
	
	/**
	 * 轨迹标注
	 * @param fileName 轨迹记录文件的文件名
	 */
	
	public TrackOverlay(String fileName){
		super(nativeCreate(fileName));
		mCreated = true;
	}
	
	//for native
	private static native long nativeCreate(String fileName);
	
}
