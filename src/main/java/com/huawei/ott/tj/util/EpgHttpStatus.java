/*
 * Named HTTP status codes as int constants, including the nonstandard 499.
 */
package com.huawei.ott.tj.util;

public class EpgHttpStatus {
    public static final int SC_OK = 200;
    public static final int SC_CREATED = 201;
    public static final int SC_UNAUTHORIZED = 401;
    public static final int SC_OBJECTS_LIMIT = 499;
}
