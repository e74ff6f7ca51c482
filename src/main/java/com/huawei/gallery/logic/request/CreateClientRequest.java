package com.huawei.gallery.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.pojos.AuthInfo;

/**
 * Authenticates the client with the gallery server; replies "true" and keeps the session, or
 * "false".
 */
public class CreateClientRequest extends GalleryRequest {
    public CreateClientRequest(Handler handler, String url, Context context) {
        super(handler, url, context);
    }

    @Override
    protected Object request(DataSourceServiceImpl service) throws Exception {
        AuthInfo info = service.getClientAuth();
        if (info == null || info.sid == null) {
            return "false";
        }
        DataSourceServiceImpl.mAuthInfo = info;
        return "true";
    }
}
