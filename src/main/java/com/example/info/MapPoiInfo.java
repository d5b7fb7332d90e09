/*
 * Describes a map point of interest by name, a position held as one string, a memo and a station
 * ID, with a flag that tells station points from others.
 */
package com.example.info;

public class MapPoiInfo { 
	
	private String poiName;
	private String poiPosition;
	public String getMemo() {
		return Memo;
	}

	public void setMemo(String memo) {
		Memo = memo;
	}

	public String getStationID() {
		return StationID;
	}

	public void setStationID(String stationID) {
		StationID = stationID;
	}

	private String Memo;
	private String StationID;
	/**
	 * Primitive boolean, so a new instance counts as not a station until setStation(true) is
	 * called.
	 */
	private boolean isStation;
	public boolean isStation() {
		return isStation;
	}
	public void setStation(boolean isStation) {
		this.isStation = isStation;
	}
	public String getPoiName() {
		return poiName;
	}
	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}
	public String getPoiPosition() {
		return poiPosition;
	}
	public void setPoiPosition(String poiPosition) {
		this.poiPosition = poiPosition;
	}
	
}
