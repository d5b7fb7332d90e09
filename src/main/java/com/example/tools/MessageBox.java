/*
 * Shows a confirm dialog with two buttons from any thread, building it at once on the main thread
 * and posting it to the main looper otherwise.
 */
package com.example.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * 询问对话框：确定与取消两个按钮共用一个监听
 */
public class MessageBox {

	public void ShowMessage(final Context context, final String title, final String msg, final String yes, final String no,
			final DialogInterface.OnClickListener listener) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				// Both buttons call the same listener, which tells them apart by its which
				// argument (BUTTON_POSITIVE or BUTTON_NEGATIVE).
				new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton(yes, listener).setNegativeButton(no, listener).show();
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show.run();
		} else {
			//在子线程中调用时（如主界面检查意见反馈），对话框交给主线程显示
			new Handler(Looper.getMainLooper()).post(show);
		}
	}
}
