/*
 * Mutable holder for one fix in integer units. GPSManager fills it with coordinates scaled by
 * 100000, speed scaled by 128, and hop as twice the accuracy in meters.
 */
package com.ellaza.mapdal;

public class MapbarGpsInfo {

	public boolean mValid = false;
	public int mLongitude = 0;
	public int mLatitude = 0;
	public int mAltitude = 0;
	public int mHop = 0;
	public int mOri = 0;
	
	public int mSpeed = 0;

	public MapbarGpsInfo() {

	}

	public MapbarGpsInfo(boolean valid, int longitude, int latitude, int altitude,
	        int hop, int orientation, int speed) {
	    set(valid, longitude, latitude, altitude, hop, orientation, speed);
	}

	public void set(boolean valid, int longitude, int latitude, int altitude,
			int hop, int orientation, int speed) {
		this.mValid = valid;
		this.mLongitude = longitude;
		this.mLatitude = latitude;
		this.mAltitude = altitude;
		this.mHop = hop;
		this.mOri = orientation;
		this.mSpeed = speed;
	}

	/**
	 * Copies field by field, so the receiver stays a distinct object from info.
	 */
	public void set(MapbarGpsInfo info) {
		set(info.mValid, info.mLongitude, info.mLatitude, info.mAltitude,
		        info.mHop, info.mOri, info.mSpeed);
	}

}
