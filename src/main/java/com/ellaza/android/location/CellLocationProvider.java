/*
 * Wraps the Android LocationManager so that network and GPS fixes reach one shared list of
 * listeners through separate callbacks. Network fixes go to onLocationChangedByCell and GPS fixes
 * go to onLocationChangedByGPS of every added listener. enableLocation and enableGPS start each
 * source on its own, and disableLocation stops both. Clearing the listener list does not stop the
 * updates.
 */
package com.ellaza.android.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位：基站（网络）定位的结果交给 LocationListener.onLocationChangedByCell，
 * GPS 定位的结果交给 LocationListener.onLocationChangedByGPS。
 */
public class CellLocationProvider {
	/**
	 * Minimum time between updates, in milliseconds. Both requests pass it together with a minimum
	 * distance of 0.
	 */
	private static final int INTERVAL = 1000;

	private LocationManager mLocationManager;
	private List<LocationListener> mListeners = new ArrayList<LocationListener>();

	private android.location.LocationListener mCellListener = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			// Iterates over a copy, so a listener that adds or clears listeners during the
			// callback causes no ConcurrentModificationException.
			for (LocationListener listener : new ArrayList<LocationListener>(mListeners)) {
				listener.onLocationChangedByCell(location);
			}
		}
		// Provider status and enable/disable events are ignored; only location fixes are
		// forwarded.
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		public void onProviderEnabled(String provider) {}
		public void onProviderDisabled(String provider) {}
	};

	private android.location.LocationListener mGpsListener = new android.location.LocationListener() {
		public void onLocationChanged(Location location) {
			for (LocationListener listener : new ArrayList<LocationListener>(mListeners)) {
				listener.onLocationChangedByGPS(location);
			}
		}
		public void onStatusChanged(String provider, int status, Bundle extras) {}
		public void onProviderEnabled(String provider) {}
		public void onProviderDisabled(String provider) {}
	};

	/**
	 * @param context 应用程序环境
	 * @param key 定位授权码
	 */
	public CellLocationProvider(Context context, String key) {
		// Only the LocationManager is kept here; no updates start until an enable method is
		// called.
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void addLocationListener(LocationListener listener) {
		mListeners.add(listener);
	}

	public void clearLocationListener() {
		mListeners.clear();
	}

	/** 开启基站（网络）定位 */
	public void enableLocation() {
		mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, INTERVAL, 0, mCellListener);
	}

	/** 开启 GPS 定位 */
	public void enableGPS() {
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, INTERVAL, 0, mGpsListener);
	}

	/** 关闭所有定位 */
	public void disableLocation() {
		// removeUpdates on a listener that was never registered does nothing, so this works
		// whichever sources were enabled.
		mLocationManager.removeUpdates(mCellListener);
		mLocationManager.removeUpdates(mGpsListener);
	}
}
