/*
 * Flat string record of a trip plan: start and end points, each with a memo, and the recommended
 * plan text. Every field is a String and is null until set.
 */
package com.example.info;

public class RoutePlanInfoSQL {
	private String start;
	private String startMemo;
	private String planMemo;//推荐方案
	private String end;
	private String endMemo;
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getStartMemo() {
		return startMemo;
	}
	public void setStartMemo(String startMemo) {
		this.startMemo = startMemo;
	}
	public String getPlanMemo() {
		return planMemo;
	}
	public void setPlanMemo(String planMemo) {
		this.planMemo = planMemo;
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public String getEndMemo() {
		return endMemo;
	}
	public void setEndMemo(String endMemo) {
		this.endMemo = endMemo;
	}
	
}
