/*
 * Plain record for one node of the POI type tree, as returned by PoiTypeManager.getObjectById.
 */
package com.ellaza.poiquery;

public class PoiType {
	/**
	 * Sentinel type id that marks no valid type.
	 */
	public static final int INVALID_TYPE_ID = 0xFFFF;
    public PoiType(int id, int level, String name,
            boolean isFinal, int naviInfoId, short score) {
        this.id = id;
        this.level = level;
        this.name = name;
        this.isFinal = isFinal;
        this.naviInfoId = naviInfoId;
        this.score = score;
    }
    public int id;
    public int level;
    public String name;
    public boolean isFinal;
    public int naviInfoId;
    public short score;
}
