/*
 * Checked exception that GalleryRequest catches and turns into a what=505 reply whose obj is the
 * request's url.
 */
package com.huawei.gallery.exceptions;

/**
 * The gallery server could not be reached.
 */
public class NetworkException extends Exception {
    private static final long serialVersionUID = 1L;

    public NetworkException() {
        super();
    }

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
