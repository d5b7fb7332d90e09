// Stand-in for the servers yzbus talks to (none can be reached here): the bus service (BusService/...), the
// route-plan service (bus/getBusBigCity.jsp), the taxi service (TaxiService/...), the offline map files and the map SDK's licence server.
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * One HTTP program on loopback for every address the app names. Tests call {@link #start()}; by hand:
 * {@code java -cp <test-classes>:<gson.jar> stubs.StubServer 8999} from the project root.
 */
public class StubServer {
	static final Gson gson = new Gson();
	static final ZoneId zone = ZoneId.systemDefault();
	// 离线地图包的长度（D06_SettingActivity 检查的字节数）
	static final Map<String, Long> mapFiles = Map.of("/base.pvf", 1335491L, "/jiangsu.pvf", 28279744L);
	private static int port = -1;

	// 数据文件 stubs/server/data/yzbus.json
	static class Data {
		String timeStamp, legal, agreement;
		Map<String, String[]> stations, edition;
		BusService.Route[] routes;
		BusService.News[] news;
		String[][] lost, feedback, ic, cycles, taxis, users, orders;
	}

	static class Req {
		String path;
		Map<String, String> q = new HashMap<String, String>();
		HttpExchange ex;

		String p(String name) {
			String v = q.get(name);
			return v == null ? "" : v;
		}

		String h(String name) {
			String v = ex.getRequestHeaders().getFirst(name);
			return v == null ? "" : v;
		}
	}

	static class Resp {
		int code = 200;
		String type;
		String body;
		Map<String, String> headers = new LinkedHashMap<String, String>();

		Resp(String type, String body) {
			this.type = type;
			this.body = body;
		}
	}

	static Resp json(Object o) {
		return new Resp("application/json; charset=utf-8", o instanceof String ? (String) o : gson.toJson(o));
	}

	static Resp html(String body) {
		return new Resp("text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>");
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> pos(double lon, double lat) {
		return m("Longitude", r6(lon), "Latitude", r6(lat));
	}

	static double r6(double x) {
		return Math.round(x * 1e6) / 1e6;
	}

	// 两点间距离（米）
	static double dist(double lon1, double lat1, double lon2, double lat2) {
		double x = (lon2 - lon1) * Math.cos(Math.toRadians((lat1 + lat2) / 2)) * 111320;
		double y = (lat2 - lat1) * 110540;
		return Math.sqrt(x * x + y * y);
	}

	static double num(String s, double def) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	// 当地时间的秒数（自 1970 起）
	static long localSec(long ms) {
		return ms / 1000 + zone.getRules().getOffset(java.time.Instant.ofEpochMilli(ms)).getTotalSeconds();
	}

	public static synchronized int start() {
		if (port < 0) {
			try {
				HttpServer s = start(0);
				port = s.getAddress().getPort();
			} catch (Exception e) {
				throw new IllegalStateException("stub server: " + e, e);
			}
			String base = "http://127.0.0.1:" + port + "/";
			for (String k : new String[] { "bus", "poi", "plan", "decode", "map" })
				System.setProperty("yzbus." + k, base);
			System.setProperty("yzbus.taxi", base + "TaxiService/");
			System.setProperty("yzbus.licence", base + "navi/auth");
		}
		return port;
	}

	public static void main(String[] args) throws Exception {
		HttpServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8999);
		System.out.println("yzbus stand-in server on http://127.0.0.1:" + s.getAddress().getPort() + "/");
	}

	static HttpServer start(int p) throws Exception {
		Data data;
		try (Reader r = Files.newBufferedReader(dataFile().toPath(), StandardCharsets.UTF_8)) {
			data = gson.fromJson(r, Data.class);
		}
		final BusService bus = new BusService(data);
		final TaxiService taxi = new TaxiService(data);
		return serve(p, ex -> handle(ex, bus, taxi));
	}

	/** What a server does with a request. */
	public interface Answer {
		void handle(HttpExchange ex) throws Exception;
	}

	/** A server on 127.0.0.1:p (0: a free port) that answers each request with answer, or 500 when answer throws. */
	public static HttpServer serve(int p, final Answer answer) throws Exception {
		final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", p), 0);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "yzbus-stub");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/", ex -> {
			try {
				answer.handle(ex);
			} catch (Throwable e) {
				e.printStackTrace();
				ex.sendResponseHeaders(500, -1);
			} finally {
				ex.close();
			}
		});
		// 调度线程随启动它的线程：测试里设为守护线程，不拦住 JVM 退出
		Thread t = new Thread(s::start);
		t.setDaemon(Thread.currentThread().isDaemon() || p == 0);
		t.start();
		t.join();
		return s;
	}

	// 从项目根目录启动时直接找到；否则从 target/test-classes 向上找
	static File dataFile() throws Exception {
		File f = new File("stubs/server/data/yzbus.json");
		java.security.CodeSource c = StubServer.class.getProtectionDomain().getCodeSource();
		return f.exists() || c == null ? f : new File(new File(c.getLocation().toURI()), "../../" + f);
	}

	static void handle(HttpExchange ex, BusService bus, TaxiService taxi) throws IOException {
		Req r = new Req();
		r.ex = ex;
		r.path = ex.getRequestURI().getRawPath();
		parse(r.q, ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod()))
			parse(r.q, new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
		Long len = mapFiles.get(r.path);
		if (len != null) {
			sendFile(ex, len);
			return;
		}
		Resp resp = null;
		if (r.path.startsWith("/BusService/"))
			resp = bus.serve(method(r.path, "/BusService/"), r);
		else if (r.path.equals("/bus/getBusBigCity.jsp"))
			resp = bus.plan(r);
		else if (r.path.startsWith("/TaxiService/"))
			resp = taxi.serve(method(r.path, "/TaxiService/"), r);
		else if (r.path.equals("/navi/auth") || r.path.equals("/navi/time"))
			// 授权服务器：本机没有有效的授权，一律拒绝
			resp = json(m("flag", false, "status", "notexsit", "date", "", "nowDate", System.currentTimeMillis()));
		if (resp == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		byte[] b = resp.body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", resp.type);
		for (Map.Entry<String, String> e : resp.headers.entrySet())
			ex.getResponseHeaders().set(e.getKey(), e.getValue());
		ex.sendResponseHeaders(resp.code, b.length == 0 ? -1 : b.length);
		ex.getResponseBody().write(b);
	}

	static String method(String path, String prefix) {
		String s = path.substring(prefix.length());
		return s.endsWith("/") ? s.substring(0, s.length() - 1) : s;
	}

	// 离线地图包：按长度生成内容
	static void sendFile(HttpExchange ex, long len) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
			ex.sendResponseHeaders(200, -1);
			return;
		}
		ex.sendResponseHeaders(200, len);
		OutputStream o = ex.getResponseBody();
		// Only the length matches a real map package: the body is all zero bytes, because a new
		// byte array starts zeroed and is never filled. A HEAD request gets the length in
		// Content-Length with no body, so a length check like the settings screen's passes, but
		// the content is not usable map data.
		byte[] b = new byte[65536];
		for (long n = len; n > 0; n -= b.length)
			o.write(b, 0, (int) Math.min(b.length, n));
	}

	static void parse(Map<String, String> q, String raw) {
		if (raw == null)
			return;
		for (String kv : raw.split("&")) {
			int i = kv.indexOf('=');
			if (kv.isEmpty())
				continue;
			q.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
		}
	}

	// %XX 按 UTF-8 解码，“+”为空格
	static String decode(String s) {
		boolean latin = s.chars().allMatch(c -> c < 256);
		byte[] b = s.getBytes(latin ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		for (int i = 0; i < b.length; i++) {
			if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
				o.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
				i += 2;
			} else
				o.write(b[i] == '+' ? ' ' : b[i]);
		}
		return new String(o.toByteArray(), StandardCharsets.UTF_8);
	}
}
