/*
 * Names the parameters of gallery server requests and, in IfBeans, the bean name that wraps each
 * request.
 */
package com.huawei.gallery.datasource.service;

/**
 * Parameter names of the gallery server's requests, and the bean name that wraps each request.
 */
public final class Argument {
    /**
     * Each constant holds the key text itself. A constant can be renamed freely, but changing its
     * string changes the request the server sees.
     */
    public static final String TOKEN = "token";
    public static final String DEVICEID = "deviceId";
    public static final String DEVICETYPE = "deviceType";
    public static final String TERMINALTYPE = "terminalType";
    public static final String TS = "ts";
    public static final String KEY = "key";
    public static final String LANGUAGE = "language";
    public static final String FILES = "files";

    private Argument() {
    }

    /**
     * Constant names do not always match their text. getupdataparams holds "getparams", the same
     * text as ArgumentKeys.IfBeans.Getparams in the upload code.
     */
    public static final class IfBeans {
        public static final String Getauth = "getauth";
        public static final String addalbum = "addalbum";
        public static final String delalbum = "delalbum";
        public static final String getalbum = "getalbum";
        public static final String getattr = "getattr";
        public static final String setattr = "setattr";
        public static final String getcapacity = "getcapacity";
        public static final String getthumbnail = "getthumbnail";
        public static final String getupdataparams = "getparams";
        public static final String Createlink = "createlink";
        public static final String createmailexpress = "createmailexpress";
        public static final String Getsharelist = "getsharelist";
    }
}
