/*
 * Mutable Parcelable bean grouping start and stop text with their memos, time, distance, taxi cost
 * and bus rate strings, nested mapinfo and parameters objects, and lists of walk segments, line
 * details, points, vehicle coordinates and station records. Each setter stores the reference it is
 * given, and each getter returns that same reference, so lists are shared with callers rather than
 * copied.
 */
package com.example.info.tubar;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class item implements Parcelable{
	private String id;
	private String start;
	private String stop;
	private mapinfo mapinfo;
	private parameters parameters;
	/**
	 * haveBus starts true, so an item reports a bus unless setHaveBus(false) is called.
	 */
	private boolean haveBus=true;
	private String endMemo;
	private String startMemo;
	
	public boolean isHaveBus() {
		return haveBus;
	}
	public void setHaveBus(boolean haveBus) {
		this.haveBus = haveBus;
	}
	
	/**
	 * time, distance, texiCost and busrate are kept as display strings; no unit or numeric format
	 * is enforced.
	 */
	private String time;
	private String distance;
	private String texiCost;
	private String busrate;




	public String getBusrate() {
		return busrate;
	}
	public void setBusrate(String busrate) {
		this.busrate = busrate;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}


	public String getTexiCost() {
		return texiCost;
	}
	public void setTexiCost(String texiCost) {
		this.texiCost = texiCost;
	}
	private String detail;
	/**
	 * Three separate walk lists are held, realwalkroutes, zerowalkroutes and walkroutes, each with
	 * its own accessor pair.
	 */
	private java.util.ArrayList<walk> realwalkroutes;
	private java.util.ArrayList<walk> zerowalkroutes;
	private java.util.ArrayList<walk> walkroutes;
	private java.util.ArrayList<linedetail> linedetails;
	private java.util.ArrayList<point> pois;
	private java.util.ArrayList<vehicle> routelatlons;
	private String line;
	/**
	 * Each station entry is a String array whose length and slot meanings are set by whoever fills
	 * the list.
	 */
	private java.util.ArrayList<String[]> station;
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public java.util.ArrayList<walk> getRealWalkroutes() {
		return realwalkroutes;
	}
	/**
	 * The parameter is named walkroutes, but this setter writes only realwalkroutes.
	 * setZeroWalkroutes likewise writes only zerowalkroutes.
	 */
	public void setRealWalkroutes(java.util.ArrayList<walk> walkroutes) {
		this.realwalkroutes = walkroutes;
	}
	public java.util.ArrayList<walk> getZeroWalkroutes() {
		return zerowalkroutes;
	}
	public void setZeroWalkroutes(java.util.ArrayList<walk> walkroutes) {
		this.zerowalkroutes = walkroutes;
	}
	public java.util.ArrayList<walk> getWalkroutes() {
		return walkroutes;
	}
	public void setWalkroutes(java.util.ArrayList<walk> walkroutes) {
		this.walkroutes = walkroutes;
	}
	public java.util.ArrayList<vehicle> getRoutelatlons() {
		return routelatlons;
	}
	public void setRoutelatlons(java.util.ArrayList<vehicle> routelatlons) {
		this.routelatlons = routelatlons;
	}
	public String getLine() {
		return line;
	}
	public void setLine(String line) {
		this.line = line;
	}
	public java.util.ArrayList<linedetail> getLinedetails() {
		return linedetails;
	}
	public void setLinedetails(java.util.ArrayList<linedetail> linedetails) {
		this.linedetails = linedetails;
	}
	public java.util.ArrayList<String[]> getStation() {
		return station;
	}
	public void setStation(java.util.ArrayList<String[]> station) {
		this.station = station;
	}
	public java.util.ArrayList<point> getPois() {
		return pois;
	}
	public void setPois(java.util.ArrayList<point> pois) {
		this.pois = pois;
	}

	/**
	 * Both values are stored as unparsed strings; any conversion happens in the caller.
	 */
	private String routecenter;
	private String routezoom;
	
	public String getRoutecenter() {
		return routecenter;
	}
	public void setRoutecenter(String routecenter) {
		this.routecenter = routecenter;
	}
	public String getRoutezoom() {
		return routezoom;
	}
	public void setRoutezoom(String routezoom) {
		this.routezoom = routezoom;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getStop() {
		return stop;
	}
	public void setStop(String stop) {
		this.stop = stop;
	}
	public mapinfo getMapinfo() {
		return mapinfo;
	}
	public void setMapinfo(mapinfo mapinfo) {
		this.mapinfo = mapinfo;
	}
	public parameters getParameters() {
		return parameters;
	}
	public void setParameters(parameters parameters) {
		this.parameters = parameters;
	}
	public String getEndMemo() {
		return endMemo;
	}
	public void setEndMemo(String endMemo) {
		this.endMemo = endMemo;
	}
	public String getStartMemo() {
		return startMemo;
	}
	public void setStartMemo(String startMemo) {
		this.startMemo = startMemo;
	}
	/**
	 * Returns 0 because none of the fields is a file descriptor that would need the
	 * CONTENTS_FILE_DESCRIPTOR flag.
	 */
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
	
	
	
	
	
	

}
