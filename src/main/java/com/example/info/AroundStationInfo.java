package com.example.info;

import java.util.ArrayList;

/**
 * @ClassName: AroundStationInfo
 * @info
 *周边站点类
 */
public class AroundStationInfo {
	private ArrayList<StationInfo> StationInfo;

	public ArrayList<StationInfo> getAroundStationList() {
		return StationInfo;
	}

	public void setAroundStationList(ArrayList<StationInfo> StationInfo) {
		this.StationInfo = StationInfo;
	}
}
