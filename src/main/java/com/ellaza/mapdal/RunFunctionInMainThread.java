/*
 * Blocking hand-off to the init thread: sendToMainThread posts the parameters and this object,
 * then waits until the handler has stored the result and set notified.
 */
package com.ellaza.mapdal;

import android.os.Message;

class RunFunctionInMainThread {
	private static final String TAG = "[RunFunctionInMainThread]";
	
	private int mReturnValue = 0;
	protected boolean notified = false;

	protected void setReturnValue(int value) {
		mReturnValue = value;
	}

	protected int sendToMainThread(long[] params) {
		Message msg = new Message();
		msg.obj = new Object[]{ params, this };
		NativeEnv.sendRunInMainThreadMessage(msg);
		try {
			synchronized(this) {
				// Checked under the lock so the caller doesn't wait forever when the handler has
				// already notified.
				if (!notified) {
					wait();
				}
			}
		} catch (InterruptedException e) {}
		return mReturnValue;
	}
}
