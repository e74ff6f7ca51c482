package com.huawei.gallery.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.exceptions.AuthenticateExcetion;
import com.huawei.gallery.exceptions.NetworkException;

/**
 * A gallery server request run on its own thread through DataSourceServiceImpl (which must have
 * been set up by getInstance at sign-in). The answer comes to the handler as what=300 with
 * arg1 = the fusion code and the parsed result as obj; an unreachable server as what=505, a
 * refused session as what=300 with obj "false".
 */
public abstract class GalleryRequest {
    public static final int RETURN_JSONOBJECT = 300;
    public static final int NETWORK_ERROR = 505;

    protected final Handler handler;
    protected final String url;
    protected final Context context;
    protected int fusionCode;

    protected GalleryRequest(Handler handler, String url, Context context) {
        this.handler = handler;
        this.url = url;
        this.context = context;
    }

    public void setFusionCode(int code) {
        this.fusionCode = code;
    }

    /** Sends the request; the answer reaches the handler later. */
    public void getJSONResponse() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    result = request(service());
                } catch (NetworkException e) {
                    reply(NETWORK_ERROR, NETWORK_ERROR, url);
                    return;
                } catch (AuthenticateExcetion e) {
                    result = "false";
                } catch (Exception e) {
                    result = e;
                }
                reply(RETURN_JSONOBJECT, 0, result);
            }
        }, getClass().getSimpleName()).start();
    }

    protected DataSourceServiceImpl service() {
        // the signed-in account's token, as its callers store it in the "account" preferences
        String token = context.getSharedPreferences("account", Context.MODE_PRIVATE).getString("authtoken",
                DataSourceServiceImpl.mAuthToken);
        return (DataSourceServiceImpl) DataSourceServiceImpl.getInstance(context, token,
                null, DataSourceServiceImpl.mTerminalType);
    }

    /** Does the call; the returned object is the reply's obj. */
    protected abstract Object request(DataSourceServiceImpl service) throws Exception;

    private void reply(int what, int arg2, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, fusionCode, arg2, obj));
        }
    }
}
