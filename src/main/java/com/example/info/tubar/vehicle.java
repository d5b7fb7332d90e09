/*
 * Holds one ride segment of a transfer plan: an id, the ride time and the waiting time as strings,
 * and the segment's path as a list of Position points in degrees.
 */
package com.example.info.tubar;

import com.example.info.Position;

import java.util.ArrayList;

/**
 * 换乘方案中的乘车段
 */
public class vehicle {
	private String id;
	private String time;
	private String waittime;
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

	public void setWaittime(String waittime) {
		this.waittime = waittime;
	}

	public ArrayList<Position> getCon() {
		return con;
	}

	public void setCon(ArrayList<Position> con) {
		this.con = con;
	}
}
