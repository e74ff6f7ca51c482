/*
 * Stand-in for the QQ open SDK (a sign-in service that can't be had here): no network.
 */
package com.tencent.open;

public class NetworkUnavailableException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetworkUnavailableException(String message) {
        super(message);
    }
}
