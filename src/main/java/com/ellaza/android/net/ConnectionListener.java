/*
 * Callback contract for connectivity-change broadcasts.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.content.Intent;

/**
 * 网络连接变化的接收接口（ConnectivityManager.CONNECTIVITY_ACTION）。
 */
public interface ConnectionListener {
	void onReceive(Context context, Intent intent);
}
