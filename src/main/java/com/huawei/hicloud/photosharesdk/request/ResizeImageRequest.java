/*
 * Asks the NSP_URL address for a resized copy of one stored image and hands the returned URL to a
 * BitmapRequest for download. The caller sets the file item, width and height. appendMainBody
 * turns them into signed form parameters, and parseJSONResponse looks up the URL under the file's
 * path. Failures reach the handler as RETURN_BITMAP messages with arg1 1 and the file item as obj,
 * after which the request drops its item and cancels its task.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.msg.DownloadItem;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResizeImageRequest extends JSONRequest {
  BitmapRequest bitmapReq;
  private DownloadItem fileInfo = null;
  private boolean topPriotity = false;
  private int width;
  private int height;

  public ResizeImageRequest(BitmapRequest bitmapReq, boolean topPriority, boolean isMyPhoto, Context context) {
    super(CommonConstants.NSP_URL);
    this.context = context;
    this.bitmapReq = bitmapReq;
    // toDbank true makes Request.setHeader send the Accept, NetType, IMEI and Token headers.
    this.toDbank = true;
    this.isMyPhoto = isMyPhoto;
    topPriotity = topPriority;
  }

  public void setWidth(int width) {
    this.width = width;
  }

  public void setHeight(int height) {
    this.height = height;
  }

  public DownloadItem getFileInfo() {
    return fileInfo;
  }

  public void setFileInfo(DownloadItem fileInfo) {
    this.fileInfo = fileInfo;
  }

  @Override
  protected boolean parseJSONResponse(JSONObject json) throws JSONException {
    if (LogHelper.IS_LOG_OPEN) {
      LogHelper.i("ResizeImageRequest", json.toString() + ";Response");
    }
    // The response maps each requested path to its resized-image URL, so the key is the same
    // dbankPath sent in the files parameter.
    if (json.has(fileInfo.dbankPath)) {
      String downUrl = json.getString(fileInfo.dbankPath);
      if (LogHelper.IS_LOG_OPEN) {
        LogHelper.i("ResizeImageRequest", "downUrl:" + downUrl);
      }
      if (null != bitmapReq) {
        if (LogHelper.IS_LOG_OPEN) {
          LogHelper.i("ResizeImageRequest", "startdownload");
        }
        // Spaces and vertical bars are percent-encoded before the download, e.g. "a b|c.jpg"
        // becomes "a%20b%7Cc.jpg"; replaceAll treats the single space as a literal pattern.
        downUrl = downUrl.replaceAll(" ", "%20");
        downUrl = downUrl.replace("|", "%7C");
        bitmapReq.startDownload(downUrl);
      } else {
        LogHelper.i("ResizeImageRequest", "bitmapReq=null");
      }

    } else {
      if (LogHelper.IS_LOG_OPEN) {
        LogHelper.i("ResizeImageRequest", "parseJSONResponse Error!");
      }
      handler.sendMessage(handler.obtainMessage(CommonConstants.RETURN_BITMAP, 1, CommonConstants.NETWORK_ERROR,
          fileInfo));
    }
    int failedSize = 0;
    if (json.has("failList")) {
      JSONArray failList = json.getJSONArray("failList");
      failedSize = failList.length();
    }
    // The result is true whether or not the path was found.
    return true;
  }

  @Override
  protected void appendMainBody() {
    paramsters = new ArrayList<NameValuePair>();
    JSONArray jsonArray = new JSONArray();
    // files holds a one-element JSON array, e.g. ["/Photoshare/myphoto/a.jpg"].
    jsonArray.put(fileInfo.dbankPath);
    paramsters.add(new BasicNameValuePair("files", jsonArray.toString()));
    paramsters.add(new BasicNameValuePair("height", Integer.toString(height)));
    paramsters.add(new BasicNameValuePair("nsp_sid", AccountHelper.getAuthInfo(context).getSid()));
    paramsters.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.fpe.image.resize"));
    // nsp_ts is in whole seconds: 12345678 ms gives 12345.
    paramsters.add(new BasicNameValuePair("nsp_ts", String.valueOf(System.currentTimeMillis() / 1000L)));
    paramsters.add(new BasicNameValuePair("width", Integer.toString(width)));
    // getKeyData receives the list before nsp_key is appended, so the six parameters above are all
    // it sees.
    paramsters.add(new BasicNameValuePair("nsp_key", getKeyData(AccountHelper.getAuthInfo(context)
        .getSecret(), paramsters)));
  }

  @Override
  public boolean getIsMyPhoto() {
    // Derived from the path, not from the constructor's isMyPhoto argument:
    // "/Photoshare/myphoto/a.jpg" gives true, "/Photoshare/share/a.jpg" gives false.
    return fileInfo.dbankPath.startsWith("/Photoshare/myphoto");
  }

  @Override
  public boolean getTopPriority() {
    return topPriotity;
  }

  @Override
  public void onConnError(int requestID, String requestUrl) {
    if (handler != null) {
      handler.sendMessage(handler.obtainMessage(CommonConstants.RETURN_BITMAP, 1, CommonConstants.NETWORK_ERROR,
          fileInfo));
    }
    // The message is built before clearRequest, so it still carries the item; afterwards fileInfo
    // is null and must be set again before the request is reused.
    clearRequest();
  }

  @Override
  public void onError(int requestID, String requestUrl) {
    if (handler != null) {
      handler.sendMessage(handler.obtainMessage(CommonConstants.RETURN_BITMAP, 1, CommonConstants.NETWORK_ERROR,
          fileInfo));
    }
    clearRequest();
  }

  @Override
  public void onTimeOut(int requestID, String requestUrl) {
    if (handler != null) {
      // Timeouts report NETWORK_TIMEOUT_ERROR instead of NETWORK_ERROR, so the receiver can tell
      // them apart.
      handler.sendMessage(handler.obtainMessage(CommonConstants.RETURN_BITMAP, 1, CommonConstants.NETWORK_TIMEOUT_ERROR,
          fileInfo));
    }
    clearRequest();
  }

  private void clearRequest() {
    fileInfo = null;
    // cancelRequestTask is skipped when no task has been created yet.
    if (connectTask != null)
      super.cancelRequestTask();
  }

}
