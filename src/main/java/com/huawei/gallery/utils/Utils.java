/*
 * Finds the bucket id of a media file, hashing the folder for file uris and querying the media
 * store for the rest.
 */
package com.huawei.gallery.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Media store helpers.
 */
public final class Utils {
    private Utils() {
    }

    /** The bucket id of the media file the uri names (content or file uri), or -1. */
    public static long getBucketIdFromUri(ContentResolver cr, Uri uri) {
        if (uri == null) {
            return -1;
        }
        // For file uris no query is made: "/sdcard/DCIM/Camera/a.jpg" gives the lower-cased
        // "/sdcard/dcim/camera" and its String hashCode.
        if ("file".equals(uri.getScheme())) {
            String path = uri.getPath();
            if (path == null) {
                return -1;
            }
            int slash = path.lastIndexOf('/');
            // slash > 0 keeps a root-level path like "/a.jpg" whole, since its only slash is at
            // index 0.
            String dir = slash > 0 ? path.substring(0, slash) : path;
            return dir.toLowerCase(java.util.Locale.US).hashCode();
        }
        Cursor c = null;
        try {
            c = cr.query(uri, new String[] {MediaStore.Images.ImageColumns.BUCKET_ID}, null, null, null);
            // An empty cursor or a null one falls through to -1.
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (RuntimeException e) {
            // A query that throws, such as one for an unknown authority, also gives -1.
            return -1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return -1;
    }
}
