// Stand-in for the taxi-calling service (tools.HeadUrl.HeaUrl, TaxiService/...) of the callcar screens.
package stubs;

import static stubs.StubServer.*;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Empty taxis wait where the data puts them; a taxi that answers an order drives to its origin at 8 m/s once
 * the order is confirmed. Drivers answer an order one after another, nearest first, 3 s apart. Tokens come
 * from Guest_Login (may only see taxis) and User_Login/User_Register (everything); other requests get 401.
 */
class TaxiService {
	static final double SPEED = 8;

	static class Taxi {
		String[] a; // 车牌、司机号、姓名、电话、公司
		double lon, lat;
		int head, count, sum;
	}

	static class Order {
		String id, user, from, fromPos, to, toPos, confirmed = "", phone = "", desc = "", review = "";
		long time, confirmTime;
		int flow, success, score;
		List<Taxi> sent = new ArrayList<Taxi>();
	}

	final Map<String, Taxi> taxis = new LinkedHashMap<String, Taxi>();
	final Map<String, String> users = new HashMap<String, String>(); // 手机号 → 密码
	final Map<String, String> codes = new HashMap<String, String>(); // 手机号 → 验证码
	final Map<String, String> tokens = new HashMap<String, String>(); // Token → 手机号（游客为空串）
	final List<Order> orders = new ArrayList<Order>();
	final String agreement;
	int flow = 1000;

	TaxiService(Data d) {
		agreement = d.agreement;
		for (String[] a : d.taxis) {
			Taxi t = new Taxi();
			t.a = a;
			t.lon = num(t.a[5], 0);
			t.lat = num(t.a[6], 0);
			t.head = (int) num(t.a[7], 0);
			t.count = (int) num(t.a[8], 0);
			t.sum = t.count * (int) num(t.a[9], 0);
			taxis.put(t.a[0], t);
		}
		for (String[] a : d.users)
			users.put(a[0], a[1]);
		for (String[] a : d.orders) {
			Order o = new Order();
			o.id = UUID.nameUUIDFromBytes((a[0] + a[7]).getBytes()).toString();
			o.user = a[0];
			o.from = a[1];
			o.fromPos = a[2];
			o.to = a[3];
			o.toPos = a[4];
			o.confirmed = a[5];
			o.phone = a[6];
			o.time = parse(a[7].replace('-', '/'));
			o.success = (int) num(a[8], 0);
			o.score = (int) num(a[9], 0);
			o.review = a[10];
			o.flow = flow++;
			orders.add(o);
		}
	}

	static long parse(String s) {
		try {
			return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(s.trim()).getTime();
		} catch (Exception e) {
			return 0;
		}
	}

	// .NET 的日期格式 /Date(毫秒+0800)/
	static String date(long ms) {
		int off = zone.getRules().getOffset(java.time.Instant.ofEpochMilli(ms)).getTotalSeconds() / 60;
		return String.format("/Date(%d%s%02d%02d)/", ms, off < 0 ? "-" : "+", Math.abs(off) / 60, Math.abs(off) % 60);
	}

	static Resp refuse(String desc) {
		Resp r = json(m("Success", false, "Desc", desc));
		r.code = 401;
		return r;
	}

