/*
 * Runs HTTP requests, each with a new DefaultHttpClient, and returns the body as UTF-8 text, or
 * "error" on any exception or non-200 status. The login-style calls copy the Token response header
 * into the static token field, which every caller shares.
 */
package com.example.tools;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求，失败时返回"error"
 */
public class HttpHelper {
	// 出租车服务登录后返回的验证信息
	public static String token;

	// GET请求，返回内容
	public static String getServerGetResult(String url) {
		try {
			return execute(new HttpGet(url), false);
		} catch (Exception e) {
			return "error";
		}
	}

	// 游客登录，保存返回头中的Token
	public static String getServerHeadResult(String url) {
		try {
			return execute(new HttpGet(url), true);
		} catch (Exception e) {
			return "error";
		}
	}

	// 用户登录（请求头带PhoneNumber、PassWord），保存返回头中的Token
	public static String loginResult(String url, HttpRequest request) {
		try {
			// request must be an HttpUriRequest, or the cast throws and "error" is returned.
			return execute((HttpUriRequest) request, true);
		} catch (Exception e) {
			return "error";
		}
	}

	// 执行带请求头（Token）的请求
	public static String putServerHeadResult(String url, HttpRequest request) {
		try {
			return execute((HttpUriRequest) request, false);
		} catch (Exception e) {
			return "error";
		}
	}

	private static String execute(HttpUriRequest request, boolean saveToken)
			throws Exception {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			// A non-200 reply returns the same "error" string as a failure does.
			if (response.getStatusLine().getStatusCode() != 200) {
				return "error";
			}
			if (saveToken) {
				Header header = response.getFirstHeader("Token");
				if (header != null) {
					token = header.getValue();
				}
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			// Runs after the body has been read, releasing this client's connections.
			client.getConnectionManager().shutdown();
		}
	}
}
