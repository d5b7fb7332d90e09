/*
 * Holds one stop in a transfer plan: its id, its name and a list of PointInfo entries that carry
 * scaled map coordinates.
 */
package com.example.info.tubar;

import com.example.info.PointInfo;

import java.util.ArrayList;

/**
 * 换乘方案中的站点
 */
public class point {
	private String id;
	private String name;
	private ArrayList<PointInfo> con;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<PointInfo> getCon() {
		return con;
	}

	public void setCon(ArrayList<PointInfo> con) {
		this.con = con;
	}
}
