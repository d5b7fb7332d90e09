/*
 * Creates a native overlay from a model file and adjusts its size, heading and scale. The public
 * constructors fill in defaults (fixSize true, scale 1, size 3), pass the new handle to Overlay
 * and set mCreated. The private constructor wraps an existing handle and leaves mCreated
 * unchanged. The accessors pass mHandle straight to native code.
 */
package com.ellaza.map;

public class ModelOverlay extends Overlay {
	public ModelOverlay(String modelPath){
		// With the defaults, this is the same as calling ModelOverlay(modelPath, true, 1, 3).
		super( nativeCreate(modelPath,  true,  1, 3));
		mCreated = true;
	}
	public ModelOverlay(String modelPath,  boolean fixSize){
		super( nativeCreate(modelPath,  fixSize,  1, 3));
		mCreated = true;
	}
	public ModelOverlay(String modelPath,  boolean fixSize, float scale){
		super( nativeCreate(modelPath,  fixSize,  scale, 3));
		mCreated = true;
	}
	public ModelOverlay(String modelPath,  boolean fixSize, float scale, int size){
		super( nativeCreate(modelPath,  fixSize,  scale, size));
		mCreated = true;
	}
	/**
	 * Wraps a handle created elsewhere without setting mCreated.
	 */
	private ModelOverlay(long handle){
		super(handle);
	}
	public void setSize(int size){
		nativeSetSize(mHandle, size);
	}
	public int getSize(){
		return nativeGetSize(mHandle);
	}
	public void setHeading(int heading){
		nativeSetHeading(mHandle, heading);
	}
	public int getHeading(){
		return nativeGetHeading(mHandle);
	}
	public void setScaleFactor(float factor){
		nativeSetScaleFactor(mHandle, factor);
	}
	public float getScaleFactor(){
		return nativeGetScaleFactor(mHandle);
	}
	private static native long nativeCreate(String modelPath, boolean fixSize, float scale, int size);
	private static native void nativeSetSize(long handle, int size);
	private static native int nativeGetSize(long handle);
	private static native void nativeSetHeading(long handle, int heading);
	private static native int nativeGetHeading(long handle);
	private static native void nativeSetScaleFactor(long handle, float factor);
	private static native float nativeGetScaleFactor(long handle);
}
