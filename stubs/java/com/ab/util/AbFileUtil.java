// Stand-in for AndBase's com.ab.util.AbFileUtil (andbase.org): the download folder (relative to the app's
// external files dir) and the length of a file at a url.
package com.ab.util;

import java.net.HttpURLConnection;
import java.net.URL;

public class AbFileUtil {

	private static String downPathFileDir = "download/";

	public static void setDownPathFileDir(String dir) {
		downPathFileDir = dir;
	}

	public static String getDownPathFileDir() {
		return downPathFileDir;
	}

	public static int getContentLengthFormUrl(String url) {
		int length = 0;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			length = conn.getContentLength();
			conn.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return length;
	}
}
