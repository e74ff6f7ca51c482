/*
 * Stand-in for the QQ open SDK (a sign-in service that can't be had here): sign-in results.
 */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
    void onComplete(JSONObject response);

    void onError(UiError error);

    void onCancel();
}
