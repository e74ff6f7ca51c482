package com.huawei.hicloud.photosharesdk.request.connection;

/**
 * IRequestCallback
 * 
 */
public interface IRequestCallback {

	/**
	 * onReceiveData
	 * 
	 * @param respData
	 */
	public void onReceiveData(byte[] respData);

	/**
	 * getTopPriority 是否需要排队
	 * 
	 * @return
	 */
	public boolean getTopPriority();

	/**
	 * getIsMyPhoto() 是我的照片还是别人的照片
	 * 
	 */
	public boolean getIsMyPhoto();
}
