/*
 * Works out storage paths once, at class load, and reports whether an external card is present.
 * Static fields are set in declaration order, so HWUserData is resolved before
 * HAS_INTERNAL_STORAGE checks whether it exists on disk. Each path lookup first takes a non-empty
 * system property and otherwise falls back to a fixed or platform default. isHasCard uses
 * HAS_INTERNAL_STORAGE to pick its detection method.
 */
package com.huawei.android.ttshare.util;

import android.os.Environment;
import android.os.SystemProperties;

import java.io.File;
import java.io.FileInputStream;

public class MemoryManager {
    private static final String TAG = "IShare.Memory";

    private static final String KEY_INTERNAL_PATH = "persist.sys.hw_internal_path";

    private static final String KEY_EXTERNAL_PATH = "persist.sys.hw_external_path";
    private static final String KEY_USB_PATH = "persist.sys.hw_usb_path";

    public static final String HWUserData1 = "/HWUserData";
    public static final String HWUserData2 = "/data/HWUserData";

    public static final String SDCard_PATH = getExternalStoragePath();
    public static final String SDCard_PATH_DLNA = getExternalStoragePath();

    private static final String HWUserData = getInternalStoragePath();

    public static final boolean HAS_INTERNAL_STORAGE = isHasInternalStorage();

    /**
     * The property wins when it is set. Otherwise /HWUserData is used if it exists, and
     * /data/HWUserData is the last fallback even if it does not exist.
     */
    private static String getInternalStoragePath() {
        if (!SystemProperties.get(KEY_INTERNAL_PATH, "").equals("")) {
            return SystemProperties.get(KEY_INTERNAL_PATH, "");
        }
        File file = new File(HWUserData1);
        if (file.exists()) {
            return HWUserData1;
        }

        return HWUserData2;
    }

    private static String getExternalStoragePath() {
        if (!SystemProperties.get(KEY_EXTERNAL_PATH, "").equals("")) {
            return SystemProperties.get(KEY_EXTERNAL_PATH, "");
        }
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isHasInternalStorage() {
        File file = new File(HWUserData);
        if (file.exists()) {
            return true;
        }
        return false;
    }

    /**
     * With internal storage, the card state comes from a device status file. Without it, the
     * primary external storage state is used, and any state other than removed or bad removal (for
     * example unmounted) counts as a card.
     */
    public static boolean isHasCard() {
        boolean returnValue = false;
        if (HAS_INTERNAL_STORAGE) {
            returnValue = readExternalSDCardState();
        } else {
            returnValue = !Environment.MEDIA_REMOVED.equals(Environment.getExternalStorageState())
                    && !Environment.MEDIA_BAD_REMOVAL.equals(Environment.getExternalStorageState());
        }
        return returnValue;
    }

    private static final String EXTERNAL_SDCARD_STATE_FILE = "/dev/hw_extern_sdcard";

    /**
     * 读取外置存储卡的状态
     */
    private static boolean readExternalSDCardState() {
        boolean ret = false;
        FileInputStream tempFileIn = null;
        try {
            tempFileIn = new FileInputStream(new File(EXTERNAL_SDCARD_STATE_FILE));
            byte[] buff = new byte[2];
            // A read into a non-empty buffer returns at least one byte or -1, so buff[0] is filled
            // whenever i is not negative.
            int i = tempFileIn.read(buff);
            if (i < 0) {
                return false;
            }
            if ((char) buff[0] == '1') {
                ret = true;
            }
        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
            // If the status file cannot be opened or read, the card counts as present only when
            // primary external storage is mounted.
            ret = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        } finally {
            if (tempFileIn != null) {
                try {
                    tempFileIn.close();
                } catch (Exception e2) {
                    DebugLog.w(TAG, "", e2);
                }
            }
        }
        return ret;
    }

}
