/*
 * Registers a push token with the server. appendMainBody serialises a ClientRegisterReq with code
 * 11, the info text "ClientRegisterReq", and a parameter map holding three fixed version values
 * plus the token. The constructor passes a null handler, and parseJSONResponse sends nothing and
 * always returns true, so a readable reply produces no message.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.msg.ClientRegisterReq;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRegisterRequest extends JSONRequest {

    private String pushToken = null;

    public PushRegisterRequest(final Context context) {
        super(null, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
        this.context = context;
        this.toDbank = false;
    }

    /**
     * Stores the value that appendMainBody sends as the pushtoken parameter.
     */
    public void setSharePath(final String pushToken) {
        this.pushToken = pushToken;
    }


    @Override
    protected boolean parseJSONResponse(final JSONObject json) throws JSONException {
        LogHelper.i("PushRegisterRequest", "" + json.toString());
        if (json != null) {
            Integer.parseInt(json.getString("code"));
        }
        return true;
    }

    @Override
    protected void appendMainBody() {
        ClientRegisterReq crr = new ClientRegisterReq();
        crr.setCode(11);
        crr.setInfo("ClientRegisterReq");
        Map<String, String> para = new HashMap<String, String>();
        para.put("fwv", "1.0");
        para.put("hwv", "1.0");
        para.put("swv", "1.0");
        para.put("pushtoken", this.pushToken);
        crr.setParameter(para);

        Gson gson = new Gson();
        this.jsonData = gson.toJson(crr);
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
