/*
 * Checked exception with no handler of its own in GalleryRequest; thrown from a request, it
 * becomes the what=300 reply's obj itself.
 */
package com.huawei.gallery.exceptions;

/**
 * The gallery server sent no usable data.
 */
public class ServerException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServerException() {
        super();
    }

    public ServerException(String message) {
        super(message);
    }

    public ServerException(String message, Throwable cause) {
        super(message, cause);
    }
}
