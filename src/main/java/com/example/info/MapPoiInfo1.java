/*
 * Holds a named place with integer coordinates poiX and poiY on the degree-times-100000 scale,
 * where a degree value of 120.12345 is stored as 12012345.
 */
package com.example.info;

/**
 * 地点（名称和地图坐标，经纬度×100000）
 */
public class MapPoiInfo1 {
	private String poiName;
	private int poiX;
	private int poiY;

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public int getPoiX() {
		return poiX;
	}

	public void setPoiX(int poiX) {
		this.poiX = poiX;
	}

	public int getPoiY() {
		return poiY;
	}

	public void setPoiY(int poiY) {
		this.poiY = poiY;
	}
}
