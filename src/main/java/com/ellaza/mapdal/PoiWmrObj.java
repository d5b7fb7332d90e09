/*
 * Holds an id, a Rect built from left-top and right-bottom corners, and a distance in meters.
 */
package com.ellaza.mapdal;

import android.graphics.Rect;

public class PoiWmrObj {
	public int id;
	public Rect area;
	public int distance;		// 米
	
	public PoiWmrObj(int id, int ltx, int lty, int rbx, int rby, int distance) {
		this.id = id;
		area = new Rect(ltx, lty, rbx, rby);
		this.distance = distance;
	}
}
