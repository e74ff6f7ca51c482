/*
 * Calls getAlbumList with every argument null on the thread GalleryRequest starts, and returns its
 * result unchanged as the obj of the what=300 reply.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.gallery.datasource.service.DataSourceServiceImpl;

/**
 * Gets the account's album list; replies a ListHolder of PhotoOrAlbumInfo.
 */
public class GetAlbumListRequest extends GalleryRequest {
    public GetAlbumListRequest(Handler handler, String url, Context context) {
        super(handler, url, context);
    }

    @Override
    protected Object request(DataSourceServiceImpl service) throws Exception {
        return service.getAlbumList(null, null, null, null);
    }
}
