package com.huawei.gallery.provider;

import android.net.Uri;

/**
 * Names of the cloud gallery's content provider tables.
 */
public final class CloudGalleryConstants {
    public static final String AUTHORITY = "com.huawei.gallery.provider.cloudgallery";

    private CloudGalleryConstants() {
    }

    /** Cache of cloud albums' files: account, cloud path, local thumbnail and screen-nail paths. */
    public static final class CloudAlbumCacheDBItem {
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/cloudalbumcache");
        public static final String ACCOUNTNAME = "accountname";
        public static final String FILEPATH = "filepath";
        public static final String THUMBNAILCACHEPATH = "thumbnailcachepath";
        public static final String SCREENNAILPATH = "screennailpath";
    }
}
