package com.huawei.cache;

import java.util.HashSet;
import java.util.Set;

/**
 * Album cache of the gallery: which buckets are cached, and whether the cache must be rebuilt.
 */
public final class CacheService {
    public static final DiskCache sAlbumCache = new DiskCache("local-album-cache");
    public static final DiskCache sMetaAlbumCache = new DiskCache("local-meta-cache");
    public static final DiskCache sSkipThumbnailIds = new DiskCache("local-skip-cache");

    private static final Set<Long> sCachedBuckets = new HashSet<Long>();
    private static boolean sDirty = false;

    private CacheService() {
    }

    public static synchronized void markCached(long bucketId) {
        sCachedBuckets.add(bucketId);
    }

    public static synchronized boolean isPresentInCache(long bucketId) {
        return sCachedBuckets.contains(bucketId);
    }

    /** Marks the cache stale, to be rebuilt on next use. */
    public static synchronized void markDirty() {
        sDirty = true;
    }

    public static synchronized boolean isDirty() {
        return sDirty;
    }
}
