/*
 * Stores a station's line geometry as text and turns it into integer points on demand.
 */
package com.example.info;

import android.graphics.Point;

public class StationPart {
	private String StationID;
	private String LineStr;
	private Point[] ps;

	public Point[] getPs() {
		// LineStr holds semicolon-separated "x,y" decimal pairs, and each coordinate is multiplied
		// by 100000 and truncated, so "1.5,2.25" gives Point(150000, 225000). A null LineStr, a
		// pair without a comma or a non-numeric value throws.
		String[] ls = LineStr.split(";");
		Point[] ps = new Point[ls.length];
		for (int i = 0; i < ls.length; i++) {
			String[] ss = ls[i].split(",");
			ps[i] = new Point((int) (Double.parseDouble(ss[0]) * 100000),
					(int) (Double.parseDouble(ss[1]) * 100000));
		}
		this.ps = ps;
		return ps;
	}

	public void setPs(Point[] ps) {
		this.ps = ps;
	}

	public String getStationID() {
		return StationID;
	}

	public void setStationID(String stationID) {
		StationID = stationID;
	}

	public String getLineStr() {
		return LineStr;
	}

	public void setLineStr(String lineStr) {
		LineStr = lineStr;
	}

}
