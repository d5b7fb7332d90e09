// Stand-in for AndBase's com.ab.task.AbTaskQueue (andbase.org): one worker thread runs the queued items in turn,
// each item's get() on the worker, then its update() on the UI thread.
package com.ab.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AbTaskQueue {

	private static AbTaskQueue mAbTaskQueue;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AbTaskQueue");
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized AbTaskQueue getInstance() {
		if (mAbTaskQueue == null) {
			mAbTaskQueue = new AbTaskQueue();
		}
		return mAbTaskQueue;
	}

	public void execute(final AbTaskItem item) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				AbThread.run(handler, item);
			}
		});
	}
}
