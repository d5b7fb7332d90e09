/*
 * Wraps the list of PlanInfo routes that make up a plan; null until set.
 */
package com.example.info;

import java.util.ArrayList;

public class RoutePlanInfo {
	private ArrayList<PlanInfo>			PlonList;

	public ArrayList<PlanInfo> getPlonList() {
		return PlonList;
	}

	public void setPlonList(ArrayList<PlanInfo> plonList) {
		PlonList = plonList;
	}
}
