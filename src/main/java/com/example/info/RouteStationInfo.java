/*
 * Describes one route: ID, name, type and memo, a timestamp and a new-data marker kept as strings,
 * and its segments as SegmentInfo entries, each of which carries its stop list. It declares
 * Parcelable, with describeContents returning 0.
 */
package com.example.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RouteStationInfo implements Parcelable{
	/**
	 * A string, not a boolean; no set of values is checked here.
	 */
	private String IsNewData;
	private int RouteID;	
	private String RouteName;
	private String RouteType;
	private List<SegmentInfo> SegmentList;
	private String TimeStamp;
	private String RouteMemo;
	
	
	public String getIsNewData() {
		return IsNewData;
	}
	public void setIsNewData(String isNewData) {
		IsNewData = isNewData;
	}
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
	public String getRouteType() {
		return RouteType;
	}
	public void setRouteType(String routeType) {
		RouteType = routeType;
	}
	public List<SegmentInfo> getSegmentList() {
		return SegmentList;
	}
	public void setSegmentList(List<SegmentInfo> segmentList) {
		SegmentList = segmentList;
	}
	public String getTimeStamp() {
		return TimeStamp;
	}
	public void setTimeStamp(String timeStamp) {
		TimeStamp = timeStamp;
	}
	
	public String getRouteMemo() {
		return RouteMemo;
	}
	public void setRouteMemo(String routeMemo) {
		RouteMemo = routeMemo;
	}
	@Override
	public int describeContents() {
		// Zero means the parceled contents hold no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
