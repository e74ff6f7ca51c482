package com.huawei.cloudservice;

/**
 * ResetPswd Handler class
 *
 */
public interface ResetPswdHandler {
	
	/**
	 * application reset password UI
	 */
	public abstract void toAppResetUI();
}
