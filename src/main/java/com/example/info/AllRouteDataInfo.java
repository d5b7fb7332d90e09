package com.example.info;

import java.util.ArrayList;

/**
 * @info
 *所有公交路线数据信息类
 */
public class AllRouteDataInfo {
	private String TimeStamp;
	/**
	 * RouteList stays null until setRouteList is called, so check it before iterating.
	 */
	private ArrayList<AllRouteInfo>RouteList;
	private String IsNewData;
	public String getTimeStamp() {
		return TimeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}
	public ArrayList<AllRouteInfo> getRouteList() {
		return RouteList;
	}
	public void setRouteList(ArrayList<AllRouteInfo> routeList) {
		RouteList = routeList;
	}
	public String getIsNewData() {
		return IsNewData;
	}
	public void setIsNewData(String isNewData) {
		IsNewData = isNewData;
	}
}
