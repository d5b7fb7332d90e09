/*
 * Turns Android location fixes into integer GPS data for native code and reports it once per
 * second. init stores the LocationManager, builds a fine-accuracy Criteria, creates a Handler on
 * the calling thread's looper and calls nativeInit. open starts a daemon thread and, when
 * mUseJNaviCoreImp is set, registers gpsListener and the satellite listener. Each fix flows
 * through updateGPSInfo into the shared mGpsInfo, and satellite reports fill the Satellites
 * arrays. Every second the daemon thread posts a message whose handler passes both to the native
 * callback, and close and cleanup undo these steps in reverse, so the expected order is init,
 * open, close, cleanup.
 */
package com.ellaza.mapdal;

import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.Iterator;

public final class GPSManager {
	
	/**
	 * Reports true only when the core implementation is in use and the best enabled provider for
	 * the fine-accuracy criteria exists, is not the passive provider and is enabled.
	 */
	static boolean isEnabled() {
		if (mUseJNaviCoreImp) {
			String provider = mLocationManager.getBestProvider(criteria, true);
			if (provider == null || provider.equalsIgnoreCase(LocationManager.PASSIVE_PROVIDER))
				return false;
			
			return mLocationManager.isProviderEnabled(provider);
		}
		
		return false;
	}
	
	static void enableNetworkLocation(boolean enable) {
		Log.w(TAG, "Network location is only available under Debug Mode");
	}
	
	static boolean isOpened() {
		if (mUseJNaviCoreImp) {
			return isGPSOpened;
		}
		
		return false;
	}
	
	
	static MapbarGpsInfo getGpsInfo() {
		return mGpsInfo;
	}
	
	/**
	 * The isGPSOpened check keeps a second call from starting a second thread. The daemon thread
	 * starts even when mUseJNaviCoreImp is false; then no provider is registered, and fixes arrive
	 * only through outside calls to updateGPSInfo.
	 */
	static void open() {
		if (mInited) {
			if (!isGPSOpened) {
				mDaemonThread = new Thread() {

					public void run() {
						Thread currentThread = Thread.currentThread();
						// The loop runs until close replaces mDaemonThread, or until isGPSOpened
						// is found false after a sleep.
						while (mDaemonThread == currentThread) {
							if (mIsFirstConnected) {
								// With fixes expected every second, a gap over 2000 ms marks the
								// data invalid. For example, a last fix at t=10000 and a check at
								// t=12500 give 2500 > 2000. The data is still sent, so native code
								// learns of the loss.
								if (System.currentTimeMillis() - mLastLocationModify 
										> 2000)
								{
									mGpsInfo.mValid = false;
								}
								sendMessageToMainThread();
							}
    						
							// An interrupt after closing ends the loop; otherwise polling resumes
							// on the next pass.
							try {
								sleep(INTERVAL_MILLIS);
							} catch (InterruptedException e) {
								if (!isGPSOpened)
									break;
							} catch (Throwable t) {
								if (!isGPSOpened) {
									break;
								}
								throw t;
							}
							
							if (!isGPSOpened)
								break;
							
						}
						
					}
					
				};
				
				mDaemonThread.setDaemon(true);
				mDaemonThread.start();
			}
		}

		// Without the core implementation the manager only marks itself open, so isOpened reports
		// true.
		if (!mUseJNaviCoreImp) {
			isGPSOpened = true;
			return;
		}

		if (mInited && !isGPSOpened) {
			if (!mUseGpsLog) {
				if (mLocationManager.getProvider(GPS_PROVIDER) != null) {
					requestUpdatesFromProvider(GPS_PROVIDER);
				}
				
				if (isNetworkLocationEnabled && 
					mLocationManager.getProvider(NETWORK_PROVIDER) != null) {
					requestUpdatesFromProvider(NETWORK_PROVIDER);
				}
				
				// Satellite status is registered alongside the location providers.
				mLocationManager.addGpsStatusListener(mStatusListener);	
			}
			
			isGPSOpened = true;
		}
	}
	
	static void enableSpeedZeroPolicy(boolean enable) {
		mSpeedZeroPolicySwitcher = enable;
	}
	
	static boolean isSpeedZeroPolicyEnabled() {
		return mSpeedZeroPolicySwitcher;
	}

