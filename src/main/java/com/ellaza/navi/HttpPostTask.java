/*
 * Sends one POST of a string body to a URL in the background, retrying up to three times, and
 * passes the outcome to a ResponseListener when the task finishes. The caller constructs the task,
 * calls setRequest and setResponseListener, and then runs it. doInBackground stores the status
 * code and parsed JSON in the result field. onPostExecute reads that field and calls onResponse
 * with the requestType given at construction. With no active network the code is 503, an exception
 * on the last attempt gives 404, and a null url throws before any request is made.
 */
package com.ellaza.navi;

import android.content.Context;
import android.net.ConnectivityManager;

import com.ellaza.android.net.ConnectedReceiver;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * HTTP请求处理类
 * 
 */
public class HttpPostTask extends BackgroundTask<Object, Integer, Object> {

	/** 当前 请求URL */
	private String url;

	/** 请求类型 */
	private int requestType = 0;

	/** 请求体 */
	private String postBody;

	/** 服务器响应结果 */
	private HttpResult result;

	/** HTTP请求 监听接口 */
	public interface ResponseListener {

		/**
		 * HTTP 请求结果处理
		 * 
		 * @param requestType
		 *            请求类型
		 * @param code
		 *            HTTP状态码
		 * @param json
		 *            JSON请求对象
		 */
		public void onResponse(int requestType, int code, JSONObject json);
	}

	/** HTTP请求 监听接口引用 */
	private ResponseListener listener;

	/** Android 连接管理类 */
	private ConnectedReceiver networkHolder;
	
	/** Android 连接管理类 */
	private ConnectivityManager connManager;

	/**
	 * HTTP 类内部封装类 <p/>封装服务器响应的信息
	 */
	final class HttpResult {

		/** 状态码 */
		int code;

		/** 服务器响应的JSON对象 */
		JSONObject json;

		/**
		 * 构造函数<br/>
		 * 如果json == null,说明服务器没有返回json数据
		 * 
		 * @param code
		 *            响应状态码
		 * @param message
		 *            响应数据信息
		 * @param json
		 *            响应返回的JSON对象
		 */
		public HttpResult(int code, String message, JSONObject json) {
			// The message argument is not stored, so only code and json reach the listener.
			this.code = code;
			this.json = json;
		}
	}

	/**
	 * HttpHandler类构造函数
	 * @param name Name of BackgroundTask instance.
	 * @param context Application context
	 * @param requestType 请求类型
	 */
	public HttpPostTask(String name, Context context, int requestType) {
		super(name);
		this.requestType = requestType;
		this.networkHolder = ConnectedReceiver.getInstance(context);
		// The manager is fetched once here and consulted on each run of doInBackground.
		this.connManager = networkHolder.getConnectivityManager();
	}

	/**
	 * 设置请求URL与请求体
	 * 
	 * @param url
	 *            请求URL
	 * @param postBody
	 *            请求JSONObject对象体
	 */
	public final void setRequest(String url, String postBody) {
		try {
			// Trims the URL and strips CR and LF so that a value with line breaks still forms one
			// request line. A null url throws inside the try and is swallowed, which leaves the
			// previous url unchanged.
			this.url = url.trim().replaceAll("\r\n","").replaceAll("\r","").replaceAll("\n","");
			this.postBody = postBody;
		} catch (Exception e) {
		}
	}

	/**
	 * 设置响应监听接口
	 * 
	 * @param listener
	 */
	public final void setResponseListener(ResponseListener listener) {
		this.listener = listener;
	}

	/** Retrieves data from the endpoint in a background thread */
	@Override
	protected final Object doInBackground() {
		HttpClient httpClient = null;
		HttpRequestBase request = null;
		String json = null;
        if (url != null){
        	// The no-network shortcut applies only when a listener is set. Here no request is made
        	// and json stays null, so the task returns null.
        	if ((connManager.getActiveNetworkInfo() == null) && ((listener != null))) {
				//没有网络错误
				result = new HttpResult(503,"Network Close",null);
    		}else {
    			////请求失败时，在这里最多进行3次HTTP请求
    			for (int x=0; x<3; x++) {
    				// A new client is made for each attempt. The finally block shuts down its
    				// connection manager whether the attempt breaks, continues or throws.
    				httpClient = new DefaultHttpClient();
    				JSONObject requestJson = null;
    				try {
    					request = new HttpPost(url); //Post请求方式
    					HttpPost httpPost = (HttpPost) request;
    					try {
    	    				if (postBody != null) {
    	    					StringEntity entity = new StringEntity(postBody.toString(), "UTF-8");
    	    					httpPost.setEntity(entity);
    	    				}
    	    			} catch (UnsupportedCharsetException e1) {
    	    				e1.printStackTrace();
    	    			}
    					// The header declares form-urlencoded even though the body is the caller's
    					// string, such as JSON text.
    					request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
    					//连接超时与读取超时均为10秒
    					BasicHttpParams httpParams = new BasicHttpParams();
    					// Both limits are set per attempt, so three attempts can each wait on
    					// their own 10-second timeouts.
    					HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
    					HttpConnectionParams.setSoTimeout(httpParams, 10000);
    					request.setParams(httpParams);
    					
    					//执行HTTP请求
    					HttpResponse response = httpClient.execute(request);
    					int statusCode = response.getStatusLine().getStatusCode();
						// A non-200 status on attempts 0 and 1 triggers a retry. On attempt 2 the
						// body is still read, and the stored code is SC_OK rather than the
						// received status.
						if ((statusCode != HttpStatus.SC_OK) && (x<2)) {
	    					httpClient.getConnectionManager().shutdown();
	    					continue;
	    				}
    					
    					json = EntityUtils.toString(response.getEntity());
    					
    					// An empty body stores null json. A body that is not JSON throws
    					// JSONException, which is handled like a network error below.
    					if (json != null && !"".equals(json)) {
    						requestJson = new JSONObject(json);
    						//保存响应结果
    						result = new HttpResult(HttpStatus.SC_OK,"success",requestJson);
    					} else {
    						//保存响应结果
    						result = new HttpResult(HttpStatus.SC_OK,"success",null);
    					}
    					
    				} catch (Exception e) {
    					// Exceptions on the first two attempts retry. Only the third aborts the
    					// request and records 404.
    					if(x<2) {
    						continue;
    					}
    					if (request != null) {
    						request.abort();
    					}
    					
    					//保存响应结果
    					result = new HttpResult(HttpStatus.SC_NOT_FOUND,"fail",null);
    					
    				} finally {
    					httpClient.getConnectionManager().shutdown();
    				}
    				// Reached only when an attempt ends without continue, which stops the retry
    				// loop.
    				break;
    			}
    		}
        } else{
        	result = new HttpResult(-1,"fail",null);
        	//直接抛出异常
			throw new NullPointerException("Must call HttpHandler.setRequest(String url, HttpRequestType requestType). " + "url=" + url);
        }
        // Returns the raw body text, or null if nothing was read. The listener receives the parsed
        // form through the result field instead.
        return json;
    }


	@Override
	protected final void onPostExecute(Object result) {
		// Reads the result field, not the parameter, and reports -1 when no result was stored. A
		// listener must be set before the task finishes, since it is dereferenced here.
		if (this.result != null) {
	
			listener.onResponse(requestType, this.result.code, this.result.json);
		} else {
			listener.onResponse(requestType, -1, null);
		}
		super.onPostExecute(result);
	}

}
