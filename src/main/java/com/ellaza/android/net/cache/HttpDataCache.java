package com.ellaza.android.net.cache;

import com.ellaza.mapdal.DataCacheImp;

import java.io.File;

/**
 * HttpHandler 的网络数据缓存：按请求 URL 存取响应数据。
 * 缓存时段已写在 URL 的 ct 参数中，过期的 URL 不会再被请求。
 */
public class HttpDataCache extends DataCacheImp {

	private static HttpDataCache mInstance = null;

	private HttpDataCache(File cacheDir) {
		super(cacheDir, cacheDir.getName());
	}

	/**
	 * @param cacheDir 缓存目录
	 */
	public static synchronized HttpDataCache getInstance(File cacheDir) {
		if (mInstance == null) {
			mInstance = new HttpDataCache(cacheDir);
		}
		return mInstance;
	}

	/**
	 * @param url 请求URL
	 * @return 缓存的响应数据(byte[])，没有时为null
	 */
	public Object loadData(String url) {
		CacheData data = getContent(url);
		return data != null ? data.data : null;
	}

	/**
	 * @param url 请求URL
	 * @param data 响应数据
	 */
	public void saveData(String url, byte[] data) {
		saveFile(url, data, 0);
	}
}
