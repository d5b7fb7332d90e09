/*
 * Builds the request URLs for a bus-information HTTP service and for two map services, and holds
 * fixed constants for one city. Each public builder starts from a base URL that is read from a
 * system property, falling back to a default, on every call. It then appends an endpoint path and
 * the caller's values as query parameters in a fixed order and returns the string. Arguments are
 * appended exactly as given, with no URL encoding, so callers must pass values that are already
 * safe to put in a query string. No mutable state is shared, so the methods can be called in any
 * order.
 */
package com.example.tools;

public class LocalUrl {
	/**
	 * The property is read again on every call, so changing it at runtime affects every URL built
	 * afterwards. A value that overrides it must end with '/', because servicePath is appended
	 * directly after it.
	 */
	private static String mainServerUrl() {
		return System.getProperty("yzbus.bus", "http://203.0.113.1:8999/");
	}
	private static final String servicePath = "BusService/";
	// 无锡市经纬度
	public static final double lon1 = 120.28519;
	public static final double lat1 = 31.91968;
	/**
	 * Integer forms of lon1 and lat1 scaled by 100000, for example 120.28519 × 100000 = 12028519.
	 */
	public static final int lon = 12028519;
	public static final int lat = 3191968;
	public static final int youbian = 214404;
	/**
	 * getMapBarRoutePlanUrl sends this constant as the city parameter, already percent-encoded.
	 */
	public static final String bianma = "%E6%97%A0%E9%94%A1%E5%B8%82";// 无锡市的编码

	public static final String ProvinceName = "江苏省";
	public static final String CityName = "无锡市";

