/*
 * Describes the driver assigned to a request: ID, name, phone, vehicle number, company, apply time
 * and a picture URL as strings, plus two integer rating figures, a count and an average.
 */
package com.example.info;

public class ResponseInfo {
	private String DriverID;
	private String DriverName;
	private int DriverScore_Count;
	/**
	 * Held as an int, so it cannot carry a fractional average; both score fields stay 0 until set.
	 */
	private int DriverScore_Average;
	private String DriverPhoneNumber;
	private String VehicleNum;
	private String ApplyTime;
	private String CompanyName;
	/**
	 * Stored as text only; nothing here checks or loads the URL.
	 */
	private String DriverPicUrl;
	public String getDriverPicUrl() {
		return DriverPicUrl;
	}
	public void setDriverPicUrl(String driverPicUrl) {
		DriverPicUrl = driverPicUrl;
	}
	public String getCompanyName() {
		return CompanyName;
	}
	public void setCompanyName(String companyName) {
		CompanyName = companyName;
	}
	public String getApplyTime() {
		return ApplyTime;
	}
	public void setApplyTime(String applyTime) {
		ApplyTime = applyTime;
	}
	public String getVehicleNum() {
		return VehicleNum;
	}
	public void setVehicleNum(String vehicleNum) {
		VehicleNum = vehicleNum;
	}
	public String getDriverPhoneNumber() {
		return DriverPhoneNumber;
	}
	public void setDriverPhoneNumber(String driverPhoneNumber) {
		DriverPhoneNumber = driverPhoneNumber;
	}
	public String getDriverID() {
		return DriverID;
	}
	public void setDriverID(String driverID) {
		DriverID = driverID;
	}
	public String getDriverName() {
		return DriverName;
	}
	public void setDriverName(String driverName) {
		DriverName = driverName;
	}
	public int getDriverScore_Count() {
		return DriverScore_Count;
	}
	public void setDriverScore_Count(int driverScore_Count) {
		DriverScore_Count = driverScore_Count;
	}
	public int getDriverScore_Average() {
		return DriverScore_Average;
	}
	public void setDriverScore_Average(int driverScore_Average) {
		DriverScore_Average = driverScore_Average;
	}
	
}
