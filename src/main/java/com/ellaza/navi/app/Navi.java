/*
 * Decides whether the host app may use one named module by combining per-module flags parsed from
 * the app key, a local auth file and a server check. check() fills MODULE_FLAG and authFlag, reads
 * the file decoded with the device id, and then either reports a result directly, falls back to
 * verifyCachedAuth, or sends a JsonHttpTask to the configured URL. onResponse rebuilds and saves
 * the file from server replies and reports through notifyAuthResult. On success, notifyAuthResult
 * may start a time request whose reply marks an expired file. authFlag and MODULE_FLAG are static,
 * so all instances share them.
 */
package com.ellaza.navi.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ellaza.navi.HttpPostTask;
import com.ellaza.navi.JsonHttpTask;
import com.ellaza.navi.NaviConfig;
import com.ellaza.navi.TextXor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <pre>
 * 客户端
 * </pre>
 */
public class Navi implements HttpPostTask.ResponseListener {
   
    /** 默认的文件路径 */
    private static final String SYSTEMFILE_PATH = Environment.getExternalStorageDirectory().toString() + "/Android/data/NaviSysCode/[PK]/system.ora";
    
    /** 模块集合 */
    private final static String[] MODULE_NAME = {"map", "search", "navi", "location"};
    /** 模块集合对应的标志值 */
    private final static Map<String, Integer> MODULE_FLAG = new HashMap<String, Integer>();
    
    /** 当前模块的标志值*/
    private static int authFlag = 0;
    
    /** 服务器授权时间*/
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Day strings in this format are compared as text to detect whether a saved value belongs to
	 * today.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
    
    private Context context = null;
    private String appKey = null;
    private String moduleName = null;
    private AuthResultListener authListener;
    
    public Navi(Context context,AuthResultListener authListener){
    	this.context = context;
    	this.setAuthResultListener(authListener);
    }
    
