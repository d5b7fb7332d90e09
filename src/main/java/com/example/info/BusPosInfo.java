package com.example.info;

/**
 * ArriveTime and the station fields are plain strings, and no format is checked here.
 */
public class BusPosInfo {
	private String BusID;
	private String BusName;
	private String StationID;
	private String ArriveTime;
	private String ArriveStaInfo;
	private String NextStaInfo;
	/**
	 * The field and its accessors are spelled BusPostion, and callers must use that exact
	 * spelling.
	 */
	private Position BusPostion;
	public String getBusID() {
		return BusID;
	}
	public void setBusID(String busID) {
		BusID = busID;
	}
	public String getBusName() {
		return BusName;
	}
	public void setBusName(String busName) {
		BusName = busName;
	}
	public String getStationID() {
		return StationID;
	}
	public void setStationID(String stationID) {
		StationID = stationID;
	}
	public String getArriveTime() {
		return ArriveTime;
	}
	public void setArriveTime(String arriveTime) {
		ArriveTime = arriveTime;
	}
	public String getArriveStaInfo() {
		return ArriveStaInfo;
	}
	public void setArriveStaInfo(String arriveStaInfo) {
		ArriveStaInfo = arriveStaInfo;
	}
	public String getNextStaInfo() {
		return NextStaInfo;
	}
	public void setNextStaInfo(String nextStaInfo) {
		NextStaInfo = nextStaInfo;
	}
	public Position getBusPostion() {
		return BusPostion;
	}
	public void setBusPostion(Position busPostion) {
		BusPostion = busPostion;
	}
}
