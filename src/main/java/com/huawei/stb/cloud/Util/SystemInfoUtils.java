package com.huawei.stb.cloud.Util;

import android.content.Context;
import android.os.StatFs;

import java.io.File;

/**
 * Storage figures of the cache's disk.
 */
public class SystemInfoUtils {
    private final Context mContext;

    public SystemInfoUtils(Context context) {
        mContext = context;
    }

    /**
     * {free, total, used} bytes of the disk that holds the app's files.
     */
    public long[] getRomMemroy() {
        File dir = mContext.getFilesDir();
        StatFs stat = new StatFs(dir.getPath());
        long total = stat.getTotalBytes();
        long free = stat.getAvailableBytes();
        return new long[] {free, total, total - free};
    }
}
