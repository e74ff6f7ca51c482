package com.huawei.cloudservice;

/**
 * The login callback; users must implement this class.
 */

public abstract class LoginHandler {

	/**
	 * Callback function on success for login interface.
	 *
	 * @param accounts
	 *		an array of {@code CloudAccount}.
	 */
	protected abstract void onFinish(CloudAccount[] accounts);

	/**
	 * Callback function to get informed when the account state is login.
	 *
	 * @param accounts
	 *		an array of {@code CloudAccount}
	 */
	protected abstract void onLogin(CloudAccount[] accounts);

	/**
	 * Callback function to get informed when the account state is logout.
	 */
	protected abstract void onLogout();

	/**
	 * Callback function to deal with the login error.
	 * 
	 * @param status
	 *		contains the error code and error reason.
	 */
	protected abstract void onError(ErrorStatus status);
}
