/*
 * isSormNotify answers false for every key, so UIRefreshSender never suppresses a folder or
 * content refresh.
 */
package com.huawei.hicloud.photosharesdk.broadcast.sender;

import java.util.concurrent.ConcurrentHashMap;

class UIRefreshController {
    private static ConcurrentHashMap<String, Long> map = new ConcurrentHashMap<>(16);

    private static long TIME_DEF = 2000;

    public static boolean isSormNotify(String key) {
        return false;
    }
}
