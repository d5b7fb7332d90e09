/*
 * Keeps a process-wide list of running URLTask downloads so they can all be stopped together. init
 * creates the singleton once, and tasks are added and removed under a lock on the list. cleanup
 * stops every task, then drops the instance so the next init starts fresh.
 */
package com.ellaza.mapdal;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 引擎的网络下载器：URLTask 执行时登记在此，结果经 NativeEnv.invokeCallback 交给引擎。
 */
public class MapURLDownloader {

	private static MapURLDownloader mInstance = null;

	/** 引擎是否可使用网络 */
	private static boolean mNaviCoreNetEnabled = false;

	/** 正在下载的任务 */
	private final List<URLTask> mDownloadingTasks = new ArrayList<URLTask>();

	public static void init(Context context) {
		if (mInstance == null) {
			mInstance = new MapURLDownloader();
		}
	}

	public static void enableNaviCoreNet(boolean enable) {
		mNaviCoreNetEnabled = enable;
	}

	/** 停止所有正在下载的任务 */
	public static void cleanup() {
		if (mInstance != null) {
			// Locks the same list as add and remove, so no task is registered or removed while the
			// loop stops the others.
			synchronized (mInstance.mDownloadingTasks) {
				for (URLTask task : mInstance.mDownloadingTasks) {
					task.stop();
				}
				mInstance.mDownloadingTasks.clear();
			}
			mInstance = null;
		}
	}

	public void addDownloadingTask(URLTask task) {
		synchronized (mDownloadingTasks) {
			mDownloadingTasks.add(task);
		}
	}

	public void removeDownloadingTask(URLTask task) {
		synchronized (mDownloadingTasks) {
			mDownloadingTasks.remove(task);
		}
	}
}
