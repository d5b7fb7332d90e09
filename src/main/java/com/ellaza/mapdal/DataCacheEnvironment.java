/*
 * Resolves the cache location and storage state, letting overrides replace Android's Environment
 * values. A path or state set through the setters wins; otherwise a non-empty NativeEnv root
 * directory is used, and if that is empty the platform's external storage is used. getCacheRoot
 * appends the .mbcache prefix to the resolved directory.
 */
package com.ellaza.mapdal;

import android.os.Environment;

import java.io.File;

public class DataCacheEnvironment extends Environment {
	private static String mStatus = null;

	private static String mRootDirectory = null;

    private static String mPrefix = ".mbcache";
	
	public static File getExternalStorageDirectory() {
		File f = null;
		if(mRootDirectory == null){
			String root_dir = NativeEnv.getRootDirectory();
			if(root_dir.equals("")){
				f = Environment.getExternalStorageDirectory().getAbsoluteFile();
			}else{
				f = new File(root_dir);
			}
		}else{
			f = new File(mRootDirectory);
		}
		return f;
	}

	/**
	 * With a native root directory, the state is derived from file permissions: writable gives
	 * mounted, readable only gives read-only, and anything else gives unmounted.
	 */
	public static String getExternalStorageState() {
		String stat = "";
		if(mStatus==null){
			String root_dir = NativeEnv.getRootDirectory();
			if(root_dir.equals("")){
				stat = Environment.getExternalStorageState();
			}else{
				File file = new File(root_dir);
				if(file.canWrite()){
					stat = MEDIA_MOUNTED;
				}else{
					if(file.canRead()){
						stat = MEDIA_MOUNTED_READ_ONLY;
					}else{
						stat = MEDIA_UNMOUNTED;
					}
				}
			}
		}else{
			stat = mStatus;
		}
		return stat;
	}
	
	/**
	 * Passing null restores the derived lookup; setExternalStorageDirectory behaves the same way.
	 */
	public static void setExternalStorageState(String stat){
		mStatus = stat;
	}
	
	public static void setExternalStorageDirectory(String path){
		mRootDirectory = path;
	}

	public static String getPrefix(){
		return mPrefix;
	}

	/**
	 * Example: a root of /sdcard gives /sdcard/.mbcache.
	 */
	public static String getCacheRoot() {
		return getExternalStorageDirectory().getAbsolutePath() + "/" + mPrefix;
	}
}