	synchronized Resp serve(String method, Req r) {
		long now = System.currentTimeMillis();
		String phone = r.h("PhoneNumber").trim();
		switch (method) {
		case "Guest_Login":
			return login("", m("Name", "游客", "Success", true, "Desc", "游客登录成功"));
		case "User_Login":
			if (!users.containsKey(phone) || !users.get(phone).equals(r.h("PassWord")))
				return json(m("Name", phone, "Success", false, "Desc", users.containsKey(phone) ? "密码错误" : "用户不存在"));
			return login(phone, m("Name", phone, "Success", true, "Desc", "登录成功"));
		case "User_GetVerifyCode": {
			if (!phone.matches("1\\d{10}"))
				return json(m("Name", phone, "Success", false, "Desc", "手机号码格式不正确"));
			// 这里没有短信网关：验证码随回复给出
			String code = String.format("%06d", (int) (Math.random() * 1000000));
			codes.put(phone, code);
			return json(m("Name", phone, "Success", true, "Desc", "验证码已发送：" + code));
		}
		case "User_Register":
			if (!r.h("VerifyCode").equals(codes.get(phone)))
				return json(m("Name", phone, "Success", false, "Desc", "验证码错误"));
			if (r.h("PassWord").length() < 6)
				return json(m("Name", phone, "Success", false, "Desc", "密码至少6位"));
			codes.remove(phone);
			users.put(phone, r.h("PassWord"));
			return login(phone, m("Name", phone, "Success", true, "Desc", "注册成功"));
		case "User_RegistrationAgreement":
			return html(agreement);
		}
		String user = tokens.get(r.h("Token"));
		if (user == null)
			return refuse("用户验证失败");
		switch (method) {
		case "Vehicle_GetVehiclesNearby": {
			double lon = num(r.p("Longitude"), 0), lat = num(r.p("Latitude"), 0), max = num(r.p("Meters"), 1000);
			List<Taxi> l = new ArrayList<Taxi>();
			for (Taxi t : taxis.values())
				if (dist(lon, lat, t.lon, t.lat) <= max && busy(t, now) == null)
					l.add(t);
			l.sort(Comparator.comparingDouble(t -> dist(lon, lat, t.lon, t.lat)));
			List<Object> out = new ArrayList<Object>();
			for (Taxi t : l.subList(0, Math.min(l.size(), (int) num(r.p("MaxCount"), 30))))
				out.add(car(t, now, now));
			return json(out);
		}
		case "Vehicle_GetVehiclePositions": {
			// AfterTime 之后的轨迹点，每 3 秒一个，最多 20 个
			long after = parse(r.p("AfterTime"));
			List<Object> out = new ArrayList<Object>();
			for (String v : r.p("Vehicles").split(",")) {
				Taxi t = taxis.get(v.trim());
				if (t == null)
					continue;
				for (long ms = now - 19 * 3000; ms <= now; ms += 3000)
					if (ms / 1000 > after / 1000)
						out.add(car(t, ms, now));
			}
			return json(out);
		}
		}
		if (user.isEmpty())
			return refuse("请先登录");
		switch (method) {
		case "taxi/Command_SendServiceOrder": {
			Order o = new Order();
			o.id = UUID.randomUUID().toString();
			o.user = user;
			o.from = r.p("OriginAddress");
			o.fromPos = r.p("OriginPosition");
			o.to = r.p("DestinationAddress");
			o.toPos = r.p("DestinationPosition");
			o.desc = r.p("OtherDesc");
			o.time = now;
			o.flow = flow++;
			List<Object> res = new ArrayList<Object>();
			for (String v : r.p("VehicleNums").split(",")) {
				Taxi t = taxis.get(v.trim());
				if (t != null && busy(t, now) == null)
					o.sent.add(t);
				res.add(m("FlowID", o.flow, "SendResult", t != null && o.sent.contains(t) ? 1 : 0, "Vehicle", v.trim()));
			}
			double[] p = latlon(o.fromPos);
			o.sent.sort(Comparator.comparingDouble(t -> dist(p[1], p[0], t.lon, t.lat)));
			orders.add(o);
			return json(m("CommandName", "SendServiceOrder", "RelateID", o.id, "SendResults", res));
		}
		case "taxi/Command_GetVehicleResponder": {
			Order o = order(r.p("RelateID"), user);
			if (o == null || !o.confirmed.isEmpty() || o.success == 2)
				return json("[]");
			List<Object> out = new ArrayList<Object>();
			List<String> asked = List.of(r.p("VehicleNums").split(","));
			for (int i = 0; i < o.sent.size() && o.time + 3000L * (i + 1) <= now; i++) {
				Taxi t = o.sent.get(i);
				if (asked.contains(t.a[0]))
					out.add(m("DriverID", t.a[1], "DriverName", t.a[2], "DriverScore_Count", t.count, "DriverScore_Average",
							t.count == 0 ? 0 : Math.round((float) t.sum / t.count), "DriverPhoneNumber", t.a[3], "VehicleNum", t.a[0],
							"ApplyTime", date(o.time + 3000L * (i + 1)), "CompanyName", t.a[4], "DriverPicUrl", ""));
			}
			return json(out.isEmpty() ? "[]" : gson.toJson(out));
		}
		case "taxi/Command_SendOrderConfirm": {
			Order o = order(r.p("RelateID"), user);
			String v = r.p("VehicleNums").trim();
			int i = o == null ? -1 : o.sent.indexOf(taxis.get(v));
			boolean ok = i >= 0 && o.confirmed.isEmpty() && o.success != 2 && o.time + 3000L * (i + 1) <= now;
			if (ok) {
				o.confirmed = v;
				o.confirmTime = now;
				o.phone = o.sent.get(i).a[3];
				o.success = 1;
			}
			return json(m("CommandName", "SendOrderConfirm", "RelateID", r.p("RelateID"), "SendResults",
					List.of(m("FlowID", o == null ? 0 : o.flow, "SendResult", ok ? 1 : 0, "Vehicle", v))));
		}
		case "taxi/Command_CancelWaittingOrder": {
			Order o = order(r.p("RelateID"), user);
			if (o == null || !o.confirmed.isEmpty() || o.success == 2)
				return json("[]");
			o.success = 2;
			return json(m("Name", o.id, "Success", true, "Desc", "已取消召车"));
		}
		case "taxi/Command_GetCommandStatus": {
			List<Object> out = new ArrayList<Object>();
			String[] a = r.p("VehicleNumFlowIDs").split(",");
			for (Order o : orders)
				if (o.user.equals(user) && a.length == 2 && String.valueOf(o.flow).equals(a[1].trim()))
					out.add(m("FlowID", o.flow, "Vehicle", a[0].trim(), "Status", a[0].trim().equals(o.confirmed) ? 1 : 0));
			return json(out.isEmpty() ? "[]" : gson.toJson(out));
		}
		case "CALLTAXILOG_GetList": {
			long after = parse(r.p("AfterTime"));
			List<Order> mine = new ArrayList<Order>();
			int ok = 0;
			for (Order o : orders)
				if (o.user.equals(user) && o.time > after) {
					mine.add(o);
					ok += o.success == 1 ? 1 : 0;
				}
			mine.sort(Comparator.comparingLong((Order o) -> o.time).reversed());
			int size = Math.max(1, (int) num(r.p("pageSize"), 10)), page = Math.max(1, (int) num(r.p("page"), 1));
			List<Object> out = new ArrayList<Object>();
			// CTL_ISSUCCESS as HistoryOrderActivity reads it: 0 未评价, 1 召车未成功, 2 已评价
			for (Order o : mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size)))
				out.add(m("CTL_ID", o.flow, "CTL_RELATEID", o.id, "CTL_DRIVERMOBILENO", o.phone, "CTL_ORIGINADDRESS", o.from,
						"CTL_ORIGINPOSITION", o.fromPos, "CTL_DESTINATIONADDRESS", o.to, "CTL_DESTINATIONPOSITION", o.toPos,
						"CTL_VEHICLES_CONFIRM", o.confirmed, "CTL_EXECUTETIME", date(o.time), "CTL_DESC", o.desc, "CTL_STATUS",
						o.success == 1 ? 1 : 0, "CTL_ISSUCCESS", o.score > 0 ? 2 : o.success == 1 ? 0 : 1, "CTL_REVIEWSCORE", o.score, "CTL_REVIEWDESC", o.review));
			return json(m("PageSize", size, "Page_Current", page, "Page_Total", (mine.size() + size - 1) / size, "TotalCount",
					mine.size(), "TotalSuccessCount", ok, "DataList", out));
		}
		case "CALLTAXILOG_Update": {
			Order o = order(r.p("RelateID"), user);
			int score = (int) num(r.p("Score"), 0);
			if (o == null || o.confirmed.isEmpty() || o.score > 0 || score < 1 || score > 5)
				return json(m("Name", r.p("RelateID"), "Success", false, "Desc", o == null ? "订单不存在" : "不能评价"));
			o.score = score;
			o.review = r.p("Desc");
			Taxi t = taxis.get(o.confirmed);
			if (t != null) {
				t.count++;
				t.sum += score;
			}
			return json(m("Name", o.id, "Success", true, "Desc", "评价成功"));
		}
		}
		return null;
	}

	Resp login(String user, Map<String, Object> info) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		Resp r = json(info);
		r.headers.put("Token", token);
		return r;
	}

	Order order(String id, String user) {
		for (Order o : orders)
			if (o.id.equals(id.trim()) && o.user.equals(user))
				return o;
		return null;
	}

	// 正在接客的订单（确认后 30 分钟内）
	Order busy(Taxi t, long now) {
		for (Order o : orders)
			if (t.a[0].equals(o.confirmed) && o.confirmTime > 0 && now - o.confirmTime < 1800000)
				return o;
		return null;
	}

	static double[] latlon(String s) {
		String[] a = s.split(",");
		return new double[] { num(a[0], 0), a.length > 1 ? num(a[1], 0) : 0 };
	}

	// ms 时刻车的位置：接单后从停车处驶向乘客
	Map<String, Object> car(Taxi t, long ms, long now) {
		double lon = t.lon, lat = t.lat;
		int speed = 0, head = t.head;
		Order o = busy(t, now);
		if (o != null && ms > o.confirmTime) {
			double[] p = latlon(o.fromPos);
			double d = dist(t.lon, t.lat, p[1], p[0]), f = d == 0 ? 1 : Math.min(1, SPEED * (ms - o.confirmTime) / 1000 / d);
			lon += (p[1] - t.lon) * f;
			lat += (p[0] - t.lat) * f;
			speed = f < 1 ? (int) (SPEED * 3.6) : 0;
			head = (int) Math.floorMod(Math.round(Math.toDegrees(Math.atan2((p[1] - t.lon) * Math.cos(Math.toRadians(lat)), p[0] - t.lat))), 360L);
		}
		return m("VehicleNum", t.a[0], "DriverID", (int) num(t.a[1], 0), "Head", head, "Location", pos(lon, lat), "Speed", speed,
				"LocationTime", date(ms));
	}
}
