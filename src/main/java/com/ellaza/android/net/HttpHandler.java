/*
 * Runs one GET or POST request per instance as a background task, with an optional on-disk
 * response cache and up to three attempts. Callers set the request, cache mode, headers, POST
 * parameters or data, and the listener, then call execute. doInBackground builds a cache key from
 * the URL plus a time bucket, answers from the cache when it can, and checks connectivity. It then
 * sends the request through a shared static client, with headers built fresh by setParameter on
 * each attempt, and reads the body, unzipping it when the server reports gzip. Successful bodies
 * are saved to the cache and reported through onResponse. headerMap is cleared at the end of every
 * run, so extra headers must be set again before each execute.
 */
package com.ellaza.android.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.ellaza.android.net.cache.HttpDataCache;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * HTTP 请求，通过继承本基类实现，可处理任何请求，GET/POST/GZIP/。
 * <p>	对GET或POST方式，HTTP连接加入了缓存，APK自定义的缓存规则缓存时间，如:缓存1个小时。
<p>	 使用方法：
1、继承本类，继承类或外类实现接口：ConnectionListener
2、调用方法：本类初始化，即实例化；setRequest()设置URL地址信息；setHttpHandlerListener()，返回接收到的数据信息；execute()，执行HTTP访问
 */
public abstract class HttpHandler  extends AsyncTaskEx<Object, Integer, Object> implements ConnectionListener
{
	/**
	 * Hour and day buckets appended by formatCacheUrl: yyyyMMddHH gives ten digits that change
	 * every hour, yyyyMMdd gives eight that change every day.
	 */
	private static SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyyMMdd");
	private static SimpleDateFormat mHourFormat = new SimpleDateFormat("yyyyMMddHH");
	/**
	 * Built once, on the first getUserAgentString call, and then reused by every instance in the
	 * process.
	 */
	private static StringBuffer MAPBAR_USER_AGENT = null;
	private static String USER_AGENT = null;
	/**
	 * One client shared by all instances, created lazily by getHttpClient under the class lock.
	 */
	private static HttpClient mHttpClient;
	private Context mContext;
	private ConnectivityManager mConnMgr;
	private ConnectedReceiver mConnectedReceiver;
	private String URL;
	private byte[] POST_DATA;									// 当GET时，POST_DATA = null
	/**
	 * Name of a CacheType, parsed back with valueOf in formatCacheUrl; it stays null until
	 * setCache is called.
	 */
	private String CACHE_TYPE;
	/**
	 * Name of an HttpRequestType set by setRequest; doInBackground throws while it is null.
	 */
	private String METHOD;
	private boolean USE_CACHE;
	/**
	 * Set by onCancelled; it only suppresses the final onResponse call, not a cache-hit or
	 * network-down report.
	 */
	private boolean bCancelled = false;
	private boolean USE_GZIP = true;
	private HttpDataCache mCache;
	/**
	 * Extra headers added to every attempt; they are cleared at the end of doInBackground.
	 */
	private HashMap<String, String> headerMap = new HashMap<String, String>();
	private String mMapbarSpace;
	/**
	 * Form parameters; when the map is non-empty they are sent instead of POST_DATA.
	 */
	private HashMap<String,String> hmPostParam;
	/**
	 *	用于获取IMEI和SIM卡信息.
	 */
	private TelephonyManager telMgr;
	/**
	 *	Http访问通讯结果的接收器.
	 */
	private HttpHandlerListener httpHandlerListener;

	/**
	 * 连接重试次数
	 */
	private final static int NUM_RETRY = 3;
	/**
	 * 连接超时
	 */
	private final static int CONNECT_TIMEOUT = 10000;

