/*
 * Asks for thumbnail addresses of the given photo paths, stamps each answer with the index given
 * at construction, and sets totalCount to the count received, so replies for several albums can be
 * told apart.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.pojos.BreviaryInfo;
import com.huawei.gallery.pojos.ListHolder;

/**
 * Gets thumbnail addresses of photos; replies a ListHolder of BreviaryInfo tagged with the
 * album's index.
 */
public class GetThumbnailUrlRequest extends GalleryRequest {
    private final String[] paths;
    private final int index;

    public GetThumbnailUrlRequest(Handler handler, String url, Context context, String[] paths, int index) {
        super(handler, url, context);
        this.paths = paths;
        this.index = index;
    }

    @Override
    protected Object request(DataSourceServiceImpl service) throws Exception {
        // With a null responseData, totalCount keeps the server's value and nothing is stamped.
        ListHolder<BreviaryInfo> holder = service.getPhotoShortcutInfo(paths);
        if (holder.responseData != null) {
            for (BreviaryInfo b : holder.responseData) {
                b.indext = index;
            }
            holder.totalCount = holder.responseData.size();
        }
        return holder;
    }
}
