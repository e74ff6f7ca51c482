/*
 * Sends a signed form request for the nsp.vfs.upauth service to a caller-given URL, with the
 * Accept, NetType, IMEI and Token headers that toDbank true selects.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UploadAuthRequest extends JSONRequest {

  private static final String TAG = "UploadAuthRequest";

  public String msg_body = null;

  public UploadAuthRequest(String httpRequestUrl, Context context) {
    super(httpRequestUrl);
    this.context = context;
    this.toDbank = true;
  }

  @Override
  protected void appendMainBody() {
    // initial paramsters
    AuthInfo authInfo = AccountHelper.getAuthInfo(context);
    paramsters = new ArrayList<NameValuePair>();
    paramsters.add(new BasicNameValuePair("nsp_sid", authInfo.getSid()));
    paramsters.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.upauth"));
    // nsp_ts is Unix time in whole seconds.
    paramsters.add(new BasicNameValuePair("nsp_ts", String.valueOf(System.currentTimeMillis() / 1000)));
    // The key is derived while the list holds only sid, svc and ts, so it is appended last.
    paramsters.add(new BasicNameValuePair("nsp_key", this.getKeyData(authInfo.getSecret(), paramsters)));
  }

  @Override
  protected boolean parseJSONResponse(JSONObject json) {
    // Always returns false; the response body is not parsed here.
    return false;
  }

  @Override
  public boolean getTopPriority() {
    return true;
  }
}
