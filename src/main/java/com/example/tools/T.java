/*
 * Shows a message as a long-duration toast.
 */
package com.example.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast提示
 */
public class T {

	public static void showLong(Context context, CharSequence message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
