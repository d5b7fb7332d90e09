/*
 * Runnable that downloads one URL over HTTP or HTTPS, using GET or, when post data is given, a
 * form-encoded POST, and reports the result to native code through NativeEnv.invokeCallback with
 * the caller's userData and callback handles. run registers itself with the parent
 * MapURLDownloader on entry and unregisters on exit. The volatile mState carries signals from
 * other threads: cancel before the network step skips it, while stop ends the read loop and
 * suppresses the callback.
 */
package com.ellaza.mapdal;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.util.ByteArrayBuffer;

public class URLTask implements Runnable{
	public final static String TAG = "[URLTask]";

	protected String mUrl;
	protected long mUserData;
	protected long mCallback;
	protected MapURLDownloader mParent;
	protected byte[] mBytes = null;
	protected byte[] mPostData;
	
	private static final int WERROR_NONE = 0;
	private static final int WERROR_FAIL = 1;
	
	public static final int URLTASK_STATE_READY = 0;
	public static final int URLTASK_STATE_CANCELED = 1;
	public static final int URLTASK_STATE_RUNNING = 2;
	public static final int URLTASK_STATE_FINISH = 3;
	
	/**
	 * Goes from READY to RUNNING during the request and to FINISH once run ends; CANCELED is acted
	 * on only at the single check at the start of run.
	 */
	protected volatile int mState;
	
	public URLTask(String url, byte[] postData, long userData, long callback, MapURLDownloader parent) {
		mUrl      = url;
		mUserData = userData;
		mCallback = callback;
		mState = URLTASK_STATE_READY;
		mParent   = parent;
		mPostData = postData;
	}

	@Override
	public void run() {
		mParent.addDownloadingTask(this);
		// A cancel arriving after this check does not abort the download, since later checks test
		// only for FINISH; a cancelled task still reaches FINISH and is removed from the parent.
		if (mState != URLTASK_STATE_CANCELED) { //如果未取消
			mState = URLTASK_STATE_RUNNING;
			mBytes = null;
			
			// https is tested first because every https URL also starts with http; any other
			// scheme makes no request and no callback.
			if (mUrl.startsWith("https")) {
				HttpsURLConnection httpsCon = null;
				try {
					// 调用SSL
					SSLContext sc = SSLContext.getInstance("TLS");   // or SSL
					// Null key and trust managers select the platform defaults; the resulting
					// factory is installed as the default for all later HTTPS connections in the
					// process, not only this one.
					sc.init(null, null, new SecureRandom());
					HttpsURLConnection.setDefaultSSLSocketFactory(sc
							.getSocketFactory());
					URL url = new URL(mUrl);
					httpsCon = (HttpsURLConnection) url.openConnection();
					if (mPostData != null) {
						httpsCon.setRequestMethod("POST");
						httpsCon.setDoInput(true);
						httpsCon.setDoOutput(true);
						httpsCon.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
					} else {
						httpsCon.setRequestMethod("GET");
					}
					httpsCon.setConnectTimeout(10 * 1000);
					httpsCon.setReadTimeout(10 * 1000);
					
					if (mPostData != null) {
						OutputStreamWriter o = new OutputStreamWriter(
								httpsCon.getOutputStream(), "UTF-8");
						// Post bytes are decoded as UTF-8 and re-encoded as UTF-8 by the writer,
						// so the body matches the input only if it was valid UTF-8.
						String param = new String(mPostData, "UTF-8");
						o.write(param);
						o.flush();
						o.close();
					}

					// Any status other than 200 leaves mBytes null and leads to a WERROR_FAIL
					// callback.
					if (httpsCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = httpsCon.getInputStream();
						ByteArrayBuffer bab = new ByteArrayBuffer(1024);
						byte[] buffer = new byte[1024];
						int length = 0;
						// Reads in 1024-byte chunks and quits early once stop sets FINISH; a
						// stopped task keeps mBytes null.
						while ( ((length = is.read(buffer)) != -1) && (mState != URLTASK_STATE_FINISH)) {
							bab.append(buffer, 0, length);
						}
						is.close();
						if (mState != URLTASK_STATE_FINISH)
							mBytes = bab.toByteArray();
					}
				} catch (NoSuchAlgorithmException e) {
				} catch (KeyManagementException e) {
				} catch (MalformedURLException e) {
				} catch (IOException e) {
				} finally {
					if (httpsCon != null)
						httpsCon.disconnect();		
					// Runs after success and after any exception, so a task that was not stopped
					// calls back exactly once: WERROR_NONE with the body, or WERROR_FAIL with null
					// bytes.
					if (mState != URLTASK_STATE_FINISH) {
						if (mBytes != null) {
							NativeEnv.invokeCallback(WERROR_NONE, mUserData,
									mUrl, mBytes, mCallback);
						} else {
							NativeEnv.invokeCallback(WERROR_FAIL, mUserData, mUrl,
									mBytes, mCallback);
						}
					}
				}			
				
			} else if (mUrl.startsWith("http")) {
				HttpURLConnection httpCon = null;
				try {
					URL url = new URL(mUrl);
					httpCon = (HttpURLConnection) url.openConnection();
					if (mPostData != null) {
						httpCon.setRequestMethod("POST");
						httpCon.setDoInput(true);
						httpCon.setDoOutput(true);
						httpCon.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded");
					} else {
						httpCon.setRequestMethod("GET");
					}
					httpCon.setConnectTimeout(10 * 1000);
					httpCon.setReadTimeout(10 * 1000);
					
					if (mPostData != null) {
						OutputStreamWriter o = new OutputStreamWriter(
								httpCon.getOutputStream(), "UTF-8");
						String param = new String(mPostData, "UTF-8");
						o.write(param);
						o.flush();
						o.close();
					}

					if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = httpCon.getInputStream();
						ByteArrayBuffer bab = new ByteArrayBuffer(1024);
						byte[] buffer = new byte[1024];
						int length = 0;
						while ( ((length = is.read(buffer)) != -1) && (mState != URLTASK_STATE_FINISH)) {
							bab.append(buffer, 0, length);
						}
						is.close();
						if (mState != URLTASK_STATE_FINISH)
							mBytes = bab.toByteArray();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (httpCon != null)
						httpCon.disconnect();		
					if (mState != URLTASK_STATE_FINISH) {
						if (mBytes != null) {
							NativeEnv.invokeCallback(WERROR_NONE, mUserData,
									mUrl, mBytes, mCallback);
						} else {
							NativeEnv.invokeCallback(WERROR_FAIL, mUserData, mUrl,
									mBytes, mCallback);
						}
					}
				}
			}
		}
		
		// Set on every path, including after a cancel, before the parent is told to remove the
		// task.
		mState = URLTASK_STATE_FINISH;
		mParent.removeDownloadingTask(this);
	}

	public void cancel() {
		mState = URLTASK_STATE_CANCELED;
	}
	
	public void stop() {
		mState = URLTASK_STATE_FINISH;
	}
	
	public String getUrl() {
		return mUrl;
	}
	
	public long getUserData() {
		return mUserData;
	}
	
	public long getCallback() {
		return mCallback;
	}
	
	public byte[] getBytes() {
		return mBytes;
	}
}
