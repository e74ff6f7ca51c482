package com.huawei.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * A named cache of blobs by id that can be closed (media ejected) and flushed.
 */
public class DiskCache {
    private final String name;
    private final Map<Long, byte[]> entries = new HashMap<Long, byte[]>();
    private boolean closed = false;

    public DiskCache(String name) {
        this.name = name;
    }

    public synchronized void put(long id, byte[] data) {
        closed = false;
        entries.put(id, data);
    }

    public synchronized byte[] get(long id) {
        return closed ? null : entries.get(id);
    }

    public synchronized boolean isDataAvailable(long id) {
        return !closed && entries.containsKey(id);
    }

    public synchronized void flush() {
        // entries live in memory; nothing is pending
    }

    /** Drops the entries; the cache refills on next use. */
    public synchronized void close() {
        entries.clear();
        closed = true;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public String getName() {
        return name;
    }
}
