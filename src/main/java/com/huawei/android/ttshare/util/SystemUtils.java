/*
 * Lists storage volume paths. From Ice Cream Sandwich onward it asks StorageManager through
 * reflection. If that fails or yields null, it builds a list from MemoryManager's configured card
 * path on Huawei devices, or from the mounted primary external storage otherwise. The result is
 * never null but may be empty.
 */
package com.huawei.android.ttshare.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SystemUtils {

    private static final String TAG = "IShare.Util";

    public static List<String> getAllSDcards(Context context) {
        List<String> paths = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            StorageManager mStorageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);

            // getVolumePaths is hidden, so it is called by reflection
            Method mMethodGetPaths;
            try {
                mMethodGetPaths = mStorageManager.getClass().getMethod("getVolumePaths");
                String[] friendlyPaths = (String[]) mMethodGetPaths.invoke(mStorageManager);
                if (friendlyPaths != null) {
                    // Arrays.asList gives a fixed-size list backed by the array, so callers cannot
                    // add to or remove from this result.
                    paths = Arrays.asList(friendlyPaths);
                    return paths;
                }
            } catch (Exception e) {
                Log.w(TAG, TAG);
            }
        }

        // The fallback list is empty when the device is not a Huawei device and external storage
        // is not mounted.
        paths = new ArrayList<String>();

        if (Util.isHWMobile()) {
            paths.add(MemoryManager.SDCard_PATH);
        } else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        }

        return paths;
    }

}
