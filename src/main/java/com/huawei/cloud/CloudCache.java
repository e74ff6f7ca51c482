/*
 * Keeps a per-account on-disk image cache under external storage and records each cached file's
 * location in a content-provider table, keyed by account name and remote file path. The two store
 * paths build a target under CACHEPATH/account/Screennail or CACHEPATH/account/thumbnail, check
 * through canonical paths that it stays inside that folder, update the row for the account and
 * path or insert one, and only then write the image. The load paths read the stored location back
 * through the two query helpers, decode it, and blank the path column when the file is gone or
 * will not decode. clearCache, getCacheSize and autoClearCache work on the thumbnail folder of the
 * account in Gallery.strAccountName. hasExternalStorage gates the loads and clears.
 */
package com.huawei.cloud;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.huawei.gallery.Gallery;
import com.huawei.gallery.provider.CloudGalleryConstants.CloudAlbumCacheDBItem;
import com.huawei.gallery.view.ImageManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

public class CloudCache {

    /**
     * Resolved once when the class loads. Every cache path and the containment check in
     * isInCacheFolder start from this root.
     */
    public static final String CACHEPATH = Environment.getExternalStorageDirectory() + "/Android/huawei";

    static {
        // Creates only the root on first use of the class. The account and Screennail or thumbnail
        // subfolders are created later by the store methods through mkdirs on the target's parent.
        // The mkdirs result is ignored here, so a failure only shows up when a file write fails.
        File cachePathFile = new File(CACHEPATH);
        if (!cachePathFile.exists()) {
            cachePathFile.mkdirs();
        }
    }

    /**
     * Recurses depth first: plain files are deleted directly, and each subdirectory is emptied
     * before its own delete, because File.delete removes a directory only when it is empty. The
     * folder passed in is emptied but not removed; clearCache deletes it afterwards. A null folder
     * does nothing.
     */
    public static void deleteDirectory(File folder) {
        File[] children = null;
        if (folder != null) {
            children = folder.listFiles();
            File[] files = children;
            int count = files.length;
            for (int index = 0; index < count; index++) {
                File file = files[index];
                if (file.isFile()) {
                    file.delete();
                } else {
                    deleteDirectory(file);
                    file.delete();
                }
            }
        }
    }

    /**
     * Adds up the lengths of all regular files below folder, descending into subdirectories;
     * directory entries add nothing themselves. Example: a.jpg of 2000 bytes plus sub/b.jpg of
     * 3000 bytes gives 5000.
     */
    public static long getFileSize(File folder) {
        long foldersize = 0L;
        File[] filelist = folder.listFiles();
        int next = 0;
        while (true) {
            int index = next;
            if (index < filelist.length) {
                if (filelist[index].isDirectory()) {
                    foldersize += getFileSize(filelist[index]);
                } else {
                    foldersize += filelist[index].length();
                }
                next = index + 1;
            } else {
                return foldersize;
            }
        }
    }

