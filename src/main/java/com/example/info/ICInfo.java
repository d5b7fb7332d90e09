/*
 * Holds one point's details as plain mutable state: a display name, a Position, an address,
 * opening-hours text and a memo. Each getter returns what its setter last stored, and null until
 * then.
 */
package com.example.info;

public class ICInfo {
	private String ICPosName;
	private Position ICPosition;
	private String Address;
	private String Businesshours;//营业时间
	private String ICMemos;//备注
	public Position getICPosition() {
		return ICPosition;
	}
	public void setICPosition(Position iCPosition) {
		ICPosition = iCPosition;
	}
	public String getICPosName() {
		return ICPosName;
	}
	public void setICPosName(String iCPosName) {
		ICPosName = iCPosName;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getBusinesshours() {
		return Businesshours;
	}
	public void setBusinesshours(String businesshours) {
		Businesshours = businesshours;
	}
	public String getICMemos() {
		return ICMemos;
	}
	public void setICMemos(String iCMemos) {
		ICMemos = iCMemos;
	}
	
}
