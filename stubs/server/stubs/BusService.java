// Stand-in for the Wuxi bus service (LocalUrl's BusService/...) and the Mapbar route-plan service (bus/getBusBigCity.jsp).
package stubs;

import static stubs.StubServer.*;

import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Buses run between the route's first and last time: each goes out and back (at 18 km/h unless the route says), stopping 30 s at each
 * station and 2 min at each terminus, the route's buses spread evenly over the round trip. Positions, forecasts,
 * timetables and plans are all computed from that and the data file.
 */
class BusService {
	static final double DWELL = 30, LAYOVER = 120, WALK = 1.2, NEAR = 1000;
	static final int PAGE = 5;

	static class Sta {
		String id, name, memo;
		double lon, lat;
	}

	static class Seg {
		int id;
		Route r;
		Sta[] st;
		double[] arr, dep; // 自本趟开始（首站停靠起）到各站、离各站的秒数

		double end() {
			return arr[st.length - 1];
		}
	}

	static class Route {
		int id;
		String name, price, first, last, memo;
		double speed = 18; // 公里每小时
		String[] up, down;
		String[][] buses; // 自编号、车牌、司机
		transient Seg[] segs;
		transient double cycle, head;
	}

	static class News {
		String id, time, title, content, html = "";
		String[] routes = {}, stations = {};
	}

	// 一辆车此刻的状态：停在第 i 站（at），或在 i 与 i+1 站之间（f 为已走比例）；q 为本趟已用秒数
	static class Bus {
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

		// 离第 k 站还有几站（已过站为 -1）
		int stops(int k) {
			return i > k || (i == k && !at) ? -1 : k - i;
		}
	}

	final Data d;
	final Map<String, Sta> stations = new LinkedHashMap<String, Sta>();
	final List<String[]> feedback = new ArrayList<String[]>(); // 用户、类别、内容、时间、回复、回复时间

	BusService(Data data) {
		d = data;
		for (Map.Entry<String, String[]> e : d.stations.entrySet()) {
			Sta s = new Sta();
			s.id = e.getKey();
			s.name = e.getValue()[0];
			s.memo = e.getValue()[1];
			s.lon = num(e.getValue()[2], 0);
			s.lat = num(e.getValue()[3], 0);
			stations.put(s.id, s);
		}
		for (Route r : d.routes) {
			r.segs = new Seg[] { seg(r, r.up, 1), seg(r, r.down, 2) };
			r.cycle = r.segs[0].end() + r.segs[1].end();
			r.head = r.cycle / r.buses.length;
		}
		Collections.addAll(feedback, d.feedback);
	}

