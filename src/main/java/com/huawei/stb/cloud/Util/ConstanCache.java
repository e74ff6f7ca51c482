/*
 * Holds a fixed list of candidate cache directories. It covers several mounted-storage paths, the
 * app's data directory and the external storage path from the helper.
 */
package com.huawei.stb.cloud.Util;

import com.huawei.hicloud.photosharesdk.helper.Util;

public class ConstanCache {
    
    /**
     * Candidate cache directories
     */
    private static String[] sCacheDirList = {"/mnt/sda/sda1",
            "/mnt/mmcblk0/mmcblk0p1", "/mnt/sdb/sdb1", "/mnt/sdc/sdc1",
            "/mnt/sdd/sdd1", "/data/data/com.huawei.stb.cloud","/mnt/nand/",Util.getExternalStoragePath()};

    /**
     * Returns the shared static array itself, so any change a caller makes to its elements is seen
     * by every later caller.
     */
    public static String[] getCacheDirList() {
        return sCacheDirList;
    }

}
