/*
 * Builds a signed form request to the NSP_URL address that removes a push token's binding for this
 * device, then only logs the server's answer. setToken must be called before sending; otherwise
 * the pushToken pair holds null. Nothing is posted to a handler, and parseJSONResponse returns
 * true whatever the response holds.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Build;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends request to unbind push resource
 *
 */
public class UnbindPushRequest extends JSONRequest {
  private String token;

  /**
   * Creates new request object for unbinding push resource
   *
   * @param context
   *          specifies context of application
   */
  public UnbindPushRequest(Context context) {
    super(CommonConstants.NSP_URL);
    this.context = context;
    // toDbank true selects the Accept, NetType, IMEI and Token headers in Request.setHeader.
    this.toDbank = true;
    this.isMyPhoto = true;
    setIsCreateShareToDbank(true);

  }

  @Override
  public boolean getTopPriority() {
    return true;
  }

  @Override
  protected boolean parseJSONResponse(JSONObject json) throws JSONException {
    // Only the first key found among success, error and errorCode is logged, checked in that
    // order.
    if (json.has("success")) {
      boolean success = json.getBoolean("success");
      if (LogHelper.IS_LOG_OPEN) {
        LogHelper.i("unbindpushreq", json.toString() + success);
      }
    } else if (json.has("error")) {
      String error = json.getString("error");
      if (LogHelper.IS_LOG_OPEN) {
        LogHelper.i("unbindpushreq", error);
      }
    } else if (json.has("errorCode")) {
      String errorCode = json.getString("errorCode");
      if (LogHelper.IS_LOG_OPEN) {
        LogHelper.i("unbindpushreq", errorCode);
      }
    }
    return true;
  }

  @Override
  protected void appendMainBody() {

    AuthInfo authInfo = AccountHelper.getAuthInfo(context);

    paramsters = new ArrayList<NameValuePair>();
    paramsters.add(new BasicNameValuePair("pushToken", token));
    paramsters.add(new BasicNameValuePair("pushType", "huawei"));
    // terminalName is the device model reported by Build.MODEL.
    paramsters.add(new BasicNameValuePair("terminalName", Build.MODEL));
    paramsters.add(new BasicNameValuePair("nsp_sid", authInfo.getSid()));
    paramsters.add(new BasicNameValuePair("nsp_svc", "com.dbank.push.unbind"));
    paramsters.add(new BasicNameValuePair("nsp_ts", String.valueOf(System.currentTimeMillis() / 1000)));
    // nsp_key is computed from the secret and the six pairs already in the list, so it must stay
    // the last one added.
    paramsters.add(new BasicNameValuePair("nsp_key", this.getKeyData(authInfo.getSecret(), paramsters)));

  }

  /**
   * Sets token to be unbind
   *
   * @param token
   */
  public void setToken(String token) {
    this.token = token;
  }

}
