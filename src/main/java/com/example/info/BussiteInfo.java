package com.example.info;

import java.io.Serializable;

/**
 *@info 公交站点列表类
 */

public class BussiteInfo implements Serializable{
	private String ID;
	private int Type;
	private String Memos;
	private String PosName;
	/**
	 * The field is named Position, the same as its type. That is why the accessors spell out
	 * com.example.info.Position.
	 */
	private Position Position;	
	/**
	 * distance is an int here, whereas CycleInfo keeps its Distance as a string.
	 */
	private int distance;
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getType() {
		return this.Type;
	}
	public void setType(int Type) {
		this.Type=Type;
	}
	public String GetID(){
		return this.ID;
	}
	public void  SetID(String ID){
		this.ID=ID;
	}
	public String GetMemo(){
		return this.Memos;
	}
	public void  SetMemo(String Memos){
		this.Memos=Memos;
	}
	public String GetPosName(){
		return this.PosName;
	}
	public void  SetPosName(String PosName){
		this.PosName=PosName;
	}
	public com.example.info.Position GetPosition() {
		return Position;
	}
	public void SetPosition(com.example.info.Position position) {
		Position = position;
	}

}
