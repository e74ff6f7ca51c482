/*
 * Checked exception that carries only a message string.
 */
package com.huawei.ott.tj.util;

public class InvalidUrlException extends Exception {
    private static final long serialVersionUID = 843384954536337838L;

    public InvalidUrlException(String msg) {
        super(msg);
    }
}
