/*
 * Places one bus relative to a route's stops: an arrival state code, the stop number, a station
 * ID, and two stop counts, one for expected arrival and one for pausing.
 */
package com.example.info;

public class RouteBusInfo {
	private int BusType;		//0表示未进站；1表示已进站;2表示已进站并开门
	private int RStanum;		//站号
	private int ExpArriveBusStaNum;//预计几站后到达
	private int StopBusStaNum;//暂停几站
	private String StationID;
	public String getStationID() {
		return StationID;
	}
	public void setStationID(String stationID) {
		StationID = stationID;
	}
	public int getRStanum() {
		return RStanum;
	}
	public void setRStanum(int rStanum) {
		RStanum = rStanum;
	}
	public int getExpArriveBusStaNum() {
		return ExpArriveBusStaNum;
	}
	public void setExpArriveBusStaNum(int expArriveBusStaNum) {
		ExpArriveBusStaNum = expArriveBusStaNum;
	}
	/**
	 * These accessor names leave out the Sta of the field name; getStopBusNum and setStopBusNum
	 * read and write StopBusStaNum.
	 */
	public int getStopBusNum() {
		return StopBusStaNum;
	}
	public void setStopBusNum(int stopBusNum) {
		StopBusStaNum = stopBusNum;
	}
	public int getBusType() {
		return BusType;
	}
	public void setBusType(int busType) {
		BusType = busType;
	}
	
}
