package com.example.info;

import java.util.ArrayList;

/**
 * @ClassName: BusStationInfo
 * @info
 * 公交站点信息类
 */
public class BusStationInfo {

	/**
	 * IsNewData is a string, not a boolean. This class gives no meaning to its values.
	 */
	private String IsNewData;
	private int RouteID;
	private String RouteName;
	private String RouteType;
	private int SegmentID;
	private String SegmentName;
	/**
	 * FirstTime, LastTime and RoutePrice are kept as strings and are never converted to times or
	 * numbers here.
	 */
	private String FirstTime;
	private String LastTime;
	private String RoutePrice;
	/**
	 * The two integer spans default to 0 when unset. TimeSpan below is a separate string and is
	 * not derived from them.
	 */
	private int NormalTimeSpan;
	private int PeakTimeSpan;
	/**
	 * StationInfo stays null until setStationInfo is called.
	 */
	private ArrayList<StaInfo> StationInfo;
	private String TimeSpan;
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
	public ArrayList<StaInfo> getStationInfo() {
		return StationInfo;
	}
	public void setStationInfo(ArrayList<StaInfo> stationInfo) {
		StationInfo = stationInfo;
	}
	public String getTimeSpan() {
		return TimeSpan;
	}
	public void setTimeSpan(String timeSpan) {
		TimeSpan = timeSpan;
	}
	public String getRouteMemo() {
		return RouteMemo;
	}
	public void setRouteMemo(String routeMemo) {
		RouteMemo = routeMemo;
	}
	

	
}
