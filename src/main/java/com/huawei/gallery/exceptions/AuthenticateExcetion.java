/*
 * Checked exception that GalleryRequest catches and turns into a what=300 reply whose obj is
 * "false", the same reply as a refused session.
 */
package com.huawei.gallery.exceptions;

/**
 * The gallery server refused the client's credentials.
 */
public class AuthenticateExcetion extends Exception {
    private static final long serialVersionUID = 1L;

    public AuthenticateExcetion() {
        super();
    }

    public AuthenticateExcetion(String message) {
        super(message);
    }

    public AuthenticateExcetion(String message, Throwable cause) {
        super(message, cause);
    }
}