    /**
     *  检查
     * @param appKey
     * @param moduleName
     * @throws Exception 
     */
    public synchronized void check(String appKey,String moduleName) throws Exception{
    	appKey = this.appKey = appKey;
		// MODULE_FLAG keys are lowercase, so lowercasing here lets the lookup match. A null
		// moduleName throws before the try block. A name outside the four modules makes the lookup
		// return null, its unboxing into authFlag throws, and the outer catch reports that as a
		// failure.
		this.moduleName = moduleName.toLowerCase();
    	try {
			if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				this.notifyAuthResult(false, "没有检测到内存卡，无法启动设备", null);
			} else {
				String imei = getDeviceId2();
				if (!"".equals(imei) && imei != null) {
				//1. 解析用户权限字符 appKey
				String lsKey = appKey;
				 
				//默认没有任何权限
				for (int i = 0; i < MODULE_NAME.length; i++) {
					// All flags reset to 0 first, so flags from an earlier key do not carry over.
					MODULE_FLAG.put(MODULE_NAME[i], 0);
				}
				
				if (lsKey != null && !"".equals(lsKey)) {
					if (lsKey.toLowerCase().contains("-a")) {
						// Takes the text from the last 'a' in the key, which is not always the one
						// after "-a". For example, "XXXX-A1011" gives "A1011", and chars 1 to 4
						// set map=1, search=0, navi=1, location=1. Extra chars are ignored and
						// missing ones stay 0.
						String strKey = lsKey.substring(lsKey.toLowerCase().lastIndexOf("a"));
						char[] keys = strKey.toCharArray();
						for (int i = 1; i < keys.length; i++) {
							if (i <= MODULE_NAME.length) {
								if ("1".equals(keys[i] + "")) {
									MODULE_FLAG.put(MODULE_NAME[(i - 1)], 1);
								} else {
									MODULE_FLAG.put(MODULE_NAME[(i - 1)], 0);
								}
							}
						}
					}
				}
				//当前模块所具有权限
				authFlag = MODULE_FLAG.get(this.moduleName);
				
				//2 读取本地文件
					String ora = readLocalAuth(imei);

					// With no readable file, the decision moves to verifyCachedAuth, which may
					// contact the server.
					if (ora == null || "".equals(ora)) {
						//本地不存在这个文件
						this.verifyCachedAuth();
					} else {
						try {
							JSONObject json = new JSONObject(ora);
							boolean flag = json.getBoolean("flag");
							if (!flag) {
								//（1）本地文件是身份验证失败，验证之前保存的信息。
								this.verifyCachedAuth();
							} else {
								Date connectInvalidTime = dateTimeFormat.parse(json.getString("date"));
								long userTime = json.getLong("nowDate");
								String  json_imei = json.getString("imei");
								String  json_key = json.getString("key");
								//上一次登录时间
								String json_opentime = json.getString("compare");
								// The saved record applies only when both the device id and the
								// app key match the current ones.
								if(imei.equals(json_imei) && this.appKey.equals(json_key)){
									long currentTime2 = (System.currentTimeMillis());
							    	long connectInvalidTime2 = connectInvalidTime.getTime();
							    	// Whole days since the saved nowDate, at 86400000 ms per day.
							    	// For example, 45 elapsed days give 45, which fails the 30-day
							    	// test.
							    	int freeTime = (int) ((currentTime2 - userTime)/86400000);
								   //（1）验证务器时间-日期是否在连接有效期之内
							    	if((currentTime2 < connectInvalidTime2 && freeTime<30) || this.dateFormat.format(new Date()).equals(json_opentime)) {	
								    	if (flag && authFlag == 1) {
								    		notifyAuthResult(true,"激活成功",json);
								    	}else{
								    		 notifyAuthResult(false,getStatusMessage(json.getString("status")),null);
								    	}
								   //重新远程验证
									}else {
										//（1）向服务器（isReNew）重新验证
										if(this.isNetworkAvailable()){
										   // The reply arrives later in onResponse as request type
										   // 2.
										   this.sendHttpRequest("isReNew",appKey,imei);	
										}else{
											// The offline fallback checks only the expiry date,
											// not the 30-day window.
											if (flag && authFlag == 1 && currentTime2<=connectInvalidTime2) {	
												 notifyAuthResult(true,"激活成功",json);
											}else{
												notifyAuthResult(false,"没有可用网络，无法激活",null);
											}
										}
									}
								}else{
									//（1）本地文件是身份验证失败，验证之前保存的信息。
									this.verifyCachedAuth();
								}
						    }
					   }catch (Exception e) {
						   boolean isExist = false;
						   // A message naming the module is reported as is. Other failures, such
						   // as a corrupt file, missing fields or a bad date, delete the file and
						   // fall back. A null message makes contains throw, and the outer catch
						   // reports that instead.
						   if(e.getMessage().contains(this.moduleName)){
							   isExist = true;
						   }
						   if(isExist){
							   this.notifyAuthResult(false, e.getMessage(), null);
						   }else{
							 //（2）删除文件
							   deleteAuthFile();
							 //（1）本地文件是身份验证失败，验证之前保存的信息。
							   this.verifyCachedAuth();
						   }
						}
					}
				} else {
					notifyAuthResult(false, "无法检测到SIM卡号，激活失败", null);//此时需要手工检测手机是否装上SIM卡
				}
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    		// Any exception is turned into a failure callback carrying its message.
    		this.notifyAuthResult(false, e.getMessage(), null);
		}
    	
    }

    /**
     * 检测缓存信息中是否存在授权
     * @throws Exception
     * */
	private void verifyCachedAuth()throws Exception {
		// Second-chance path. A same-day file with a matching key is reported without contacting
		// the server. No file, or a stale or mismatched one, triggers an activatKey request when a
		// network is available.
		try {
    		String imei = this.getDeviceId2();
    		if (!"".equals(imei) && imei != null) {
			
    		String currentTime = this.dateFormat.format(new Date());	
    		//读取本地文件
    		String ora = this.readLocalAuth(imei);

    		if (ora == null || "".equals(ora)) {
			 //（2）向服务器（激活软件地址：activatKey）验证
			 if(this.isNetworkAvailable()){
				 this.sendHttpRequest("activatKey",appKey,imei);
			 }else{
				 //没有网络
				 notifyAuthResult(false, "没有可用网络，无法激活", null);
			 }
    	} else {
    		JSONObject json = new JSONObject(ora);
    		
    		String key = json.getString("key");
    		/**
    		 * compare 日期字段，可以跟系统时间对比，判断是否需要进行网络验证；
    		*/
    		String json_compare = json.getString("compare");
    		String json_status = json.getString("status");
    		boolean flag= json.getBoolean("flag");
    		// compare holds the day the record was saved, so this holds only for a record written
    		// today.
    		if(currentTime.equals(json_compare) && key.equals(this.appKey)){
    			if (flag && authFlag == 1) {
    				notifyAuthResult(true,"激活成功",json);
    			}else{
    				// When the module flag is 0, the message is the "no permission" text whatever
    				// status was saved.
    				notifyAuthResult(false,getStatusMessage((authFlag == 1) ?json_status : "auth"),null);
    			}
    		}else{
    		 //（2）向服务器（激活软件地址：activatKey）验证
    			if(this.isNetworkAvailable()){
    				 this.sendHttpRequest("activatKey",appKey,imei);
    			 }else{
    				 //没有网络
    				notifyAuthResult(false, "没有可用网络，无法激活", null);
    			 }
    		}
    	}
    		} else {
    			notifyAuthResult(false, "无法检测到SIM卡号，激活失败", null);//此时需要手工检测手机是否装上SIM卡
    		}
		} catch (JSONException e) {
			// A malformed file is deleted so the next check starts from activation. Other
			// exception types propagate to the caller.
			e.printStackTrace();
			//（2）删除文件
			deleteAuthFile();
			this.notifyAuthResult(false, e.getMessage(), null);
		} 
	}
	
