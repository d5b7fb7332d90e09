/*
 * Static native queries for the library version and navigation data metadata.
 */
package com.ellaza.mapdal;

public class NaviCore {

	public static native String getVersion();
	public static native NaviDataMetadata getNaviDataMetadata(java.lang.String macAddr);
	public static native int getLastDataChangeVersion();
}
