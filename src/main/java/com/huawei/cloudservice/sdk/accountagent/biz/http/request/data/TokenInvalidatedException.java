package com.huawei.cloudservice.sdk.accountagent.biz.http.request.data;

/**
 * Thrown when the stored service token is gone or no longer accepted, so the user has to log in
 * again.
 */
public class TokenInvalidatedException extends Exception {

    private static final long serialVersionUID = 1L;

    public TokenInvalidatedException(String message) {
        super(message);
    }
}
