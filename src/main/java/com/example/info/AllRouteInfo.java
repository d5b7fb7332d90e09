/*
 * Holds one bus route as a numeric id and a display name, with plain accessors.
 */
package com.example.info;

/**
 * 线路
 */
public class AllRouteInfo {
	private int RouteID;
	private String RouteName;

	public int getRouteID() {
		return RouteID;
	}

	public void setRouteID(int routeID) {
		RouteID = routeID;
	}

	public String getRouteName() {
		return RouteName;
	}

	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
}
