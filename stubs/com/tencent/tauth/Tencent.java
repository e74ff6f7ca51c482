/*
 * Stand-in for the QQ open SDK's entry (a sign-in service that can't be had here). It never holds a
 * session: a sign-in is answered as an error, and an API request as an unavailable network.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.open.NetworkUnavailableException;

public class Tencent {
    public static final int ERROR_NO_SERVICE = -1;

    private final String mAppId;

    private Tencent(String appId) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError(ERROR_NO_SERVICE, "QQ sign-in is not available for " + mAppId));
    }

    public void logout(Activity activity) {
    }

    public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener,
            Object state) {
        listener.onNetworkUnavailableException(new NetworkUnavailableException(graphPath), state);
    }
}
