/*
 * Map data for one route segment: route and segment IDs, bus positions as BusPosInfo entries, and
 * the station connecting-line strings. The setters keep the caller's list references, so later
 * edits to those lists show through the getters.
 */
package com.example.info;

import java.util.ArrayList;
import java.util.List;

public class RouteMapBusInfo {
	private int RouteID ;										//路线ID
	private int SegmentID;//分段号
	private List<BusPosInfo> BusPosList;
	private ArrayList<String> StalineCon;//站点连线的数组
	
	
	public int getRouteID() {
		return RouteID;
	}
	public void setRouteID(int routeID) {
		RouteID = routeID;
	}
	public int getSegmentID() {
		return SegmentID;
	}
	public void setSegmentID(int segmentID) {
		SegmentID = segmentID;
	}
	public List<BusPosInfo> getBusPosList() {
		return BusPosList;
	}
	public void setBusPosList(List<BusPosInfo> busPosList) {
		BusPosList = busPosList;
	}
	public ArrayList<String> getStalineCon() {
		return StalineCon;
	}
	public void setStalineCon(ArrayList<String> stalineCon) {
		StalineCon = stalineCon;
	}

}
