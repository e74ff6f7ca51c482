/*
 * Plain holder of per-image arrays of ids, orientations, timestamps and thumbnail ids.
 */
package com.huawei.cache;

public class ImageList {
    public long[] ids;
    // orientation
    public int[] orientation;
    // timestamp
    public long[] timestamp;
    // thumbID
    public long[] thumbids;
}
