/*
 * Helpers for screens to share the app by text or screenshot, open the feedback and tips screens,
 * check for or uninstall another package, and read the refresh-interval setting. The share flow
 * runs from showShare's dialog into share, which for screenshots calls getScreenShot to write a
 * PNG of the current window and attaches its file URI. Each method is static and keeps no state
 * between calls.
 */
package com.example.tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;

import com.example.hisenses.D09_SuggestActivity;
import com.example.hisenses.D10_TipsActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * 弹出对话框选择分享方式（文字或截图）后分享
	 * 
	 * @param context
	 * @param around
	 * @param platform
	 *            附加在分享文字中的内容
	 */
	public static void showShare(Context context, final boolean around,
			final String platform) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择分享方式");
		final String[] items = { "文字分享", "截图分享" };
		// 选则分享方式
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				boolean isText = false;
				switch (which) {
				case 0:
					isText = true;
					break;
				case 1:
					isText = false;
					break;
				}

				share(context, isText, platform);
			}
		});
		builder.show();

	}

	/**
	 * Builds an ACTION_SEND intent and opens it through a chooser. In screenshot mode context is
	 * cast to Activity, so a non-Activity context fails there.
	 */
	public static void share(Context context, boolean isText, String platform) {

		Intent it = new Intent(Intent.ACTION_SEND);

		if (isText) {
			it.setType("text/plain");
		} else {
			it.setType("image/*");
			// 获取截图的路径
			String path = getScreenShot((Activity) context);
			// 找到图片
			File f = new File(path);
			Uri uri = Uri.fromFile(f);
			// 把图片传给Intent
			it.putExtra(Intent.EXTRA_STREAM, uri);
		}

		it.putExtra(Intent.EXTRA_SUBJECT, "");
		String text = "";
		// The empty-string test comes first and is null-safe, so a null or empty platform both
		// select the fixed message, while any other value is placed between its two sentences.
		if ("".equals(platform) || platform == null) {
			text = "我正在使用扬州“公交一点通”掌上查询平台。随时查看公交信息，乘车出行尽在掌握。";
		} else {
			text = "我正在使用扬州“公交一点通”掌上查询平台。 " + platform
					+ " 随时查看公交信息，乘车出行尽在掌握。";
		}

		text += "欢迎大家分享使用“公交一点通”。http://www.bus.example";

		it.putExtra(Intent.EXTRA_TEXT, text);
		// NEW_TASK lets the chooser start even when context is not an Activity, which only holds
		// for text mode.
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(Intent.createChooser(it, "分享"));

	}

	/**
	 * 反馈建议
	 * 
	 * @param context
	 */
	public static void showFeedback(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, D09_SuggestActivity.class);
		context.startActivity(intent);
	}

	/***
	 * 反馈建议
	 * 
	 * @param context
	 */
	public static void showFeedback(Context context, String title) {
		Intent intent = new Intent();
		intent.setClass(context, D09_SuggestActivity.class);
		intent.putExtra("title", title);
		context.startActivity(intent);
	}

	/**
	 * 显示提示信息
	 * 
	 * @param context
	 * @param tipresourceid
	 */
	public static void showNote(Context context, int tipresourceid) {
		Intent intent = new Intent();
		intent.putExtra("tipresourceid", tipresourceid);
		intent.setClass(context, D10_TipsActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 截取当前界面并保存为图片
	 * 
	 * @param activity
	 * @return 图片文件路径
	 */
	public static String getScreenShot(Activity activity) {

		// The folder sits under the app's external files directory; mkdir creates only that last
		// level.
		File dir = new File(activity.getExternalFilesDir(null).getAbsolutePath()
				+ File.separator + "hisense");

		if (!dir.exists())
			dir.mkdir();

		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd-kk-mm-ss");
		Date curDate = new Date(System.currentTimeMillis());

		// The timestamp goes down to seconds with kk as a 1 to 24 hour, so two screenshots in the
		// same second share a name and the later one overwrites the earlier.
		String mFileName = "share" + dateFormat.format(curDate) + ".png";

		File f = new File(dir, mFileName);

		// View是你需要截图的View
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap b = view.getDrawingCache(true);

		// 获取状态栏高度
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		// The visible frame's top is taken as the status bar height, and the crop keeps full width
		// and everything below it, so the bitmap is height minus that top.
		int statusBarHeight = frame.top;
		Bitmap bitmap = Bitmap.createBitmap(b, 0, statusBarHeight,
				b.getWidth(), (b.getHeight() - statusBarHeight));

		// 销毁view绘图缓存
		view.destroyDrawingCache();
		FileOutputStream fos;
		try {
			// 存到外部存储
			fos = new FileOutputStream(f);
			if (null != fos) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The path is returned even if writing failed, because the exceptions are only printed.
		return f.getAbsolutePath();
	}

	/**
	 * Returns true only when getPackageInfo finds the package; a NameNotFoundException leaves info
	 * null and gives false.
	 */
	public static boolean isInstallAPK(Context ctx, String packname) {
		PackageInfo info = null;
		try {
			PackageManager pm = ctx.getPackageManager();
			info = pm.getPackageInfo(packname, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (info != null) {
			return true;
		} else {
			return false;

		}

	}

	public static void uninstallAPK(Context ctx, String packageName) {
		// A package: URI with ACTION_DELETE asks the system to uninstall that package.
		Uri packageUri = Uri.parse("package:" + packageName);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
		ctx.startActivity(uninstallIntent);
	}

	/**
	 * Maps the stored choice from the "perLong" preferences to a time value. Stored index 0 gives
	 * 0, 1 gives 5000, 3 gives 15000 and 4 gives 30000; 2, a missing key (default 2) or any other
	 * index gives 10000.
	 */
	public static int SystemRefreshTime(Context ctx) {

		int time = 10000;
		SharedPreferences sp = ctx.getSharedPreferences("perLong",
				Context.MODE_PRIVATE);
		// 读取刷新间隔设置，未设置时取第2项
		if (sp != null) {
			int i = sp.getInt("HowLong", 2);

			switch (i) {
			case 0:
				time = 0;
				break;
			case 1:
				time = 5000;
				break;
			case 2:
				time = 10000;
				break;
			case 3:
				time = 15000;
				break;
			case 4:
				time = 30000;
				break;

			default:
				time = 10000;
				break;
			}

		}
		return time;
	}

}
