/*
 * Passes execute arguments on to doInBackground(params): execute stores them in mParams, and the
 * base class's no-argument hook forwards that field.
 */
package com.ellaza.android.net;

import com.ellaza.navi.BackgroundTask;

/**
 * 带参数的后台任务：execute(params) 的参数交给 doInBackground(params)。
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends BackgroundTask<Params, Progress, Result> {

	/** execute() 传入的参数 */
	private Params[] mParams;

	/**
	 * @param tag 任务名，同名任务共用一个线程池
	 */
	public AsyncTaskEx(String tag) {
		super(tag);
	}

	/** 在后台线程中执行 */
	protected abstract Result doInBackground(Params... params);

	@Override
	protected final Result doInBackground() {
		return doInBackground(mParams);
	}

	@Override
	public void execute(Params... params) {
		// Set before super.execute, because the pool may run the task at once and read mParams.
		mParams = params;
		super.execute(params);
	}
}
