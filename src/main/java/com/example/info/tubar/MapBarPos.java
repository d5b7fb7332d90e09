/*
 * Holds a list of Position points, a list of string forms of points, and a count.
 */
package com.example.info.tubar;

import com.example.info.Position;

import java.util.List;

public class MapBarPos {

	private java.util.List<Position> lonlat;
	private List<String> lonlatStrings;
	/**
	 * count is stored separately and is not computed from either list, so callers must keep it in
	 * step.
	 */
	private int count;
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public java.util.List<Position> getLonlat() {
		return lonlat;
	}
	public void setLonlat(java.util.List<Position> lonlat) {
		this.lonlat = lonlat;
	}
	public List<String> getLonlatStrings() {
		return lonlatStrings;
	}
	public void setLonlatStrings(List<String> lonlatStrings) {
		this.lonlatStrings = lonlatStrings;
	}
	
}
