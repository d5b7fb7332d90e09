package com.ellaza.navi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;

/**
 * 后台任务基类（UserTask 模式）：doInBackground() 在 ThreadPoolManager 的同名线程池中执行，
 * 结果经 TaskFuture 发回主线程交给 onPostExecute()。
 * 
 * @see TaskFuture
 * @see NaviConfig
 */
public abstract class BackgroundTask<Params, Progress, Result> {

	/** 主线程消息处理：1 任务完成，3 任务取消；msg.obj 为 NaviConfig(任务所有者, 结果) */
	static final Handler handler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			NaviConfig result = (NaviConfig) msg.obj;
			switch (msg.what) {
			case 1:
				result.owner.onPostExecute(result.values[0]);
				break;
			case 3:
				result.owner.onCancelled();
				break;
			}
		}
	};

	/** 任务名，即线程池名 */
	private final String name;

	/**
	 * @param name 任务名，同名任务共用一个线程池
	 */
	public BackgroundTask(String name) {
		this.name = name;
	}

	/** 在后台线程中执行 */
	protected abstract Result doInBackground();

	/** 在主线程中接收 doInBackground() 的结果 */
	protected void onPostExecute(Result result) {
	}

	/** 任务被取消时在主线程中调用 */
	protected void onCancelled() {
	}

	/**
	 * 在线程池中执行任务
	 * @param params 任务参数
	 */
	public void execute(Params... params) {
		ThreadPoolManager.getPool(name).execute(new TaskFuture(this, new Callable<Result>() {
			public Result call() {
				return doInBackground();
			}
		}));
	}
}
