/*
 * Describes one line used in a transfer plan by id, short name, type and line id, all kept as
 * strings.
 */
package com.example.info.tubar;

/**
 * 换乘方案中的线路
 */
public class linedetail {
	private String id;
	private String shortname;
	private String type;
	private String lineid;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setLineid(String lineid) {
		this.lineid = lineid;
	}
}
