/*
 * Public entry point for GPS tracking that forwards to GPSManager and to native code. init must
 * run first; until then every method does nothing or returns false or null. init sets up
 * GPSManager with the manager, passes on the mUseJNaviCoreImp flag, then starts native tracking,
 * and cleanup undoes this in reverse.
 */
package com.ellaza.mapdal;

import android.location.Location;
import android.location.LocationManager;

public class GpsTracker {
	
	private final static String TAG = "[GpsTracker]";
	
	/**
	 * GPS event.
	 */
	public class GPSEvent {
		/**
		 * Event codes passed as the first argument of onGPSEvent.
		 */
		public static final int connected = 0;
		public static final int disconnected = 1;
		public static final int infoupdated = 2;
	}
	
	/**
	 * GPS event handler.
	 */
	public interface GPSEventHandler {
		
		/**
		 * GPS event handler.
		 * 
		 * @param event the gps event type
		 * @param gpsInfo the gps info 
		 */
		void onGPSEvent(int event, Object gpsInfo);
	}		
	
	/**
	 * Calls after the first are ignored, even with different arguments. useGpsLog is also handed
	 * to nativeInit.
	 */
	public static void init(LocationManager manager, 
			boolean useJNaviCoreImp, boolean useGpsLog) {
		if (!mInited) {
			GPSManager.init(manager);
			mUseJNaviCoreImp = useJNaviCoreImp;
			GPSManager.useJNaviCoreImp(mUseJNaviCoreImp);
			if (useGpsLog)
				GPSManager.useGpsLog(true);
			
			nativeInit(useGpsLog);
			mInited = true;
		}
	}
	
	public static void cleanup() {
		if (mInited) {
			nativeCleanup();
			GPSManager.cleanup();
			mInited = false;
		}
	}
	
	public static boolean startLogging(String filepath) {
		if (mInited) {
			return nativeStartLogging(filepath);
		}
		
		return false;
	}
	
	public static boolean stopLogging() {
		if (mInited) {
			return nativeStopLogging();
		}
		
		return false;
	}

	public static void registerGpsTrackerListener(GPSEventHandler handler,
	        Object args) {
	    if (mInited) {
	        nativeRegisterGpsTrackerListener(handler, args);
	    }
	}

	public static void unregisterGpsTrackerListener() {
	    if (mInited) {
	        nativeUnregisterGpsTrackerListener();
	    }
	}
	
	/**
	 * Reports false unless the core implementation was chosen at init.
	 */
	public static boolean isGpsProviderEnabled() {
		if (mInited) {
			if (mUseJNaviCoreImp) {
				return GPSManager.isEnabled();
			} 
		}
		
		return false;
	}
	
	/**
	 * Lets callers feed fixes from their own listener into the same path GPSManager's listener
	 * uses.
	 */
	public static void onLocationChanged(Location location) {
		if (mInited) {
			GPSManager.updateGPSInfo(location);
		}
	}
	
	/**
	 * true opens and false closes. GPSManager guards both with its own state, so repeated calls do
	 * nothing.
	 */
	public static void enableGps(boolean enable) {
		if (mInited) {
			if (enable) {
				GPSManager.open();
			} else {
				GPSManager.close();
			}
		}
	}
	
	public static boolean isGpsEnabled() {
		if (mInited) {
			return GPSManager.isOpened();
		} 
		
		return false;
	}
	
	public static void setSignalLostDelay(int delay) {
		if (mInited) {
			GPSManager.setSignalLostDelay(delay);
		}
	}
	
	/**
	 * Comes from native code, not from GPSManager's shared object.
	 */
	public static MapbarGpsInfo getGpsInfo() {
		if (mInited) {
			return nativeGetGpsInfo();
		}
		
		return null;
	}
	
	private static boolean mInited = false;
	private static boolean mUseJNaviCoreImp = false;
	
	private native static void nativeInit(boolean useGpsLog);
	private native static void nativeCleanup();
	private native static boolean nativeStartLogging(String filepath);
	private native static boolean nativeStopLogging();
	private native static void nativeRegisterGpsTrackerListener(GPSEventHandler handler, Object args);
	private native static void nativeUnregisterGpsTrackerListener();
	private native static MapbarGpsInfo nativeGetGpsInfo();
}
