// Stand-in for the Wuxi bus service (LocalUrl's BusService/...) and the Mapbar route-plan service (bus/getBusBigCity.jsp).
package stubs;

import static stubs.StubServer.*;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Buses run their route all day between the first and last time: each goes out and back at 18 km/h, stopping
 * 30 s at each station and 2 min at each terminus, the route's buses spread evenly over the round trip. Every
 * answer (positions, forecasts, timetables, plans) is computed from that and the data file.
 */
class BusService {
	static final double SPEED = 5, DWELL = 30, LAYOVER = 120, WALK = 1.2, NEAR = 1000;
	static final int PAGE = 5;

	static class Sta {
		String id, name, memo;
		double lon, lat;
	}

	static class Seg {
		int id;
		Route r;
		Sta[] st;
		double[] arr, dep; // 自本趟起点（含首站停靠）的到站、离站秒数
	}

	static class Route {
		int id;
		String name, price, memo, first, last;
		int firstSec, lastSec;
		Seg[] segs;
		String[][] buses;
		double cycle, head;
	}

	// 某一时刻一辆车的状态：在第 i 站（at）或在 i 与 i+1 站之间，q 为本趟已行驶秒数
	static class Bus {
		Route r;
		Seg s;
		String[] info;
		int i;
		boolean at;
		double q, f;

		double lon() {
			return at ? s.st[i].lon : s.st[i].lon + (s.st[i + 1].lon - s.st[i].lon) * f;
		}

		double lat() {
			return at ? s.st[i].lat : s.st[i].lat + (s.st[i + 1].lat - s.st[i].lat) * f;
		}
	}

	final Map<String, Sta> stations = new LinkedHashMap<String, Sta>();
	final List<Route> routes = new ArrayList<Route>();
	final JsonObject d;
	final List<String[]> feedback = new ArrayList<String[]>();

	BusService(JsonObject data) {
		d = data;
		for (Map.Entry<String, JsonElement> e : d.getAsJsonObject("stations").entrySet()) {
			JsonArray a = e.getValue().getAsJsonArray();
			Sta s = new Sta();
			s.id = e.getKey();
			s.name = a.get(0).getAsString();
			s.memo = a.get(1).getAsString();
			s.lon = a.get(2).getAsDouble();
			s.lat = a.get(3).getAsDouble();
			stations.put(s.id, s);
		}
		for (JsonElement e : d.getAsJsonArray("routes")) {
			JsonObject o = e.getAsJsonObject();
			Route r = new Route();
			r.id = o.get("id").getAsInt();
			r.name = o.get("name").getAsString();
			r.price = o.get("price").getAsString();
			r.memo = o.get("memo").getAsString();
			r.first = o.get("first").getAsString();
			r.last = o.get("last").getAsString();
			r.firstSec = sec(r.first);
			r.lastSec = sec(r.last);
			r.segs = new Seg[] { seg(r, o.getAsJsonArray("up"), 1), seg(r, o.getAsJsonArray("down"), 2) };
			JsonArray b = o.getAsJsonArray("buses");
			r.buses = new String[b.size()][];
			for (int i = 0; i < b.size(); i++)
				r.buses[i] = strs(b.get(i).getAsJsonArray());
			r.cycle = r.segs[0].arr[r.segs[0].st.length - 1] + r.segs[1].arr[r.segs[1].st.length - 1];
			r.head = r.cycle / r.buses.length;
			routes.add(r);
		}
		for (JsonElement e : d.getAsJsonArray("feedback"))
			feedback.add(strs(e.getAsJsonArray()));
	}

	Seg seg(Route r, JsonArray ids, int n) {
		Seg s = new Seg();
		s.r = r;
		s.id = r.id * 10 + n;
		s.st = new Sta[ids.size()];
		s.arr = new double[s.st.length];
		s.dep = new double[s.st.length];
		for (int i = 0; i < s.st.length; i++) {
			s.st[i] = stations.get(ids.get(i).getAsString());
			s.arr[i] = i == 0 ? 0 : s.dep[i - 1] + gap(s.st[i - 1], s.st[i]) / SPEED;
			s.dep[i] = s.arr[i] + (i == 0 ? LAYOVER : i == s.st.length - 1 ? 0 : DWELL);
		}
		return s;
	}

	static int sec(String hhmm) {
		String[] a = hhmm.split(":");
		return Integer.parseInt(a[0]) * 3600 + Integer.parseInt(a[1]) * 60;
	}

