/*
 * Wraps a single bus number, held as text rather than a number.
 */
package com.example.info;

public class ThroughBusInfo {
	private String BusNum;

	public String getBusNum() {
		return BusNum;
	}

	public void setBusNum(String busNum) {
		BusNum = busNum;
	}
}
