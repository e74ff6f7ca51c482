package com.huawei.gallery.struct;

import java.util.ArrayList;

/**
 * A selection inside one album: the album and the chosen items (none means the whole album).
 */
public class MediaBucket {
    public MediaSet mediaSet;
    public ArrayList<MediaItem> mediaItems;
}
