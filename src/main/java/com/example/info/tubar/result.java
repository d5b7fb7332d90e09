/*
 * Groups the top-level values of one query result: city, origin and destination strings plus
 * nested parameters, bus and mapinfo objects.
 */
package com.example.info.tubar;

public class result {
	private String city;
	private String orig;
	private String dest;
	private parameters parameters;
	/**
	 * bus and mapinfo stay null until their setters are called, so readers must check them before
	 * use.
	 */
	private bus bus;
	private mapinfo mapinfo;
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getOrig() {
		return orig;
	}
	public void setOrig(String orig) {
		this.orig = orig;
	}
	public String getDest() {
		return dest;
	}
	public void setDest(String dest) {
		this.dest = dest;
	}
	public parameters getParameters() {
		return parameters;
	}
	public void setParameters(parameters parameters) {
		this.parameters = parameters;
	}
	public mapinfo getMapinfo() {
		return mapinfo;
	}
	public void setMapinfo(mapinfo mapinfo) {
		this.mapinfo = mapinfo;
	}
	public bus getBus() {
		return bus;
	}
	public void setBus(bus bus) {
		this.bus = bus;
	}
	

}
