/*
 * Holds a transfer plan's map center and scale, both as strings.
 */
package com.example.info.tubar;

/**
 * 换乘方案的地图中心和比例
 */
public class mapinfo {
	private String center;
	private String scale;

	public String getCenter() {
		return center;
	}

	public void setCenter(String center) {
		this.center = center;
	}

	public void setScale(String scale) {
		this.scale = scale;
	}
}
