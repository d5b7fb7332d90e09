/*
 * Favorite place record with a stored position, a display position and text details. The short
 * constructors go through setDefault: type 0, both positions copied from the given point or left
 * null, a null name turned into "" and the other strings set to "". The full constructor and set
 * store their values as given, nulls included.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

public class PoiFavorite {
	public Point pos;
	public Point displayPos;
	public String name;
	public String address;
	public String phoneNumber;
	public String regionName;
	public String typeName;
	public int type;
	
	private void setDefault(Point xy, String name) {
		type = 0;														// 默认设为0
		if (xy == null) {
			pos = null;
			displayPos = null;
		} else {
			// Two separate copies, so changing pos, displayPos or the caller's point never affects
			// the others.
			pos = new Point(xy.x, xy.y);
			displayPos = new Point(xy.x, xy.y);
		}
		
		if (name == null) {
			this.name = "";
		} else {
			this.name = name;
		}
		address = "";													// 地址设为空字符串
		phoneNumber = "";
		regionName = "";
		typeName = "";
	}
	
	public PoiFavorite() {
		setDefault(null, null);
	}
	
	public PoiFavorite(Point pos) {
		setDefault(pos, null);
	}

	public PoiFavorite(Point pos, String name) {
		setDefault(pos, name);
	}
	
	public PoiFavorite(int type, int posx, int posy, int displayPosx, int displayPosy, String poiName, String address,
			String phoneNumber, String regionName, String typeName) {
		set(type, posx, posy, displayPosx, displayPosy, poiName, address, phoneNumber, regionName, typeName);
	}
	
	public void set(int type, int posx, int posy, int displayPosx, int displayPosy, String poiName,
			String address, String phoneNumber, String regionName, String typeName) {
		this.type = type;
		this.pos = new Point(posx, posy);
		this.displayPos = new Point(displayPosx, displayPosy);
		this.name = poiName;
		this.address = address;
		this.phoneNumber = phoneNumber;
		this.regionName = regionName;
		this.typeName = typeName;
	}
}
