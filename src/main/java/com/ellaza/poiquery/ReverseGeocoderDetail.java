/*
 * Value object for the detailed address data of a reverse geocode, as returned by
 * PoiQuery.getReverseGeocoderDetail.
 */
package com.ellaza.poiquery;

import android.graphics.Point;

public class ReverseGeocoderDetail {
	public Point pos;
	public int distance;
	public int roadDistance;
	/**
	 * Separate from pos: it comes from the naviX and naviY constructor arguments.
	 */
	public Point naviPos;
	public int type;
	public String province;
	public String city;
	public String area;
	public String typeName;
	public String poiDirection;
	public String poiArea;
	public String poiCity;
	public String poiName;
	public String poiAddress;
	public String roadName;
	public String roadDirection;
	public String roadLevel;
	
	/**
	 * x/y are packed into pos and naviX/naviY into naviPos as new Point objects, so each instance
	 * gets its own pair. The remaining arguments are stored as given, nulls included.
	 */
	public ReverseGeocoderDetail(int x, int y, int distance, int roadDistance, int naviX, 
			int naviY, int type, String province, String city, String area, 
			String typeName, String poiDirection, String poiArea, String poiCity, 
			String poiName, String poiAddress, String roadName, String roadDirection, 
			String roadLevel) {
		this.pos = new Point(x, y);
		this.distance = distance;
		this.roadDistance = roadDistance;
		this.naviPos = new Point(naviX, naviY);
		this.type = type;
		this.province = province;
		this.city = city;
		this.area = area;
		this.typeName = typeName;
		this.poiDirection = poiDirection;
		this.poiArea = poiArea;
		this.poiCity = poiCity;
		this.poiName = poiName;
		this.poiAddress = poiAddress;
		this.roadName = roadName;
		this.roadDirection = roadDirection;
		this.roadLevel = roadLevel;		
	}
}
