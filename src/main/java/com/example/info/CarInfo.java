package com.example.info;

/**
 * 车辆信息类
 */
public class CarInfo {
	private String VehicleNum;
	private int DriverID;
	/**
	 * Head and Speed are ints with no unit defined in this class. LocationTime is a plain string.
	 */
	private int Head;
	/**
	 * Location stays null until setLocation is called.
	 */
	private Position Location;
	private int Speed;
	private String LocationTime;
	
	public int getDriverID() {
		return DriverID;
	}
	public void setDriverID(int driverID) {
		DriverID = driverID;
	}
	public int getHead() {
		return Head;
	}
	public void setHead(int head) {
		Head = head;
	}
	public Position getLocation() {
		return Location;
	}
	public void setLocation(Position location) {
		Location = location;
	}
	public String getLocationTime() {
		return LocationTime;
	}
	public void setLocationTime(String locationTime) {
		LocationTime = locationTime;
	}
	public int getSpeed() {
		return Speed;
	}
	public void setSpeed(int speed) {
		Speed = speed;
	}
	public String getVehicleNum() {
		return VehicleNum;
	}
	public void setVehicleNum(String vehicleNum) {
		VehicleNum = vehicleNum;
	}
	
	
}
