/*
 * Keeps media-set lists in static fields shared across the app. copyDataToTmp moves the live sets
 * into a backup list and empties the live list, and reverseData moves them back. Each move does
 * nothing when its source list is empty, so an existing copy is never wiped by an empty one.
 * initMediaItem seeds a set with placeholder items.
 */
package com.huawei.cloud;

import com.huawei.gallery.struct.MediaItem;
import com.huawei.gallery.struct.MediaSet;

import java.util.ArrayList;

public class CloudDataTmp {

    private CloudDataTmp() {

    }

    public static ArrayList<MediaSet> mMediaSets = new ArrayList<MediaSet>();

    public static int index = -1;

    public static ArrayList<MediaSet> mMediaSetsTmp = new ArrayList<MediaSet>();

    public static ArrayList<MediaItem> uploadFailureItem = new ArrayList<MediaItem>();

    public static void copyDataToTmp() {
        if (mMediaSets.size() != 0) {
            mMediaSetsTmp.clear();
            mMediaSetsTmp.addAll(mMediaSets);
            mMediaSets.clear();
        }
    }

    public static void initMediaItem(MediaSet mediaSet) {
        for (int i = 0; i < 4; i++) {
            MediaItem item = new MediaItem();
            // Four placeholders get ids 1 to 4 and loadState 0, and each is linked back to the
            // set.
            item.mId = i + 1;
            item.loadState = 0;
            item.mParentMediaSet = mediaSet;
            mediaSet.addItem(item);
        }

    }

    public static void reverseData() {
        if (mMediaSetsTmp.size() != 0) {
            mMediaSets.clear();
            mMediaSets.addAll(mMediaSetsTmp);
            mMediaSetsTmp.clear();
        }
    }
}
