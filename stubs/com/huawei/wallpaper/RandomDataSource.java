/*
 * Stand-in for the live wallpaper's random photo source (outside code that can't be had): picks
 * photos at random from the device's media store.
 */
package com.huawei.wallpaper;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Random;

public class RandomDataSource {
    private final Random random = new Random();

    /** A random image of the media store, or null when there is none. */
    public Uri nextImage(ContentResolver cr) {
        Cursor c = null;
        try {
            c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID},
                    null, null, null);
            if (c == null || c.getCount() == 0) {
                return null;
            }
            c.moveToPosition(random.nextInt(c.getCount()));
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(c.getLong(0)));
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