	static void setSignalLostDelay(int delay) {
		nativeSetSignalLostDelay(delay);
	}
	
	/**
	 * Acts only when opened and not using the log. Clearing mDaemonThread makes the thread's
	 * identity check fail, so it exits after its current sleep.
	 */
	static void close() {
		if (mInited && mLocationManager != null) {
			if (isGPSOpened && !mUseGpsLog) {
				mDaemonThread = null;
				if (mGPSIsRegistered || mNetworkIsRegistered) {
					mLocationManager.removeUpdates(gpsListener);
					mLocationManager.removeGpsStatusListener(mStatusListener);
					
					mGPSIsRegistered = false;
					mNetworkIsRegistered = false;
				}
				
				// Counts are reset so the next callback does not report satellites seen before the
				// close.
				mSatelliteNumber = 0;
				mSatelliteMaxNumber = 0;
				isGPSOpened = false;
				mIsFirstConnected = false;
			}
		}
	}
	
	/**
	 * Does nothing before init. A null fix only marks the data invalid and leaves the timestamp
	 * alone, so the daemon thread's timeout still counts from the last real fix.
	 */
	static void updateGPSInfo(Location loc) {
		if (mInited) {
			if (loc == null) {
				mGpsInfo.mValid = false;
				return;
			}

			// Valid is set first and cleared below if accuracy is poor. The time is recorded even
			// when the speed-zero policy keeps the old position.
			mGpsInfo.mValid = true;

			mLastLocationModify = System.currentTimeMillis();
			
			// With the speed-zero policy on, a fix reporting 0.1 m/s or less after an accepted fix
			// keeps the previous position and only sets speed to 0. This holds the reported
			// position still while stopped.
			if (!mSpeedZeroPolicySwitcher || !loc.hasSpeed() || loc.getSpeed() > 0.1 || mOldLocation == null) {
				// Degrees become integers in units of 1/100000 degree, for example 116.39123
				// becomes 11639123; the cast truncates toward zero.
				mGpsInfo.mLongitude = (int) (loc.getLongitude() * NATIVE_ACCURACY);
    			mGpsInfo.mLatitude = (int) (loc.getLatitude() * NATIVE_ACCURACY);
    			// Once more than five poor fixes have been counted, each later poor fix gets
    			// accuracy 40 m and so passes the check below as valid. After more than ten good
    			// fixes (the 11th), both counters reset and poor fixes are marked invalid again.
    			if (mAccuracyCount > GPS_ACCURACY_COUNT_MAX) {
    				if (loc.hasAccuracy() && loc.getAccuracy() < GPS_INVALID_ACCURACY) {
    					++mFixGpsCount;
    					if (mFixGpsCount > GPS_FIX_GPS_COUNT_MAX) {
        					mAccuracyCount = 0;
        					mFixGpsCount = 0;
						}
					} else {
						// Too many inaccurate fixes in a row: fall back to a default accuracy
						loc.setAccuracy(GPS_DEFAULT_ACCURACY);
					}
    			}
    			mGpsInfo.mAltitude = (int) loc.getAltitude();
    			mGpsInfo.mOri = (int) loc.getBearing();
    			// Speed in m/s is scaled by 128, for example 2.5 m/s becomes 320.
    			mGpsInfo.mSpeed = (int) (loc.getSpeed() * 128);
    			// Missing accuracy, or accuracy over 120 m, makes the fix invalid and counts
    			// toward the fallback above.
    			if (!loc.hasAccuracy() || loc.getAccuracy() > GPS_INVALID_ACCURACY) {
    				++mAccuracyCount;
    				mGpsInfo.mValid = false;
    			}
    			if (!mUseExperienceAccuracy) {
        			// Hop is twice the accuracy, rounded; for example 30.3 m gives 61. By default
        			// the fixed 80 m value is used instead, giving 160.
        			mGpsInfo.mHop = (int) (loc.getAccuracy() * 2 + 0.5);
    			} else {
    			    // 经验值
    			    mGpsInfo.mHop = GPS_EXPERIENCE_ACCURACY * 2;
    			}
    			
    			// Only valid fixes set the first-connection flag, which lets the daemon thread
    			// start reporting. They also become mOldLocation, which the handler requires
    			// before calling native code.
    			if (mGpsInfo.mValid) {
    			    // The bearing is brought into 0 to 359 by adding or subtracting 360 once.
    			    if (mGpsInfo.mOri < 0) {
    			        mGpsInfo.mOri += 360;
    			    } else if (mGpsInfo.mOri >= 360) {
                        mGpsInfo.mOri -= 360;
                    }
    			    
    			    if (mGpsInfo.mOri < 0) {
    			        mGpsInfo.mOri = 90 - (360 + (90 - mGpsInfo.mOri));
    			    } else {
    			        mGpsInfo.mOri = 90 - (90 - mGpsInfo.mOri);
    			    }
    				
        			if (!mIsFirstConnected) {
        				mIsFirstConnected = true;
        			}
        			
        			mOldLocation = loc;
    			}
			} else {
				mGpsInfo.mSpeed = 0;
			}
		}
	}

