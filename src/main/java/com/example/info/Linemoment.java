/*
 * Groups the dynamic messages for one route: a route name, a general message, and two parallel
 * halves. Each half pairs a descriptive title with a list of Segmoment entries, one half for the
 * up direction and one for the down direction.
 */
package com.example.info;

import java.util.List;

public class Linemoment {
	private String RouteName; //路线名称
	private String LineMDescript;//车辆动态消息
	private String SegmomentUpDescript;//上行路线名称
	private List<Segmoment> SegupmList;//线路动态消息，上行集合
	private String SegmomentDownDescript;//下行路线名称
	private List<Segmoment> SegdownmList;//线路动态消息，下行集合
	public String getRouteName() {
		return RouteName;
	}
	public void setRouteName(String routeName) {
		RouteName = routeName;
	}
	public String getLineMDescript() {
		return LineMDescript;
	}
	public void setLineMDescript(String lineMDescript) {
		LineMDescript = lineMDescript;
	}
	
	public String getSegmomentUpDescript() {
		return SegmomentUpDescript;
	}
	public void setSegmomentUpDescript(String segmomentUpDescript) {
		SegmomentUpDescript = segmomentUpDescript;
	}
	public List<Segmoment> getSegupmList() {
		return SegupmList;
	}
	/**
	 * Keeps the caller's list reference itself, so later changes to that list show through
	 * getSegupmList; the down-direction setter behaves the same way.
	 */
	public void setSegupmList(List<Segmoment> segupmList) {
		SegupmList = segupmList;
	}
	public String getSegmomentDownDescript() {
		return SegmomentDownDescript;
	}
	public void setSegmomentDownDescript(String segmomentDownDescript) {
		SegmomentDownDescript = segmomentDownDescript;
	}
	public List<Segmoment> getSegdownmList() {
		return SegdownmList;
	}
	public void setSegdownmList(List<Segmoment> segdownmList) {
		SegdownmList = segdownmList;
	}
}
