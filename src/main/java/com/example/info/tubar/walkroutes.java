/*
 * Wraps an ArrayList of walk entries; the getter returns the stored list itself.
 */
package com.example.info.tubar;

import java.util.ArrayList;

public class walkroutes {
	private java.util.ArrayList<walk> walks;

	public java.util.ArrayList<walk> getWalks() {
		return walks;
	}

	public void setWalks(java.util.ArrayList<walk> walks) {
		this.walks = walks;
	}


}
