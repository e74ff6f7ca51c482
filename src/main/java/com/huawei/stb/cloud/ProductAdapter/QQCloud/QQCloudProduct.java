/*
 * Adapts the Tencent QQ SDK to the IProduct interface used by the cloud layer. The constructor
 * builds one Tencent client from APP_ID and the given context. login and logout pass that context
 * to the SDK cast to Activity, so it must be an Activity when they run. getMediaList sends an
 * asynchronous GET for the album list to the shared BaseApiListener, and login hands its result to
 * a BaseUiListener. Both listener bases forward success to an overridable doComplete and ignore
 * every failure callback, and the remaining IProduct methods do nothing or return null or false.
 */
package com.huawei.stb.cloud.ProductAdapter.QQCloud;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.ProductAdapter.IProduct;
import com.huawei.stb.cloud.ProductAdapter.IProductListener;
import com.tencent.open.HttpStatusException;
import com.tencent.open.NetworkUnavailableException;
import com.tencent.tauth.IRequestListener;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

public class QQCloudProduct implements IProduct {
    private Context mContext = null;

    /**
     * Base for SDK request callbacks: onComplete forwards to doComplete, so a subclass overrides
     * only that, while each exception callback has an empty body and a failed request leaves no
     * trace here.
     */
    private class BaseApiListener implements IRequestListener {
        @Override
        public void onComplete(final JSONObject response, final Object state) {
            doComplete(response, state);
        }

        protected void doComplete(final JSONObject response, final Object state) {
        }

        @Override
        public void onIOException(final IOException e, final Object state) {

        }

        public void onMalformedURLException(final MalformedURLException e, final Object state) {

        }

        public void onJSONException(final JSONException e, final Object state) {

        }

        public void onConnectTimeoutException(final ConnectTimeoutException e, final Object state) {

        }

        public void onSocketTimeoutException(final SocketTimeoutException e, final Object state) {

        }

        public void onUnknowException(final Exception e, final Object state) {

        }

        public void onHttpStatusException(final HttpStatusException e, final Object state) {

        }

        public void onNetworkUnavailableException(final NetworkUnavailableException e,
                                                  final Object state) {

        }
    }

    /**
     * Same shape for SDK UI callbacks: onComplete goes to doComplete, and cancel and error are
     * ignored.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        // 正式登录后，返回的信息
        public void onComplete(final JSONObject response) {
            doComplete(response);
        }

        protected void doComplete(final JSONObject values) {
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onError(final UiError error) {

        }
    }

    private final String APP_ID = "YOUR_QQ_APP_ID";
    private static final String SCOPE = "all";// 腾讯登陆授权范围

    private Tencent mTencent = null;
    /**
     * One listener instance is shared by every request from getMediaList; its doComplete is the
     * empty base version, so responses arrive but are not kept.
     */
    private IRequestListener mBaseRequestAsynListener = new BaseApiListener();

    public QQCloudProduct(final Context context) {
        mContext = context;
        mTencent = Tencent.createInstance(APP_ID, context);
    }

    @Override
    public void setProductListener(final IProductListener Listener, final int accountId) {
    }

    @Override
    public void login(final AccountInfo account) {
        // When the SDK already holds a valid session nothing happens and no listener is called.
        if (!mTencent.isSessionValid()) {
            final IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(final JSONObject values) {
                }
            };
            // The cast needs mContext to be an Activity; a plain Context, including one given
            // later through setContext, makes it throw ClassCastException.
            mTencent.login((Activity) mContext, SCOPE, listener);
        }
    }

    @Override
    public void logout(final String strAccount, final int accountId) {
        mTencent.logout((Activity) mContext);
    }

    @Override
    public boolean getSupportDownloadMode() {
        return false;
    }

    @Override
    public void getMediaList(final AccountInfo account, final boolean isFirstLogin) {
        if (mTencent != null) {
            final Bundle params = null;
            mTencent.requestAsync("photo/list_album", params, "GET",
                    mBaseRequestAsynListener, null);
        }
    }

    @Override
    public InputStream getInputStream(final String strUrl, final int nStartPos) {
        return null;
    }

    @Override
    public void reciveShareRequest(final String strAccount, final String strFriend, final int productType) {
    }

    @Override
    public void rejectShareRequest(final String strAccount, final String strFriend, final int productType) {
    }

    @Override
    public void setContext(final Context context) {
        // Changes the context used by later login and logout casts; the Tencent client keeps the
        // context it was created with.
        this.mContext = context;
    }

    @Override
    public InputStream getInputStream(final String downloadUrl, final int timeOut,
                                      final long startPos, final long endPos) throws IOException {
        return null;
    }
}