	Seg seg(Route r, String[] ids, int n) {
		Seg s = new Seg();
		s.r = r;
		s.id = r.id * 10 + n;
		s.st = new Sta[ids.length];
		s.arr = new double[ids.length];
		s.dep = new double[ids.length];
		for (int i = 0; i < ids.length; i++) {
			s.st[i] = stations.get(ids[i]);
			s.arr[i] = i == 0 ? 0 : s.dep[i - 1] + gap(s.st[i - 1], s.st[i]) / (r.speed / 3.6);
			s.dep[i] = s.arr[i] + (i == 0 ? LAYOVER : i == ids.length - 1 ? 0 : DWELL);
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
		long s = Math.floorMod(Math.round(sec), 86400L);
		return String.format("%02d:%02d", s / 3600, s / 60 % 60);
	}

	static long minutes(double sec) {
		return Math.max(1, Math.round(sec / 60));
	}

	// 此刻在运营的车辆
	static List<Bus> buses(Route r, long now) {
		List<Bus> l = new ArrayList<Bus>();
		long t = localSec(now), tod = t % 86400;
		if (tod < sec(r.first) || tod > sec(r.last))
			return l;
		for (int j = 0; j < r.buses.length; j++) {
			Bus b = new Bus();
			b.info = r.buses[j];
			b.q = (t + j * r.head) % r.cycle;
			b.s = r.segs[b.q < r.segs[0].end() ? 0 : 1];
			b.q -= b.s == r.segs[0] ? 0 : r.segs[0].end();
			for (int i = 0;; i++) {
				b.i = i;
				if (b.at = b.q < b.s.dep[i])
					break;
				if (b.q < b.s.arr[i + 1]) {
					b.f = (b.q - b.s.dep[i]) / (b.s.arr[i + 1] - b.s.dep[i]);
					break;
				}
			}
			l.add(b);
		}
		return l;
	}

	Route route(String id) {
		for (Route r : d.routes)
			if (String.valueOf(r.id).equals(id.trim()) || r.name.equals(id.trim()) || r.name.equals(id.trim() + "路"))
				return r;
		return null;
	}

	static Seg seg(Route r, String segId) {
		for (Seg s : r == null ? new Seg[0] : r.segs)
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

	static Map<String, Object> staInfo(Sta s) {
		return m("StationID", s.id, "StationName", s.name, "StationMemo", s.memo, "Longitude", s.lon, "Latitude", s.lat,
				"StationPostion", pos(s.lon, s.lat));
	}

	static String shift(Route x) {
		return "约" + minutes(x.head) + "分钟一班" + (x.memo.isEmpty() ? "" : "，" + x.memo);
	}

	static Resp list(List<?> l) {
		return json(l.isEmpty() ? "[]" : gson.toJson(l));
	}

	Resp serve(String method, Req r) {
		long now = System.currentTimeMillis();
		Route x = route(r.p("RouteID"));
		Seg s = seg(x, r.p("SegmentID"));
		List<Object> l = new ArrayList<Object>();
		switch (method) {
		case "Require_AllRouteData": {
			// 客户端的时间戳不早于数据的时间戳时无需更新
			boolean fresh = r.p("TimeStamp").compareTo(d.timeStamp) >= 0;
			for (Route y : d.routes)
				if (!fresh)
					l.add(m("RouteID", y.id, "RouteName", y.name));
			return json(m("TimeStamp", d.timeStamp, "RouteList", l, "IsNewData", fresh ? "0" : "1"));
		}
		case "Require_RouteStatDataByName":
			x = route(r.p("RouteName"));
		case "Require_RouteStatData":
			if (x != null)
				l.add(routeStations(x));
			return list(l);
		case "Require_RouteLine":
			for (Seg g : x == null ? new Seg[0] : x.segs) {
				List<Object> parts = new ArrayList<Object>();
				for (int i = 0; i < g.st.length; i++) {
					Sta a = g.st[i], b = g.st[Math.min(i + 1, g.st.length - 1)];
					parts.add(m("StationID", a.id, "LineStr", a.lon + "," + a.lat + ";" + b.lon + "," + b.lat));
				}
				l.add(m("SegmentID", g.id, "StaLl", parts));
			}
			return list(l);
		case "Query_ByRouteID": {
			if (s == null)
				return json("[]");
			int[] stop = new int[s.st.length], left = new int[s.st.length];
			int n = 0;
			for (Bus b : buses(x, now))
				if (b.s == s) {
					n++;
					(b.at ? stop : left)[b.i]++;
				}
			for (int i = 0; i < s.st.length; i++)
				if (stop[i] + left[i] > 0)
					l.add(m("BusType", stop[i] > 0 ? 1 : 0, "RStanum", i, "ExpArriveBusStaNum", left[i], "StopBusStaNum", stop[i],
							"StationID", s.st[i].id));
			return json(m("RouteID", x.id, "RunBusNum", n, "RStaRealTInfoList", l));
		}
		case "QueryDetail_ByRouteID": {
			if (s == null)
				return json("[]");
			int[] on = new int[s.st.length];
			for (Bus b : buses(x, now))
				if (b.s == s) {
					Sta at = s.st[b.i];
					on[b.i] += b.at ? 0 : 1;
					l.add(m("BusID", b.info[0], "BusName", b.info[1], "StationID", at.id, "ArriveTime", hm(localSec(now) - b.q + s.arr[b.i]),
							"ArriveStaInfo", (b.at ? "已到达" : "已离开") + at.name, "NextStaInfo", "下一站" + s.st[b.i + 1].name,
							"BusPostion", pos(b.lon(), b.lat())));
				}
			// 站间拥挤程度（1–3）：这一段上同时行驶的车越多越拥挤
			List<String> con = new ArrayList<String>();
			for (int i = 0; i < s.st.length - 1; i++)
				con.add(s.st[i].id + "," + Math.min(3, 1 + on[i]));
			return json(m("RouteID", x.id, "SegmentID", s.id, "BusPosList", l, "StalineCon", con));
		}
		case "Query_ByStationIDTWO":
			// RouteID 为 -1 时给出经过该站的每条线路
			for (Route y : d.routes)
				for (Seg g : y.segs) {
					int k = index(g, r.p("StationID"));
					if (k >= 0 && (r.p("RouteID").equals("-1") || y == x))
						l.add(forecast(g, k, now));
				}
			return list(l);
		case "Require_BusPosition": {
			// 到站提醒：有车（或 Busselfid 指定的车）距本站不超过 PreStaNum 站时给出该车
			String self = r.p("Busselfid").trim();
			for (Bus b : x == null ? new ArrayList<Bus>() : buses(x, now)) {
				int k = index(b.s, r.p("StationID")), n = k < 0 ? -1 : b.stops(k);
				if (n >= 0 && n <= num(r.p("PreStaNum"), 0) && (self.isEmpty() || self.equals(b.info[0]) || self.equals(b.info[1])))
					return json(m("RouteID", x.id, "BusID", b.info[0], "BusName", b.info[1], "ExpInfo", x.name + " " + b.info[1]
							+ (n == 0 ? " 已到达" + b.s.st[k].name : " 距" + b.s.st[k].name + "还有" + n + "站，约" + minutes(b.s.arr[k] - b.q) + "分钟")));
			}
			return json(new GsonBuilder().serializeNulls().create().toJson(m("RouteID", 0, "BusID", null, "BusName", null, "ExpInfo", null)));
		}
		case "Require_BusState": {
			// 车牌全称、车牌尾号或自编号
			String name = r.p("Busname").replace("-", "").trim();
			for (Route y : d.routes)
				for (String[] info : y.buses)
					if (!name.isEmpty() && (info[1].replace("-", "").endsWith(name) || info[0].equals(name)))
						return json(busState(y, info, now));
			return json("{}");
		}
		case "Query_StaByStationNameOri":
			for (Sta a : stations.values())
				if (!r.p("StationName").trim().isEmpty() && a.name.contains(r.p("StationName").trim()))
					l.add(staInfo(a));
			return list(l);
		case "Query_StaByStationCode": {
			Sta a = stations.get(r.p("StationCode").trim());
			return json(a == null ? "[]" : gson.toJson(staInfo(a)));
		}
		case "Query_NearbyStatInfo":
		case "Query_NearbyICInfo":
		case "Query_NearbyHireCycleInfo":
		case "Query_NearInfo":
			return json(nearby(method, r, now));
		case "Query_LostGoods":
			for (String[] a : d.lost)
				l.add(m("RouteName", a[0], "AddressInfo", a[1], "LostTime", a[2], "GoodsName", a[3], "GoodsDescribe", a[4],
						"ContactPerson", a[5], "Telephone", a[6], "IsGet", a[7]));
			return json(page(l, "LostTime", r.p("Index")));
		case "Query_ByNewInfoPage":
		case "Query_ByNewInfoNP":
			// 新闻分页；给了线路或站点时只取该线路、站点的公告
			for (News n : d.news)
				if (method.endsWith("Page") || List.of(n.routes).contains(r.p("RouteID").trim())
						|| List.of(n.stations).contains(r.p("StationID").trim()))
					l.add(m("ID", n.id, "Title", n.title, "Content", n.content, "ContentHtml", n.html, "RealeaseTime", n.time,
							"RealeaseDateTime", n.time));
			return json(page(l, "RealeaseTime", method.endsWith("Page") ? r.p("Index") : "0"));
		case "FeedBackInfo":
			if (r.p("Content").trim().isEmpty())
				return json("false");
			synchronized (feedback) {
				feedback.add(new String[] { r.p("UserID"), r.p("pType"), r.p("Content").trim(),
						new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)), "", "" });
			}
			return json("true");
		case "Query_FeedBackInfo":
			// 本人的留言，新的在前；未回复的回复为空
			synchronized (feedback) {
				for (String[] f : feedback)
					if (f[0].equals(r.p("UserID")))
						l.add(0, m("Quescontent", f[2], "QuesDate", f[3], "Answcontent", f[4], "AnswDate", f[5]));
			}
			return list(l);
		case "UpdateAndroid": {
			String[] a = d.edition.get(r.p("CityCode"));
			if (a == null)
				return json("{}");
			if (!older(r.p("Edition"), a[0]))
				return json(m("EditionNum", a[0]));
			return json(m("EditionNum", a[0], "EditionExp", a[1], "UrlStr", "http://" + r.h("Host") + "/download/" + a[2]));
		}
		case "user_legalnotices":
			return html(d.legal);
		case "Require_RouteSchedule": {
			// 发车时刻：车辆离开首站的时刻
			if (x == null)
				return json("[]");
			int n = buses(x, now).size();
			long day = localSec(now) - localSec(now) % 86400;
			return json(m("RouteName", x.name, "LineMDescript", (n > 0 ? "当前运营车辆" + n + "辆，" : "当前无运营车辆，") + shift(x),
					"SegmomentUpDescript", x.segs[0].st[0].name, "SegupmList", times(x, day, LAYOVER),
					"SegmomentDownDescript", x.segs[1].st[0].name, "SegdownmList", times(x, day, x.segs[0].end() + LAYOVER)));
		}
		}
		return null;
	}

