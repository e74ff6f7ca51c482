package com.huawei.hicloud.photosharesdk.request.connection;

/**
 * 请求回调接口
 * 
 * 
 */
public interface IHttpCallback {
	/**
	 * 出现异常时调用
	 * 
	 * @param responseCode
	 * @param responseStr
	 */
	public void onError(int responseCode, String responseStr);
	
	/**
	 * io或者连接异常时调用
	 * 
	 * @param responseCode
	 * @param responseStr
	 */
	public void onConnError(int responseCode, String responseStr);
	
	/**
	 * 连接超时或者读取数据超时时调用
	 * 
	 * @param responseCode
	 * @param responseStr
	 */
	public void onTimeOut(int responseCode, String responseStr);	
}
