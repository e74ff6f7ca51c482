package com.huawei.gallery.struct;

/**
 * One photo slot of an album: loadState 0 not loaded; cloudRes 0 a cloud resource.
 */
public class MediaItem {
    public long mId;
    public int loadState;
    public int cloudRes;
    public String mFilePath;
    public String mThumbnailUri;
    public MediaSet mParentMediaSet;
}
