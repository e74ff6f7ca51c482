/*
 * Lists the photos at mediaSet.myPath and stamps each with the index given at construction, so a
 * handler getting replies for several albums can tell them apart. The photo count then replaces
 * the server's total.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.pojos.Photo;
import com.huawei.gallery.struct.MediaSet;

/**
 * Gets the photos of one album; replies a ListHolder of Photo, each tagged with the album's index.
 */
public class GetPhotoRequest extends GalleryRequest {
    private final MediaSet mediaSet;
    private final int index;

    public GetPhotoRequest(Handler handler, String url, Context context, MediaSet mediaSet, int index) {
        super(handler, url, context);
        this.mediaSet = mediaSet;
        this.index = index;
    }

    @Override
    protected Object request(DataSourceServiceImpl service) throws Exception {
        // mediaSet must be non-null; a NullPointerException here reaches the handler as the
        // reply's obj through GalleryRequest's catch.
        ListHolder<Photo> holder = service.getPhotoList(mediaSet.myPath);
        if (holder.responseData != null) {
            for (Photo p : holder.responseData) {
                p.indext = index;
            }
            // The reported total becomes the count actually received: 12 photos in responseData
            // give totalCount 12 whatever the server said.
            holder.totalCount = holder.responseData.size();
        }
        return holder;
    }
}
