package com.ellaza.map;

import android.graphics.Bitmap;
import android.graphics.Point;

/**
 * 自定义图片的标注，图片上可带文字。
 */
public class CustomAnnotation extends Annotation {

	/**
	 * @param zLevel 层次，大的在上
	 * @param pos 位置（世界坐标）
	 * @param id 标注编号
	 * @param pivot 图片上对准位置的点（0～1）
	 * @param icon 图片
	 */
	public CustomAnnotation(int zLevel, Point pos, int id, Vector2D pivot, Bitmap icon) {
		super(nativeCreate(zLevel, pos.x, pos.y, id, pivot.getX(), pivot.getY(), icon));
	}

	/**
	 * @param text 图片上的文字
	 * @param color 文字颜色
	 * @param pivot 文字相对图片的位置（0～1）
	 */
	public void setIconText(String text, int color, Vector2D pivot) {
		if (mHandle != 0)
		nativeSetIconText(mHandle, text, color, pivot.getX(), pivot.getY());
	}

	public void setIconTextSize(int size) {
		if (mHandle != 0)
		nativeSetIconTextSize(mHandle, size);
	}

	private static native long nativeCreate(int zLevel, int x, int y, int id, float pivotX, float pivotY, Bitmap icon);
	private static native void nativeSetIconText(long handle, String text, int color, float pivotX, float pivotY);
	private static native void nativeSetIconTextSize(long handle, int size);
}
