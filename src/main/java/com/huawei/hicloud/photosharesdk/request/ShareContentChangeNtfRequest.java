/*
 * Notifies the ZPLServer address that a share path's content changed, sending a Gson-built JSON
 * message and reporting the outcome to the handler under fusionCode. setSharePath must run before
 * the request is sent, since it creates the message object that appendMainBody fills.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.request.msg.ClientShareContentChangeNtf;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareContentChangeNtfRequest extends JSONRequest {

  private ClientShareContentChangeNtf cscc = null;

  private String sharePath = null;
  private ArrayList<SharePhoto> photoList = null;

  public ShareContentChangeNtfRequest(Handler handler, Context context) {
    super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
    this.context = context;
    // false selects the Authorization, AuthType and SiteId headers in Request.setHeader.
    toDbank = false;
  }

  public void setSharePath(String sharePath) {
    cscc = new ClientShareContentChangeNtf();
    this.sharePath = sharePath;
  }

  public void setPhotoList(ArrayList<SharePhoto> photoList) {
    this.photoList = photoList;
  }

  @Override
  protected boolean parseJSONResponse(JSONObject json) throws JSONException {
    if (null != json) {
      // code arrives as a string; a non-numeric value makes parseInt throw NumberFormatException.
      int code = Integer.parseInt(json.getString("code"));

      if (code == 0) {
        // Success returns the photo list as obj with arg1 0; any other code sends arg1 1 and the
        // text "Error".
        handler.sendMessage(handler
            .obtainMessage(fusionCode, 0, 0, photoList));
      } else {
        handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0, "Error"));
      }
    } else {
      handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0, "Error"));
    }
    return true;
  }

  @Override
  protected void appendMainBody() {
    cscc.setCode(5);
    cscc.setSharePath(this.sharePath);
    // info carries the simple class name, "ClientShareContentChangeNtf".
    cscc.setInfo(ClientShareContentChangeNtf.class.getSimpleName());
    Gson gson = new Gson();
    jsonData = gson.toJson(cscc);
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
