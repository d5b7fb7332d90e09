package com.example.info;

/**
 * @ClassName: HistoryDirection
 * @info
 * 历史线路信息
 */
public class HistoryDirection {
	/**
	 * The fields form two parallel sets, B-prefixed and E-prefixed, with the same shape. Keep them
	 * in step when adding a field.
	 */
	private boolean   BisStation;
	private String    BStationID;
	private String 	 BpoiName;
	/**
	 * Positions are kept as strings, not as Position objects.
	 */
	private String 	 BpoiPosition;
	private String 	 BMemo;	
	private boolean   EisStation;
	private String    EStationID;
	private String 	 EpoiName;
	private String 	 EpoiPosition;
	private String 	 EMemo;
	
	public String getBMemo() {
		return BMemo;
	}
	public void setBMemo(String b_memo) {
		BMemo = b_memo;
	}
	public String getBStationID() {
		return BStationID;
	}
	public void setBStationID(String bstationID) {
		BStationID = bstationID;
	}
	/**
	 * The boolean accessors are named BisStation() and EisStation(), and their setters setBStation
	 * and setEStation. Callers must use these exact names.
	 */
	public boolean BisStation() {
		return BisStation;
	}
	public void setBStation(boolean bisStation) {
		BisStation = bisStation;
	}
	public String getBPoiName() {
		return BpoiName;
	}
	public void setBPoiName(String bpoiName) {
		BpoiName = bpoiName;
	}
	public String getBPoiPosition() {
		return BpoiPosition;
	}
	public void setBPoiPosition(String bpoiPosition) {
		BpoiPosition = bpoiPosition;
	}
	public String getEMemo() {
		return EMemo;
	}
	public void setEMemo(String e_memo) {
		EMemo = e_memo;
	}
	public String getEStationID() {
		return EStationID;
	}
	public void setEStationID(String estationID) {
		EStationID = estationID;
	}
	public boolean EisStation() {
		return EisStation;
	}
	public void setEStation(boolean eisStation) {
		EisStation = eisStation;
	}
	public String getEPoiName() {
		return EpoiName;
	}
	public void setEPoiName(String epoiName) {
		EpoiName = epoiName;
	}
	public String getEPoiPosition() {
		return EpoiPosition;
	}
	public void setEPoiPosition(String epoiPosition) {
		EpoiPosition = epoiPosition;
	}
 
	
}
