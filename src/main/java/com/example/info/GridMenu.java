/*
 * Describes one home-screen grid entry: an icon, a title and a key.
 */
package com.example.info;

/**
 * 首页菜单项
 */
public class GridMenu {
	/**
	 * Drawable resource id, which the grid adapter passes to setImageResource.
	 */
	private int icon;
	private String title;
	private String key;

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}
}
