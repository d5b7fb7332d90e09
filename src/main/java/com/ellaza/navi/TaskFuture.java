package com.ellaza.navi;

import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 非可取消的Callable和FutureTask的帮助类，用于实现AsyncTask功能。 
 * <p/>内部实现类，不允许外部访问。
 * 
 * @see java.util.concurrent.Callable
 * @see java.util.concurrent.FutureTask
 * @see BackgroundTask
 */
final class TaskFuture extends FutureTask {
    
    /** BackgroundTask 对象的引用, 即任务所有者 */ 
    private BackgroundTask owner;

    /**
     * 指定所有者并创建 Callable 的新的 TaskFuture
     * 
     * @param owner 任务所有者
     * @param call Callable接口 实现对象
     * @throws NullPointerException 如果 callable 为 null
     */
    TaskFuture(BackgroundTask owner, Callable call) {
        // FutureTask rejects a null callable with NullPointerException.
        super(call);
        this.owner = owner;
    }

    @SuppressWarnings("unchecked") 
    @Override
    protected final void done() {
        Object result = null;
        
        try {
            // done() runs only after the callable finishes or is cancelled, so get() returns at
            // once.
            result = get(); // if cancelled then throws CancellationException
        } catch (CancellationException ex) {
            // Cancellation posts message 3 to the shared handler. The NaviConfig's values is null
            // here.
            Message msg = BackgroundTask.handler.obtainMessage(3, new NaviConfig(owner, null));
            msg.sendToTarget();
            return;
        } catch (InterruptedException ignore) {
            /* InterruptedException will never occure because this code is executed only after the callable is finished. */
        } catch (ExecutionException ex) { // if an error occured inside the called
            // The cause is unwrapped so that the exception thrown by doInBackground shows in the
            // trace. It is rethrown on the worker thread, not the handler's.
            throw new RuntimeException("An error occured while executing doInBackground()", ex.getCause());
        } catch (Throwable t) {
            throw new RuntimeException("An error occured while executing doInBackground()", t);
        }
        
        // A normal result is posted as message 1 and delivered on the handler's thread.
        Message msg = BackgroundTask.handler.obtainMessage(1, new NaviConfig(owner, result));
        msg.sendToTarget();
    }
}
