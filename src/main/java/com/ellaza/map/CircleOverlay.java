package com.ellaza.map;

import android.graphics.Point;

/**
 * 圆形覆盖物，颜色（含透明度）见 setColor。
 */
public class CircleOverlay extends Overlay {

	/**
	 * @param center 圆心（世界坐标）
	 * @param radius 半径（米）
	 */
	public CircleOverlay(Point center, float radius) {
		super(nativeCreate(center.x, center.y, radius));
		mCreated = true;
	}

	private static native long nativeCreate(int x, int y, float radius);
}
