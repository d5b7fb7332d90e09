/*
 * Serializable result holding a name, a success flag and a description.
 */
package com.example.info;

import java.io.Serializable;

public class VisitorInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	private String Name;
	private Boolean Success;
	private String Desc;
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	/**
	 * Success is read and written through getSucess and setSucess. It is a Boolean object, so it
	 * may be null.
	 */
	public Boolean getSucess() {
		return Success;
	}
	public void setSucess(Boolean sucess) {
		Success = sucess;
	}
	public String getDesc() {
		return Desc;
	}
	public void setDesc(String desc) {
		Desc = desc;
	}
	
}
