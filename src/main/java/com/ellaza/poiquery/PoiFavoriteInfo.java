/*
 * Pairs a PoiFavorite, built from the first ten constructor arguments, with extra per-result
 * fields such as distance, bus-station flag, oil price and rating. PoiQuery returns instances of
 * it from its special-result and indexed-result getters.
 */
package com.ellaza.poiquery;

import com.ellaza.mapdal.PoiFavorite;

/** 扩展的PoiFavorite */
public class PoiFavoriteInfo {
	public PoiFavoriteInfo(int x, int y, int typeId, int halfClass, int fromFlag, String name, String Address, String Phone, 
			String zipCode, String remark, int distance, boolean busStation, float oilPrice, float rateScore, int rateCount, 
			String orientation, String detail, String more, String nid) {
		// The first ten arguments go to PoiFavorite in the same order. The rest are kept on this
		// object directly.
		fav = new PoiFavorite(x, y, typeId, halfClass, fromFlag, name, Address, Phone, zipCode, remark);
		
		this.distance = distance;
		this.busStation = busStation;
		this.oilPrice = oilPrice;
		this.rateScore = rateScore;
		this.rateCount = rateCount;
		this.orientation = orientation;
		this.detail = detail;
		this.more = more;
		this.nid = nid;
	}

	public PoiFavorite fav;
	
	public int distance;
	public boolean busStation;
	public float oilPrice;
	public float rateScore;
	public int rateCount;
	public String orientation;
	public String detail;
	public String more;
	public String nid;
}
