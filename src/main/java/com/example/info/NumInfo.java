/*
 * Holds one queue snapshot as four strings: total waiting, called number, number in use and
 * remaining. All are text, so any arithmetic on them needs parsing by the caller.
 */
package com.example.info;

public class NumInfo {
	private String Sumnum;//总排队数
	private String No;//叫号号码
	private String Usenum;//用车号码
	private String Remainingnum;//剩余号码
	public String getNo() {
		return No;
	}
	public void setNo(String no) {
		No = no;
	}
	public String getSumnum() {
		return Sumnum;
	}
	public void setSumnum(String sumnum) {
		Sumnum = sumnum;
	}
	public String getUsenum() {
		return Usenum;
	}
	public void setUsenum(String usenum) {
		Usenum = usenum;
	}
	public String getRemainingnum() {
		return Remainingnum;
	}
	public void setRemainingnum(String remainingnum) {
		Remainingnum = remainingnum;
	}
	
}
