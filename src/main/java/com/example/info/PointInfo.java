/*
 * Holds a map point with integer coordinates scaled from degrees by 100000, plus a name, an
 * address, a station id and a type code. It is Serializable, so it can be put into an Intent or a
 * Bundle as an extra.
 */
package com.example.info;

import java.io.Serializable;

/**
 * 地图上的点（地图坐标，经纬度×100000）
 */
public class PointInfo implements Serializable {
	private int x;
	private int y;
	private String name;
	private String address;
	private String stationID;
	private int type;

	public PointInfo() {
	}

	public PointInfo(String lon, String lat, String name, String address) {
		// Parses the decimal strings, scales them and truncates toward zero: lon "120.123456"
		// gives 12012345. A non-numeric string throws NumberFormatException, and null throws
		// NullPointerException.
		this.x = (int) (Double.parseDouble(lon) * 100000);
		this.y = (int) (Double.parseDouble(lat) * 100000);
		this.name = name;
		this.address = address;
	}

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public int getY() {
		return y;
	}

	public void setY(int y) {
		this.y = y;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getStationID() {
		return stationID;
	}

	public void setStationID(String stationID) {
		this.stationID = stationID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