	/**
	 * Maps server status codes to user messages, and an unknown status returns an empty string.
	 * "auth" fills in the module name.
	 */
	private String getStatusMessage(String status){
		String message = "";
		if("daoqi".equals(status)){
		   message = "激活码已过期，请为激活码续费或更换激活码";
		} else if("shangxian".equals(status)){
		   message ="激活码激活次数已用完，请为激活码续费或更换激活码";
		}else if("zhuxiao".equals(status)){
		   message = "此激活码已经被注销，请更换激活码";
		}else if("notexsit".equals(status)){
		   message = "此激活码不存在";
		}else if("success".equals(status)){
			message = "激活成功";
		}else if("auth".equals(status)){
			message = "没有{info}权限";
			message = message.replace("{info}",this.moduleName);
		}
		return message;
	}
	
    /**
     * 读取本地文件
     * 
     * @param imei
     * @return 解码后的内容，文件不存在或读取失败时为null
     */
	private String readLocalAuth(String imei) {
		// Reverses saveAuthFile: char i is XORed with id char i mod id length. An empty id throws
		// inside the loop, which is caught here and yields null.
		String target = null;
		FileInputStream fin = null;
		// 判断文件是否存在
		String strpath = SYSTEMFILE_PATH.replace("[PK]", getAppPackageName());
		File readFile = new File(strpath);
		try {
			if (readFile.exists()) {
				StringBuffer strReplySB = new StringBuffer();
				byte[] szbuffer = new byte[1024];
				fin = new FileInputStream(strpath);
				while (true) {
					int read = fin.read(szbuffer);
					if (read == -1) {
						break;
					}
					// Bytes are decoded with the platform default charset, matching getBytes() in
					// saveAuthFile.
					strReplySB.append(new String(szbuffer, 0, read));
				}
				fin.close();
				// 逆异或
				char[] orac = strReplySB.toString().toCharArray();
				for (int i = 0; i < orac.length; i++) {
					char s = imei.charAt(i % imei.length());
					orac[i] = (char) (orac[i] ^ s);
				}
				target = new String(orac);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return target;
	}
	
	/**
     * 保存本地文件
     * @param json
     */
	private void saveAuthFile(JSONObject json){
		// Does nothing when json is null or storage is not mounted. The XOR key is the imei stored
		// in the record itself, so only the same device id reads it back.
		if (json != null) {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				//待写入的字符串
				String strReplace = json.toString();
				try {
					String imei = json.getString("imei");
					// 进行异或运算
					char[] orac = strReplace.toCharArray();
					for (int i = 0; i < orac.length; i++) {
						char s = imei.charAt(i % imei.length());
						orac[i] = (char) (orac[i] ^ s);
					}
					strReplace = new String(orac);
					// 保存文件
					FileOutputStream fout = null;
					String strpath = SYSTEMFILE_PATH.replace("[PK]", getAppPackageName());
					File file = new File(strpath);
					try {
						//如果指定的文件不存在，则创建新的
						if(!file.exists()){
							// Parent directories are created on the first write.
							String storepath = file.getParent();
							new File(storepath).mkdirs();
						}
						// false means overwrite, so each save replaces the whole record.
						fout = new FileOutputStream(file,false);
						fout.write(strReplace.getBytes());
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						 if (fout != null) {
							 try {
								 fout.flush();
								 fout.close();
							} catch (Exception e2) {
							}
							 fout = null;
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			} 
		}
	}
	
	/**
	 * 删除文件
	 */
	private void deleteAuthFile(){
		String strpath = SYSTEMFILE_PATH.replace("[PK]", getAppPackageName());
		File fff = new File(strpath);
		if(fff.exists()){
			fff.delete();
		}
	}
	
	/**
	 * 获取IMEI 或 IMSI码
	 * 
	 * @return IMEI 或 IMSI码
	 */
	private String getDeviceId2() {
		String code = "";
		// The configured "type" selects the id source. Any other value returns "", which callers
		// report as a missing SIM.
		String type = NaviConfig.getConfigValue("type");
	 	// 根据配置的类型获取
	 	if ("imei".equals(type)) {
	 		code = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();// getDeviceId()需要读取手机设备的权限
			// 第一方式获取,通过IMEI
			if (code == null || "".equals(code)) {
				//第二方式获取AndroidId 来替代手机串号IMEI作为唯一验证码
				code = Settings.System.getString(context.getApplicationContext().getContentResolver(), "android_id");
			}
	 	} else if ("imsi".equals(type)) {
	 		// The subscriber id can be null, so callers check for both null and "".
	 		code = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();// 获取用户的唯一ID
	 	}
		return code;
	}

	/**
	 * 获取当前程序包名
	 * 
	 * @return 当前程序包名
	 */
	private String getAppPackageName() {
		return context.getPackageName();
	}  
	 
	/**
	 * Android检测网络连接情况<br/>
	 * 【需要权限:android.permission.ACCESS_NETWORK_STATE】
	 * 
	 * @return 是否有网络连接(true:有,false:无)
	 */
	private boolean isNetworkAvailable() {
		// 获得网络连接管理对象(系统服务)
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获得当前可获取的网络连接信息
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// 判断网络连接是否存在
		if (activeNetwork != null) { 
			// 是否可用
			return activeNetwork.isAvailable();
		}
		// Also false when a network is present but not available.
		return false;
	}
	
	/**
	 * 身份校验Http请求
	 * 
	 * @param method
	 *            服务器回调指向的执行方法
	 * @param u_key 激活码
	 * @param IMEI 设备识别码
	 */
	private void sendHttpRequest(String method,String u_key,String IMEI) {
		int requestType = 0;
		try {
			JSONObject json = new JSONObject();
			json.put("method", method);
			json.put("key", u_key);
			json.put("imei", IMEI);
			// The mac field repeats the device id.
			json.put("mac", IMEI);
			// 1 for activatKey and 2 for any other method, which selects the branch taken in
			// onResponse.
			requestType = "activatKey".equals(method) ? 1 : 2;

			Context ctxt = this.context; //context 上下文
			String result = json.toString();
			try {
				String url = null;
				Log.e("[JsonHttpController]", "===============httpRequest=========http======");
				url = NaviConfig.getConfigValue("url");
				// When the system property "yzbus.licence" is set, it replaces the configured URL.
				// Otherwise the "url" config value is passed through TextXor.xorDecode.
				url = System.getProperty("yzbus.licence", TextXor.xorDecode(url));
				// The shared static reference is replaced, so it always points at the latest
				// request.
				TextXor.currentTask = new JsonHttpTask(ctxt,requestType);
				TextXor.currentTask.setRequest(url, result);
				// Routes the reply to onResponse of this instance, tagged with requestType.
				TextXor.currentTask.setResponseListener(this);
				TextXor.currentTask.execute(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
     * 设置授权监听
     * @param authListener
     */
    public void setAuthResultListener(AuthResultListener authListener) {
		this.authListener = authListener;
		
	}
	
    /**
     * 数据接收回调
     */
	@Override
	public void onResponse(int requestType, int code, JSONObject json) {
		try {
			// Activation builds a fresh record from the server fields plus today's compare and
			// opentime. It saves the record even when access is denied, so verifyCachedAuth can
			// reuse the status on the same day.
			if (requestType == 1) { //激活
				if (json != null) {
					boolean flag= json.getBoolean("flag");	
					String date = json.getString("date");				
					String nowDate =  json.getString("nowDate");
					String status =  json.getString("status");
					String compare = this.dateFormat.format(new Date());
					JSONObject newObject = new JSONObject();
					newObject.put("imei", getDeviceId2());
					newObject.put("date",date);
					newObject.put("nowDate",nowDate);
					newObject.put("compare",compare);
					newObject.put("flag",flag);
					// The status becomes "auth" when the module flag is 0, so the message names
					// the missing module.
					newObject.put("status",(authFlag == 1) ? status : "auth");
					newObject.put("key", appKey);
					newObject.put("opentime", compare);
				    //缓存授权信息
					this.saveAuthFile(newObject);
					if (flag && authFlag == 1) {
						notifyAuthResult(true,"激活成功",newObject);
					} else {
						notifyAuthResult(false, getStatusMessage(newObject.getString("status")),null);
					}
				} else { //激活不成功
					// A null json covers the task's failure codes, such as 503, 404 and -1.
					notifyAuthResult(false, "激活失败",null);
				}
			}else if (requestType == 2) { //验证
				// For renewal, a null json produces no callback at all.
				if (json != null) {
					boolean flag= json.getBoolean("flag");	
					String compare = this.dateFormat.format(new Date());
					String status =  json.getString("status");
					if (flag && authFlag == 1) {
						String date = json.getString("date");				
						String nowDate =  json.getString("nowDate");
						JSONObject newObject = new JSONObject();
						newObject.put("imei",getDeviceId2());
						newObject.put("date",date);
						newObject.put("nowDate",nowDate);
						newObject.put("compare",compare);
						newObject.put("flag",flag);
						newObject.put("status",status);
						newObject.put("key", appKey);
						newObject.put("opentime", compare);
						//缓存授权信息
						this.saveAuthFile(newObject);
						notifyAuthResult(true,"激活成功",newObject);
					} else {
						// On denial the server reply itself is augmented and saved, so its
						// remaining fields come from the server.
						json.put("key", appKey);
						json.put("imei", getDeviceId2());
						json.put("compare",compare);
						json.put("status",(authFlag == 1)?status : "auth");
						json.put("flag",flag);
						//缓存授权信息
						this.saveAuthFile(json);
						notifyAuthResult(false,getStatusMessage(json.getString("status")),null);
					}
				}
			} else if (requestType == 3) {
				if (json != null) {
					//服务器传过来的当前时间
					long nowTime = json.getLong("datetime");
					//本地文件保存的失效日期
					String ora = this.readLocalAuth(getDeviceId2());
					if (ora != null && !"".equals(ora)) {
						JSONObject authjson = new JSONObject(ora);
						String nowDate = authjson.getString("date");
						long connectInvalidTime2 = dateTimeFormat.parse(nowDate).getTime();
						//当前日期大于保存的失效日期，表示授权时间已过去
						if(nowTime >= connectInvalidTime2){
							authjson.put("flag", false);
							authjson.put("status", "daoqi");
							this.saveAuthFile(authjson);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A missing field or parse error in any reply type reports a generic activation
			// failure.
			notifyAuthResult(false, "激活失败",null);
		}
	}

	/**
	 * 验证回调
	 * @param valid 
	 * @param message
	 */
	private void notifyAuthResult(boolean valid,final String message,JSONObject json) {
		// The listener is always called first. Later steps only refresh the cached file.
		authListener.onAuthResult(valid, message);//第一步验证返回的结果
		if(valid){
			try{
				if(json!=null){
					//获取当前日期
					String currentTime = this.dateFormat.format(new Date());
					String json_opentime = json.getString("opentime");
					//判断当天是否已经记录过打开时间
					if( !currentTime.equals(json_opentime)){
						//比较授权文件修改时间与当前时间
						long filetime = new File(SYSTEMFILE_PATH.replace("[PK]", getAppPackageName())).lastModified();
					    long userTime   = (System.currentTimeMillis());
					    // Continues only when the file's modification time is more than 5000 ms
					    // away from now, in either direction. For example, a file written 3000 ms
					    // ago skips the refresh.
					    if(userTime-filetime>5000 || filetime -userTime>5000){
					    	//缓存授权信息
					    	json.put("opentime", this.dateFormat.format(new Date()));
					    	this.saveAuthFile(json);
					    	//获取最新时间
					       if(this.isNetworkAvailable()){
					    	   Context ctxt = this.context; 
									try {
										String url = null;
										Log.e("[JsonHttpController]",
												"===============getNowTime=========http======");
										// The time URL is used as configured, without the XOR
										// decoding applied to the auth URL.
										url = NaviConfig.getConfigValue("time");
										// Type 3 routes the reply to the expiry branch of
										// onResponse.
										TextXor.currentTask = new JsonHttpTask(ctxt,3);
										TextXor.currentTask.setRequest(url, null);
										TextXor.currentTask.setResponseListener(this);
										TextXor.currentTask.execute(url);

									} catch (Exception e) {
										e.printStackTrace();
									}
					    	}
					    }
					   
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				 
			}
		}
	}
}
