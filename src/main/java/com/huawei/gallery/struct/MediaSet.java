package com.huawei.gallery.struct;

import java.util.ArrayList;

/**
 * An album as the gallery shows it: its items, expected item count and title.
 */
public class MediaSet {
    public long mId;
    public String mName;
    public String myPath;
    public long mPicasaAlbumId = -1;
    public boolean mHasImages;
    public boolean mHasVideos;
    public String mTitleString;
    public int mNumExpectedItems;
    public final ArrayList<MediaItem> mItems = new ArrayList<MediaItem>();

    public synchronized void addItem(MediaItem item) {
        item.mParentMediaSet = this;
        mItems.add(item);
    }

    public synchronized int getNumItems() {
        return mItems.size();
    }

    public void setNumExpectedItems(int count) {
        mNumExpectedItems = count;
    }

    /** Title: the album name, with the item count when asked. */
    public void generateTitle(boolean withCount) {
        String name = mName == null ? "" : mName;
        mTitleString = withCount ? name + " (" + mNumExpectedItems + ")" : name;
    }
}
