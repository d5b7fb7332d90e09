package com.example.info;

import java.util.ArrayList;

/**
 * 详细路由基类
 */
public class DetailedLinePoint {
	/**
	 * StaLl holds the StationPart entries for the segment given by SegmentID. It is null until
	 * set.
	 */
	private ArrayList<StationPart> StaLl;
	private int SegmentID;
	public ArrayList<StationPart> getStaLl() {
		return StaLl;
	}
	public void setStaLl(ArrayList<StationPart> staLl) {
		StaLl = staLl;
	}
	public int getSegmentID() {
		return SegmentID;
	}
	public void setSegmentID(int segmentID) {
		SegmentID = segmentID;
	}
}
