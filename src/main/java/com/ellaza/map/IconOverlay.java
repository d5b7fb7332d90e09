package com.ellaza.map;

/**
 * 图标覆盖物：资源包中的图片，可旋转，可做成逐帧动画。
 */
public class IconOverlay extends Overlay {

	/**
	 * @param imagePath 资源包中图片的路径，如 "res/cars.png"
	 * @param orientAble 是否可旋转（见 setOrientAngle）
	 */
	public IconOverlay(String imagePath, boolean orientAble) {
		super(nativeCreate(imagePath, orientAble));
		mCreated = true;
	}

	/**
	 * 图片横向等分为若干帧，按序列播放
	 * @param frameNumber 帧数
	 * @param sequence 播放序列，如 "a1000;b30;"：字母为帧（a 为第一帧），数字为该帧持续的毫秒数
	 */
	public void markAsAnimated(int frameNumber, String sequence) {
		if (mHandle != 0)
		nativeMarkAsAnimated(mHandle, frameNumber, sequence);
	}

	/**
	 * @param angle 朝向角度（度）
	 */
	public void setOrientAngle(float angle) {
		if (mHandle != 0)
		nativeSetOrientAngle(mHandle, angle);
	}

	public float getOrientAngle() {
		return mHandle != 0 ? nativeGetOrientAngle(mHandle) : 0;
	}

	private static native long nativeCreate(String imagePath, boolean orientAble);
	private static native void nativeMarkAsAnimated(long handle, int frameNumber, String sequence);
	private static native void nativeSetOrientAngle(long handle, float angle);
	private static native float nativeGetOrientAngle(long handle);
}
