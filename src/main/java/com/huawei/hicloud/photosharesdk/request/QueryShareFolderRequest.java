/*
 * Queries a share folder. appendMainBody serialises a ClientQueryShareReq with code 4, the scope
 * and the share path. parseJSONResponse reports the outcome to the handler, tagged with the
 * caller's taskId. getIsMyPhoto is not overridden and the constructor does not set the flag, so it
 * reports whatever the inherited isMyPhoto holds.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.msg.ClientQueryShareReq;
import com.huawei.hicloud.photosharesdk.request.msg.ClientQueryShareRsp;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryShareFolderRequest extends JSONRequest {
    private int scope = 0;
    /**
     * Echoed in arg2 of every reply message so the receiver can match a reply to its request; it
     * defaults to 0.
     */
    private int taskId = 0;
    private String sharePath = null;

    public QueryShareFolderRequest(final Handler handler, final Context context) {
        super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
        this.context = context;
        this.toDbank = false;
    }

    public void setScope(final int scope) {
        this.scope = scope;
    }

    public void setSharePath(final String sharePath) {
        this.sharePath = sharePath;
    }

    public void setTaskId(final int taskId) {
        this.taskId = taskId;
    }

    @Override
    protected boolean parseJSONResponse(final JSONObject json) throws JSONException {
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i("QueryShareFolderRequest", json.toString());
        }
        if (json != null) {
            int code = Integer.parseInt(json.getString("code"));
            Gson gson = new Gson();
            if (code == 0) {
                ClientQueryShareRsp cqsr = gson.fromJson(json.toString(), ClientQueryShareRsp.class);
                handler.sendMessage(handler.obtainMessage(fusionCode, 0, taskId, cqsr));
                return true;
            }
        }
        handler.sendMessage(handler.obtainMessage(fusionCode, 1, taskId, this.sharePath));
        return true;
    }

    @Override
    protected void appendMainBody() {
        Gson gson = new Gson();
        ClientQueryShareReq cusr = new ClientQueryShareReq();
        cusr.setCode(4);
        cusr.setScope(this.scope);
        cusr.setSharePath(this.sharePath);
        this.jsonData = gson.toJson(cusr);
    }

    @Override
    public boolean getTopPriority() {
        return true;
    }
}
