package com.huawei.gallery.datasource.configs;

/**
 * Gallery server settings. The server base address is read from the system property
 * "gallery.server" (default: loopback); JSONDataTest answers from bundled raw JSON instead.
 */
public final class NetworkConfigs {
    /** Base address of the default gallery server; other sites are /gallery<site>/ on it. */
    public static String GalleryServer = System.getProperty("gallery.server", "http://127.0.0.1:8443/gallery/rest");

    public static String AppServerHostName = GalleryServer;

    public static boolean JSONDataTest = false;

    private NetworkConfigs() {
    }

    /** The gallery server of a site: site 0 is the default server. */
    public static String siteServer(int site) {
        String base = GalleryServer;
        return site == 0 ? base : base.replace("/gallery/", "/gallery" + site + "/");
    }

    public static final class URL {
        public static String addalbum = AppServerHostName + "/album/addalbum";
        public static String delalbum = AppServerHostName + "/album/delalbum";
        public static String getalbum = AppServerHostName + "/album/getalbum";
        public static String getattr = AppServerHostName + "/albumattr/getattr";
        public static String setattr = AppServerHostName + "/albumattr/setattr";
        public static String getcapacity = AppServerHostName + "/albumattr/getcapacity";
        public static String createmailexpress = AppServerHostName + "/share/createmailexpress";
        public static String getupdataparams = AppServerHostName + "/upload/getparams";
    }
}
