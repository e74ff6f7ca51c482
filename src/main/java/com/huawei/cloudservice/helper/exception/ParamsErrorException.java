/*
 * Checked exception carrying only a message; UpdateUserInfoHelper throws it for null user info.
 */
package com.huawei.cloudservice.helper.exception;

public class ParamsErrorException extends Exception {
	private static final long serialVersionUID = -2326542493748903244L;

	public ParamsErrorException(String message) {
        super(message);
    }
}
