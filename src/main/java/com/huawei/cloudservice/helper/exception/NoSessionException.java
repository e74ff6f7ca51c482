/*
 * Checked exception that carries nothing beyond the message passed to Exception.
 */
package com.huawei.cloudservice.helper.exception;

public class NoSessionException extends Exception {
	private static final long serialVersionUID = 7412020862254111421L;

	public NoSessionException(String message) {
        super(message);
    }
}
