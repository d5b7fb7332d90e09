package com.ellaza.mapdal;

/**
 * These are compile-time constants, inlined where used, so a change requires recompiling the code
 * that reads them.
 */
public class JNaviCoreConfig {
	
	// Public variables

	/* Debug mode */
	public static final boolean DEBUG = false;
	
	/* Record gps info java layer */
	public static final boolean RECORD_GPS = false;
	
	public static final boolean RECORD_WGET = false;
	
	/* Android or Aocos */
	public static final boolean AOCOS_ANDROID = false;
	
	/* Need authorization ? */
	public static final boolean NEED_AUTH = true;
	
	public static final boolean SELECT_HOST = true;
	
	/* LIBRARY file name */
	public final static String LIBRARY = "mapbar_navicore";

	public final static String DEFAULT_TAG = "[Mapbar]";
	
}
