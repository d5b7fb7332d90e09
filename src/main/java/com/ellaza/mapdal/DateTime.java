/*
 * Holds a calendar date and clock time as six shorts; the constructor and set take hours, minutes
 * and seconds before year, month and day.
 */
package com.ellaza.mapdal;

/**
 * <pre>
 * 时间信息的实体类
 * </pre> 
 */
public class DateTime {

	public short year;
	public short month;
	public short day;
	public short hours;
	public short minutes;
	public short seconds;
    
	public DateTime(short hours, short minutes, short seconds, short year, short month, short day) {
		set(hours, minutes, seconds, year, month, day);
	}
	public void set(short hours, short minutes, short seconds, short year, short month, short day) {
		this.hours = hours;
		this.minutes = minutes;
		this.seconds = seconds;
		this.year = year;
		this.month = month;
		this.day = day;
	}

	/**
	 * Prints the date before the time, as year/month/day hours:minutes:seconds, with no zero
	 * padding.
	 */
	@Override    
	public String toString() {
		return "" + this.year + "/" + this.month + "/" + this.day + " " + this.hours + ":"
				+ this.minutes + ":" + this.seconds;
	}

}
