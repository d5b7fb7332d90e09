/*
 * Holds one bus's real-time state for a station query: bus ID and name, station ID and name,
 * arrival and send times as strings, a space count, a last-bus flag, run time, a Position and two
 * forecast texts. StationBusInfo groups a list of these per route.
 */
package com.example.info;

public class RealtimeInfo {
	private String BusID;
	private String BusName;
	private String StationID;
	private String ArriveTime;
	/**
	 * The int fields here are primitives, so each reads 0 until set, and no range is checked.
	 */
	private int SpaceNUM;
	/**
	 * Stored as an int rather than a boolean; which values mark the last bus is left to whatever
	 * fills it.
	 */
	private int ISLast;
	private String SendTime;
	private Position BusPostion;
	private int RunTime;
	private String ArriveStaName;
	private String ForeCastInfo1;
	private String ForeCastInfo2;
	
	public String getForeCastInfo1() {
		return ForeCastInfo1;
	}
	public void setForeCastInfo1(String foreCastInfo1) {
		ForeCastInfo1 = foreCastInfo1;
	}
	public String getForeCastInfo2() {
		return ForeCastInfo2;
	}
	public void setForeCastInfo2(String foreCastInfo2) {
		ForeCastInfo2 = foreCastInfo2;
	}
	/**
	 * Writes the same field as setBusPosition below, so either name updates what getBusPostion
	 * returns.
	 */
	public void setBusPostion(Position busPostion) {
		BusPostion = busPostion;
	}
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
	public String getArriveStaName() {
		return ArriveStaName;
	}
	public void setArriveStaName(String arriveStaName) {
		ArriveStaName = arriveStaName;
	}
	public String getArriveTime() {
		return ArriveTime;
	}
	public void setArriveTime(String arriveTime) {
		ArriveTime = arriveTime;
	}
	public String getStationID() {
		return StationID;
	}
	public void setStationID(String stationID) {
		StationID = stationID;
	}
	public int getSpaceNUM() {
		return SpaceNUM;
	}
	public void setSpaceNUM(int spaceNUM) {
		SpaceNUM = spaceNUM;
	}
	public int getRunTime() {
		return RunTime;
	}
	public void setRunTime(int runTime) {
		RunTime = runTime;
	}
	public int getISLast() {
		return ISLast;
	}
	public void setISLast(int iSLast) {
		ISLast = iSLast;
	}
	public String getSendTime() {
		return SendTime;
	}
	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}
	public Position getBusPostion() {
		return BusPostion;
	}
	public void setBusPosition(Position busPostion) {
		BusPostion = busPostion;
	}
	
}
