package com.example.info;

import java.util.ArrayList;

/**
 * RunBusNum is set on its own and is not derived from the size of RStaRealTInfoList.
 */
public class AllRouteBusInfo {
	private int RouteID;
	private int RunBusNum;
	private ArrayList<RouteBusInfo> RStaRealTInfoList;
	
	public int getRouteID() {
		return RouteID;
	}
	public void setRouteID(int routeID) {
		RouteID = routeID;
	}
	public int getRunBusNum() {
		return RunBusNum;
	}
	public void setRunBusNum(int runBusNum) {
		RunBusNum = runBusNum;
	}
	public ArrayList<RouteBusInfo> getRStaRealTInfoList() {
		return RStaRealTInfoList;
	}
	public void setRStaRealTInfoList(ArrayList<RouteBusInfo> rStaRealTInfoList) {
		RStaRealTInfoList = rStaRealTInfoList;
	}
	
}
