/*
 * Holds a longitude and latitude pair in degrees and converts it to a "lon,lat" string or to an
 * integer map Point.
 */
package com.example.info;

import android.graphics.Point;

import java.io.Serializable;

/**
 * 经纬度坐标
 */
public class Position implements Serializable {
	private int id;
	private double Longitude;
	private double Latitude;

	public Position() {
	}

	/**
	 * Throws NumberFormatException when either string is not a number.
	 */
	public Position(String lon, String lat) {
		Longitude = Double.parseDouble(lon);
		Latitude = Double.parseDouble(lat);
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getLongitude() {
		return Longitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public double getLatitude() {
		return Latitude;
	}

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	// "经度,纬度"
	public String getPosStr() {
		// Example: longitude 119.5 and latitude 32.25 give "119.5,32.25".
		return Longitude + "," + Latitude;
	}

	// 地图坐标（经纬度×100000）
	public Point toPoint() {
		// Uses the same scaling as PointInfo: 119.5 becomes 11950000, and any fraction below
		// 0.00001 degree is dropped.
		return new Point((int) (Longitude * 100000), (int) (Latitude * 100000));
	}
}
