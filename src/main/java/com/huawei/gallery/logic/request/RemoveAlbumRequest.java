/*
 * Removes either a whole album or one photo at path, chosen by isDir, and keeps the caller's
 * bucket selection so the handler can read it back through getBuckets.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.struct.MediaBucket;

import java.util.ArrayList;

/**
 * Removes an album (isDir) or one photo of it; replies the StateInfo.
 */
public class RemoveAlbumRequest extends GalleryRequest {
    private final ArrayList<MediaBucket> buckets;
    private final String path;
    private final boolean isDir;
    private final String photoName;

    public RemoveAlbumRequest(Handler handler, ArrayList<MediaBucket> buckets, String path, Context context,
            boolean isDir) {
        this(handler, buckets, path, context, isDir, null);
    }

    public RemoveAlbumRequest(Handler handler, ArrayList<MediaBucket> buckets, String path, Context context,
            boolean isDir, String photoName) {
        // path doubles as the url, so a what=505 reply carries this path as its obj.
        super(handler, path, context);
        this.buckets = buckets;
        this.path = path;
        this.isDir = isDir;
        this.photoName = photoName;
    }

    /**
     * Returns the list given at construction; the request itself never reads or changes it.
     */
    public ArrayList<MediaBucket> getBuckets() {
        return buckets;
    }

    @Override
    protected Object request(DataSourceServiceImpl service) throws Exception {
        // isDir true calls removeAlbum, false calls removePhoto; both get path, so for a photo
        // path must name the photo itself.
        return isDir ? service.removeAlbum(path) : service.removePhoto(path);
    }
}
