// Stand-in for AndBase's com.ab.util.AbStrUtil (andbase.org): a byte count as text (B, K, M, G).
package com.ab.util;

public class AbStrUtil {

	public static String getSizeDesc(long size) {
		String suffix = "B";
		if (size >= 1024) {
			suffix = "K";
			size = size >> 10;
			if (size >= 1024) {
				suffix = "M";
				size = size >> 10;
				if (size >= 1024) {
					suffix = "G";
					size = size >> 10;
				}
			}
		}
		return size + suffix;
	}
}