	static double gap(Sta a, Sta b) {
		return dist(a.lon, a.lat, b.lon, b.lat);
	}

	static String hm(double sec) {
		int s = (int) Math.floorMod(Math.round(sec), 86400L);
		return String.format("%02d:%02d", s / 3600, s / 60 % 60);
	}

	// 此刻在线路上运行的车辆
	List<Bus> buses(Route r, long now) {
		List<Bus> l = new ArrayList<Bus>();
		long t = localSec(now), tod = t % 86400;
		if (tod < r.firstSec || tod > r.lastSec)
			return l;
		for (int j = 0; j < r.buses.length; j++) {
			double p = ((t + j * r.head) % r.cycle + r.cycle) % r.cycle;
			Bus b = new Bus();
			b.r = r;
			b.info = r.buses[j];
			b.s = r.segs[0];
			double up = b.s.arr[b.s.st.length - 1];
			if (p >= up) {
				b.s = r.segs[1];
				p -= up;
			}
			b.q = p;
			for (int i = 0; i < b.s.st.length; i++) {
				if (p < b.s.dep[i]) {
					b.i = i;
					b.at = true;
					break;
				}
				if (p < b.s.arr[i + 1]) {
					b.i = i;
					b.f = (p - b.s.dep[i]) / (b.s.arr[i + 1] - b.s.dep[i]);
					break;
				}
			}
			l.add(b);
		}
		return l;
	}

	Route route(String id) {
		for (Route r : routes)
			if (String.valueOf(r.id).equals(id.trim()))
				return r;
		return null;
	}

	Route routeByName(String name) {
		for (Route r : routes)
			if (r.name.equals(name.trim()) || r.name.equals(name.trim() + "路"))
				return r;
		return null;
	}

	Seg seg(Route r, String segId) {
		for (Seg s : r.segs)
			if (String.valueOf(s.id).equals(segId.trim()))
				return s;
		return null;
	}

	static int index(Seg s, String sid) {
		for (int i = 0; i < s.st.length; i++)
			if (s.st[i].id.equals(sid.trim()))
				return i;
		return -1;
	}

	// 离第 k 站还有几站（已过站为 -1）
	static int stops(Bus b, int k) {
		return b.i > k || (b.i == k && !b.at) ? -1 : k - b.i;
	}

	static Map<String, Object> staInfo(Sta s) {
		return m("StationID", s.id, "StationName", s.name, "StationMemo", s.memo, "Longitude", s.lon, "Latitude", s.lat,
				"StationPostion", pos(s.lon, s.lat));
	}

