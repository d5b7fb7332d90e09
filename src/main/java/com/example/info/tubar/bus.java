/*
 * Holds a list of transfer plans: a count and a time, both kept as strings, and the plans as a
 * list of item objects.
 */
package com.example.info.tubar;

import java.util.ArrayList;

/**
 * 换乘方案列表
 */
public class bus {
	private String count;
	private String time;
	private ArrayList<item> items;

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public ArrayList<item> getItems() {
		return items;
	}

	public void setItems(ArrayList<item> items) {
		this.items = items;
	}
}
