/*
 * Serializable holder of a name, a description and a success flag; the flag is a boxed Boolean, so
 * it reads as null until setSucess is called.
 */
package com.example.info;

import java.io.Serializable;

public class Info implements Serializable{

	/**
	 * Fixed value that keeps serialized instances of this class compatible.
	 */
	private static final long serialVersionUID = -2288159524767152235L;
	private String Desc;
	private String Name;
	private Boolean Success;
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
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
