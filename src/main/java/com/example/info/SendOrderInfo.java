/*
 * Result of sending one command: its name, a related ID string, and a list of SendResults with one
 * status per vehicle. The setter keeps the caller's list itself.
 */
package com.example.info;

import java.util.ArrayList;

public class SendOrderInfo {
	private String CommandName;
	private String RelateID;
	
	public ArrayList<SendResults> getSendResults() {
		return SendResults;
	}

	public void setSendResults(ArrayList<SendResults> sendResults) {
		SendResults = sendResults;
	}

	public String getCommandName() {
		return CommandName;
	}

	public void setCommandName(String commandName) {
		CommandName = commandName;
	}

	private ArrayList<SendResults> SendResults;	//车辆发送状态信息
	public String getRelateID() {
		return RelateID;
	}

	public void setRelateID(String relateID) {
		RelateID = relateID;
	}
}
