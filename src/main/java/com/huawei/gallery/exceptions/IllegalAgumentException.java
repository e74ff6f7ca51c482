package com.huawei.gallery.exceptions;

/**
 * A gallery call was given an argument it cannot use.
 */
public class IllegalAgumentException extends Exception {
    private static final long serialVersionUID = 1L;

    public IllegalAgumentException() {
        super();
    }

    public IllegalAgumentException(String message) {
        super(message);
    }

    public IllegalAgumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
