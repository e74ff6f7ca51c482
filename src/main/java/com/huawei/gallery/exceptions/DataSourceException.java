/*
 * Checked exception with no handler of its own in GalleryRequest; thrown from a request, it
 * becomes the what=300 reply's obj itself.
 */
package com.huawei.gallery.exceptions;

/**
 * A gallery server answer could not be read.
 */
public class DataSourceException extends Exception {
    private static final long serialVersionUID = 1L;

    public DataSourceException() {
        super();
    }

    public DataSourceException(String message) {
        super(message);
    }

    public DataSourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
