/*
 * Holds a taxi count snapshot: a position, a time string, the total vehicle count and the empty
 * count.
 */
package com.example.info;

public class TaxiNum_info {
	private Position Location;

	private String Time;
	/**
	 * The two counts are set independently, and nothing keeps CountVehicleEmpty at or below
	 * CountVehicleAll.
	 */
	private int CountVehicleAll;
	private int CountVehicleEmpty;

	public Position getLocation() {
		return Location;
	}

	public void setLocation(Position location) {
		Location = location;
	}

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public int getCountVehicleAll() {
		return CountVehicleAll;
	}

	public void setCountVehicleAll(int countVehicleAll) {
		CountVehicleAll = countVehicleAll;
	}

	public int getCountVehicleEmpty() {
		return CountVehicleEmpty;
	}

	public void setCountVehicleEmpty(int countVehicleEmpty) {
		CountVehicleEmpty = countVehicleEmpty;
	}

}
