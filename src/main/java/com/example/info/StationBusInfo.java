/*
 * Groups real-time entries for one route in a station query: the route ID and a RealtimeInfo list,
 * whose reference the setter keeps as given.
 */
package com.example.info;

import java.util.ArrayList;

public class StationBusInfo {
	private int RouteID; // 路线ID
	private ArrayList<RealtimeInfo> RealtimeInfoList;// 所经路线车辆的实时信息集合
	public int getRouteID() {
		return RouteID;
	}
	public void setRouteID(int routeID) {
		RouteID = routeID;
	}
	public ArrayList<RealtimeInfo> getRealtimeInfoList() {
		return RealtimeInfoList;
	}
	public void setRealtimeInfoList(ArrayList<RealtimeInfo> realtimeInfoList) {
		RealtimeInfoList = realtimeInfoList;
	}
	
}
