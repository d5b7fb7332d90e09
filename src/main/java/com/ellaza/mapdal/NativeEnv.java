/*
 * Sets up and drives the native library. init stores the root directory, app name and dpi and
 * passes them to the native layer. It then registers where each packaged resource file sits inside
 * the APK, binds a Handler to the calling thread and starts a daemon thread that posts a pump
 * message every 20 ms, so native run() executes on that thread under SyncObject.
 * runFunctionInMainThread runs a native function on the init thread, either directly or by
 * blocking until the Handler has run it. cleanup stops the timer thread, drops queued pumps and
 * tears down the downloader and native layer, and mInited makes repeated init or cleanup calls do
 * nothing.
 */
package com.ellaza.mapdal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class NativeEnv {
	/**
	 * Message codes for mHandler: the timer thread posts NATIVE_TIMER_PUMP, and
	 * NATIVE_MAIN_THREAD_PUMP carries a function call to be run on the init thread.
	 */
	private static final int NATIVE_TIMER_PUMP = 1;					// Native 泵
	private static final int NATIVE_MAIN_THREAD_PUMP = 2;
	private static final String TAG = "[NativeEnv]";
	
	/**
	 * Lock held around every native run() pump, so any other code holding it keeps the pump from
	 * running meanwhile.
	 */
	public static Object SyncObject = new Object();
	
	static {
		// Loaded in the static initializer so the native methods below are bound before any of
		// them can be called.
		System.loadLibrary(JNaviCoreConfig.LIBRARY);
	}
	
	private static boolean mInited = false;
	private static Handler mHandler = null;
	private static Thread mTimerThread = null;
	private static volatile boolean mNeedStop = false;
	private static String mSerialNumber = null;
	private static String mAppRootDirectory = null;
	private static String mAppName = null;
	private static int mDpi = 0;
	private static Context mContext = null;
	/**
	 * Id of the thread that called init, which is also the thread whose Looper mHandler uses.
	 */
	private static long mMainThreadId = 0;
	
	/**
	 * Collects every file under the APK's "res" asset directory with its byte offset and length
	 * inside the APK and passes them, with the APK path, to the native layer. If the package
	 * lookup fails the path is null, and if listing or openFd throws, the native call still
	 * happens with a null or partly filled array.
	 */
	private static void updateResFiles(Context context) {
		java.lang.String mResZipFile = null;									// 资源文件
		try {
			mResZipFile = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).applicationInfo.sourceDir;
		}
		catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		AssetManager assetsManager = context.getAssets();
		MapResFile[] mapResFiles = null;								// 资源文件信息
		try {
			// 遍历 res 目录：名称含 "." 的视为文件，否则视为子目录继续查找
			List<String> searchPathList = new ArrayList<String>();
			searchPathList.add("res");
			List<String> fileNamesList = new ArrayList<String>();
			String[] curPathFileNames;
			// Depth-first walk that uses the list as a stack: a name containing "." counts as a
			// file (e.g. "res/a.png"), any other name is pushed and listed as a subdirectory.
			while(!searchPathList.isEmpty()) {
				int lastIndex = searchPathList.size()-1;
				String curPath = searchPathList.get(lastIndex);
				searchPathList.remove(lastIndex);
				curPathFileNames = assetsManager.list(curPath);
				for (String fileName : curPathFileNames) {
					String fullName = curPath + "/" + fileName;
					if(fileName.indexOf(".")>=0){
						fileNamesList.add(fullName);
					}else{
						searchPathList.add(fullName);
					}
				}
			}
			// Sized to the file count; if openFd throws partway, the remaining slots stay null.
			mapResFiles = new MapResFile[fileNamesList.size()];
			int index = 0;
			for (String fileName : fileNamesList) {
				AssetFileDescriptor afd = assetsManager.openFd(fileName);
				mapResFiles[index] = new MapResFile();
				mapResFiles[index].fileName = fileName;
				mapResFiles[index].offset = afd.getStartOffset();
				mapResFiles[index++].length = afd.getLength();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		nativeUpdateResFiles(mResZipFile, mapResFiles);											// Native 更改资源文件
	}
	
    private static void onNativeCrashed() {
    	Exception exp = new RuntimeException("Crashed here (Native trace should follow after the Java trace)");
    	exp.printStackTrace();
    }
	
	/**
	 * On the init thread the function runs directly, because posting to mHandler and waiting there
	 * would block the very thread that must handle the message; any other thread blocks until the
	 * Handler returns the result.
	 */
	private static int runFunctionInMainThread(long[] params) {
		if (Thread.currentThread().getId() == mMainThreadId) {
			return nativeRunFunctionInMathThread(params);
		} else {
			RunFunctionInMainThread in = new RunFunctionInMainThread();
			return in.sendToMainThread(params);
		}
	}
	
	/**
	 * Valid only between init and cleanup, while mHandler is set.
	 */
	protected static void sendRunInMainThreadMessage(Message msg) {
		msg.what = NATIVE_MAIN_THREAD_PUMP;
		mHandler.sendMessage(msg);
	}

	/**
	 * Must be called on a thread with a Looper, since the Handler binds to it; rootDirectory and
	 * appName must be non-null. A trailing slash is stripped, e.g. "/sdcard/app/" becomes
	 * "/sdcard/app".
	 */
	public static void init(Context context, java.lang.String rootDirectory, java.lang.String appName, 
			int dpi) {
		if (!mInited) {
			if(rootDirectory.endsWith("/")){
				mAppRootDirectory = rootDirectory.substring(0, rootDirectory.length()-1);
			}else{
				mAppRootDirectory = new String(rootDirectory);
			}
			mAppName = new String(appName);
			// Creating "<root>/cn" also creates the root; if the root still doesn't exist or isn't
			// writable, an empty string is passed to the native layer instead.
			File file = new File(mAppRootDirectory + "/cn");
			if (!file.exists()) {
				file.mkdirs();
			}
			File file2 = new File(mAppRootDirectory);
			if (!file2.exists() || !file2.canWrite()) {
				mAppRootDirectory = "";
			}
			mDpi = dpi;
			nativeInit(mAppRootDirectory, appName, mDpi);								// Native 层初始化
			mContext = context;
			updateResFiles(context);
			GLFontImp.setContext(mContext);
			MapURLDownloader.init(mContext);
			MapURLDownloader.enableNaviCoreNet(false);
			
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch(msg.what) {
					case NATIVE_TIMER_PUMP:
						synchronized (SyncObject) {
							NativeEnv.run();										// Native 泵
						}
						break;
					case NATIVE_MAIN_THREAD_PUMP:
						// objs[0] is the parameter array and objs[1] the waiting caller, as packed
						// by sendToMainThread; notified is set under the caller's lock so a caller
						// that hasn't reached wait() yet skips waiting.
						Object[] objs = (Object[])msg.obj;
						RunFunctionInMainThread in = (RunFunctionInMainThread)objs[1];
						in.setReturnValue(NativeEnv.nativeRunFunctionInMathThread((long[])objs[0]));
						synchronized (in) {
							in.notify();
							in.notified = true;
						}
						break;
					}
				}
			};

			mNeedStop = false;
			mTimerThread = new Thread() {
				@Override
				public void run() {
					while (!mNeedStop) {
						try {
							Thread.sleep(20);
						} catch (InterruptedException e) {
						}
						// Rechecked after the sleep so no new pump is queued once cleanup has set
						// mNeedStop.
						if (!mNeedStop) {
							mHandler.sendEmptyMessage(NATIVE_TIMER_PUMP);
						}
					}
				}
			};
			// Daemon, so this thread never keeps the process alive on its own.
			mTimerThread.setDaemon(true);
			mTimerThread.start();
			mMainThreadId = Thread.currentThread().getId();
			mInited = true;
		}
	}
	
	/**
	 * The thread is joined before removeMessages so no pump can be posted after the queue is
	 * cleared; only then are the handler, downloader and native layer released.
	 */
	public static void cleanup() {
		if (mInited) {
			mInited = false;
			mNeedStop = true;
			try {
				mTimerThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mHandler.removeMessages(NATIVE_TIMER_PUMP);
			mHandler = null;
			
			MapURLDownloader.cleanup();
			nativeCleanup();															// Native 层清空
		}
	}
	
	public static Context getContext() {
		return mContext;
	}
	
	public static boolean isInited() {
		return mInited;
	}
	
	public static void setSerialNumber(java.lang.String num) {
		mSerialNumber = num;
	}
	
	public static String getSerialNumber() {
		return mSerialNumber;
	}
	
	public static java.lang.String getRootDirectory() {
		return mAppRootDirectory;
	}
	
	public static java.lang.String getAppName() {
		return mAppName;
	}
	
	public static int getDpi() {
		return mDpi;
	}
	
	public static void useNaviCoreNet(boolean enable) {
		
	}
	
	public static void enableNetworkLocation(boolean enable){
		GPSManager.enableNetworkLocation(enable);
	}
	
	private static native void nativeInit(java.lang.String rootDirectory, java.lang.String appName, int dpi);		// appName 应用程序的名称
	private static native void nativeCleanup();							// Native 清理所有 Native 层
	private static native void run();									// Native 泵
	public static native boolean invokeCallback(int type, long callback, String stringArgument, byte[] binaryArgument, long numericArgument);
	private static native java.lang.String getImagePostfix();
	private static native void nativeUpdateResFiles(String path, MapResFile[] resFile);
	private static native int nativeRunFunctionInMathThread(long[] paras);
}
