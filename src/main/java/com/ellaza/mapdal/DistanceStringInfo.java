/*
 * Pairs an integer unit code with an already formatted distance string; toString joins both for
 * display or logging.
 */
package com.ellaza.mapdal;

/**
 * <pre>
 * 格式化后的距离信息
 * </pre>
 */
public class DistanceStringInfo {
	
	public int unit;
	public String distanceString;
	
	public DistanceStringInfo(int unit, String distanceString) {
	    this.unit = unit;
	    this.distanceString = distanceString;
	}

	  @Override    
	  public String toString() {
	    return "{" + "unit: " + this.unit + ", " + 
	           "distanceString: " + this.distanceString + "}";
	  }
}
