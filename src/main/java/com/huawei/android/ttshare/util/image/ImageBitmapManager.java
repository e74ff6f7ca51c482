/*
 * Supplies image bitmaps from network URLs, local files and the MediaStore thumbnail table. The
 * constructor sets mMediaType to 0, which routes getMediaStoreBitmap to the image thumbnail query
 * instead of the inherited one. Network URLs go through downloadByHttp. One variant returns a
 * saved file path; the sized variant returns a bitmap and first looks in the file cache. Sized
 * results are passed through calculateScaledBitmap.
 */
package com.huawei.android.ttshare.util.image;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import com.huawei.ott.tj.util.StringUtils;

import java.io.File;

public class ImageBitmapManager extends BitmapManager {

    public ImageBitmapManager(Context context) {
        super(context);
        mMediaType = 0;
    }

    /**
     * from server
     * 
     * @param url
     */
    public String downloadBitmap(String url, String localurl, String name) {
        // Only network URIs are handled; null or local paths yield null, and the result is
        // whatever path downloadByHttp returns.
        if ((url != null) && StringUtils.isNetworkURI(url)) {
            return downloadByHttp(url, localurl, name);
        } else {
            return null;
        }
    }

    @Override
    public Bitmap downloadBitmap(String url, int width, int height) {
        if (url != null) {
            if (StringUtils.isNetworkURI(url)) {
                // 地址是网络地址
                String localCachePath = getCacheFilePath(url, width, height);
                Log.i("IShare.Bitmap", "localCachePath-----$" + localCachePath);
                // A zero-length cache file is treated as missing, so an empty leftover file leads
                // to a fresh download with the same cache path.
                if (mEnableFileCache && new File(localCachePath).exists() && (new File(localCachePath).length() > 0)) {// 缓存目录中存在改图片
                    Log.i("IShare.Bitmap", "bitmap Form cache-----" + localCachePath);
                    Bitmap bitmap = decodeFileBitmap(localCachePath, width, height);
                    return calculateScaledBitmap(bitmap, width, height);
                } else { // 缓存目录中不存在该图片
                    Bitmap bitmap = downloadByHttp(url, localCachePath, width, height);
                    if (bitmap != null) {
                        return calculateScaledBitmap(bitmap, width, height);
                    }
                }
            } else {
                // 地址是本地地址
                if (new File(url).exists()) {
                    return calculateScaledBitmap(decodeFileBitmap(url, width, height), width, height);
                }
            }
        }
        // Reached for a null URL, a missing local file or a failed download.
        return null;
    }

    @Override
    protected Bitmap getMediaStoreBitmap(final int imageId, final int type, final int kind) {
        Bitmap bitmap = null;
        if (mMediaType == 0) {
            // MINI_KIND asks MediaStore for the small thumbnail; type and kind are then passed to
            // calculateScaledBitmap in the width and height positions.
            bitmap = MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, mBitmapOptions);
            Log.i("IShare.Bitmap", "getThumbnail-----" + bitmap);
            return calculateScaledBitmap(bitmap, type, kind);
        } else {
            return super.getMediaStoreBitmap(imageId, type, kind);
        }
    }

    private String getThumbnailById(final int imageId) {
        String filePath = null;
        Cursor cursor = null;
        try {
            // Selects the thumbnail file path whose IMAGE_ID equals imageId; only the first row is
            // read, and null is returned when there is no row or the query throws. The cursor is
            // closed in finally on both paths.
            cursor = mContext.getContentResolver().query(// 数据库查询结果是图片的缩略图的绝对路径地址
                    MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, new String[] {
                        MediaStore.Images.Thumbnails.DATA
                    }, MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId, null, null);

            if ((cursor != null) && cursor.moveToNext()) {
                filePath = cursor.getString(0);
            }

        } catch (Exception e) {
            Log.w("IShare.Bitmap", "", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return filePath;
    }

}
