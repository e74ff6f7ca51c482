/*
 * Stand-in for the QQ open SDK (a sign-in service that can't be had here): an HTTP status error.
 */
package com.tencent.open;

public class HttpStatusException extends Exception {
    private static final long serialVersionUID = 1L;

    public HttpStatusException(String message) {
        super(message);
    }
}
