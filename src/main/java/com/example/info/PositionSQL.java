/*
 * Holds one saved taxi-call record: a start and an end place name, each paired with integer x and
 * y coordinates. It has plain accessors and no checks.
 */
package com.example.info;

/**
 * 叫车起点、终点记录
 */
public class PositionSQL {
	private String start;
	private int startX;
	private int startY;
	private String end;
	private int endX;
	private int endY;

	public String getStart() {
		return start;
	}

	public void setStart(String start) {
		this.start = start;
	}

	public int getStartX() {
		return startX;
	}

	public void setStartX(int startX) {
		this.startX = startX;
	}

	public int getStartY() {
		return startY;
	}

	public void setStartY(int startY) {
		this.startY = startY;
	}

	public String getEnd() {
		return end;
	}

	public void setEnd(String end) {
		this.end = end;
	}

	public int getEndX() {
		return endX;
	}

	public void setEndX(int endX) {
		this.endX = endX;
	}

	public int getEndY() {
		return endY;
	}

	public void setEndY(int endY) {
		this.endY = endY;
	}
}
