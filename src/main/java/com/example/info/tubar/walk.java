/*
 * Holds one walking segment of a transfer plan: an id, a time, a distance, a description and a
 * direction, all as strings. The walking path is a list of Position points in degrees.
 */
package com.example.info.tubar;

import com.example.info.Position;

import java.util.ArrayList;

/**
 * 换乘方案中的步行段
 */
public class walk {
	private String id;
	private String time;
	private String distance;
	private String desc;
	private String direction;
	/**
	 * The list is stored and returned by reference, so changes made through getCon show in this
	 * object.
	 */
	private ArrayList<Position> con;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public ArrayList<Position> getCon() {
		return con;
	}

	public void setCon(ArrayList<Position> con) {
		this.con = con;
	}
}
