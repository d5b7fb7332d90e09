/*
 * Static helpers over native geometry code: point distance, point encryption and conversion
 * between points and kcode strings, with (Integer.MAX_VALUE, Integer.MAX_VALUE) as the
 * invalid-point marker. The nested classes hold integer constants for base data state, distance
 * units and string modes.
 */
package com.ellaza.mapdal;

import android.graphics.Point;
import android.text.TextUtils;

public final class NaviCoreUtil {
	private static final String TAG = "[NaviCoreUtil]";
	
	public static final int JUST_ANY_ANGLE = Short.MAX_VALUE;
	
	public static int distance(Point pos1, Point pos2) {
		// x is passed as longitude and y as latitude, matching the native parameter names.
		return nativeDistance(pos1.x, pos1.y, pos2.x, pos2.y);
	}
	
	public static Point encryptPoint(Point pos) {
		return nativeEncryptPoint(pos.x, pos.y);
	}
	
	/**
	 * Both coordinates are set because isInvalidPoint requires both to equal Integer.MAX_VALUE; a
	 * point with only one of them at that value still counts as valid.
	 */
	public static void invalidatePoint(Point point) {
		point.x = Integer.MAX_VALUE;
		point.y = Integer.MAX_VALUE;
	}
	
	public static boolean isInvalidPoint(Point point) {
		return ((point.x == Integer.MAX_VALUE) && (point.y == Integer.MAX_VALUE));
	}

	public static java.lang.String point2KCode(Point pos) {
		java.lang.String kcode = nativePoint2KCode(pos.x, pos.y);
		// A null or empty native result becomes null.
		return (TextUtils.isEmpty(kcode)) ? null : kcode;
	}
	
	public static Point kcode2Point(java.lang.String kcode) {
		Point point = nativeKCode2Point(kcode);
		// A native result carrying the invalid marker is returned as null.
		return (NaviCoreUtil.isInvalidPoint(point)) ? null : point;
	}
	
	public static native int getBaseDataState();												// 0: 没有基础包（物理地图包未找到）, 1: 在 APK 中, 2: 在 SD 中
	private static native int nativeDistance(int lon1, int lat1, int lon2, int lat2);
	private static native java.lang.String nativePoint2KCode(int lon, int lat);
	private static native Point nativeKCode2Point(java.lang.String kcode);
	private static native Point nativeEncryptPoint(int lon, int lat);
	public static native DistanceStringInfo distance2String(int distance, int unit, boolean bShowUnit);
	
	// 基础包状态
	public class BaseDataState {
		public static final int none = 0;				// 没有基础包
		public static final int inApk = 1;				// APK 中
		public static final int inCard = 2;				// 卡片中
	}
	
	// 距离单位
	public class GisUnit {
		public static final int none = 0;
		public static final int m = 1;
		public static final int km = 2;
		public static final int mi = 3;
		public static final int ft = 4;
	}
	
	// 返回字符串信息
	public class WithUnit {
		public static final int none = 0;	 				// 无单位
		public static final int normal = 1;					// 正常模式
		public static final int cvh = 2;					// 短信模式
	}
}
