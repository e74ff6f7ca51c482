/*
 * Updates a share folder's name, path and receivers. appendMainBody uses Gson to serialise a
 * ClientUpdateShareReq with code 2, and parseJSONResponse turns the server's code field into one
 * handler message. setShareFolder must be called before the body is built, because its display
 * name and share path are read there. The two receiver lists may stay null.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.request.msg.ClientUpdateShareReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyShareFolderRequest extends JSONRequest {

    private static final String TAG = "ModifyShareFolderRequest";
    private ShareFolder shareFolder = null;
    private List<String> addReceiverList = null;
    private List<String> delReceiverList = null;


    /**
     * Posts to ZPLServer with isMyPhoto false, so the inherited getIsMyPhoto reports false.
     */
    public ModifyShareFolderRequest(final Handler handler, final Context context) {
        super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
        this.context = context;
        toDbank = false;
        isMyPhoto = false;
    }

    public void setShareFolder(ShareFolder shareFolder) {
        this.shareFolder = shareFolder;
    }

    public void setAddReceiverList(ArrayList<String> receiverList) {
        this.addReceiverList = receiverList;
    }

    public void setDelReceiverList(List<String> receiverList) {
        this.delReceiverList = receiverList;
    }

    @Override
    protected void appendMainBody() {
        Gson gson = new Gson();
        ClientUpdateShareReq cusr = new ClientUpdateShareReq();
        cusr.setCode(2);
        cusr.setShareName(shareFolder.getDisplayName());
        cusr.setSharePath(shareFolder.getSharePath());
        cusr.setAddReceiverList(addReceiverList);
        cusr.setDelReceiverList(delReceiverList);
        this.jsonData = gson.toJson(cusr);
    }

    @Override
    protected boolean parseJSONResponse(final JSONObject json) throws JSONException {
        if (json != null) {
            int code = Integer.parseInt(json.getString("code"));
            if (code == 0) {
                handler.sendMessage(handler.obtainMessage(fusionCode, 0, 0, shareFolder));
                return true;
            }
        }
        handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0, "Error"));
        return true;
    }

    @Override
    public boolean getTopPriority() {
        return true;
    }
}
