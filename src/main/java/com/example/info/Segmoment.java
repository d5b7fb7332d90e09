/*
 * One dynamic-message entry that holds only its send time as text.
 */
package com.example.info;

public class Segmoment {
	
	private String  SendTime;//信息发送时间

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}
	
}
