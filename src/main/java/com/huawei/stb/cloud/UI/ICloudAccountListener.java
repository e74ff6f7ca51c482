package com.huawei.stb.cloud.UI;

/**
 * Abstract callback observer for AIDL callback of cloud account
 * 
 */
public interface ICloudAccountListener {

	/**
	 * Get the login info
	 * 
	 * @param loginState login result
	 * @param msg login message
	 */
	void onLoginCompleted(int loginState, String msg);

	/**
	 * Get the logout info
	 * 
	 * @param logout logout result
	 * @param msg logout message
	 */
	void onLogoutCompleted(int logout, String msg);

	/**
	 * Set callback for third-party when cloud account login error occurs
	 * 
	 * @param requestId requestId of api
	 * @param msg cloud account error
	 */
	void onError(int requestId, String msg);

}
