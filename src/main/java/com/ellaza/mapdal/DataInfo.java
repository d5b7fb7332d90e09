/*
 * Pairs a data id with its expiry time; the constructor delegates to set, which builds a fresh
 * DateTime on each call.
 */
package com.ellaza.mapdal;

/**
 * <pre>
 * 数据信息的实体类
 * </pre>
 */
public class DataInfo {

    public String id;
    public DateTime expiredTime;
	
    public DataInfo(String id, short hours, short minutes, short seconds, short year, short month, short day) {
    	set(id, hours, minutes, seconds, year, month, day);

    }
    /**
     * Arguments take the time first, then the date.
     */
    public void set(String id, short hours, short minutes, short seconds, short year, short month, short day) {
    	this.id = id;
    	this.expiredTime = new DateTime(hours, minutes, seconds, year, month, day);
    }
    
    @Override    
    public String toString() {
    	return "{dataId:"+ id + ";" + "expiredTime:" + expiredTime.toString() + "}";
    }
    
}
