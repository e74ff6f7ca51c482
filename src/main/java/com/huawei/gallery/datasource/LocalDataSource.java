package com.huawei.gallery.datasource;

import com.huawei.cache.DiskCache;

/**
 * The device's own photos and videos; holds their thumbnail caches.
 */
public class LocalDataSource implements DataSourceService {
    public static final DiskCache sThumbnailCache = new DiskCache("local-image-thumbs");
    public static final DiskCache sThumbnailCacheVideo = new DiskCache("local-video-thumbs");
}
