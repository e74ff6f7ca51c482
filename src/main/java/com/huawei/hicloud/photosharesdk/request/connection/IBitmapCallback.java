package com.huawei.hicloud.photosharesdk.request.connection;

/**
 * @ClassName IBitmapCallback
 * 
 */
public interface IBitmapCallback {
	/**
	 * 
	 * @param url
	 */
	void onReceiveData(String url);

	/**
	 * getIsMyPhoto 是否是我的图片
	 * 
	 * @return
	 */
	boolean getIsMyPhoto();

	/**
	 * getPriority 返回Bitmap是否需要排队
	 * 
	 * @return
	 */
	boolean getPriority();
}