	Resp serve(String method, Req r) {
		long now = System.currentTimeMillis();
		switch (method) {
		case "Require_AllRouteData": {
			boolean fresh = r.p("TimeStamp").compareTo(d.get("timeStamp").getAsString()) >= 0;
			List<Object> l = new ArrayList<Object>();
			for (Route x : routes)
				if (!fresh)
					l.add(m("RouteID", x.id, "RouteName", x.name));
			return json(m("TimeStamp", d.get("timeStamp").getAsString(), "RouteList", l, "IsNewData", fresh ? "0" : "1"));
		}
		case "Require_RouteStatData":
		case "Require_RouteStatDataByName": {
			Route x = method.endsWith("ByName") ? routeByName(r.p("RouteName")) : route(r.p("RouteID"));
			return json(x == null ? "[]" : gson.toJson(Collections.singletonList(routeStations(x))));
		}
		case "Require_RouteLine": {
			Route x = route(r.p("RouteID"));
			if (x == null)
				return json("[]");
			List<Object> l = new ArrayList<Object>();
			for (Seg s : x.segs) {
				List<Object> parts = new ArrayList<Object>();
				for (int i = 0; i < s.st.length; i++) {
					Sta a = s.st[i], b = s.st[Math.min(i + 1, s.st.length - 1)];
					parts.add(m("StationID", a.id, "LineStr", a.lon + "," + a.lat + ";" + b.lon + "," + b.lat));
				}
				l.add(m("SegmentID", s.id, "StaLl", parts));
			}
			return json(l);
		}
		case "Query_ByRouteID": {
			Route x = route(r.p("RouteID"));
			Seg s = x == null ? null : seg(x, r.p("SegmentID"));
			if (s == null)
				return json("[]");
			int[] stop = new int[s.st.length], left = new int[s.st.length];
			int n = 0;
			for (Bus b : buses(x, now))
				if (b.s == s) {
					n++;
					if (b.at)
						stop[b.i]++;
					else
						left[b.i]++;
				}
			List<Object> l = new ArrayList<Object>();
			for (int i = 0; i < s.st.length; i++)
				if (stop[i] + left[i] > 0)
					l.add(m("BusType", stop[i] > 0 ? 1 : 0, "RStanum", i, "ExpArriveBusStaNum", left[i], "StopBusStaNum", stop[i],
							"StationID", s.st[i].id));
			return json(m("RouteID", x.id, "RunBusNum", n, "RStaRealTInfoList", l));
		}
		case "QueryDetail_ByRouteID": {
			Route x = route(r.p("RouteID"));
			Seg s = x == null ? null : seg(x, r.p("SegmentID"));
			if (s == null)
				return json("[]");
			List<Object> l = new ArrayList<Object>();
			int[] on = new int[s.st.length];
			for (Bus b : buses(x, now))
				if (b.s == s) {
					Sta at = s.st[b.i], next = s.st[Math.min(b.i + 1, s.st.length - 1)];
					if (!b.at)
						on[b.i]++;
					l.add(m("BusID", b.info[0], "BusName", b.info[1], "StationID", at.id,
							"ArriveTime", hm(localSec(now) - b.q + s.arr[b.i]), "ArriveStaInfo", (b.at ? "已到达" : "已离开") + at.name,
							"NextStaInfo", "下一站" + (b.at ? at : next).name, "BusPostion", pos(b.lon(), b.lat())));
				}
			// 站间拥挤程度：该段上同时行驶的车越多越拥挤
			List<String> con = new ArrayList<String>();
			for (int i = 0; i < s.st.length - 1; i++)
				con.add(s.st[i].id + "," + Math.min(3, 1 + on[i]));
			return json(m("RouteID", x.id, "SegmentID", s.id, "BusPosList", l, "StalineCon", con));
		}
		case "Query_ByStationIDTWO": {
			Route only = r.p("RouteID").equals("-1") ? null : route(r.p("RouteID"));
			List<Object> l = new ArrayList<Object>();
			for (Route x : routes)
				for (Seg s : x.segs) {
					int k = index(s, r.p("StationID"));
					if (k >= 0 && (only == null || only == x))
						l.add(forecast(s, k, now));
				}
			return json(l.isEmpty() ? "[]" : gson.toJson(l));
		}
		case "Require_BusPosition": {
			// 提前 PreStaNum 站提醒：有车距本站不超过 PreStaNum 站时返回该车
			Route x = route(r.p("RouteID"));
			int pre = (int) num(r.p("PreStaNum"), 0);
			String self = r.p("Busselfid").trim();
			if (x != null)
				for (Bus b : buses(x, now)) {
					int k = index(b.s, r.p("StationID")), n = k < 0 ? -1 : stops(b, k);
					if (n >= 0 && n <= pre && (self.isEmpty() || self.equals(b.info[0]) || self.equals(b.info[1])))
						return json(m("RouteID", x.id, "BusID", b.info[0], "BusName", b.info[1], "ExpInfo", x.name + " " + b.info[1]
								+ (n == 0 ? " 已到达" + b.s.st[k].name : " 距" + b.s.st[k].name + "还有" + n + "站，约"
										+ minutes(b.s.arr[k] - b.q) + "分钟")));
				}
			return json(new GsonBuilder().serializeNulls().create().toJson(m("RouteID", 0, "BusID", null, "BusName", null, "ExpInfo", null)));
		}
		case "Require_BusState": {
			String name = r.p("Busname").trim();
			for (Route x : routes)
				for (String[] info : x.buses)
					if (!name.isEmpty() && (info[1].equals(name) || info[1].replace("-", "").endsWith(name.replace("-", ""))
							|| info[0].equals(name)))
						return json(busState(x, info, now));
			return json("{}");
		}
		case "Query_StaByStationNameOri": {
			List<Object> l = new ArrayList<Object>();
			String name = r.p("StationName").trim();
			for (Sta s : stations.values())
				if (!name.isEmpty() && s.name.contains(name))
					l.add(staInfo(s));
			return json(l.isEmpty() ? "[]" : gson.toJson(l));
		}
		case "Query_StaByStationCode": {
			Sta s = stations.get(r.p("StationCode").trim());
			return json(s == null ? "[]" : gson.toJson(staInfo(s)));
		}
		case "Query_NearbyStatInfo":
		case "Query_NearbyICInfo":
		case "Query_NearbyHireCycleInfo":
		case "Query_NearInfo":
			return json(nearby(method, r, now));
		case "Query_LostGoods":
			return json(page(lost(), r.p("Index")));
		case "Query_ByNewInfoPage":
			return json(page(news("", ""), r.p("Index")));
		case "Query_ByNewInfoNP":
			return json(news(r.p("RouteID"), r.p("StationID")));
		case "FeedBackInfo": {
			String text = r.p("Content").trim();
			if (text.isEmpty())
				return json("false");
			synchronized (feedback) {
				feedback.add(new String[] { r.p("UserID"), r.p("pType"), text,
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)), "", "" });
			}
			return json("true");
		}
		case "Query_FeedBackInfo": {
			List<Object> l = new ArrayList<Object>();
			synchronized (feedback) {
				for (String[] f : feedback)
					if (f[0].equals(r.p("UserID")))
						l.add(0, m("Quescontent", f[2], "QuesDate", f[3], "Answcontent", f[4], "AnswDate", f[5]));
			}
			return json(l.isEmpty() ? "[]" : gson.toJson(l));
		}
		case "UpdateAndroid": {
			JsonElement e = d.getAsJsonObject("edition").get(r.p("CityCode"));
			if (e == null)
				return json("{}");
			String[] a = strs(e.getAsJsonArray());
			if (!older(r.p("Edition"), a[0]))
				return json(m("EditionNum", a[0]));
			return json(m("EditionNum", a[0], "EditionExp", a[1],
					"UrlStr", "http://" + r.h("Host") + "/download/" + a[2]));
		}
		case "user_legalnotices":
			return new Resp("text/html; charset=utf-8", page(d.get("legal").getAsString()));
		case "Require_RouteSchedule": {
			Route x = route(r.p("RouteID"));
			if (x == null)
				return json("[]");
			long base = localSec(now) - localSec(now) % 86400;
			int n = 0;
			for (Bus b : buses(x, now))
				n++;
			return json(m("RouteName", x.name,
					"LineMDescript", (n > 0 ? "当前运营车辆" + n + "辆，" : "当前无运营车辆，") + "约" + minutes(x.head) + "分钟一班"
							+ (x.memo.isEmpty() ? "" : "，" + x.memo),
					"SegmomentUpDescript", x.segs[0].st[0].name, "SegupmList", times(x, base, LAYOVER),
					"SegmomentDownDescript", x.segs[1].st[0].name,
					"SegdownmList", times(x, base, x.segs[0].arr[x.segs[0].st.length - 1] + LAYOVER)));
		}
		}
		return null;
	}

	static String page(String body) {
		return "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
	}

	static long minutes(double sec) {
		return Math.max(1, Math.round(sec / 60));
	}

	static boolean older(String have, String cur) {
		String[] a = have.trim().split("\\."), b = cur.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? (int) num(a[i], 0) : 0, y = i < b.length ? (int) num(b[i], 0) : 0;
			if (x != y)
				return x < y;
		}
		return false;
	}

	Map<String, Object> routeStations(Route x) {
		List<Object> segs = new ArrayList<Object>();
		for (Seg s : x.segs) {
			List<Object> st = new ArrayList<Object>();
			for (Sta a : s.st)
				st.add(staInfo(a));
			segs.add(m("SegmentID", s.id, "SegmentName", s.st[s.st.length - 1].name, "FirstTime", x.first, "LastTime", x.last,
					"RoutePrice", x.price, "NormalTimeSpan", minutes(x.head), "PeakTimeSpan", minutes(x.head),
					"FirtLastShiftInfo", "首班" + x.first + " 末班" + x.last, "FirtLastShiftInfo2",
					"约" + minutes(x.head) + "分钟一班" + (x.memo.isEmpty() ? "" : "，" + x.memo), "StationList", st));
		}
		return m("IsNewData", "1", "RouteID", x.id, "RouteName", x.name, "RouteType", "公交", "SegmentList", segs, "TimeStamp",
				d.get("timeStamp").getAsString(), "RouteMemo", x.memo);
	}

	// 站点预报：本方向上尚未过站的车，按到站时间取最近两辆
	Map<String, Object> forecast(Seg s, int k, long now) {
		List<Bus> l = new ArrayList<Bus>();
		for (Bus b : buses(s.r, now))
			if (b.s == s && stops(b, k) >= 0)
				l.add(b);
		l.sort(Comparator.comparingDouble(b -> s.arr[k] - b.q));
		List<Object> rt = new ArrayList<Object>();
		for (Bus b : l.subList(0, Math.min(2, l.size()))) {
			int n = stops(b, k);
			double eta = Math.max(0, s.arr[k] - b.q);
			rt.add(m("BusID", b.info[0], "BusName", b.info[1], "StationID", s.st[b.i].id, "ArriveStaName", s.st[b.i].name,
					"ArriveTime", hm(localSec(now) + eta),
					"SpaceNUM", n, "ISLast", 0, "RunTime", (int) eta, "BusPostion", pos(b.lon(), b.lat()),
					"ForeCastInfo1", n == 0 ? "已到站" : "约" + minutes(eta) + "分钟", "ForeCastInfo2", n == 0 ? "已到站" : "还有" + n + "站"));
		}
		Route x = s.r;
		return m("RouteID", x.id, "RouteName", x.name, "StationID", s.st[k].id, "StationName", s.st[k].name,
				"EndStaInfo", s.st[s.st.length - 1].name, "FirstTime", x.first, "LastTime", x.last,
				"FirtLastShiftInfo", "首班" + x.first + " 末班" + x.last, "FirtLastShiftInfo2", "约" + minutes(x.head) + "分钟一班",
				"RealtimeInfoList", rt);
	}

	Map<String, Object> busState(Route x, String[] info, long now) {
		for (Bus b : buses(x, now))
			if (b.info == info) {
				double start = localSec(now) - b.q;
				Seg s = b.s;
				double end = start + s.arr[s.st.length - 1];
				return m("Longitude", r6(b.lon()), "Latitude", r6(b.lat()), "Busid", info[0], "BusName", info[1], "Routename", x.name,
						"Rundirtion", s.st[b.at ? b.i : b.i + 1].name, "Driver", info[2], "OnoffworkInfo", x.first + "-" + x.last,
						"CurrShiftInfo", hm(start) + "-" + hm(end), "NextShiftInfo", hm(end) + "-" + hm(end + (x.cycle - s.arr[s.st.length - 1])));
			}
		// 不在运营时间：停在首站
		Sta a = x.segs[0].st[0];
		return m("Longitude", a.lon, "Latitude", a.lat, "Busid", info[0], "BusName", info[1], "Routename", x.name, "Driver", info[2],
				"OnoffworkInfo", x.first + "-" + x.last);
	}

	List<Object> times(Route x, long base, double off) {
		List<Object> l = new ArrayList<Object>();
		double t0 = x.firstSec + (((off - base - x.firstSec) % x.head) + x.head) % x.head;
		for (double t = t0; t <= x.lastSec; t += x.head)
			l.add(m("SendTime", hm(t)));
		return l;
	}

	List<Object> nearby(String method, Req r, long now) {
		double lon = num(r.p("Longitude"), 0), lat = num(r.p("Latitude"), 0);
		double range = num(r.p("Range"), NEAR);
		String key = r.p("Item").trim();
		List<Object[]> found = new ArrayList<Object[]>();
		boolean all = method.equals("Query_NearInfo");
		if (all || method.equals("Query_NearbyStatInfo"))
			for (Sta s : stations.values()) {
				double dd = dist(lon, lat, s.lon, s.lat);
				if (dd <= range && s.name.contains(key))
					found.add(new Object[] { dd, all ? near(s.id, 1, s.memo, s.name, s.lon, s.lat, dd) : staInfo(s) });
			}
		if (all || method.equals("Query_NearbyICInfo"))
			for (JsonElement e : d.getAsJsonArray("ic")) {
				JsonArray a = e.getAsJsonArray();
				double x = a.get(1).getAsDouble(), y = a.get(2).getAsDouble(), dd = dist(lon, lat, x, y);
				String name = a.get(0).getAsString();
				if (dd <= range && (name + a.get(3).getAsString()).contains(key))
					found.add(new Object[] { dd, all ? near(null, 2, a.get(3).getAsString(), name, x, y, dd)
							: m("ICPosName", name, "ICPosition", pos(x, y), "Address", a.get(3).getAsString(), "Businesshours",
									a.get(4).getAsString(), "ICMemos", a.get(5).getAsString()) });
			}
		if (all || method.equals("Query_NearbyHireCycleInfo"))
			for (JsonElement e : d.getAsJsonArray("cycles")) {
				JsonArray a = e.getAsJsonArray();
				double x = a.get(2).getAsDouble(), y = a.get(3).getAsDouble(), dd = dist(lon, lat, x, y);
				String name = a.get(1).getAsString();
				if (dd > range || !(name + a.get(4).getAsString()).contains(key))
					continue;
				// 可借车辆数随时段变化：早晚高峰借出多
				int cap = a.get(5).getAsInt();
				long min = (localSec(now) % 86400) / 60;
				int used = (int) (cap * (0.2 + 0.6 * Math.abs(Math.sin(Math.PI * (min - 360) / 720))));
				found.add(new Object[] { dd, all ? near(null, 3, a.get(4).getAsString(), name, x, y, dd)
						: m("HireCycleName", name, "HireCyclePosition", pos(x, y), "Address", a.get(4).getAsString(), "HireCycleMemo",
								"可借" + (cap - used) + "辆，可还" + used + "辆", "ContactPhone", a.get(6).getAsString(), "Distance",
								Math.round(dd) + "米", "Businesshours", "06:00-22:00", "No", a.get(0).getAsString(), "NumInfo",
								m("Sumnum", String.valueOf(cap), "No", a.get(0).getAsString(), "Usenum", String.valueOf(used),
										"Remainingnum", String.valueOf(cap - used))) });
			}
		found.sort(Comparator.comparingDouble(o -> (Double) o[0]));
		List<Object> l = new ArrayList<Object>();
		for (Object[] o : found)
			l.add(o[1]);
		return l;
	}

	static Map<String, Object> near(String id, int type, String memo, String name, double lon, double lat, double dd) {
		return m("ID", id, "Type", type, "Memos", memo, "PosName", name, "Position", pos(lon, lat), "distance", (int) Math.round(dd));
	}

	List<Object> lost() {
		List<Object> l = new ArrayList<Object>();
		for (JsonElement e : d.getAsJsonArray("lost")) {
			String[] a = strs(e.getAsJsonArray());
			l.add(m("RouteName", a[0], "AddressInfo", a[1], "LostTime", a[2], "GoodsName", a[3], "GoodsDescribe", a[4],
					"ContactPerson", a[5], "Telephone", a[6], "IsGet", a[7]));
		}
		l.sort(Comparator.comparing(o -> (String) ((Map<?, ?>) o).get("LostTime"), Comparator.reverseOrder()));
		return l;
	}

	// 第 Index 页（从 1 起，每页 PAGE 条）
	static List<Object> page(List<Object> l, String index) {
		int i = (int) num(index, 1);
		int from = Math.max(0, (i - 1) * PAGE);
		return from >= l.size() ? new ArrayList<Object>() : new ArrayList<Object>(l.subList(from, Math.min(l.size(), from + PAGE)));
	}

	// 新闻；给了线路或站点时只取该线路、站点的公告
	List<Object> news(String routeId, String stationId) {
		List<Object> l = new ArrayList<Object>();
		for (JsonElement e : d.getAsJsonArray("news")) {
			JsonObject o = e.getAsJsonObject();
			boolean np = !routeId.trim().isEmpty() || !stationId.trim().isEmpty();
			if (np && !(has(o, "routes", routeId) || has(o, "stations", stationId)))
				continue;
			String t = o.get("time").getAsString();
			l.add(m("ID", o.get("id").getAsString(), "Title", o.get("title").getAsString(), "Content", o.get("content").getAsString(),
					"ContentHtml", o.has("html") ? o.get("html").getAsString() : "", "RealeaseTime", t, "RealeaseDateTime", t));
		}
		l.sort(Comparator.comparing(o -> (String) ((Map<?, ?>) o).get("RealeaseTime"), Comparator.reverseOrder()));
		return l;
	}

	static boolean has(JsonObject o, String key, String id) {
		if (!o.has(key) || id.trim().isEmpty())
			return false;
		for (JsonElement e : o.getAsJsonArray(key))
			if (e.getAsString().equals(id.trim()))
				return true;
		return false;
	}

	static class Plan {
		List<Object[]> legs = new ArrayList<Object[]>(); // {Seg, 上车站序, 下车站序}
		double[] walk; // 各段步行米数：起点→首站、换乘、末站→终点
		double time, walkSum;
	}

	// 换乘方案：起终点附近（NEAR 米内）的站之间，直达或换乘一次（换乘站相距 300 米内）
	Resp plan(Req r) {
		double[] o = lonlat(r.p("orig")), e = lonlat(r.p("dest"));
		String sort = r.p("sort");
		Map<String, Plan> best = new LinkedHashMap<String, Plan>();
		if (o != null && e != null)
			for (Route x : routes)
				for (Seg s : x.segs)
					for (int i = 0; i < s.st.length; i++) {
						if (dist(o[0], o[1], s.st[i].lon, s.st[i].lat) > NEAR)
							continue;
						for (int k = i + 1; k < s.st.length; k++) {
							keep(best, s.id + "", plan(o, e, s, i, k, null, 0, 0));
							for (Route y : routes)
								for (Seg t : y.segs)
									for (int m = 0; y != x && m < t.st.length; m++)
										if (gap(s.st[k], t.st[m]) <= 300)
											for (int j = m + 1; j < t.st.length; j++)
												keep(best, s.id + ":" + t.id, plan(o, e, s, i, k, t, m, j));
						}
					}
		// 首段线路能直达时不再换乘
		best.keySet().removeIf(k -> k.contains(":") && best.containsKey(k.split(":")[0]));
		List<Plan> l = new ArrayList<Plan>(best.values());
		Comparator<Plan> c = Comparator.comparingDouble(p -> p.time);
		if (sort.equals("nonstop"))
			c = Comparator.<Plan>comparingInt(p -> p.legs.size()).thenComparing(c);
		else if (sort.equals("shortWalk"))
			c = Comparator.<Plan>comparingDouble(p -> p.walkSum).thenComparing(c);
		l.sort(c);
		l = l.subList(0, Math.min(5, l.size()));
		String city = esc(r.p("city")), orig = esc(r.p("orig")), dest = esc(r.p("dest"));
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result city=\"" + city + "\" orig=\"" + orig
				+ "\" dest=\"" + dest + "\">");
		if (l.isEmpty())
			return xml(sb.append("<error>没有找到换乘方案</error></result>"));
		sb.append("<parameters><city>" + city + "</city><orig>" + orig + "</orig><dest>" + dest + "</dest><all>" + esc(r.p("all"))
				+ "</all><customer>" + esc(r.p("customer")) + "</customer><encode>" + esc(r.p("encode")) + "</encode><sort>" + esc(sort)
				+ "</sort></parameters>");
		sb.append("<bus count=\"" + l.size() + "\" time=\"" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "\">");
		int id = 1;
		for (Plan p : l)
			item(sb, p, id++, o, e);
		double km = dist(o[0], o[1], e[0], e[1]) / 1000;
		sb.append("</bus><mapinfo><center>" + (o[0] + e[0]) / 2 + "," + (o[1] + e[1]) / 2 + "</center><scale>" + (km < 2 ? 6 : km < 5 ? 5 : 4)
				+ "</scale></mapinfo></result>");
		return xml(sb);
	}

	static Resp xml(StringBuilder sb) {
		return new Resp("text/xml; charset=utf-8", sb.toString());
	}

	static double[] lonlat(String s) {
		String[] a = s.split(",");
		double x = a.length == 2 ? num(a[0], Double.NaN) : Double.NaN, y = a.length == 2 ? num(a[1], Double.NaN) : Double.NaN;
		return Double.isNaN(x) || Double.isNaN(y) ? null : new double[] { x, y };
	}

	static void keep(Map<String, Plan> best, String key, Plan p) {
		if (p != null && (!best.containsKey(key) || best.get(key).time > p.time))
			best.put(key, p);
	}

	Plan plan(double[] o, double[] e, Seg s, int i, int k, Seg t, int m, int j) {
		Sta last = t == null ? s.st[k] : t.st[j];
		if (dist(e[0], e[1], last.lon, last.lat) > NEAR)
			return null;
		Plan p = new Plan();
		p.legs.add(new Object[] { s, i, k });
		if (t != null)
			p.legs.add(new Object[] { t, m, j });
		p.walk = t == null ? new double[] { dist(o[0], o[1], s.st[i].lon, s.st[i].lat), dist(e[0], e[1], last.lon, last.lat) }
				: new double[] { dist(o[0], o[1], s.st[i].lon, s.st[i].lat), gap(s.st[k], t.st[m]), dist(e[0], e[1], last.lon, last.lat) };
		for (double w : p.walk)
			p.walkSum += Math.round(w);
		p.time = p.walkSum / WALK;
		for (Object[] g : p.legs)
			p.time += ride(g) + ((Seg) g[0]).r.head / 2;
		return p;
	}

	static double ride(Object[] g) {
		Seg s = (Seg) g[0];
		return s.arr[(Integer) g[2]] - s.dep[(Integer) g[1]];
	}

	static void item(StringBuilder sb, Plan p, int id, double[] o, double[] e) {
		StringBuilder line = new StringBuilder(), walks = new StringBuilder(), vehicles = new StringBuilder(), pois = new StringBuilder(),
				station = new StringBuilder(), details = new StringBuilder();
		double km = p.walkSum / 1000, from[] = o;
		for (int n = 0; n <= p.legs.size(); n++) {
			Sta to = n < p.legs.size() ? ((Seg) p.legs.get(n)[0]).st[(Integer) p.legs.get(n)[1]] : null;
			double[] end = to == null ? e : new double[] { to.lon, to.lat };
			long w = Math.round(p.walk[n]);
			walks.append("<walk id=\"" + n + "\" time=\"" + (w == 0 ? 0 : minutes(w / WALK)) + "\" distance=\"" + w + "\" desc=\"" + (w == 0 ? "" : "步行" + w + "米")
					+ (to == null ? "到达终点" : w == 0 ? "原站换乘" : "到" + to.name + "站") + "\" direction=\"" + direction(from, end) + "\">" + from[0] + "," + from[1]
					+ ";" + end[0] + "," + end[1] + "</walk>");
			if (to == null)
				break;
			Object[] g = p.legs.get(n);
			Seg s = (Seg) g[0];
			int a = (Integer) g[1], b = (Integer) g[2];
			StringBuilder pts = new StringBuilder(), sts = new StringBuilder();
			for (int i = a; i <= b; i++) {
				pts.append(i == a ? "" : ";").append(s.st[i].lon + "," + s.st[i].lat);
				sts.append(i == a ? "" : ",").append("\"" + s.st[i].name + ";" + s.st[i].lon + "," + s.st[i].lat + ";" + s.st[i].id + "\"");
				if (i > a)
					km += gap(s.st[i - 1], s.st[i]) / 1000;
			}
			line.append(n == 0 ? "" : ":").append(s.r.name + "(" + s.st[0].name + "-" + s.st[s.st.length - 1].name + ")");
			vehicles.append("<vehicle id=\"" + n + "\" time=\"" + minutes(ride(g)) + "\" waittime=\"" + minutes(s.r.head / 2) + "\">" + pts + "</vehicle>");
			pois.append("<point id=\"" + 2 * n + "\" name=\"" + s.st[a].name + "\">" + s.st[a].lon + "," + s.st[a].lat + "</point>");
			pois.append("<point id=\"" + (2 * n + 1) + "\" name=\"" + s.st[b].name + "\">" + s.st[b].lon + "," + s.st[b].lat + "</point>");
			station.append(n == 0 ? "" : ":").append("[" + sts + "]");
			details.append("<linedetail id=\"" + n + "\" shortname=\"" + s.r.name + "\" type=\"公交\" lineid=\"" + s.r.id + "\"/>");
			from = new double[] { s.st[b].lon, s.st[b].lat };
		}
		// 出租车费：起步 3 公里 10 元，之后每公里 2.2 元（路程按直线 1.3 倍计）
		double taxi = dist(o[0], o[1], e[0], e[1]) * 1.3 / 1000;
		sb.append("<item id=\"" + id + "\"><busrate/><time>" + minutes(p.time) + "</time><distance>" + String.format("%.1f", km)
				+ "</distance><texiCost>" + Math.round(10 + Math.max(0, taxi - 3) * 2.2) + "</texiCost><detail/><line>" + line
				+ "</line><walkroutes>" + walks + "</walkroutes><routelatlons>" + vehicles + "</routelatlons><pois>" + pois
				+ "</pois><station>" + station + "</station><linedetails>" + details + "</linedetails></item>");
	}

	static String direction(double[] a, double[] b) {
		double deg = Math.toDegrees(Math.atan2((b[0] - a[0]) * Math.cos(Math.toRadians(a[1])), b[1] - a[1]));
		return new String[] { "北", "东北", "东", "东南", "南", "西南", "西", "西北" }[(int) Math.floorMod(Math.round(deg / 45), 8L)];
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
