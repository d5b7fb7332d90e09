/*
 * Singleton front end to native license checking. init picks a key mode from the shape of the
 * license key and calls nativeInit only once. The static mInited flag gates every other method:
 * until init has run, or after cleanup, they return false, null, "", noPermission or otherError,
 * or do nothing. cleanup clears the flag so init can run again. Error names the result codes, and
 * Listener receives completion callbacks.
 */
package com.ellaza.mapdal;

import android.text.TextUtils;

public class Auth {
	private static final String TAG = "[Auth]";
	/**
	 * Static, so the flag is shared however Auth is reached; it is set by init and cleared by
	 * cleanup.
	 */
	private static boolean mInited = false;
	private static Auth mInstance = null;
	
	public class Error {
		/**
		 * 没有错误
		 * 
		 */
		public static final int none = 0;
		
		/**
		 * 设备id读取出错
		 * 
		 */
		public static final int deviceIdReaderError = 1;
		
		/**
		 * 授权文件读取出错
		 * 
		 */
		public static final int licenseIoError = 2;
		
		/**
		 * 授权文件格式不对
		 * 
		 */
		public static final int licenseFormatError = 3;
		
		/**
		 * 授权文件未找到
		 * 
		 */
		public static final int licenseMissing = 4;
		
		/**
		 * 授权文件不兼容
		 * 
		 */
		public static final int licenseIncompatible = 5;
		
		/**
		 * 授权文件和设备不匹配
		 * 
		 */
		public static final int licenseDeviceIdMismatch = 6;
		
		/**
		 * 授权过期
		 * 
		 */
		public static final int expired = 7;
		
		/**
		 * 没有权限
		 * 
		 */
		public static final int noPermission = 8;
		
		/**
		 * 其他错误
		 * 
		 */
		public static final int otherError = 9;
	}
	
	private Auth(){
	}
	
	/**
	 * Creates the single instance lazily on the first call.
	 */
	public static Auth getInstance(){
		if (mInstance == null) {
			mInstance = new Auth();
		}
		return mInstance;
	}
	
	/**
	 * If init has already run, it returns otherError without calling native code. Otherwise it
	 * returns nativeInit's code and marks the object initialized whatever that code is, so a
	 * failed init still needs cleanup before it can be retried.
	 */
	public int init(String licenseKey, String deviceIdInfo) {
		int rc = Error.otherError;
        if (!mInited) {
            // key mode 3 for keys shaped "XX-XXXXXX-XXXXXX", otherwise 1
            int keymode = 3;
            boolean matched = true;
            // do-while(false) lets each failed check break out early; any failed check, including
            // a null key, selects key mode 1, and the key is still passed to nativeInit.
            do {
                if (licenseKey == null) {
                    matched = false;
                    break;
                }

                // Example: "AB-123456-ABCDEF" splits into parts of length 2, 6 and 6, giving mode
                // 3; "AB-123456" has only two parts, giving mode 1.
                String[] licenseKeyPart = licenseKey.split("-");
                if (licenseKeyPart.length != 3) {
                    matched = false;
                    break;
                }

                if (licenseKeyPart[0].length() != 2) {
                    matched = false;
                    break;
                }

                if (licenseKeyPart[1].length() != 6) {
                    matched = false;
                    break;
                }

                if (licenseKeyPart[2].length() != 6) {
                    matched = false;
                    break;
                }
            } while (false);

            if (!matched) {
                keymode = 1;
            }

            rc = nativeInit(licenseKey, keymode, deviceIdInfo);
            mInited = true;
        }
        return rc;
	}
	
	public void cleanup() {
		if (mInited) {
            nativeCleanup();
            mInited = false;
        }
	}
	
	/**
	 * Defines SUCC (0) and FAILED (1) alongside the onCompletion callback.
	 */
	public interface Listener {
		
		public static final int SUCC = 0;
		
		public static final int FAILED = 1;
		
		public void onCompletion(int status, int errorCode);
	}
	
	/**
	 * A listener set before init is dropped, not kept for later.
	 */
	public void setListener(Listener listener) {
        if (mInited) {
            nativeSetListener(listener);
        }
	}
	
	public void updateLicense() {
		if (mInited) {
            nativeUpdateLicense();
        }
	}
	
	public void updateLicenseWithParamString(String json) {
		if (mInited) {
            nativeUpdateLicenseWithParamString(json);
        }
	}
	
	public void setServerUrlBase(String url) {
		if (mInited) {
            nativeSetServerUrlBase(url);
        }
	}
	
	public boolean dataIsAvailable(String discript){
		return (mInited ? nativeDataIsAvailable(discript) : false);
	}
	
	/**
	 * Before init this returns noPermission instead of calling native code; getDataInfo behaves
	 * the same way.
	 */
	public int getDataPermissionState(String dataPermissionDiscript){
		return (mInited ? nativeGetDataPermissionState(dataPermissionDiscript) : Error.noPermission);
	}
	
	public int getDataInfo(String dataDiscript,DataInfo data){
		return (mInited ? nativeGetDataInfo(dataDiscript, data) : Error.noPermission);
	}
	
	public DataInfo[] getAllDataInfo(){
		return (mInited ? nativeGetAllDataInfo() : null);
	}
	
	public int checkLicense() {
		return (mInited ? nativeCheckLicense() : Error.otherError);
	}
	
	public boolean setLicenseFilePath(String path) {
		return (mInited ? nativeSetLicenseFilePath(path) : false);
	}
	
	/**
	 * A null or empty string from native code is returned as "", so callers never receive null.
	 */
	public String getLicenseUpdateTIme() {
		if (!mInited) {
			return "";
		}
		String time = nativeGetLicenseUpdateTIme();
		return (TextUtils.isEmpty(time) ? "" : time);
	}

	private static native int nativeInit(String licenseKey, int keymode, String deviceIdInfo);
	private static native void nativeCleanup();
	private static native void nativeSetListener(Listener listener);
	private static native void nativeUpdateLicense();
	private static native void nativeUpdateLicenseWithParamString(String json);
	private static native void nativeSetServerUrlBase(String url);
	private static native boolean nativeDataIsAvailable(String dataDiscript);
	private static native int nativeGetDataPermissionState(String dataPermissionDiscript);
	private static native int nativeGetDataInfo(String dataDiscript,DataInfo data);
	private static native DataInfo[] nativeGetAllDataInfo();
	private static native int nativeCheckLicense();
	private static native boolean nativeSetLicenseFilePath(String path);
	private static native String nativeGetLicenseUpdateTIme();
	
}
