package com.ellaza.navi.app;

/**
 * <pre>
 * 授权结果回调接口
 * </pre>
 */
public interface AuthResultListener{
	/** 
	 * 授权结果
	 * @param authFlag true,成功 false,失败
	 * @param info 信息
	 * */
	void onAuthResult(boolean authFlag, String info);

}
