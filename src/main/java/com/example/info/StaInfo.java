/*
 * One stop: name, ID, memo, latitude and longitude as plain doubles, and a separate Position
 * object. The two location forms are independent fields, and setting one does not update the
 * other.
 */
package com.example.info;

public class StaInfo {
	private String StationName;
	private double Longitude;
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

	/**
	 * Declared after its accessors, which has no effect; like Longitude, it is 0.0 until set.
	 */
	private double Latitude;

	private String StationID;
	private Position StationPostion;
	private String StationMemo;//备注
	public String getStationName() {
		return StationName;
	}
	public void setStationName(String stationName) {
		StationName = stationName;
	}
	public String getStationID() {
		return StationID;
	}
	public void setStationID(String stationID) {
		StationID = stationID;
	}
	public Position getStationPostion() {
		return StationPostion;
	}
	public void setStationPostion(Position stationPostion) {
		StationPostion = stationPostion;
	}
	public String getStationMemo() {
		return StationMemo;
	}
	public void setStationMemo(String stationMemo) {
		StationMemo = stationMemo;
	}
}
