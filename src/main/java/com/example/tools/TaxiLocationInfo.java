/*
 * Plain data holder for one vehicle report: heading, position, location time string, speed and
 * vehicle number. Each field has a getter and setter, with no checks or conversion.
 */
package com.example.tools;

import com.example.info.Position;

public class TaxiLocationInfo {

	private int Head;
	private Position Location;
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
	/**
	 * These fields are declared after the accessors that use them, which Java allows. They stay
	 * null or zero until set.
	 */
	private String LocationTime;
	private int Speed;
	private String VehicleNum;
	
}
