package com.ellaza.map;

import android.graphics.Point;

/**
 * 标注：内置图标加弹出气泡；标题、位置、标记等见 Mark。
 */
public class Annotation extends Mark {

	protected Annotation(long handle) {
		mHandle = handle;
		mCreated = true;
	}

	/**
	 * @param zLevel 层次，大的在上
	 * @param pos 位置（世界坐标）
	 * @param iconId 内置图标编号
	 * @param pivot 图标上对准位置的点（0～1）
	 */
	public Annotation(int zLevel, Point pos, int iconId, Vector2D pivot) {
		this(nativeCreate(zLevel, pos.x, pos.y, iconId, pivot.getX(), pivot.getY()));
	}

	public long getAnnotation() {
		return mHandle;
	}

	private static native long nativeCreate(int zLevel, int x, int y, int iconId, float pivotX, float pivotY);
}
