/*
 * Reports the result of a share with a friend account to the ZPLServer address as Gson-serialized
 * JSON and relays the server's code to the handler under fusionCode; setShareResult must be called
 * before sending.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.request.msg.ClientQueryFriendReq;
import com.huawei.hicloud.photosharesdk.request.msg.ClientShareResultReport;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareResultChangeRequest extends JSONRequest {

  private ClientShareResultReport csrr = null;

  public ShareResultChangeRequest(Handler handler, Context context) {
    super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
    this.context = context;
    toDbank = false;
  }

  public void setShareResult(String friendAccount, int result, String sharePath, String shareName) {
    csrr = new ClientShareResultReport(friendAccount, result, sharePath, shareName);
  }

  @Override
  protected boolean parseJSONResponse(JSONObject json) throws JSONException {

    if (null != json) {
      int code = Integer.parseInt(json.getString("code"));
      if (code == 0) {
        handler.sendMessage(handler
            .obtainMessage(fusionCode, 0, 0, csrr));
      } else {

        // Both outcomes pass the report as obj; only arg1 distinguishes success (0) from failure
        // (1).
        handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0, csrr));
      }
    } else {
      // This two-argument obtainMessage leaves arg1 at 0, so a null response arrives with arg1 0
      // and obj "Error".
      handler.sendMessage(handler.obtainMessage(fusionCode, "Error"));
    }
    return true;
  }

  @Override
  protected void appendMainBody() {
    csrr.setCode(9);
    // info is the simple name of ClientQueryFriendReq, not of the report class.
    csrr.setInfo(ClientQueryFriendReq.class.getSimpleName());
    Gson gson = new Gson();
    jsonData = gson.toJson(csrr);
  }

  @Override
  public boolean getIsMyPhoto() {
    return false;
  }

  @Override
  public boolean getTopPriority() {
    return false;
  }

}
