/*
 * Caches at most 200 path-to-URL pairs in least-recently-used order. Every method is synchronized,
 * so pool threads can share one instance.
 */
package com.huawei.hicloud.photosharesdk.configure;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Remembers the download URL found for a photo path, most recent first, up to MAX entries.
 */
public class BitmapUrlCache {
    private static final int MAX = 200;

    /**
     * accessOrder true makes each get or put move its key to the newest end; removeEldestEntry
     * then drops the least recently used pair once the 201st distinct key arrives.
     */
    private final Map<String, String> cache = new LinkedHashMap<String, String>(16, 0.75f, true) {
        private static final long serialVersionUID = 1L;

        @Override
        protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
            return size() > MAX;
        }
    };

    public synchronized void put(String key, String url) {
        // A null key or url is ignored silently, so isCached stays false for it.
        if (key != null && url != null) {
            cache.put(key, url);
        }
    }

    public synchronized String get(String key) {
        return cache.get(key);
    }

    /**
     * containsKey does not count as an access, so unlike get it does not save an entry from
     * eviction.
     */
    public synchronized boolean isCached(String key) {
        return cache.containsKey(key);
    }
}
