/*
 * Holds city ids, an index array and one string of city names; the arrays are stored without
 * copying.
 */
package com.ellaza.mapdal;

/**
 * <pre>
 * 城市信息实体类
 * 包含城市名字符串、城市id数组以及索引数组。
 * </pre>
 */
public class DistrictInfo {
    public int[] ids;
    public int[] index;
    public String cityNames;

	public DistrictInfo(int[] ids, int[] index, String cityNames) {
		this.ids = ids;
		this.index = index;
		this.cityNames = cityNames;
	}	
}