	/**
	 * Takes the shared ConnectedReceiver and its ConnectivityManager for the network check, and
	 * the telephony manager that supplies the IMEI and SIM fields used in headers.
	 */
	public HttpHandler(String tag , Context context) 
	{
		super(tag);

		mContext = context;
		mConnectedReceiver = ConnectedReceiver.getInstance(context);
		mConnMgr = mConnectedReceiver.getConnectivityManager();
		mMapbarSpace = null;
		telMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCancelled() 
	{
		bCancelled = true;
		super.onCancelled();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object doInBackground(Object... params)
	{
		Object res = null;

		if ((URL == null) || (METHOD == null)) throw new NullPointerException("Must call HttpHandler.setRequest(String url, HttpRequestType requestType). url="+ URL +"; HttpRequestType=" + METHOD);
		// Computed once and used both for the lookup and the save, so with ONE_HOUR a request made
		// in a new hour gets a new key and misses. If setCache was never called, valueOf fails
		// inside formatCacheUrl's try and the key is just the URL with a '?' added when it has
		// none.
		String key = formatCacheUrl(URL);

		// 判断是否有缓存数据
		if (USE_CACHE && mCache != null) 
		{
			// A hit with a non-empty body is reported as 200 and skips the network entirely; an
			// empty or missing entry falls through to a real request.
			byte[] data = (byte[])mCache.loadData(key);
			if ((httpHandlerListener != null) && (data != null) && (data.length > 0)) 
			{ 
				httpHandlerListener.onResponse(HttpStatus.SC_OK, "Http catch 200 OK.", data); // 200代表正常的HTTP状态码
				return null;
			}
		}

		// 判断网络是否连通
		NetworkInfo ni =  mConnMgr.getActiveNetworkInfo();
		// With no active network the code reports 503 and stops without any retry.
		if ((ni == null) && (httpHandlerListener != null))  
		{
			httpHandlerListener.onResponse(HttpStatus.SC_SERVICE_UNAVAILABLE, "Network Close", null);
			return null;
		}

		HttpClient httpClient;
		HttpUriRequest httpRequest;		
		InputStream stream = null;
		ByteArrayOutputStream out = null;
		String errorInfo = null;
		int res_code = HttpStatus.SC_OK;
		// Attempts one and two are retried on a non-200 code or an exception; the third attempt
		// keeps whatever it gets.
		for (int i=0; i<NUM_RETRY; i++)
		{
			// The same static client is returned each time, and setProxy rewrites the proxy on its
			// params for every attempt.
			httpClient = getHttpClient();

			switch (HttpRequestType.valueOf(METHOD)) 
			{
			case GET:
			{
				httpRequest = new HttpGet(URL); 
				break;
			}
			case POST:
			{
				httpRequest = new HttpPost(URL);
				break;
			}
			default: 
			{
				httpRequest = null;
				break;
			}
			}
			
			setProxy(httpClient , ni);
			setParameter((HttpRequestBase) httpRequest);

			try 
			{
				HttpResponse response = httpClient.execute(httpRequest);
				res_code = response.getStatusLine().getStatusCode();	
				errorInfo =  response.getStatusLine().toString();
				// For example, a 500 on the first attempt aborts and retries, while a 500 on the
				// third attempt still has its body read and reported with code 500.
				if ((res_code != HttpStatus.SC_OK) && (i < NUM_RETRY - 1)) 
				{// 返回的HTTP代码不为200时重新请求, 最后一次仍读取返回的内容
					httpRequest.abort();  
					continue;
				}

				int len = 0;
				String encode = null;
				try 
				{
					// getContentLength gives -1 when unknown, and a missing Content-Encoding
					// header throws here. In the catch, a length of 5000 that was already read is
					// kept, while -1 becomes 2048. The length only sizes the read buffer.
					len = (int)response.getEntity().getContentLength();
					encode = response.getEntity().getContentEncoding().getValue();
					len = (len < 0) ? 2048 : len;
				} catch (Exception e)
				{// 如果获取失败,则使用一个默认值2048BYTES, 即2K
					len = (len>0)?len:2048;
					len = (len<0)?2048:len;
				}

				// 服务器返回的内容编码为gzip时进行解压缩
				boolean usegzip = (encode != null) && (encode.indexOf("gzip") > -1);

				stream = null;
				out = new ByteArrayOutputStream();
				try
				{
					// Only an encoding containing "gzip" is unzipped; with no header, encode is
					// null and the raw stream is read.
					stream = usegzip ? new GZIPInputStream(response.getEntity().getContent()) : response.getEntity().getContent();
					byte[] buffer = new byte[len];
					// The whole body accumulates in out chunk by chunk; read returns -1 at the
					// end, which ends the loop.
					int count = stream.read(buffer);
					while (count > 0) 
					{
						out.write(buffer, 0, count);
						count = stream.read(buffer);
					}
					
					res = out.toByteArray();
				} catch (Exception e)
				{
					errorInfo = e.toString();
					e.printStackTrace();
					// Rethrown so the outer catch counts the read failure as a failed attempt and
					// retries.
					throw e;
				} finally
				{
					try
					{
						out.close();
					} catch (Exception e) {}
					try
					{
						stream.close();
					} catch (Exception e) {}
				}
				// Leaves the retry loop once a body has been read, even one that came with a
				// non-200 code on the last attempt.
				break;
			} catch (Exception e) 
			{
				errorInfo = e.toString();
				if (i < (NUM_RETRY - 1)) 
				{ 
					continue; // 未到最后一次时出现异常, 重新请求
				}

				// 默认HTTP状态码
				res_code = 202;
				e.printStackTrace();
			} finally 
			{
				// Runs after every attempt, including a successful one, to release the connection;
				// by then the body has already been copied into res.
				httpRequest.abort();  
			}
		}

		// 清除Netowkr Header
		headerMap.clear();

		// Only a 200 response with a non-empty body is cached, under the key computed before the
		// request.
		if (USE_CACHE && mCache != null && res_code == HttpStatus.SC_OK && res != null && ((byte[])res).length > 0) 
		{// 保存内存缓存
			mCache.saveData(key, (byte[])res);
		}

		// 返回数据
		if ((! bCancelled) && (httpHandlerListener !=null))  
		{
			httpHandlerListener.onResponse(res_code, errorInfo, (byte[])res);
		}
		return null;
	}

	/**
	 * Double-checked lazy creation: HTTP/1.1, UTF-8, expect-continue, a 1 s wait for a pooled
	 * connection, and 10 s connect and read timeouts. It uses a thread-safe pool so concurrent
	 * tasks can share the client. If the SSL factory throws, only the http scheme is registered.
	 */
	private static HttpClient getHttpClient() 
	{
		if (mHttpClient == null) 
		{
			synchronized (HttpHandler.class)
			{
				if (mHttpClient == null) 
				{
					HttpParams params = new BasicHttpParams();
					HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
					HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
					HttpProtocolParams.setUseExpectContinue(params, true);
					ConnManagerParams.setTimeout(params, 1000);
					HttpConnectionParams.setConnectionTimeout(params, HttpHandler.CONNECT_TIMEOUT);
					HttpConnectionParams.setSoTimeout(params, HttpHandler.CONNECT_TIMEOUT);
					SchemeRegistry schReg = new SchemeRegistry();
					schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
					try 
					{
						SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
						schReg.register(new Scheme("https", sslFactory, 443));
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
					mHttpClient = new DefaultHttpClient(conMgr, params);
				}
			}
		}
		return mHttpClient;
	}

	/**
	 * Host-to-address map shared across instances, filled by getIPAddress.
	 */
	static public HashMap<String,String> ipCache = new HashMap<String, String>();
	private String getIPAddress(String url)
	{
		String host = null;
		String hostTemp = url.replace("http://", "");
		int p1 = hostTemp.indexOf("/");
		if(p1>-1)
		{
			host = hostTemp.substring(0, p1);
		}
		if(ipCache.get(host)!=null)
		{
			url = url.replace(host, ipCache.get(host));
		}
		else
		{
			try 
			{
				Process p = Runtime.getRuntime().exec("ping -nc 1 "+ host);
				BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()),1024);
				String line = in.readLine();

				String addr = null;
				int count = 0;

				while(line!=null && count<5)
				{
					line = in.readLine();
					int i = line.indexOf("from");
					if(i>0)
					{
						int j = line.indexOf(":",i);
						if(j>0)
						{
							try
							{
								addr =line.substring(i+4,j).trim();
							}
							catch(Exception e)
							{
							}
						}
					}
					count++;
				}
				if(addr != null)
				{
					ipCache.put(host, addr);
					url = url.replace(host, ipCache.get(host));
				}
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
		return url;
	}

	/**
	 * 设置HTTP HEADER 信息
	 * @param key	KEy
	 * @param value	Value
	 */
	public void setHeader (String key, String value) 
	{
		if (key == null || value == null) { return;	}
		headerMap.put(key, value);
	}

	/**
	 * 设置HTTP HEADER 信息
	 * @param map HEADER 列表
	 */
	public void setHeader(HashMap<String,String> map) 
	{
		// Replaces the map rather than merging it, so pairs added earlier with setHeader(key,
		// value) are dropped. The caller's own map is the one that doInBackground later clears.
		if ((map == null) || (map.size() <=0)) { return; }
		headerMap = map;
	}

	/**
	 * Builds fresh params and headers for each attempt; the 10 s timeouts here match the client's
	 * defaults.
	 */
	private void setParameter(HttpRequestBase http) {
		HttpParams httpParams = new BasicHttpParams();
		// 请求超时
		HttpConnectionParams.setConnectionTimeout(httpParams, HttpHandler.CONNECT_TIMEOUT);
		// Socket请求超时
		HttpConnectionParams.setSoTimeout(httpParams, HttpHandler.CONNECT_TIMEOUT);
		http.setParams(httpParams);

		// masstag
		if (this.getMapTag() != null && this.getMapTag().trim().length() > 0) {
			http.addHeader("maptag", this.getMapTag());
		}

		// 是否需要ZIP压缩
		if (USE_GZIP)
			http.setHeader("Accept-Encoding", "gzip, deflate");
		if(mMapbarSpace != null){
			http.addHeader("MapbarSpace", mMapbarSpace);
		}

		// Version and IMEI come from package and telephony lookups and can be null if those fail.
		http.addHeader("Version", getSoftVersion());
		http.addHeader("IMEI", getIMEI());
		http.setHeader("User-Agent", getUserAgentString());
		// s_n carries the same string as User-Agent.
		http.addHeader("s_n", getUserAgentString());		

		String host = null;
		String hostTemp = URL;

		if(URL.contains("http://")){
			hostTemp = URL.replace("http://", "");
		}else if(URL.contains("https://")){
			hostTemp = URL.replace("https://", "");
		}

		int p1 = hostTemp.indexOf("/");
		if(p1>-1) {
			host = hostTemp.substring(0, p1);
		} else {
			host = hostTemp;
		}

		System.out.println("host=" + host);
		http.setHeader("Host", host);

		Set<String> set = headerMap.keySet();
		Iterator<String> it = set.iterator();
		String key = null;
		String value = null;
		while(it.hasNext()) {
			key = it.next();
			value = headerMap.get(key);
			// addHeader appends, so a key that was already set above is sent with a second value
			// rather than replaced.
			http.addHeader(key, value);
		}

		//如果为post方式，则设置头和参数，以UrlEncodedFormEntity格式设参数
		if(METHOD.equals(HttpRequestType.POST.name())){
			UrlEncodedFormEntity entity = getPostEntity(hmPostParam);
			if(entity != null){
				((HttpPost) http).setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				((HttpPost) http).setEntity(entity);

				//如果是纯数据，则以ByteArrayEntity格式设参数
			}else if(POST_DATA != null){
				HttpEntity reqEntity = new ByteArrayEntity(POST_DATA);
				((HttpPost) http).setEntity(reqEntity);
			}
		}
	}

	/**
	 * On a mobile network with a system proxy host, requests are routed through it, using port 80
	 * when the reported port is -1. Otherwise any proxy left on the shared client's params by an
	 * earlier call is removed. A null networkInfo is absorbed by the catch.
	 */
	private void setProxy(HttpClient client , NetworkInfo networkInfo) {
		try {
			if(networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
				String host = Proxy.getDefaultHost();
				int port;
				if(Proxy.getDefaultPort() == -1) {
					port = 80;
				} else {
					port = Proxy.getDefaultPort();
				}
				if(host != null) {
					HttpHost proxy = new HttpHost(host,port,"http");
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				} else {
					client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
				}
			} else {
				client.getParams().removeParameter(ConnRoutePNames.DEFAULT_PROXY);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String formatCacheUrl(String url) {
		StringBuilder sb = new StringBuilder();
		sb.append(url);
		try {
			if(URL.indexOf("?") < 0){
				sb.append("?");
			}
				
			//缓存时间，去小时/天，就是公网请求1天带一次参数，间隔时间内不带
			switch (CacheType.valueOf(CACHE_TYPE)) {
			case ONE_HOUR:
				sb.append("&ct=").append(mHourFormat.format(System.currentTimeMillis()));
				break;
			case ONE_DAY:
			case TODAY:
				sb.append("&ct=").append(mDayFormat.format(System.currentTimeMillis()));
				break;
			case NOCACHE:
				sb.append("&ct=").append(System.currentTimeMillis()+Math.random());
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	/**
	 * 添加Post请求参数
	 * @param key 属性(键)
	 * @param value 值
	 */
	public void addPostParamete(String key, String value){
		// The map is created on first use; a repeated key overwrites the earlier value.
		if(hmPostParam == null) hmPostParam = new HashMap<String, String>();
		hmPostParam.put(key, value);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// When a connectivity broadcast reports no connectivity, the shared receiver is told to
		// stop using its network feature.
		String action = intent.getAction();
		if(action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) 
		{
			boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,false);
			if(noConnectivity) 
			{
				mConnectedReceiver.stopUsingNetworkFeature();
			}
		}
	}

	/**
	 * Returns the "net" folder under the app cache dir, replacing a plain file of that name with a
	 * directory. It returns null on an exception, in which case setCache leaves mCache unset.
	 */
	private File getCachePath(Context context) 
	{
		File cacheDir;
		try 
		{
			cacheDir = new File(context.getCacheDir(), "net");
			if (cacheDir.exists()) 
			{// 如果已存在但不是目录，则先删除
				if (!cacheDir.isDirectory()) 
				{
					cacheDir.delete();
					cacheDir.mkdirs();
				}
			} else 
			{
				cacheDir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
			cacheDir = null;
		}
		return cacheDir;
	}


	/**
	 * Joins platform, app label, version, IMEI, SIM serial, brand, model and SDK as
	 * "Android_label_version;imei;sim;brand;model;sdk". Null parts are appended by StringBuffer as
	 * "null".
	 */
	protected String getUserAgentString() 
	{
		if(MAPBAR_USER_AGENT == null)
		{
			try
			{
				MAPBAR_USER_AGENT = new StringBuffer();
				MAPBAR_USER_AGENT.append(getPlatform()).append("_").append(getProduct()).append("_").append(getSoftVersion()).append(";");
				MAPBAR_USER_AGENT.append(getIMEI()).append(";").append(getIMSI()).append(";").append(Build.BRAND).append(";").append(Build.MODEL).append(";").append(Build.VERSION.SDK);
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}

		return MAPBAR_USER_AGENT.toString();
	}
	
	/**
	 * Returns null for a null or empty map, so setParameter then falls back to POST_DATA.
	 */
	private UrlEncodedFormEntity getPostEntity(HashMap<String, String> postParams){
		if(postParams != null && postParams.size() > 0){
			List <NameValuePair> pairs = new ArrayList<NameValuePair>();
	        Iterator<Map.Entry<String, String>> iter=postParams.entrySet().iterator();
	        while (iter.hasNext()) { 
	            Map.Entry<String, String> entry = iter.next(); 
	            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
	        } 
			try {
				return new UrlEncodedFormEntity(pairs,HTTP.UTF_8);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 执行HTTP访问请求.
	 * <p>注意：必须在本HttpHandler对象的设置方法调用完后，才可以调用本方法，不然可能出现空指针异常<br>
	 *  本方就是调用AsyncTaskEx.execute(), 只是传递的参数为URL
	 */
	public void execute() 
	{
		// The URL is passed as the task argument, but doInBackground reads the fields set earlier,
		// not its params.
		super.execute(URL);
	}

	/**
	 *	设置访问的缓存参数.
	 *	@param cacheType 枚举，设定缓存时间
	 */
	public void setCache(CacheType cacheType) 
	{
		// NOCACHE turns off both lookup and save, but CACHE_TYPE is still recorded, so the key
		// gets the random suffix.
		USE_CACHE = !(cacheType == CacheType.NOCACHE);
		CACHE_TYPE = cacheType.name();

		if (USE_CACHE) 
		{
			File cacheDir = getCachePath(mContext);
			if (cacheDir != null)
				mCache = HttpDataCache.getInstance(cacheDir);
		}
	}

	public void setCache(boolean use_cache, CacheType cacheType) 
	{
		// Caching is decided by cacheType alone.
		this.setCache(cacheType);
	}

	/**
	 *	是否GZIP压缩.
	 *	@param gzipEncoding
	 */
	public void setGzip(boolean gzipEncoding) 
	{
		USE_GZIP = gzipEncoding;
	}

	/**
	 *	设置访问的URL和访问的方式.
	 *	@param url URL
	 *	@param requestType 枚举，通信的方式
	 */
	public void setRequest(String url, HttpRequestType requestType) 
	{
		// 过滤URL的回车换行
		try 
		{
			// Trims and removes every CR and LF. A null url fails inside this try and leaves URL
			// null, so doInBackground then throws.
			url = url.trim().replaceAll("\r\n", "").replaceAll("\r", "").replaceAll("\n", "");
		} catch (Exception e)
		{
		}
		
		URL = url;
		// Stored as the enum name so doInBackground can parse it back with valueOf.
		METHOD = requestType.name();
	}

	public void setPostData(byte[] data) 
	{
		POST_DATA = data;
	}

	/**
	 *	设置Http访问通讯结果的接收器.
	 *	@param httpHandlerListener 
	 */
	public void setHttpHandlerListener(HttpHandlerListener httpHandlerListener) 
	{
		this.httpHandlerListener = httpHandlerListener;
	}

	public void setMapbarSapce(String mapbarSapce){
		this.mMapbarSpace = mapbarSapce;
	}

	private String getSoftVersion(){
		String versionName = null;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionName = info.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

	private String getPlatform(){
		return "Android";
	}

	private String getProduct(){
		String productName = null;
		try {
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// The label is URL-encoded as UTF-8 before it goes into the user agent string; it is
			// null if any step fails.
			productName = info.applicationInfo.loadLabel(mContext.getPackageManager()).toString();
			productName = URLEncoder.encode(productName,"utf-8");
		} catch (Exception e) {
		}
		return productName;
	}

	private String getMapTag(){
		return "mapbar";
	}

	private String getIMEI()
	{
		return telMgr.getDeviceId();
	}

	private String getIMSI(){
		return telMgr.getSimSerialNumber();
	}

	/**
	 *	METHOD:本对象里模拟DEBUG用.
	 *	@param word
	 */
	private void writeDebug(String word)
	{
		// Appends one timestamped line, encoded as GBK, to a file on external storage; every error
		// is swallowed.
		long t1 = System.currentTimeMillis();
		// 获取当前的时间, 格式: yyyy-MM-dd HH:mm:ss.S
		final SimpleDateFormat mSdfLog = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
		FileOutputStream os = null;
		try
		{
			File file = new File("/sdcard/mapbar/flow.txt");
			os = new FileOutputStream(file, true);
			StringBuilder sb = new StringBuilder();
			sb.append(mSdfLog.format(t1)).append(" ");
			sb.append(word).append("\n");
			os.write(sb.toString().getBytes("GBK"));
		} catch (Exception e) 
		{
			e.printStackTrace();
		}finally
		{
			if(os!=null)
			{
				try 
				{
					os.close();
				} catch (IOException e) 
				{
				}
			}
		}
	}





	/**
	 *	Http请求的方式.
	 *	@see HttpHandler
	 */
	public enum HttpRequestType 
	{
		/**<code>GET</code>	*/
		GET,
		/**<code>POST</code>	*/
		POST,
		/**
		 * doInBackground's switch and setParameter's POST check both match these constant names
		 * through METHOD.
		 */
		;
	}

	/**
	 *	Http添加缓存的多种模式
	 *	@see HttpHandler
	 */
	public enum CacheType 
	{
		/**<code>ONE_HOUR</code>	*/
		ONE_HOUR,
		/**<code>ONE_DAY</code>	*/
		ONE_DAY,
		/**<code>TODAY</code>	*/
		TODAY,		
		/**<code>NOCACHE</code>	*/
		NOCACHE,
		/**
		 * ONE_DAY and TODAY give identical day-bucket keys in formatCacheUrl, and NOCACHE turns
		 * off cache use in setCache.
		 */
		;
	}

	/**
	 *	本对象通信的接收器.
	 *	@see HttpHandler
	 */
	public interface HttpHandlerListener {
		/**
		 * 执行Http处理结束时执行
		 * @param res_code 响应消息代码
		 * @param res_msg 响应消息
		 * @param result 得到的数据
		 */
		public void onResponse(int res_code, String res_msg, byte[] result);
	}
}
