/*
 * Holds a bus approaching a stop; its bus id and expected-arrival text are readable.
 */
package com.example.info;

/**
 * 到站提醒：即将到站的车辆
 */
public class BusAryInfo {
	private int RouteID;
	private String BusID;
	private String BusName;
	private String ExpInfo;

	public String getBusID() {
		return BusID;
	}

	public String getExpInfo() {
		return ExpInfo;
	}
}