    /**
     * Canonicalizes the root, the account's subfolder and the target, which resolves ".." segments
     * and symlinks. It then requires the subfolder to lie below the root and the target to lie
     * below the subfolder. Appending the separator stops sibling names that share a prefix from
     * matching. Example: filePath "../x.jpg" canonicalizes to CACHEPATH/acct/x.jpg, which does not
     * start with CACHEPATH/acct/Screennail/, so the result is false. An IOException during
     * canonicalization also gives false.
     */
    private static boolean isInCacheFolder(String strAccountName, String folderName, String path) {
        try {
            String base = new File(CACHEPATH).getCanonicalPath();
            String folder = new File(CACHEPATH + "/" + strAccountName + folderName).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return folder.startsWith(base + File.separator) && target.startsWith(folder + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Cuts the text from the last dot onward, so "2014/IMG_1.jpg" becomes "2014/IMG_1" and
     * "a.tar.gz" becomes "a.tar". A name with no dot, a null name or an empty name comes back
     * unchanged.
     */
    private static String getFileNameNoEx(String filename) {
        String name = filename;
        if (name != null && name.length() > 0) {
            int dotIndex = name.lastIndexOf('.');
            if (dotIndex > -1 && dotIndex < name.length()) {
                name = name.substring(0, dotIndex);
            }
        }
        return name;
    }

    /**
     * Screennail entries keep filePath with its extension as the file name. A null context, bitmap
     * or filePath returns false before any database or file access. The row is written before the
     * file. A later write failure returns false but leaves the row pointing at the new path.
     */
    public static boolean cacheScreennailBitmap(Context context, Bitmap bitmap, String filePath,
            String strAccountName) {
        boolean result = false;
        FileOutputStream outputStream = null;
        if (context != null && bitmap != null && filePath != null) {
            String cachePath = new StringBuilder(String.valueOf(CACHEPATH)).append("/")
                    .append(strAccountName).append("/Screennail/").append(filePath).toString();
            // The containment check runs before the database is touched, so a filePath with ".."
            // segments cannot direct either the row or the write outside the account's Screennail
            // folder.
            if (!isInCacheFolder(strAccountName, "/Screennail", cachePath)) {
                return false;
            }
            ContentResolver resolver = context.getContentResolver();
            Uri uri = CloudAlbumCacheDBItem.CONTENT_URI;
            // Account name and file path are passed as bound arguments for the two placeholders
            // rather than concatenated into the selection.
            String selection = new StringBuilder(String.valueOf(CloudAlbumCacheDBItem.ACCOUNTNAME))
                    .append("=? AND ").append(CloudAlbumCacheDBItem.FILEPATH).append("=?").toString();
            String[] selectionArgs = new String[] {
                    strAccountName, filePath
            };
            Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null);
            // An existing row for this account and path gets only its screennail column changed,
            // which leaves its thumbnail column intact. Otherwise a new row is inserted holding
            // the account, the path and the screennail location.
            if (cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                ContentValues updateValues = new ContentValues();
                updateValues.put(CloudAlbumCacheDBItem.SCREENNAILPATH, cachePath);
                // Only -1 is treated as failure here, so an update that matched zero rows still
                // counts as success.
                result = -1 != resolver.update(uri, updateValues, selection, selectionArgs) ? true : false;
                if (!result) {
                    return result;
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                ContentValues insertValues = new ContentValues();
                insertValues.put(CloudAlbumCacheDBItem.ACCOUNTNAME, strAccountName);
                insertValues.put(CloudAlbumCacheDBItem.FILEPATH, filePath);
                insertValues.put(CloudAlbumCacheDBItem.SCREENNAILPATH, cachePath);
                result = resolver.insert(uri, insertValues) != null ? true : false;
                if (!result) {
                    return result;
                }
            }
            Log.d("devlog", "CloudCache-->cacheScreennailBitmap-->path-->" + cachePath);
            try {
                File cacheFile = new File(cachePath);
                // The account and Screennail folders may not exist yet, because the static
                // initializer creates only the root.
                if (!cacheFile.getParentFile().exists()) {
                    cacheFile.getParentFile().mkdirs();
                }
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                // Opening the stream truncates any earlier file at this path, so a re-cache
                // replaces the old image.
                outputStream = new FileOutputStream(cacheFile);
                // Writes JPEG at quality 80. The boolean that compress returns is not checked;
                // result becomes true once flush and close finish without an exception.
                bitmap.compress(CompressFormat.JPEG, 80, outputStream);
                outputStream.flush();
                outputStream.close();
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = false;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } finally {
                // Covers the path where an exception skipped the close above.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Same path, containment check and row upsert as the Bitmap variant, but the source bytes are
     * copied unchanged rather than re-encoded. When the arguments, the containment check or the
     * database step fail, it returns before the stream is wrapped, so inputStream is left open for
     * the caller. Once copying starts, the buffered wrapper closes the underlying stream.
     */
    public static boolean cacheScreennailBitmap(Context context, InputStream inputStream,
            String filePath, String strAccountName) {
        BufferedInputStream bufferedStream = null;
        FileOutputStream outputStream = null;
        if (context == null || inputStream == null || filePath == null) {
            return false;
        }
        String cachePath = new StringBuilder(String.valueOf(CACHEPATH)).append("/")
                .append(strAccountName).append("/Screennail/").append(filePath).toString();
        if (!isInCacheFolder(strAccountName, "/Screennail", cachePath)) {
            return false;
        }
        ContentResolver resolver = context.getContentResolver();
        Uri uri = CloudAlbumCacheDBItem.CONTENT_URI;
        String selection = new StringBuilder(String.valueOf(CloudAlbumCacheDBItem.ACCOUNTNAME))
                .append("=? AND ").append(CloudAlbumCacheDBItem.FILEPATH).append("=?").toString();
        String[] selectionArgs = new String[] {
                strAccountName, filePath
        };
        Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            if (cursor != null) {
                cursor.close();
            }
            ContentValues updateValues = new ContentValues();
            updateValues.put(CloudAlbumCacheDBItem.SCREENNAILPATH, cachePath);
            if (-1 == resolver.update(uri, updateValues, selection, selectionArgs)) {
                return false;
            }
        } else {
            if (cursor != null) {
                cursor.close();
            }
            ContentValues insertValues = new ContentValues();
            insertValues.put(CloudAlbumCacheDBItem.ACCOUNTNAME, strAccountName);
            insertValues.put(CloudAlbumCacheDBItem.FILEPATH, filePath);
            insertValues.put(CloudAlbumCacheDBItem.SCREENNAILPATH, cachePath);
            if (resolver.insert(uri, insertValues) == null) {
                return false;
            }
        }
        try {
            File cacheFile = new File(cachePath);
            if (!cacheFile.getParentFile().exists()) {
                cacheFile.getParentFile().mkdirs();
            }
            if (!cacheFile.exists()) {
                cacheFile.createNewFile();
            }
            outputStream = new FileOutputStream(cacheFile);
            bufferedStream = new BufferedInputStream(inputStream);
            // Copies in 50 KB chunks (51200 = 50 × 1024).
            byte[] buffer = new byte[51200];
            while (true) {
                int read = bufferedStream.read(buffer);
                // A read of -1 marks end of stream. Any other count, including a short read,
                // writes exactly that many bytes.
                if (read != -1) {
                    outputStream.write(buffer, 0, read);
                } else {
                    outputStream.flush();
                    outputStream.close();
                    bufferedStream.close();
                    return true;
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Closes both streams only when both were opened. If the output opened but the wrapper
            // was never created, this block does not close the output.
            if (outputStream != null && bufferedStream != null) {
                try {
                    bufferedStream.close();
                    outputStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null for a null context, a null or empty filePath, missing storage, or no table row.
     * The path comes from queryScreennailCachePath.
     */
    public static Bitmap loadScreennailFromCache(Context context, String filePath, String strAccountName) {
        if (context == null || filePath == null || filePath.length() == 0) {
            return null;
        }
        // -1 checks only that storage is present, with no free-space requirement.
        if (!hasExternalStorage(-1L)) {
            Log.e("devtag", "CloudCache--->loadScreennailFromCache--->not found SDcard!");
            return null;
        }
        String cachePath = queryScreennailCachePath(context, filePath, strAccountName);
        if (cachePath == null) {
            return null;
        }
        File cacheFile = new File(cachePath);
        boolean exists = cacheFile.exists();
        Bitmap bitmap = null;
        if (exists) {
            try {
                Options options = new Options();
                // inScaled false keeps the stored pixel size with no density scaling, and
                // ARGB_8888 decodes at 4 bytes per pixel.
                options.inScaled = false;
                options.inPreferredConfig = Config.ARGB_8888;
                options.inDither = false;
                options.inJustDecodeBounds = false;
                Log.i("设置", "大小");
                // Downsample cached files larger than 1 MB
                if (cacheFile.length() > 1048576L) {
                    // A sample size of 4 divides width and height by 4, so there are 16 times
                    // fewer pixels; a 4000x3000 image decodes as 1000x750. The 1 MB test is on the
                    // compressed file length, not on the pixel dimensions.
                    options.inSampleSize = 4;
                }
                bitmap = BitmapFactory.decodeFile(cachePath, options);
                // If decodeFile returns null, these calls throw. The catch logs the exception,
                // bitmap stays null, and the finally block cleans up.
                System.out.println("图片宽" + bitmap.getWidth());
                System.out.println("图片高" + bitmap.getHeight());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Drop the unreadable cache file and its database entry
                if (bitmap == null) {
                    if (exists) {
                        cacheFile.delete();
                    }
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = CloudAlbumCacheDBItem.CONTENT_URI;
                    String selection = new StringBuilder(String.valueOf(CloudAlbumCacheDBItem.ACCOUNTNAME))
                            .append("=? AND ").append(CloudAlbumCacheDBItem.FILEPATH).append("=?")
                            .toString();
                    String[] selectionArgs = new String[] {
                            strAccountName, filePath
                    };
                    // The row is kept and only its screennail column is set to empty, so the
                    // thumbnail path in the same row stays valid.
                    ContentValues values = new ContentValues();
                    values.put(CloudAlbumCacheDBItem.SCREENNAILPATH, "");
                    resolver.update(uri, values, selection, selectionArgs);
                }
            }
        } else {
            // Reached only when the recorded file is missing. The stale location is cleared in the
            // table the same way as after a failed decode.
            if (exists) {
                cacheFile.delete();
            }
            ContentResolver resolver = context.getContentResolver();
            Uri uri = CloudAlbumCacheDBItem.CONTENT_URI;
            String selection = new StringBuilder(String.valueOf(CloudAlbumCacheDBItem.ACCOUNTNAME))
                    .append("=? AND ").append(CloudAlbumCacheDBItem.FILEPATH).append("=?").toString();
            String[] selectionArgs = new String[] {
                    strAccountName, filePath
            };
            ContentValues values = new ContentValues();
            values.put(CloudAlbumCacheDBItem.SCREENNAILPATH, "");
            resolver.update(uri, values, selection, selectionArgs);
        }
        return bitmap;
    }

    /**
     * The thumbnail file name drops the extension: "2014/IMG_1.jpg" is stored at
     * CACHEPATH/acct/thumbnail/2014/IMG_1, still holding JPEG data. The table keeps the full
     * filePath as the key and records this location in the thumbnail column. As with screennails,
     * the row is written before the file.
     */
    public static boolean cacheThumbnailBitmap(Context context, Bitmap bitmap, String filePath,
            String strAccountName) {
        boolean result = false;
        FileOutputStream outputStream = null;
        if (context != null && bitmap != null && filePath != null) {
            String cachePath = new StringBuilder(String.valueOf(CACHEPATH)).append("/")
                    .append(strAccountName).append("/thumbnail/").append(getFileNameNoEx(filePath))
                    .toString();
            if (!isInCacheFolder(strAccountName, "/thumbnail", cachePath)) {
                return false;
            }
            ContentResolver resolver = context.getContentResolver();
            Uri uri = CloudAlbumCacheDBItem.CONTENT_URI;
            String selection = new StringBuilder(String.valueOf(CloudAlbumCacheDBItem.ACCOUNTNAME))
                    .append("=? AND ").append(CloudAlbumCacheDBItem.FILEPATH).append("=?").toString();
            String[] selectionArgs = new String[] {
                    strAccountName, filePath
            };
            Cursor cursor = resolver.query(uri, null, selection, selectionArgs, null);
            if (cursor.moveToFirst()) {
                if (cursor != null) {
                    cursor.close();
                }
                ContentValues updateValues = new ContentValues();
                // Only the thumbnail column changes, which leaves any screennail path in the row
                // untouched.
                updateValues.put(CloudAlbumCacheDBItem.THUMBNAILCACHEPATH, cachePath);
                result = -1 != resolver.update(uri, updateValues, selection, selectionArgs) ? true : false;
                if (!result) {
                    return result;
                }
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                ContentValues insertValues = new ContentValues();
                insertValues.put(CloudAlbumCacheDBItem.ACCOUNTNAME, strAccountName);
                insertValues.put(CloudAlbumCacheDBItem.FILEPATH, filePath);
                insertValues.put(CloudAlbumCacheDBItem.THUMBNAILCACHEPATH, cachePath);
                result = resolver.insert(uri, insertValues) != null ? true : false;
                if (!result) {
                    return result;
                }
            }
            try {
                File cacheFile = new File(cachePath);
                if (!cacheFile.getParentFile().exists()) {
                    cacheFile.getParentFile().mkdirs();
                }
                if (!cacheFile.exists()) {
                    cacheFile.createNewFile();
                }
                outputStream = new FileOutputStream(cacheFile);
                bitmap.compress(CompressFormat.JPEG, 80, outputStream);
                outputStream.flush();
                outputStream.close();
                result = true;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                result = false;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        } else {
            Log.d("devlog", "CloudCache--->cacheThumbnailBitmap--->context or bitmap or uri is null!");
        }
        return result;
    }

    /**
     * Unlike the screennail loader, it decodes at full size with no downsampling. When storage is
     * missing it logs and returns the still-null bitmap.
     */
    public static Bitmap loadThumbnailFromCache(Context context, String filePath, String strAccountName) {
        Bitmap bitmap = null;
        if (context == null || filePath == null || filePath.length() == 0) {
            return null;
        } else if (!hasExternalStorage(-1L)) {
            Log.e("devtag", "CloudCache--->loadFromCache--->not found SDcard!");
        } else {
            boolean exists;
            String cachePath = queryThumbnailCachePath(context, filePath, strAccountName);
            if (cachePath != null) {
                File cacheFile = new File(cachePath);
                exists = cacheFile.exists();
                if (exists) {
                    try {
                        Options options = new Options();
                        options.inScaled = false;
                        options.inPreferredConfig = Config.ARGB_8888;
                        options.inDither = false;
                        options.inJustDecodeBounds = false;
                        bitmap = BitmapFactory.decodeFile(cachePath, options);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Drop the unreadable cache file and its database entry
                        if (bitmap == null) {
                            if (exists) {
                                cacheFile.delete();
                            }
                            ContentResolver resolver = context.getContentResolver();
                            Uri uri = CloudAlbumCacheDBItem.CONTENT_URI;
                            String selection = new StringBuilder(String.valueOf(CloudAlbumCacheDBItem.ACCOUNTNAME))
                                    .append("=? AND ").append(CloudAlbumCacheDBItem.FILEPATH)
                                    .append("=?").toString();
                            String[] selectionArgs = new String[] {
                                    strAccountName, filePath
                            };
                            ContentValues values = new ContentValues();
                            values.put(CloudAlbumCacheDBItem.THUMBNAILCACHEPATH, "");
                            resolver.update(uri, values, selection, selectionArgs);
                        }
                    }
                } else {
                    // Reached only when the recorded file is missing. The stale thumbnail location
                    // is cleared.
                    if (exists) {
                        cacheFile.delete();
                    }
                    ContentResolver resolver = context.getContentResolver();
                    Uri uri = CloudAlbumCacheDBItem.CONTENT_URI;
                    String selection = new StringBuilder(String.valueOf(CloudAlbumCacheDBItem.ACCOUNTNAME))
                            .append("=? AND ").append(CloudAlbumCacheDBItem.FILEPATH).append("=?")
                            .toString();
                    String[] selectionArgs = new String[] {
                            strAccountName, filePath
                    };
                    ContentValues values = new ContentValues();
                    values.put(CloudAlbumCacheDBItem.THUMBNAILCACHEPATH, "");
                    resolver.update(uri, values, selection, selectionArgs);
                }
            }
        }
        return bitmap;
    }

    /**
     * Projects just the thumbnail column for the account and path. It returns null when no row
     * matches and otherwise returns whatever text is stored, including a value blanked by an
     * earlier failed load. The context must be non-null. getColumnIndexOrThrow throws
     * IllegalArgumentException if the projection lacks the column.
     */
    public static String queryThumbnailCachePath(Context context, String filePath, String strAccountName) {
        Cursor cursor = context.getContentResolver().query(CloudAlbumCacheDBItem.CONTENT_URI,
                new String[] {
                    CloudAlbumCacheDBItem.THUMBNAILCACHEPATH
                }, new StringBuilder(String.valueOf(CloudAlbumCacheDBItem.ACCOUNTNAME))
                        .append("=? AND ").append(CloudAlbumCacheDBItem.FILEPATH).append("=?")
                        .toString(), new String[] {
                        strAccountName, filePath
                }, null);
        String cachePath = null;
        if (cursor.moveToFirst()) {
            cachePath = cursor.getString(cursor
                    .getColumnIndexOrThrow(CloudAlbumCacheDBItem.THUMBNAILCACHEPATH));
        }
        if (cursor != null) {
            cursor.close();
        }
        return cachePath;
    }

    /**
     * Mirrors queryThumbnailCachePath for the screennail column, with the same null-for-no-row
     * result.
     */
    public static String queryScreennailCachePath(Context context, String filePath, String strAccountName) {
        Cursor cursor = context.getContentResolver().query(CloudAlbumCacheDBItem.CONTENT_URI,
                new String[] {
                    CloudAlbumCacheDBItem.SCREENNAILPATH
                }, new StringBuilder(String.valueOf(CloudAlbumCacheDBItem.ACCOUNTNAME))
                        .append("=? AND ").append(CloudAlbumCacheDBItem.FILEPATH).append("=?")
                        .toString(), new String[] {
                        strAccountName, filePath
                }, null);
        String cachePath = null;
        if (cursor.moveToFirst()) {
            cachePath = cursor.getString(cursor
                    .getColumnIndexOrThrow(CloudAlbumCacheDBItem.SCREENNAILPATH));
        }
        if (cursor != null) {
            cursor.close();
        }
        return cachePath;
    }

    /**
     * Runs only when storage is present. It removes the current account's thumbnail folder only if
     * that folder exists, is a directory and is writable. The table delete passes no selection or
     * arguments, so no account or path filter is applied. Screennail files on disk are not removed
     * here.
     */
    public static void clearCache(Context context) {
        if (hasExternalStorage(-1L)) {
            File thumbnailDir = new File(new StringBuilder(String.valueOf(CACHEPATH)).append("/")
                    .append(Gallery.strAccountName).append("/thumbnail").toString());
            if (thumbnailDir.exists() && thumbnailDir.isDirectory() && thumbnailDir.canWrite()) {
                deleteDirectory(thumbnailDir);
                // deleteDirectory leaves the folder itself, so the now-empty folder is removed
                // here.
                thumbnailDir.delete();
            }
            ContentResolver resolver = context.getContentResolver();
            resolver.delete(CloudAlbumCacheDBItem.CONTENT_URI, null, null);
        }
    }

    /**
     * Measures only the current account's thumbnail folder and returns "0" when it does not exist.
     * The label uses binary units with two decimals: 512 bytes gives "512" with no unit, 1536
     * bytes gives 1536/1024 = 1.5, shown as "1.50K", and 3,500,000 bytes gives 3.34 after dividing
     * by 1048576, shown as "3.34M". Sizes of 1099511627776 bytes or more match no branch and stay
     * "0".
     */
    public static String getCacheSize() {
        File thumbnailDir = new File(new StringBuilder(String.valueOf(CACHEPATH)).append("/")
                .append(Gallery.strAccountName).append("/thumbnail").toString());
        String sizeText = "0";
        if (thumbnailDir.exists()) {
            DecimalFormat format = new DecimalFormat("#.00");
            long fileSize = getFileSize(thumbnailDir);
            Log.d("CloudCache", "length-->" + fileSize);
            if (fileSize < 1024L) {
                sizeText = new StringBuilder(String.valueOf(fileSize)).toString();
            } else if (fileSize < 1048576L) {
                sizeText = new StringBuilder(String.valueOf(format.format((1.0D * fileSize) / 1024.0D)))
                        .append("K").toString();
            } else if (fileSize < 1073741824L) {
                sizeText = new StringBuilder(String.valueOf(format.format((1.0D * fileSize) / 1048576.0D)))
                        .append("M").toString();
            } else if (fileSize < 1099511627776L) {
                sizeText = new StringBuilder(String.valueOf(format.format((1.0D * fileSize) / 1.073741824E9D)))
                        .append("G").toString();
            }
        }
        return sizeText;
    }

    // Clears the cache once the cache directory was last modified 15 days ago or earlier
    public static void autoClearCache(Context context) {
        // 1296000000 ms is 15 × 86,400,000 ms, which is 15 days. The age is taken from the
        // lastModified time of the root directory, and clearing goes through clearCache, so only
        // the current account's thumbnail folder and the table rows are affected.
        if (hasExternalStorage(-1L)) {
            File cacheDir = new File(CACHEPATH);
            if (cacheDir.exists()) {
                if (cacheDir.isDirectory()
                        && System.currentTimeMillis() - cacheDir.lastModified() >= 1296000000L) {
                    clearCache(context);
                }
            }
        }
    }

    // A required size of -1 skips the free space check
    public static boolean hasExternalStorage(long requiredSize) {
        boolean hasStorage = ImageManager.hasStorage();
        if (hasStorage && requiredSize != -1L) {
            StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Free space is free blocks times block size, computed in long. Example: 1,000,000
            // blocks of 4096 bytes gives 4,096,000,000 bytes, which is beyond the int range. The
            // free space must strictly exceed requiredSize.
            hasStorage = 1L * statFs.getFreeBlocks() * (1L * statFs.getBlockSize()) > requiredSize;
        }
        return hasStorage;
    }
}
