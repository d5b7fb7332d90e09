/*
 * One route within a travel plan: an integer route ID, a route name stored as an int, and the
 * ordered list of StaInfo stops. RoutePlanInfo collects these in a list.
 */
package com.example.info;

import java.util.ArrayList;

public class PlanInfo {
	private int RouteID;										//路线ID
	private int RouteName;										//路线名,数字
	private ArrayList<StaInfo> StationList;			//每一路线的站集合	
	
	public int getRouteID() {
		return RouteID;
	}
	public void setRouteID(int routeID) {
		RouteID = routeID;
	}
	public int getRouteName() {
		return RouteName;
	}
	public void setRouteName(int routeName) {
		RouteName = routeName;
	}
	public ArrayList<StaInfo> getStationList() {
		return StationList;
	}
	public void setStationList(ArrayList<StaInfo> stationList) {
		StationList = stationList;
	}

}
