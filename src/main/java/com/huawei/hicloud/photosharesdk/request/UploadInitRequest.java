package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class UploadInitRequest extends JSONRequest {

  public boolean isMyPhoto = false;

  private static final String TAG = "UploadInitRequest";

  /**
   * Creates new UploadInitRequest object with given url
   *
   * @param httpRequestUrl
   *          denotes url to call request
   * @param context
   *          Application context instance
   * @param isMyPhoto
   *          specifies photo to upload (true if my photo, false otherwise)
   */
  public UploadInitRequest(String httpRequestUrl, Context context, boolean isMyPhoto) {
    super(httpRequestUrl);
    this.context = context;
    this.toDbank = true;
    this.isMyPhoto = isMyPhoto;
  }

  @Override
  protected void appendMainBody() {
  }

  /**
   * Sets request parameter
   *
   * @param paramsters
   *          Collections of parameters
   */
  public void setHeader(List<NameValuePair> paramsters) {
    this.paramsters = paramsters;
  }

  @Override
  protected boolean parseJSONResponse(JSONObject json) {
    return false;
  }

  @Override
  public void onReceiveData(byte[] data) {
    try {
      String contentStr = new String(data, "UTF-8");
      if (LogHelper.IS_LOG_OPEN) {
        LogHelper.i("UploadInitResponse", contentStr);
      }
      handler.sendMessage(handler.obtainMessage(CommonConstants.RETURN_JSONOBJECT, fusionCode, 0, contentStr));
    } catch (UnsupportedEncodingException e) {
      LogHelper.e(TAG, null, e);
    }
  }

  @Override
  public boolean getIsMyPhoto() {
    return isMyPhoto;
  }

  @Override
  public boolean getTopPriority() {
    return true;
  }
}
