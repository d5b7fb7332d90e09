/*
 * Offline cache addressed by group name and url. Each group is a DataCacheImp rooted at external
 * storage or the app cache directory and held in a static concurrent map. init must run first: it
 * builds the map, records the app cache directory and registers each existing directory under the
 * cache root as a group. put, remove, get and destroy catch every exception, so with no map they
 * return false or null or do nothing. Entries carry an absolute expiry in epoch seconds; get
 * deletes expired entries when they are read, and destroyOldCache prunes them with CACHE_LIMIT
 * (604800 s, seven days) on a background thread.
 */
package com.ellaza.mapdal;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 离线数据缓存管理类
 *
 */
public class DataCache {
	/** LOGTAG */
	private static final String TAG = "[DataCache]";

	/** 缓存管理类 */
	private static ConcurrentHashMap<String, DataCacheImp> mDataCacheMap = null;

	/** 缓存最大限制，以秒为单位 */
	private static final long CACHE_LIMIT = 604800;

	/** 同步对象 */
	public static Object SynObject = new Object();

	/** 外部存储不可用时的缓存目录 */
	private static File mCacheDir = null;

	public DataCache() {
	}

	/**
	 * 初始化各缓存组管理类
	 * @param context 应用程序Context
	 */
	public static void init(final Context context) {
		// Each call to init replaces the map, so groups registered earlier are dropped.
		mDataCacheMap = new ConcurrentHashMap<String, DataCacheImp>();
		mCacheDir = context.getCacheDir();
		File fileDir = new File(DataCacheEnvironment.getCacheRoot());
		// A missing root is created and no groups are registered; otherwise each subdirectory's
		// name becomes a group name, and plain files are skipped by the filter.
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		} else {
			File[] files = fileDir.listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					return file.isDirectory();
				}
			});
			if (files != null) {
				for (int i = 0; i < files.length; i ++) {
					String cacheName = files[i].getName();
					// The storage state is checked for each directory: the group's base directory
					// is external storage when it is mounted, otherwise the app cache directory.
					if(DataCacheEnvironment.getExternalStorageState().equals(DataCacheEnvironment.MEDIA_MOUNTED)){
						mDataCacheMap.put(cacheName, new DataCacheImp(DataCacheEnvironment.getExternalStorageDirectory(), cacheName));
					} else {
						mDataCacheMap.put(cacheName, new DataCacheImp(context.getCacheDir(), cacheName));
					}
				}
			}
		}

	}

	/**
	 * 释放各缓存组管理类资源
	 */
	public static void cleanup() {
		// Clears every group, then empties the map and sets it to null, so later calls need init
		// again; the final two lines are outside the try.
		try {
			Collection<DataCacheImp> caches = mDataCacheMap.values();
			for (DataCacheImp dc : caches) {
				dc.clear();
			}
		} catch (Exception e) {
		}
		mDataCacheMap.clear();
		mDataCacheMap = null;
	}

	/**
	 * 添加缓存内容
	 * @param cacheName 缓存组名
	 * @param url 缓存内容url
	 * @param data 缓存内容数据
	 * @param cacheLimit 缓存时间（从1970.1.1算起的秒数）
	 * @return 是否成功
	 */
	public static boolean put(String cacheName, String url, byte[] data,
			long cacheLimit) {
		boolean bRet = false;

		try {
			// A group that is missing is created on its first put, using the same base directory
			// choice as init.
			DataCacheImp dc = mDataCacheMap.get(cacheName);

			if (dc == null) {
				dc = new DataCacheImp(DataCacheEnvironment.getExternalStorageState().equals(DataCacheEnvironment.MEDIA_MOUNTED) ? DataCacheEnvironment.getExternalStorageDirectory() : mCacheDir, cacheName);
				mDataCacheMap.put(cacheName, dc);
			}

			dc.saveFile(url, data, cacheLimit);
			bRet = true;
		} catch (Exception e) {
		}

		return bRet;
	}

	/**
	 * 删除缓存内容
	 * @param cacheName 缓存组名
	 * @param url 缓存内容url
	 * @return 是否成功
	 */
	public static boolean remove(String cacheName, String url) {
		boolean bRet = false;

		try {
			DataCacheImp dc = mDataCacheMap.get(cacheName);

			if (dc != null) {
				dc.deleteFile(url);
			}
			// Returns true even when the group does not exist, as long as no exception occurs.
			bRet = true;
		} catch (Exception e) {
		}

		return bRet;
	}

	/**
	 * 获取缓存内容
	 * @param cacheName 缓存组名
	 * @param url 缓存内容url
	 * @return 缓存内容
	 */
	public static byte[] get(String cacheName, String url) {
		byte[] bRet = null;
		DataCacheImp.CacheData ds = null;

		try {
			DataCacheImp dc = mDataCacheMap.get(cacheName);

			if (dc != null) {
				ds = dc.getContent(url);

				if (ds != null) {
					// Expiry is compared in seconds. Example: cacheLimit 1000 with now 1001
					// deletes the file and returns null; an expiry equal to now is still returned.
					long now = System.currentTimeMillis() / 1000;

					if (ds.cacheLimit < now) {
						dc.deleteFile(url);
						ds = null;
					}
				}
			}
			else {
				ds = null;
			}
		} catch (Exception e) {
		}

		if (ds != null) {
			bRet = ds.data;
		}

		return bRet;
	}

	/**
	 * 删除所有缓存内容
	 */
	public static void destroy() {
		try {
			Collection<DataCacheImp> caches = mDataCacheMap.values();
			for (DataCacheImp dc : caches) {
				dc.deleteAllFiles();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 删除所有过期缓存内容
	 */
	public static void destroyOldCache() {
		// Starts a new thread and returns at once; the work is not inside a try, so an exception
		// ends only that thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Collection<DataCacheImp> caches = mDataCacheMap.values();
				for (DataCacheImp dc : caches) {
					dc.deleteOldFiles(CACHE_LIMIT);
				}
			}
		}).start();
	}

	/**
	 * 删除缓存组所有缓存内容
	 * @param cacheName 缓存组名
	 */
	public static void destroy(String cacheName) {
		try {
			DataCacheImp dc = mDataCacheMap.get(cacheName);

			if (dc != null) {
				dc.deleteAllFiles();
			}
		} catch (Exception e) {
		}
	}
}
