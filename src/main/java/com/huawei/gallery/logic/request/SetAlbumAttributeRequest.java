/*
 * Sends a new name and description for the item at originalPath and replies with the result as the
 * what=300 reply's obj.
 */
package com.huawei.gallery.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.gallery.datasource.service.DataSourceServiceImpl;

/**
 * Renames an album and sets its description; replies the StateInfo.
 */
public class SetAlbumAttributeRequest extends GalleryRequest {
    private final String originalPath;
    private final String name;
    private final String desc;

    public SetAlbumAttributeRequest(Handler handler, String originalPath, String name, String desc, Context context,
            String url) {
        // url is used only as the obj of a what=505 reply; the call itself goes by originalPath.
        super(handler, url, context);
        this.originalPath = originalPath;
        this.name = name;
        this.desc = desc;
    }

    @Override
    protected Object request(DataSourceServiceImpl service) throws Exception {
        // The last three arguments are always null here; only path, name and description are sent.
        return service.setAlbumOrPhotoMetadata(originalPath, name, desc, null, null, null);
    }
}
