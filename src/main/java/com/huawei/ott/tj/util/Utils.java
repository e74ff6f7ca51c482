package com.huawei.ott.tj.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.huawei.android.ttshare.util.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

/**
 * This class provides kinds of utils.
 *
 */
public class Utils {
    private static final String TAG = "IShare.util";

    /**
     * This method aims to convert dp unit to pixel unit by the density level of
     * the device.
     *
     * @param context
     * @param dipValue
     * @return pixel value after convertion
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel instead
        // of truncating. For example, 9dp at density 1.5 gives 13.5 + 0.5, which becomes 14.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * This method aims to convert pixel unit to dp unit by the density level of
     * the device.
     *
     * @param context
     * @param pxValue
     * @return dip value after convertion
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction. For example, 20px at density 1.5 gives 13.33 +
        // 0.5, which becomes 13.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * This method aims to acquire the screen width of the device.
     *
     * @param context
     * @return screen width
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * This method aims to show a hint text at the bottom of the screen.
     *
     * @param ctx
     * @param text
     */
    public static void DisplayToast(Context ctx, String text) {
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Check the SD card present or not.
     *
     * @return true if SD card present
     */
    public static boolean hasSDcard() {
        // Only a read-write mount counts. A read-only mount reports a different state and yields
        // false.
        return Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
    }

    /**
     * Serializes obj into the app cache directory under fileName, replacing earlier content. Every
     * failure, including a non-Serializable obj, is only logged, so the caller cannot tell whether
     * the write happened.
     */
    public static void writeObject(Context context, Object obj,
            String fileName) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        File file = null;
        File cacheDir = context.getCacheDir();
        file = new File(cacheDir, fileName);
        // A creation failure is only logged; opening the stream below is still attempted.
        if ((file == null) || (!file.exists())) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                DebugLog.w(TAG, "", e);
            }
        }

        try {
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.flush();
        } catch (FileNotFoundException e) {
            DebugLog.w(TAG, "", e);
        } catch (IOException e) {
            DebugLog.w(TAG, "", e);
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (oos != null) {
                    oos.close();
                }
            } catch (IOException e) {
                DebugLog.w(TAG, "", e);
            }
        }
    }

    /**
     * Returns null when the file is absent, unreadable, corrupt or holds an unknown class, and
     * also when null was stored. Callers must null-check and cast.
     */
    public static Object readObject(Context context, String fileName) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;

        Object obj = null;

        File file = null;
        File cacheDir = context.getCacheDir();
        file = new File(cacheDir, fileName);

        if ((file != null) && (file.exists())) {

            try {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(fis);
                obj = ois.readObject();
            } catch (FileNotFoundException e) {
                DebugLog.w(TAG, "", e);
            } catch (StreamCorruptedException e) {
                DebugLog.w(TAG, "", e);
            } catch (IOException e) {
                DebugLog.w(TAG, "", e);
            } catch (ClassNotFoundException e) {
                DebugLog.w(TAG, "", e);
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                    if (ois != null) {
                        ois.close();
                    }
                } catch (IOException e) {
                    DebugLog.w(TAG, "", e);
                }
            }
        }
        return obj;
    }

    /**
     * Cancels the task if it is still running.
     */
    public static void cancelAsyncTask(AsyncTask task) {
        // Null and tasks that are still PENDING or already FINISHED are left alone. cancel(true)
        // may interrupt the worker thread.
        if (null != task && task.getStatus() == AsyncTask.Status.RUNNING) {
            task.cancel(true);
        }
    }
}