	// 查询出行预测信息，附加参数依次为 item1、item2……
	public static String getGoForecastInfo(String time, String... strings) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("GoForecastInfo/?").append("Goouttime=");
		sb.append(time);
		// Each extra argument becomes a numbered parameter starting at item1. For example, time
		// "0800" with ("a", "b") gives Goouttime=0800&item1=a&item2=b. With no extra arguments
		// only Goouttime is sent.
		for (int i = 0; i < strings.length; i++) {
			sb.append("&item").append(i + 1).append("=").append(strings[i]);
		}
		return sb.toString();
	}

	// 查询所有路线
	public static String getAllRouteUrl(String TimeStamp) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Require_AllRouteData/?TimeStamp=");
		sb.append(TimeStamp);
		return sb.toString();
	}

	// 查询此路途经过的所有公交站点
	public static String getRouteStationUrl(String RouteID) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Require_RouteStatData/?RouteID=");
		sb.append(RouteID);
		return sb.toString();
	}

	// 按线路名查询此路途经过的所有公交站点
	public static String getRouteStationByNameUrl(String RouteName) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Require_RouteStatDataByName/?RouteName=");
		sb.append(RouteName);
		return sb.toString();
	}

	// 查询线路时刻表
	public static String getRouteScheduleUrl(String RouteID) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Require_RouteSchedule/?RouteID=");
		sb.append(RouteID);
		return sb.toString();
	}

	// 查询路线的经度纬度(规划路线)和途经的站点
	public static String getDetailedRoutePointUrl(String RouteID) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Require_RouteLine/?RouteID=");
		sb.append(RouteID);
		return sb.toString();
	}

	// 发送意见反馈
	public static String getSuggestUrl(String userSuggestText, String type, String UserID) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		// ContactInfo, Caption, pName and MailInfo are always sent empty. Only Content, pType and
		// UserID carry values.
		sb.append(servicePath).append(
				"FeedBackInfo/?ContactInfo=&Caption=&Content=");
		sb.append(userSuggestText);
		sb.append("&pName=&pType=").append(type).append("&MailInfo=&UserID=").append(UserID);
		return sb.toString();
	}

	// 通过路线号查询公交信息
	public static String getBusInfoUrl(String BusName) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Require_BusState/?Busname=");
		sb.append(BusName);
		return sb.toString();
	}

	// 通过站点名查询线路
	public static String getStaUrl(String StationName) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		// The two literals are joined at compile time into one endpoint name,
		// Query_StaByStationNameOri.
		sb.append(servicePath).append("Query_StaByStationNameOri"
				+ "/?StationName=");
		sb.append(StationName);
		return sb.toString();
	}

	// 查询班次、站点信息
	public static String getStaInfoUrl(String RouteID, String StationID) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Query_ByStationIDTWO/?RouteID=");
		sb.append(RouteID).append("&StationID=").append(StationID);
		return sb.toString();
	}

	// 获取服务最新动态列表
	public static String getNewsUrl(String TimeStamp) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Query_ByNewInfo/?TimeStamp=");
		sb.append(TimeStamp);
		return sb.toString();
	}

	// 分页获取服务最新动态列表
	public static String getNewsPageUrl(int Index) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Query_ByNewInfoPage/?Index=");
		// The int page index is appended as a decimal number.
		sb.append(Index);
		return sb.toString();
	}

	// 按线路、站点获取服务动态
	public static String getNewsNPUrl(String RouteID, String StationID) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Query_ByNewInfoNP/?RouteID=");
		sb.append(RouteID).append("&StationID=").append(StationID);
		return sb.toString();
	}

	// 查询站点信息
	public static String Query_StaByStationCode(String StationID) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Query_StaByStationCode/?StationCode=");
		sb.append(StationID);
		return sb.toString();
	}

	// 查询失物招领信息
	public static String getLostUrl(int index) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Query_LostGoods/?Index=");
		sb.append(index);
		return sb.toString();
	}

	// 查询意见反馈信息
	public static String getSuggestInfo(String UserID) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Query_FeedBackInfo/?UserID=");
		sb.append(UserID);
		return sb.toString();
	}

	// 获取法律信息
	public static String getLegalUrl() {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("user_legalnotices");
		return sb.toString();
	}

	// 查询可供出租车数
	public static String getTaxiNumUrl(String Longitude, String Latitude,
			int meters) {
		// The base URL here comes from HeadUrl.HeaUrl() and not from mainServerUrl. No servicePath
		// is added, so the endpoint name follows that base URL directly.
		StringBuffer sb = new StringBuffer(
				HeadUrl.HeaUrl() + "Vehicle_GetVehiclesNearbyStatus/?Longitude=");
		sb.append(Longitude).append("&Latitude=").append(Latitude)
				.append("&Meters=").append(meters);
		return sb.toString();
	}

	// 查询实时公交信息
	public static String getBusInfo1Url(String RouteID, int SegmentID) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("QueryDetail_ByRouteID/?RouteID=");
		sb.append(RouteID).append("&SegmentID=").append(SegmentID);
		return sb.toString();
	}

	// 查询实时公交信息
	public static String getBusInfo2Url(String RouteID, int SegmentID) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Query_ByRouteID/?RouteID=");
		sb.append(RouteID).append("&SegmentID=").append(SegmentID);
		return sb.toString();
	}

	// 查询实时公交信息
	public static String getBusArrayInfoUrl(String RouteID, String StationID,
			int PreStaNum, String Busselfid) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Require_BusPosition/?RouteID=");
		// Parameters go out in the order RouteID, StationID, PreStaNum, Busselfid. PreStaNum is
		// written as a decimal number.
		sb.append(RouteID).append("&StationID=").append(StationID)
				.append("&PreStaNum=").append(PreStaNum)
				.append("&Busselfid=").append(Busselfid);
		return sb.toString();
	}

	// 查询附近站点信息
	public static String getNearbyStatUrl(double lon, double lat) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Query_NearbyStatInfo/?Longitude=");
		// The search range is fixed at 1000, unlike GetQuery_NearInfoUrl, which takes it from the
		// caller. The doubles are written with Double.toString.
		sb.append(lon).append("&Latitude=").append(lat)
				.append("&Range=1000");
		return sb.toString();
	}

	// 查询IC卡信息
	public static String getNearbyICUrl(double lon, double lat) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Query_NearbyICInfo/?Longitude=");
		// Same fixed range of 1000 and the same coordinate formatting as getNearbyStatUrl.
		sb.append(lon).append("&Latitude=").append(lat)
				.append("&Range=1000");
		return sb.toString();
	}
	
	// 查询附近公共自行车信息
	public static String getNearbyHireCycle(double lon, double lat) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Query_NearbyHireCycleInfo/?Longitude=");
		// Same fixed range of 1000 as the other nearby lookups. Only the endpoint name differs.
		sb.append(lon).append("&Latitude=").append(lat)
				.append("&Range=1000");
		return sb.toString();
	}
	
	// 按关键字查询附近信息
	public static String GetQuery_NearInfoUrl(String Item, double lon, double lat, int Range) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("Query_NearInfo/?Item=");
		// The keyword goes in unencoded, so a keyword that contains '&' or '=' would split into
		// extra parameters.
		sb.append(Item).append("&Longitude=").append(lon)
				.append("&Latitude=").append(lat)
				.append("&Range=").append(Range);
		return sb.toString();
	}

	// 更新手机客户端信息
	public static String getUpdateAndroidUrl(String Edition,int CityCode) {
		StringBuffer sb = new StringBuffer(mainServerUrl());
		sb.append(servicePath).append("UpdateAndroid/?Edition=");
		// CityCode is an int and is written in decimal after the Edition string.
		sb.append(Edition).append("&CityCode=").append(CityCode);
		return sb.toString();
	}

	// 地图吧POI Service
	private static String poiServerUrl() {
		// This lookup has its own system property and default, separate from the bus service base.
		// Like mainServerUrl, it is re-read on every call.
		return System.getProperty("yzbus.poi", "http://203.0.113.2:8885/");
	}

	// 地图吧POI Service
	public static String getMapBarPoiUrl(double lon, double lat) {
		StringBuffer sb = new StringBuffer(poiServerUrl());
		sb.append("decode/get84to02.jsp?latlon=");
		// Longitude comes first, then a comma, then latitude, and the whole value ends with ';'.
		// For example, (120.28519, 31.91968) gives latlon=120.28519,31.91968;.
		sb.append(lon).append(",").append(lat).append(";");
		return sb.toString();
	}

	// 地图吧route plan Service
	private static String routePlanServerUrl() {
		// This uses a third system property and default, so route planning can point at a
		// different host or port than the lookup on poiServerUrl.
		return System.getProperty("yzbus.plan", "http://203.0.113.2:8884/");
	}

	// 地图吧route plan Service
	public static String getMapBarRoutePlanUrl(String StartPosition,
			String StopPosition, String type) {
		StringBuffer sb = new StringBuffer(routePlanServerUrl());
		// Only orig, dest and sort come from the caller. The city is the bianma constant, and the
		// width, height and display flags are fixed. StartPosition and StopPosition are appended
		// as given, so their format must already match what the service expects.
		sb.append("bus/getBusBigCity.jsp?").append("&city=")
				.append(bianma).append("&orig=").append(StartPosition).append("&dest=")
				.append(StopPosition).append("&width=1088&height=584&sort=")
				.append(type).append("&customer=2&all=1&walkShow=1&merge=false&encode=utf-8");
		return sb.toString();
	}
}
