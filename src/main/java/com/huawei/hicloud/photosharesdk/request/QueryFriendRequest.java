/*
 * Looks up a friend account. appendMainBody serialises a ClientQueryFriendReq with code 8, its own
 * simple class name as info, and the account from setAccount. parseJSONResponse maps the reply's
 * code field to one handler message. On code 0, Gson deserialises the whole reply into a
 * ClientQueryFriendRsp.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.msg.ClientQueryFriendReq;
import com.huawei.hicloud.photosharesdk.request.msg.ClientQueryFriendRsp;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryFriendRequest extends JSONRequest {
    private String account = null;

    public QueryFriendRequest(final Handler handler, final Context context) {
        super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
        this.context = context;
        this.toDbank = false;
    }

    public void setAccount(final String friendAccount) {
        this.account = friendAccount;
    }

    @Override
    protected boolean parseJSONResponse(final JSONObject json) throws JSONException {
        if (json != null) {
            int code = Integer.parseInt(json.getString("code"));
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i("QueryFriendRequest", json.toString());
            }
            if (code == 0) {
                Gson gson = new Gson();
                ClientQueryFriendRsp cqsr = gson.fromJson(json.toString(), ClientQueryFriendRsp.class);
                handler.sendMessage(handler.obtainMessage(fusionCode, 0, 0, cqsr));
            } else {
                handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0, "Error"));
            }
        } else {
            // This error message sets no arg1, so arg1 arrives as 0. onReceiveData itself never
            // passes null here.
            handler.sendMessage(handler.obtainMessage(fusionCode, "Error"));
        }
        return true;
    }

    @Override
    protected void appendMainBody() {
        ClientQueryFriendReq cdfr = new ClientQueryFriendReq();
        cdfr.setCode(8);
        cdfr.setInfo(ClientQueryFriendReq.class.getSimpleName());
        cdfr.setAccount(this.account);

        Gson gson = new Gson();
        this.jsonData = gson.toJson(cdfr);
    }

    @Override
    public boolean getIsMyPhoto() {
        return false;
    }

    @Override
    public boolean getTopPriority() {
        return true;
    }
}
