/*
 * Stores JPEG thumbnails in the app cache directory under names derived from an id, and frees
 * space in that directory. WriteBitmapToFile and getBitmapById both build names through
 * getCacheFileNameById, so the same id always maps to the same file. clearCacheFiles deletes
 * "image_" and "cache_" files, and deletes every "thumb_" file once thumbnails total more than
 * 5MB. allocateSpaceToCreateNewFile deletes the oldest files until the free space left after the
 * requested size is at least 150MB.
 */
package com.huawei.android.ttshare.util.cache;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.StatFs;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

public class CacheFileUtils {

    private static final String TAG = "IShare.Cache";

    /**
     * Resolved once when the class loads, so the application context must already exist before any
     * method here is first used.
     */
    private static final File cacheDir = DlnaApplication.getsContext().getCacheDir();
    
    // 5MB
    private static final long MAX_SIZE = 1024 * 1024 * 5;
    
    public static String getCacheFileNameById(String id) {

        String fileName = "thumb_" + id + ".jpg";
        // An id that gives a name longer than 128 characters uses a shorter name derived from the
        // whole id instead.
        if (fileName.length() > 128) {
            // A name-based UUID is always 36 characters, so the name becomes 46 characters, and it
            // is stable for the same id bytes.
            fileName = "thumb_" + UUID.nameUUIDFromBytes(id.getBytes()) + ".jpg";
        }
        return fileName;
    }
    
    @SuppressLint("NewApi")
    public static void WriteBitmapToFile(String id, Bitmap bitmap) {
        

        if (id == null || bitmap == null) {
            return;
        }
        
        String fileName = getCacheFileNameById(id);
        
        File cacheFile = new File(cacheDir, fileName);
        if (cacheFile.exists()) {
            // 文件已存在，不需要单独更新
            
            return;
        }
        
        FileOutputStream outputStream = null;
        ByteArrayOutputStream bos = null;
        try {
            
            // createNewFile returns false if the file appeared after the exists check, and then
            // nothing is written.
            if (cacheFile.createNewFile()) {
                bos = new ByteArrayOutputStream();
                
                // The image is compressed into memory at quality 60 before the file is opened. A
                // failed compress throws into the catch, which deletes the empty file created
                // above.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bos)) {
                    throw new IOException("compress failed");
                }
                
                outputStream = new FileOutputStream(cacheFile);
                
                outputStream.write(bos.toByteArray());
            }
        } catch (IOException e) {
            DebugLog.w(TAG, "", e);
            cacheFile.delete();
        } finally{
            
            if (null != bos && null != outputStream) {
                try {
                    
                    bos.close();
                    outputStream.close();
                } catch (IOException e) {
                    DebugLog.w(TAG, "", e);
                }
            }
        }
    }

    public static Bitmap getBitmapById(String id) {

        Bitmap bitmap = null;
        if (id == null) {
            return null;
        }
        
        File localCacheFile = new File(cacheDir, getCacheFileNameById(id));
        if (null != localCacheFile && localCacheFile.isFile()) {
            // 读取本地图片
            String path = localCacheFile.getAbsolutePath();
            
            bitmap = Util.creatBitmapFromFile(path);
        }
        return bitmap;
    }
    
    public static void clearCacheFiles(){
        
        long cacheSize = 0;
        File[] files = cacheDir.listFiles();
        for (File file : files) {
            if (file.getName().startsWith("image_") || file.getName().startsWith("cache_")) {
                DebugLog.i(TAG, "delete file: " + file.getName());
                file.delete();
            } else if (file.getName().startsWith("thumb_")) {
                // Only thumbnails count toward the limit; the "image_" and "cache_" files are
                // already deleted in this pass.
                cacheSize += file.length();
            }
        }
        // For example, thumbnails totaling 6MB exceed the 5,242,880-byte limit and all are
        // deleted, while 4MB of thumbnails are all kept.
        if (cacheSize > MAX_SIZE) {
            for (File file : files) {
                if (file.getName().startsWith("thumb_")) {
                    file.delete();
                }
            }
        }
    }
    
    /**
     * Scans every file in the cache directory, whatever its prefix, and keeps the one with the
     * smallest modification time. Returns null when the directory is empty.
     */
    public static File getOldestFile() {
        File oldFile = null;
        if (cacheDir != null) {
            long time = Long.MAX_VALUE;
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                
                if (file.lastModified() < time) {
                    time = file.lastModified();
                    oldFile = file;
                }
            }
        }
        DebugLog.i(TAG, "最老文件是：" + (oldFile == null ? "" : oldFile.getName()));
        return oldFile;
    }
    
    public static int getCacheFileCount() {
        if (cacheDir != null) {
            
            return cacheDir.listFiles().length;
        } else {
            return 0;
        }
    }
    
    public static long getAvailableSpace() {
        
        long availableSpare = 0;
        if (cacheDir != null) {
            StatFs statFs = new StatFs(cacheDir.getPath());
            statFs.restat(cacheDir.getPath());
            // The cast to long comes before the multiply, which avoids int overflow; for example,
            // 1,000,000 blocks of 4,096 bytes is about 4.1e9 bytes.
            availableSpare = (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        }
        return availableSpare;
    }
    
    public static long getAvailableSpaceInKB() {
        return getAvailableSpace() / 1024;
    }
    
    public static long getAvailableSpaceInMB() {
        return getAvailableSpace() / (1024 * 1024);
    }

    // 150MB, in KB
    private static final long BUFFER_SPACE = 150 * 1024;
    /**
     * size is in bytes and space in KB, hence size / 1024; BUFFER_SPACE is 153,600 KB. With
     * 200,000 KB free and a 100MB file (102,400 KB), 97,600 < 153,600, so the oldest files are
     * deleted and free space is measured again after each one. Returns false when there is nothing
     * left to delete or a deletion fails.
     */
    public static boolean allocateSpaceToCreateNewFile(long size) {

        long space = getAvailableSpaceInKB();
        // When space is already under the buffer and the cache is empty, no deletion could help,
        // so it gives up at once.
        if (space < BUFFER_SPACE && getCacheFileCount() == 0) {
            
            return false;
        }
        DebugLog.i(TAG, "剩余空间: " + (space - (size / 1024)));
        while ((space - (size / 1024)) < BUFFER_SPACE) {
            File file = CacheFileUtils.getOldestFile();
            if (file == null) {
                
                return false;
            }
            if (!file.delete()) {
                return false;
            }
            space = getAvailableSpaceInKB();
        }
        return true;
    }
    
}
