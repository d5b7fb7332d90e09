/*
 * Keeps app-wide state that activities share by casting getApplicationContext() to this class: the
 * chosen station, station name and route, the start and end points, the route plans, a news list
 * and a flag. All of these live only in memory. The one exception is the first-set-up date, which
 * setFirstInstall writes to the private preferences file "FirstInstall" under "InstallTime" and
 * FirstInstall reads back as a Date.
 */
package com.example.hisenses;

import android.app.Application;
import android.content.SharedPreferences;

import com.example.info.MapPoiInfo1;
import com.example.info.NewsInfo;
import com.example.info.tubar.item;
import com.example.tools.CrashHandler;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class M00_BMapApiDemoApp extends Application {

	private String StationIDInService;
	private String StationNameInService;
	private String RouteNameInService;
	private boolean isAllRoute_GOT;
	private MapPoiInfo1 startPosition;
	private MapPoiInfo1 endPosition;
	private List<NewsInfo> newList;

	private ArrayList<item> routePlans;

	public void onCreate() {
		super.onCreate();
		// Runs once per process before any activity is created, so the crash handler is set up
		// ahead of the start screen.
		CrashHandler.getInstance().init(this);
	}

	@Override
	public void onTerminate() {
		// 程序终止的时候执行
		super.onTerminate();
	}

	public String getStationIDInService() {
		return StationIDInService;
	}

	public void setStationIDInService(String stationIDInService) {
		StationIDInService = stationIDInService;
	}

	public String getStationNameInService() {
		return StationNameInService;
	}

	public void setStationNameInService(String stationNameInService) {
		StationNameInService = stationNameInService;
	}

	public String getRouteNameInService() {
		return RouteNameInService;
	}

	public void setRouteNameInService(String routeNameInService) {
		RouteNameInService = routeNameInService;
	}

	public boolean isAllRoute_GOT() {
		return isAllRoute_GOT;
	}

	public void setAllRoute_GOT(boolean isAllRoute_GOT) {
		this.isAllRoute_GOT = isAllRoute_GOT;
	}

	public MapPoiInfo1 getStartPosition() {
		return startPosition;
	}

	public void setStartPosition(MapPoiInfo1 startPosition) {
		this.startPosition = startPosition;
	}

	public MapPoiInfo1 getEndPosition() {
		return endPosition;
	}

	public void setEndPosition(MapPoiInfo1 endPosition) {
		this.endPosition = endPosition;
	}

	public ArrayList<item> getRoutePlans() {
		return routePlans;
	}

	/**
	 * Stores the caller's list itself, not a copy, so later edits by the caller show through
	 * getRoutePlans.
	 */
	public void setRoutePlans(ArrayList<item> routePlans) {
		this.routePlans = routePlans;
	}

	public void setNewsList(List<NewsInfo> newsInfos) {
		this.newList = newsInfos;
	}

	public List<NewsInfo> getNewList() {
		return newList;
	}

	/**
	 * Parses the stored day string with the same pattern setFirstInstall writes, so the result is
	 * midnight of that day in the default time zone. If parsing throws, the trace is printed and
	 * null is returned.
	 */
	public Date FirstInstall() {
		// 1.得到data/data/包名/sharedPreference的目录
		// 2.创建xml文件
		// 3.xml文件名称 并指定操作模式
		SharedPreferences sharedPreferences_Install = this.getSharedPreferences(
				"FirstInstall", this.MODE_PRIVATE);

		String strInstallTime = sharedPreferences_Install.getString(
				"InstallTime", "");
		Date date = null;
		if (strInstallTime != "") {
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			try {
				date = format.parse(strInstallTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return date;
	}

	public void setFirstInstall() {
		SharedPreferences sharedPreferences_Install = this.getSharedPreferences(
				"FirstInstall", this.MODE_PRIVATE);
		SharedPreferences.Editor editor1 = sharedPreferences_Install.edit();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String todayString = formatter.format(curDate);
		// Each call overwrites the previous value with today's date. commit writes synchronously
		// before returning.
		editor1.putString("InstallTime", todayString);
		editor1.commit();

	}

}
