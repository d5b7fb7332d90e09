package com.example.info;

import java.util.ArrayList;

/**
 * @ClassName: GoForecastInfo
 * @info
 * 周边出行建议类
 */
public class GoForecastInfo {

	/**
	 * Forecastdetail stays null until set. GooutTime is a plain string.
	 */
	private ArrayList<String> Forecastdetail;
	private String GooutTime;
	public String getGooutTime() {
		return GooutTime;
	}
	public void setGooutTime(String gooutTime) {
		GooutTime = gooutTime;
	}
	public ArrayList<String> getForecastdetail() {
		return Forecastdetail;
	}
	public void setForecastdetail(ArrayList<String> forecastdetail) {
		Forecastdetail = forecastdetail;
	}

	
}
