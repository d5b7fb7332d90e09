/*
 * One segment of a route: ID and name, first and last times and a price as strings, normal and
 * peak interval values as ints, the ordered StaInfo stops, and two shift-info texts.
 * RouteStationInfo holds a list of these, so a route's stops are reached by going from the route
 * to a segment and then to its stations.
 */
package com.example.info;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SegmentInfo implements Parcelable{
	private int SegmentID;
	private String SegmentName;
	private String FirstTime;
	private String LastTime;
	private String RoutePrice;
	/**
	 * Plain ints that are 0 until set; their unit comes from whatever fills them.
	 */
	private int NormalTimeSpan;
	private int PeakTimeSpan;
	private List<StaInfo> StationList;
	private String FirtLastShiftInfo;//首末车班次信息
	/**
	 * Second shift-info text, kept beside FirtLastShiftInfo, whose accessors sit at the end of the
	 * class.
	 */
	private String FirtLastShiftInfo2;
	
	
	
	public String getFirtLastShiftInfo2() {
		return FirtLastShiftInfo2;
	}
	public void setFirtLastShiftInfo2(String firtLastShiftInfo2) {
		FirtLastShiftInfo2 = firtLastShiftInfo2;
	}
	public int getSegmentID() {
		return SegmentID;
	}
	public void setSegmentID(int segmentID) {
		SegmentID = segmentID;
	}
	public String getSegmentName() {
		return SegmentName;
	}
	public void setSegmentName(String segmentName) {
		SegmentName = segmentName;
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
	public String getRoutePrice() {
		return RoutePrice;
	}
	public void setRoutePrice(String routePrice) {
		RoutePrice = routePrice;
	}
	public int getNormalTimeSpan() {
		return NormalTimeSpan;
	}
	public void setNormalTimeSpan(int normalTimeSpan) {
		NormalTimeSpan = normalTimeSpan;
	}
	public int getPeakTimeSpan() {
		return PeakTimeSpan;
	}
	public void setPeakTimeSpan(int peakTimeSpan) {
		PeakTimeSpan = peakTimeSpan;
	}
	public List<StaInfo> getStationList() {
		return StationList;
	}
	public void setStationList(List<StaInfo> stationList) {
		StationList = stationList;
	}
	@Override
	public int describeContents() {
		// Returns 0 because the parceled contents carry no file descriptors.
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	public String getFirtLastShiftInfo() {
		return FirtLastShiftInfo;
	}
	public void setFirtLastShiftInfo(String firtLastShiftInfo) {
		FirtLastShiftInfo = firtLastShiftInfo;
	}
	
}
