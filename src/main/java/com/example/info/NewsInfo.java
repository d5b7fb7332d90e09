/*
 * Holds one news notice: id, title, plain and HTML content, two release-time strings and a read
 * flag.
 */
package com.example.info;

/**
 * 资讯（公交公告）
 */
public class NewsInfo {
	/**
	 * The id is a string here, not an int as the route ids elsewhere in this package are.
	 */
	private String ID;
	private String Title;
	private String Content;
	private String ContentHtml;
	private String RealeaseTime;
	private String RealeaseDateTime;
	/**
	 * Read state, set through setRead.
	 */
	private boolean Read;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getContentHtml() {
		return ContentHtml;
	}

	public String getRealeaseTime() {
		return RealeaseTime;
	}

	public void setRealeaseTime(String realeaseTime) {
		RealeaseTime = realeaseTime;
	}

	public String getRealeaseDateTime() {
		return RealeaseDateTime;
	}

	public void setRead(boolean read) {
		Read = read;
	}
}
