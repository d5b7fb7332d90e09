/*
 * Holds one vehicle's send outcome as a flow ID, an integer result code and a vehicle string, the
 * same three fields that SendResults holds.
 */
package com.example.info;

public class QueRenInfo {
	private int FlowID;
	private int SendResult;
	private String Vehicle;
	public String getVehicle() {
		return Vehicle;
	}
	public void setVehicle(String vehicle) {
		Vehicle = vehicle;
	}
	public int getFlowID() {
		return FlowID;
	}
	public void setFlowID(int flowID) {
		FlowID = flowID;
	}
	public int getSendResult() {
		return SendResult;
	}
	public void setSendResult(int sendResult) {
		SendResult = sendResult;
	}
}
