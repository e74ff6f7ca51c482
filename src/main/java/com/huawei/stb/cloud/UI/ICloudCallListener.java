package com.huawei.stb.cloud.UI;

import com.huawei.stb.cloud.aidl.ICloudService;

/**
 * Abstract callback observer for AIDL callback of cloud account and sharing
 * 
 */
public interface ICloudCallListener extends ICloudAccountListener,
		IShareMediaListener {
	/**
	 * Interface fields are implicitly public static final, so this stays null and cannot be
	 * reassigned.
	 */
	static public ICloudService mAidlForCloudService = null;

	/**
	 * Get the info whether user wants to share
	 * 
	 * @param type share type
	 * @param info info of the share target
	 */
	public void onShare(String type, String info);
}
