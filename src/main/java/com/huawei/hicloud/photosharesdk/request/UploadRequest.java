/*
 * Uploads a byte buffer through a RequestTask, extending Request directly rather than JSONRequest,
 * and forwards the raw reply text to the handler. Callers set the content, the boundary string and
 * the parameter list before getJSONResponse, because createConnectionTask reads data and BOUNDARY
 * when it builds the task and getJSONResponse copies paramsters onto it.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.connection.ConnectionTask;
import com.huawei.hicloud.photosharesdk.request.connection.IRequestCallback;
import com.huawei.hicloud.photosharesdk.request.connection.RequestTask;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.NameValuePair;

public class UploadRequest extends Request implements IRequestCallback {

  protected String BOUNDARY;

  private final String TAG = UploadRequest.class.getName();
  /**
   * Hides Request.isMyPhoto; createConnectionTask and getIsMyPhoto read this field.
   */
  private boolean isMyPhoto = true;
  private byte[] data;

  public UploadRequest(String httpRequestUrl, Context context, boolean isMyPhoto) {
    super(httpRequestUrl);
    this.context = context;
    this.toDbank = true;
    this.isMyPhoto = isMyPhoto;
  }

  public void setRandom(String BOUNDARY) {
    this.BOUNDARY = BOUNDARY;
  }

  /**
   * Despite its name, this overload stores form parameters, not headers.
   */
  public void setHeader(List<NameValuePair> paramsters) {
    this.paramsters = paramsters;
  }

  public void setContent(byte[] content) {
    data = content;
  }

  @Override
  public void setFusionCode(int code) {
    fusionCode = code;
  }

  @Override
  protected void appendMainBody() {
  }

  @Override
  protected ConnectionTask createConnectionTask() {
    RequestTask uploadTask = new RequestTask(this, httpRequestUrl, 30000,
        isMyPhoto);
    uploadTask.setDataBuf(data);
    uploadTask.setRandomStr(BOUNDARY);
    return uploadTask;
  }

  @Override
  public void onReceiveData(byte[] data) {
    try {
      String contentStr = new String(data, "UTF-8");
      if (LogHelper.IS_LOG_OPEN) {
        LogHelper.i("Response", contentStr);
      }
      // The reply goes out as RETURN_JSONOBJECT with fusionCode in arg1 and the undecoded JSON
      // text as obj.
      handler.sendMessage(handler.obtainMessage(CommonConstants.RETURN_JSONOBJECT, fusionCode, 0, contentStr));
    } catch (UnsupportedEncodingException e) {
      // UTF-8 support is required of every Java platform, so this branch is not expected to run.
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
