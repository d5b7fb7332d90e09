package com.zalmevik.yzbus;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

import stubs.StubServer;

/** The host as a phone has it, for the tests and the start: stand-in servers, SD card, permissions, ActivityGroup. */
public class Host {

	public static void phone() throws Exception {
		StubServer.start();
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(info.requestedPermissions);
	}

	/** What a test does with a request before it is answered (hold it, count it). */
	public interface Hook {
		void on(String uri) throws Exception;
	}

	/**
	 * Points the address setting yzbus.key at a loopback server that runs hook (if not null) on each request, then
	 * answers body, or, when body is null, what the stand-in server answers; gives back the old address.
	 */
	public static String answer(String key, final String body, final Hook hook) throws Exception {
		final String old = System.getProperty("yzbus." + key);
		final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "yzbus-answer");
			t.setDaemon(true);
			return t;
		}));
		s.createContext("/", ex -> {
			try {
				if (hook != null)
					hook.on(ex.getRequestURI().toString());
				byte[] b = body != null ? body.getBytes(StandardCharsets.UTF_8)
						: new URL(old + ex.getRequestURI().toString().substring(1)).openStream().readAllBytes();
				ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
				ex.getResponseBody().write(b);
			} catch (Exception e) {
				ex.sendResponseHeaders(500, -1);
			} finally {
				ex.close();
			}
		});
		// the dispatcher thread is a daemon like the thread that starts it: it does not keep the JVM up
		Thread t = new Thread(s::start);
		t.setDaemon(true);
		t.start();
		t.join();
		System.setProperty("yzbus." + key, "http://127.0.0.1:" + s.getAddress().getPort() + "/");
		return old;
	}
}
