/*
 * Mutable holder for one station on one route: route number and name, station ID and name, first
 * and last departure times, terminus text, two first-and-last shift text fields, and a list of
 * RealtimeInfo entries. Everything is kept as raw text except the int RouteID and the list, so no
 * time or ID parsing happens here.
 */
package com.example.info;

import java.util.List;

public class StationRealTimeInfo {
	/**
	 * RouteID is an int while StationID is a String, so the two IDs are passed and compared in
	 * different forms.
	 */
	private int RouteID;
	private String RouteName;
	private String StationID;
	private String FirtLastShiftInfo;
	private String FirtLastShiftInfo2;
	private String FirstTime;//首班车发车时间
	
	private String LastTime;//末班车发车时间
	private String EndStaInfo;//终点站
	private String StationName;
	private List<RealtimeInfo> RealtimeInfoList;
	public String getFirtLastShiftInfo2() {
		return FirtLastShiftInfo2;
	}
	public void setFirtLastShiftInfo2(String firtLastShiftInfo2) {
		FirtLastShiftInfo2 = firtLastShiftInfo2;
	}
	public String getRouteName() {
		return RouteName;
	}
	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
	public String getEndStaInfo() {
		return EndStaInfo;
	}
	public void setEndStaInfo(String endStaInfo) {
		EndStaInfo = endStaInfo;
	}
	public String getFirstTime() {
		return FirstTime;
	}
	public void setFirstTime(String firstTime) {
		FirstTime = firstTime;
	}
	public String getLastTime() {
		return LastTime;
	}
	public void setLastTime(String lastTime) {
		LastTime = lastTime;
	}
	public int getRouteID() {
		return RouteID;
	}
	public void setRouteID(int routeID) {
		RouteID = routeID;
	}
	/**
	 * Returns the stored list itself, so changes made through it change this object.
	 */
	public List<RealtimeInfo> getRealtimeInfoList() {
		return RealtimeInfoList;
	}
	public void setRealtimeInfoList(List<RealtimeInfo> realtimeInfoList) {
		RealtimeInfoList = realtimeInfoList;
	}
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
	public String getFirtLastShiftInfo() {
		return FirtLastShiftInfo;
	}
	public void setFirtLastShiftInfo(String firtLastShiftInfo) {
		FirtLastShiftInfo = firtLastShiftInfo;
	}
	
}
