/*
 * Passes verbose and debug messages to the Android log, using one fixed tag unless a tag is given.
 */
package com.example.tools;

import android.util.Log;

/**
 * 日志输出
 */
public class L {
	private static final String TAG = "yzbus";

	public static void v(String msg) {
		Log.v(TAG, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
