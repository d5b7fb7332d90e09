/*
 * Holds a query result's side relative to the route and its distance, as built by
 * PoiQuery.getResultRoutePosition.
 */
package com.ellaza.poiquery;

/** 
 *  获取结果某一侧的信息 
 */
public class SideInfo {
	public int distance;
	public int sideness;
	
	/**
	 * sideness comes first here, the reverse of the field order.
	 */
	public SideInfo(int sideness, int distance) {
		this.sideness = sideness; 
		this.distance = distance;
	}
	
	public class Sideness {
		public static final int unknown = 0;
		public static final int left = 1;
		public static final int right = 2;
	}
}
