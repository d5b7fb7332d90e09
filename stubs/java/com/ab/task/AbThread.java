// Stand-in for AndBase's com.ab.task.AbThread (andbase.org): runs one item's get() on a new thread,
// then its update() on the UI thread.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

public class AbThread extends Thread {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AbTaskItem item;

	public void execute(AbTaskItem item) {
		this.item = item;
		start();
	}

	@Override
	public void run() {
		run(handler, item);
	}

	static void run(Handler handler, final AbTaskItem item) {
		item.listener.get();
		handler.post(new Runnable() {
			@Override
			public void run() {
				item.listener.update();
			}
		});
	}
}