	static boolean older(String have, String cur) {
		String[] a = have.trim().split("\\."), b = cur.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			double p = i < a.length ? num(a[i], 0) : 0, q = i < b.length ? num(b[i], 0) : 0;
			if (p != q)
				return p < q;
		}
		return false;
	}

	// 按 key 从新到旧排序后的第 index 页（从 1 起，每页 PAGE 条）；index 为 0 时全部
	static List<Object> page(List<Object> l, String key, String index) {
		l.sort(Comparator.comparing(o -> (String) ((Map<?, ?>) o).get(key), Comparator.reverseOrder()));
		int i = (int) num(index, 1), from = Math.max(0, (i - 1) * PAGE);
		return i == 0 ? l : l.subList(Math.min(from, l.size()), Math.min(l.size(), from + PAGE));
	}

	Map<String, Object> routeStations(Route x) {
		List<Object> segs = new ArrayList<Object>();
		for (Seg s : x.segs) {
			List<Object> st = new ArrayList<Object>();
			for (Sta a : s.st)
				st.add(staInfo(a));
			segs.add(m("SegmentID", s.id, "SegmentName", s.st[s.st.length - 1].name, "FirstTime", x.first, "LastTime", x.last,
					"RoutePrice", x.price, "NormalTimeSpan", minutes(x.head), "PeakTimeSpan", minutes(x.head),
					"FirtLastShiftInfo", "首班" + x.first + " 末班" + x.last, "FirtLastShiftInfo2", shift(x), "StationList", st));
		}
		return m("IsNewData", "1", "RouteID", x.id, "RouteName", x.name, "RouteType", "公交", "SegmentList", segs, "TimeStamp",
				d.timeStamp, "RouteMemo", x.memo);
	}

	// 站点预报：本方向上还没过站的车，取最先到的两辆
	static Map<String, Object> forecast(Seg s, int k, long now) {
		List<Bus> l = new ArrayList<Bus>();
		for (Bus b : buses(s.r, now))
			if (b.s == s && b.stops(k) >= 0)
				l.add(b);
		l.sort(Comparator.comparingDouble(b -> -b.q));
		List<Object> rt = new ArrayList<Object>();
		for (Bus b : l.subList(0, Math.min(2, l.size()))) {
			int n = b.stops(k);
			double eta = Math.max(0, s.arr[k] - b.q);
			rt.add(m("BusID", b.info[0], "BusName", b.info[1], "StationID", s.st[b.i].id, "ArriveStaName", s.st[b.i].name,
					"ArriveTime", hm(localSec(now) + eta), "SpaceNUM", n, "ISLast", 0, "RunTime", (int) eta, "BusPostion", pos(b.lon(), b.lat()),
					"ForeCastInfo1", n == 0 ? "已到站" : "约" + minutes(eta) + "分钟", "ForeCastInfo2", n == 0 ? "已到站" : "还有" + n + "站"));
		}
		Route x = s.r;
		return m("RouteID", x.id, "RouteName", x.name, "StationID", s.st[k].id, "StationName", s.st[k].name,
				"EndStaInfo", s.st[s.st.length - 1].name, "FirstTime", x.first, "LastTime", x.last,
				"FirtLastShiftInfo", "首班" + x.first + " 末班" + x.last, "FirtLastShiftInfo2", shift(x), "RealtimeInfoList", rt);
	}

	static Map<String, Object> busState(Route x, String[] info, long now) {
		for (Bus b : buses(x, now))
			if (b.info == info) {
				double start = localSec(now) - b.q, end = start + b.s.end();
				return m("Longitude", r6(b.lon()), "Latitude", r6(b.lat()), "Busid", info[0], "BusName", info[1], "Routename", x.name,
						"Rundirtion", b.s.st[b.i + 1].name, "Driver", info[2], "OnoffworkInfo", x.first + "-" + x.last,
						"CurrShiftInfo", hm(start) + "-" + hm(end), "NextShiftInfo", hm(end) + "-" + hm(start + x.cycle));
			}
		// 不在运营时间：停在首站
		Sta a = x.segs[0].st[0];
		return m("Longitude", a.lon, "Latitude", a.lat, "Busid", info[0], "BusName", info[1], "Routename", x.name, "Driver", info[2],
				"OnoffworkInfo", x.first + "-" + x.last);
	}

	// 首末班之间车辆离开首站的时刻；off 为本趟在一圈中离站的位置
	static List<Object> times(Route x, long day, double off) {
		List<Object> l = new ArrayList<Object>();
		for (double t = sec(x.first) + ((off - day - sec(x.first)) % x.head + x.head) % x.head; t <= sec(x.last); t += x.head)
			l.add(m("SendTime", hm(t)));
		return l;
	}

	// 周边站点、IC 卡网点、公共自行车（Range 米内，近的在前）；Query_NearInfo 按关键字 Item 查三者
	List<Object> nearby(String method, Req r, long now) {
		double lon = num(r.p("Longitude"), 0), lat = num(r.p("Latitude"), 0), range = num(r.p("Range"), NEAR);
		String key = r.p("Item").trim();
		boolean all = method.equals("Query_NearInfo");
		Map<Object, Double> found = new LinkedHashMap<Object, Double>();
		if (all || method.equals("Query_NearbyStatInfo"))
			for (Sta a : stations.values()) {
				double dd = dist(lon, lat, a.lon, a.lat);
				if (dd <= range && a.name.contains(key))
					found.put(all ? near(a.id, 1, a.memo, a.name, a.lon, a.lat, dd) : staInfo(a), dd);
			}
		if (all || method.equals("Query_NearbyICInfo"))
			for (String[] a : d.ic) {
				double x = num(a[1], 0), y = num(a[2], 0), dd = dist(lon, lat, x, y);
				if (dd <= range && (a[0] + a[3]).contains(key))
					found.put(all ? near(null, 2, a[3], a[0], x, y, dd)
							: m("ICPosName", a[0], "ICPosition", pos(x, y), "Address", a[3], "Businesshours", a[4], "ICMemos", a[5]), dd);
			}
		if (all || method.equals("Query_NearbyHireCycleInfo"))
			for (String[] a : d.cycles) {
				double x = num(a[2], 0), y = num(a[3], 0), dd = dist(lon, lat, x, y);
				// 借出的车随时段变化，早晚高峰最多
				int cap = (int) num(a[5], 0), used = (int) (cap * (0.2 + 0.6 * Math.abs(Math.sin(Math.PI * (localSec(now) % 86400 - 21600) / 43200))));
				if (dd <= range && (a[1] + a[4]).contains(key))
					found.put(all ? near(null, 3, a[4], a[1], x, y, dd)
							: m("HireCycleName", a[1], "HireCyclePosition", pos(x, y), "Address", a[4], "HireCycleMemo",
									"可借" + (cap - used) + "辆，可还" + used + "辆", "ContactPhone", a[6], "Distance", Math.round(dd) + "米",
									"Businesshours", "06:00-22:00", "No", a[0], "NumInfo", m("Sumnum", "" + cap, "No", a[0], "Usenum", "" + used,
											"Remainingnum", "" + (cap - used))), dd);
			}
		List<Object> l = new ArrayList<Object>(found.keySet());
		l.sort(Comparator.comparingDouble(found::get));
		return l;
	}

	static Map<String, Object> near(String id, int type, String memo, String name, double lon, double lat, double dd) {
		return m("ID", id, "Type", type, "Memos", memo, "PosName", name, "Position", pos(lon, lat), "distance", Math.round(dd));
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
			for (Route x : d.routes)
				for (Seg s : x.segs)
					for (int i = 0; i < s.st.length; i++) {
						if (dist(o[0], o[1], s.st[i].lon, s.st[i].lat) > NEAR)
							continue;
						for (int k = i + 1; k < s.st.length; k++) {
							keep(best, s.id + "", plan(o, e, s, i, k, null, 0, 0));
							for (Route y : d.routes)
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
