/*
 * Holds one favourite or history entry for a route, station or vehicle. Its fields line up with
 * the rows RouteService writes to FavouriteRouteStation1: name, then key1 to key6 as route id,
 * route name, station id, station name, station memo and the "lon,lat" position. It also holds the
 * row id and a vehicle name.
 */
package com.example.info;

/**
 * 收藏或历史的线路、站点、车辆
 */
public class RouteStationSQL {
	private int id;
	private String name;
	/**
	 * An int here, although the table column is TEXT; a station saved on its own carries -1.
	 */
	private int RouteID;
	private String RouteName;
	private String StationID;
	private String StationName;
	private String StationMemo;
	private String PoiPosition;
	private String TruckName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRouteID() {
		return RouteID;
	}

	public void setRouteID(int routeID) {
		RouteID = routeID;
	}

	public String getRouteName() {
		return RouteName;
	}

	public void setRouteName(String routeName) {
		RouteName = routeName;
	}

	public String getStationID() {
		return StationID;
	}

	public void setStationID(String stationID) {
		StationID = stationID;
	}

	public String getStationName() {
		return StationName;
	}

	public void setStationName(String stationName) {
		StationName = stationName;
	}

	public String getStationMemo() {
		return StationMemo;
	}

	public void setStationMemo(String stationMemo) {
		StationMemo = stationMemo;
	}

	public String getPoiPosition() {
		return PoiPosition;
	}

	public void setPoiPosition(String poiPosition) {
		PoiPosition = poiPosition;
	}

	public String getTruckName() {
		return TruckName;
	}

	public void setTruckName(String truckName) {
		TruckName = truckName;
	}
}
