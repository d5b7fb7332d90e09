package com.example.info;

import java.util.ArrayList;

/**
 * @ClassName: AroundStationInfo
 * @info
 *周边站点类
 */
public class AroundStationInfo {
	private ArrayList<StaInfo> StationInfo;

	/**
	 * The accessors expose the StationInfo field under the name AroundStationList.
	 */
	public ArrayList<StaInfo> getAroundStationList() {
		return StationInfo;
	}

	public void setAroundStationList(ArrayList<StaInfo> StationInfo) {
		this.StationInfo = StationInfo;
	}
}