	/**
	 * Copies up to MAX_SATELLIT_NUMBER satellites per status event into the shared Satellites
	 * arrays. Slots past the count keep older values, so readers must go by number.
	 */
	private final static GpsStatus.Listener mStatusListener = new GpsStatus.Listener() {

		@SuppressWarnings("deprecation")
		public void onGpsStatusChanged(int event) {
			switch (event) {
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				GpsStatus status = mLocationManager.getGpsStatus(null);
				int count = 0;
				Iterable<GpsSatellite> list = status.getSatellites();
				Iterator<GpsSatellite> iterator = list.iterator();
				while (iterator.hasNext() && count < MAX_SATELLIT_NUMBER) {
					GpsSatellite satellite = iterator.next();
					Satellites.satId[count] = (short) satellite.getPrn();
					Satellites.elevation[count] = (short) satellite.getElevation();
					Satellites.azimuth[count] = (short) satellite.getAzimuth();
					Satellites.SNRatio[count] = (short) satellite.getSnr();
					count++;
				}
				Satellites.number = mSatelliteMaxNumber = mSatelliteNumber = count;
				break;
			}
		}
	};
	
	/**
	 * One listener serves every requested provider, so GPS and network fixes both go through
	 * updateGPSInfo, and the single removeUpdates in close drops all of them.
	 */
	private final static LocationListener gpsListener = new LocationListener() { 

		public void onStatusChanged(String provider, int status, Bundle extras) {
			if (provider.equalsIgnoreCase(GPS_PROVIDER) || 
					provider.equalsIgnoreCase(NETWORK_PROVIDER) ||
					provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {
				switch (status) {
				case LocationProvider.OUT_OF_SERVICE:
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					break;
				case LocationProvider.AVAILABLE:
					break;
				}
			}
		}
		
		public void onProviderEnabled(String provider) {}

		public void onProviderDisabled(String provider) {}

		public void onLocationChanged(Location loc) {
            updateGPSInfo(loc);
		}
	};
	
	/**
	 * Calling again after success does nothing. The Handler takes the calling thread's looper, so
	 * init must run on a thread that has one, and callback then runs on that thread. A null
	 * manager leaves mInited false, so later calls stay no-ops.
	 */
	static void init(LocationManager manager) {
		if (!mInited) {
			mHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case CMD_COLLECT_GPSINFO:
						// No native report is made until a valid fix has been stored.
						if (mOldLocation != null) {
						    callback(mGpsInfo.mValid, mGpsInfo.mLongitude, mGpsInfo.mLatitude,
                                    mGpsInfo.mAltitude, mGpsInfo.mHop, mGpsInfo.mOri,
                                    mGpsInfo.mSpeed, mSatelliteMaxNumber, mSatelliteNumber,
                                    Satellites.satId, Satellites.elevation, Satellites.azimuth,
                                    Satellites.SNRatio, Satellites.number);
						}

						break;
					}
				}
				
			};
			
			mLocationManager = manager;
			if (mLocationManager != null) {
				mGpsInfo = new MapbarGpsInfo();
				criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setCostAllowed(true);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setPowerRequirement(Criteria.POWER_LOW);
				nativeInit();
				mInited = true;
			}
		}
	}
	
	/**
	 * Closes first so listeners are removed before native state is released. Resetting
	 * mOldLocation keeps the handler silent until a new valid fix.
	 */
	static void cleanup() {
		if (mInited) {
			close();
			isNetworkLocationEnabled = false;
			mOldLocation = null;
			nativeCleanup();
			mInited = false;
		}
	}
	
	/**
	 * Send message to main thread, get gps
	 */
	private static void sendMessageToMainThread() {
		mHandler.sendEmptyMessage(CMD_COLLECT_GPSINFO);
	}
	
	/**
	 * Chooses between two fixes. A fix more than two minutes newer wins and one more than two
	 * minutes older loses. Otherwise a more accurate fix wins, a newer fix no less accurate wins,
	 * and a newer fix from the same provider wins unless it is over 200 m less accurate. For
	 * example, a same-provider fix 30 s newer at 150 m against 20 m gives a delta of 130, not
	 * above 200, so the new fix is returned.
	 */
	private static Location getBetterLocation(Location newLocation, Location currentBestLocation) {
		// A new location is always better than no location
		if (currentBestLocation == null) {
			return newLocation;
		}

		// Check whether the new location fix is newer or older
		long timeDelta = newLocation.getTime() - currentBestLocation.getTime();
		
		boolean isTooNew = (timeDelta > TWO_MINUTES);
		boolean isTooOld = (timeDelta < -TWO_MINUTES);
		
		boolean isNewer = timeDelta > 0;
		
		// If it's been more than two minutes since the current location, use the new location
		// because the user has likely moved
		if (isTooNew) {
			return newLocation;
		}
		
		if (isTooOld) {
			return currentBestLocation;
		}
		
		int accuracyDelta = (int) (newLocation.getAccuracy() - currentBestLocation.getAccuracy());
		boolean isLessAccurate = accuracyDelta > 0;
		boolean isMoreAccurate = accuracyDelta < 0;
		boolean isSignificantlyLessAccurate = accuracyDelta > 200;
		
		boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), currentBestLocation.getProvider());
		
		// Determine location quality using a combination of timeliness and accuracy
		if (isMoreAccurate) {
			return newLocation;
		}
		
		if (isNewer && !isLessAccurate) {
			return newLocation;
		}
		
		if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
			return newLocation;
		}
		
		return currentBestLocation;
	}
	
	/**
	 * Registers gpsListener for one-second, zero-distance updates. The flags stop GPS or network
	 * from being registered twice, and the GPS_MAPBAR_PROVIDER branch sets the GPS flag so close
	 * also removes it. Any exception leaves the result null; otherwise the result is the
	 * provider's last known fix, which may itself be null.
	 */
	private static Location requestUpdatesFromProvider(String provider) {
		Location location = null;
		try {
			if (provider.equalsIgnoreCase(GPS_PROVIDER) && !mGPSIsRegistered) {
				mLocationManager.requestLocationUpdates(provider, INTERVAL_MILLIS, MIN_DISTANCE_METERS, gpsListener);
				mGPSIsRegistered = true;
			} else if (provider.equalsIgnoreCase(NETWORK_PROVIDER) && !mNetworkIsRegistered) {
				mLocationManager.requestLocationUpdates(provider, INTERVAL_MILLIS, MIN_DISTANCE_METERS, gpsListener);
				mNetworkIsRegistered = true;
			} else if (provider.equalsIgnoreCase(GPS_MAPBAR_PROVIDER)) {
				mLocationManager.requestLocationUpdates(provider, INTERVAL_MILLIS, MIN_DISTANCE_METERS, gpsListener);
				// Use the same gps registered before
				mGPSIsRegistered = true;
			} 
			location = mLocationManager.getLastKnownLocation(provider);
		} catch (Exception e) {
			// Ignore all exception
		}
		return location;
	}
	
	/**
	 * Null-safe equality of provider names.
	 */
	private static boolean isSameProvider(String provider1, String provider2) {
		if (provider1 == null) {
			return provider2 == null;
		}
		
		return provider1.equals(provider2);
	}
	
	static void useJNaviCoreImp(boolean enable) {
		mUseJNaviCoreImp = enable;
	}
	
	static void useGpsLog(boolean enable) {
		Log.w(TAG, "It is only available in DEBUG mode!");
	}
	
	static boolean isUsingGpsLog() {
		return mUseGpsLog;
	}
	
	static void useExperienceAccuracy(boolean enable) {
		mUseExperienceAccuracy = enable;
	}
	
	static boolean isUsingExperienceAccuracy() {
		return mUseExperienceAccuracy;
	}

	private final static String TAG = "[GPSManager]";
	
	private final static int CMD_COLLECT_GPSINFO = 0;
	
	private final static int MAX_SATELLIT_NUMBER = 20;
	
	private final static int FIXPT_SHIFT = 128;
	
	private final static String GPS_PROVIDER = LocationManager.GPS_PROVIDER;
	private final static String NETWORK_PROVIDER = LocationManager.NETWORK_PROVIDER;
	private final static String GPS_MAPBAR_PROVIDER = "gpsmapbar";

	/**
	 * Scale from degrees to the integer units passed to native code.
	 */
	private final static int NATIVE_ACCURACY = 100000;
	private final static int INTERVAL_MILLIS = 1000;
	private final static int MIN_DISTANCE_METERS = 0;
	/**
	 * 120000 ms.
	 */
	private final static int TWO_MINUTES = 1000 * 60 * 2;
	
	// Accuracy gps signal accuracy, unit: meter
	private static final int GPS_INVALID_ACCURACY = 120;
	/**
	 * Poor fixes counted before the default accuracy is substituted.
	 */
	private static final int GPS_ACCURACY_COUNT_MAX = 5;
	/**
	 * Good fixes counted before the poor-fix counters reset.
	 */
	private static final int GPS_FIX_GPS_COUNT_MAX = 10;
	
	private static final int GPS_DEFAULT_ACCURACY = 40;
	private static final int GPS_DEFAULT_INTERVAL = INTERVAL_MILLIS;
	
	private static final int GPS_EXPERIENCE_ACCURACY = 80;
	
	// Complete status
	private static final int GPS_SUCCESS = 0;

	private static LocationManager mLocationManager = null;
	private static Criteria criteria = null;
	
	private static boolean isGPSOpened = false;
	private static boolean isNetworkLocationEnabled = false;
	
	private static boolean mInited = false;
	private static boolean mIsFirstConnected = false;
	
	private static MapbarGpsInfo mGpsInfo = null;
	
	private static Handler mHandler = null;
	
	private static boolean mUseJNaviCoreImp = false;
	
	private static boolean mUseGpsLog = false;
	
	private static boolean mUseExperienceAccuracy = true;
	
	private static Location mOldLocation = null;
	private static boolean mSpeedZeroPolicySwitcher = false;
	private static int mAccuracyCount = 0;
	private static int mFixGpsCount = 0;
	private static boolean mGPSIsRegistered = false;
	private static boolean mNetworkIsRegistered = false;
	
	/* Satellite informations */
	private static int mSatelliteMaxNumber = 0;
	private static int mSatelliteNumber = 0;
	
	/**
	 * Starts at Long.MAX_VALUE, so the timeout difference stays negative until a first fix. It is
	 * volatile because the daemon thread reads it.
	 */
	private static volatile long mLastLocationModify = Long.MAX_VALUE;
	/**
	 * Identity of the running poll thread; volatile so the loop sees close clearing it.
	 */
	private static volatile Thread mDaemonThread = null;
	
	/**
	 * Buffers handed to the native callback, allocated once and overwritten on each satellite
	 * event.
	 */
	private static class Satellites {
		public static short[] satId = new short[MAX_SATELLIT_NUMBER];
		public static short[] elevation = new short[MAX_SATELLIT_NUMBER];
		public static short[] azimuth = new short[MAX_SATELLIT_NUMBER];
		public static short[] SNRatio = new short[MAX_SATELLIT_NUMBER];
		public static int number = 0;
	}
	
	/**
	 * Receives the current fix and satellite data on the Handler's thread.
	 */
	private native static void callback(boolean valid, int longitude,
			int latitude, int altitude, int hop, int orientation, int speed,
			int satelliteMaxNumber, int satelliteNumber,
			short[] satId, short[] elevation, short[] azimuth,
			short[] SNRatio, int number);
	
	private native static void nativeInit();
	
	private native static void nativeCleanup();
	
	private native static void nativeSetSignalLostDelay(int delay);
}
