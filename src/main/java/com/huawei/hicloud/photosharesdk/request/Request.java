package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.connection.ConnectionTask;
import com.huawei.hicloud.photosharesdk.request.connection.IHttpCallback;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskHandle;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;

import java.util.Hashtable;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class Request implements IHttpCallback {

  public String httpRequestUrl = null;
  protected ConnectionTask connectTask;
  protected Context context = null;
  protected boolean toDbank = true;
  protected boolean isMyPhoto = false;
  protected Hashtable<String, String> header = null;
  public List<NameValuePair> paramsters = null;
  public String jsonData = null;// based on json
  protected Handler handler;
  protected int fusionCode;
  private int httpType = 0;
  private static final String TAG = "=== Request ===";

  protected abstract void appendMainBody();

  protected abstract ConnectionTask createConnectionTask();


  /**
   * Creates new request that will handle response using handler
   *
   * @param handler
   *          specifies handler to handle response
   * @param initialHttpRequestUrl
   *          denotes http request URL to make call
   */
  public Request(Handler handler, String initialHttpRequestUrl) {
    this.handler = handler;
    httpRequestUrl = initialHttpRequestUrl;
  }

  /**
   * Creates new request without a handler
   * 
   * @param initialHttpRequestUrl
   *          denotes http request URL to make call
   */
  public Request(String initialHttpRequestUrl) {
    httpRequestUrl = initialHttpRequestUrl;
  }

  /**
   * Sets HTTP request type
   * 
   * @param type
   */
  public void setHttpType(int type) {
    this.httpType = type;
  }

  /**
   * Sets HTTP headers
   */
  public void setHeader() {
    if (header == null) {
      header = new Hashtable<String, String>();
    }
    if (toDbank) {
      if (LogHelper.IS_LOG_OPEN) {
        LogHelper.i(TAG, "context == null---" + (context == null));
      }
      header.put("Accept", "*/*");
      header.put("NetType", AccountHelper.getAccountInfo(context).getDeviceType());
      header.put("IMEI", AccountHelper.getAccountInfo(context).getDeviceID());
      header.put("Token", AccountHelper.getAccountInfo(context).getServiceToken());
      header.put("TerminalType", "");
    } else {
      if (LogHelper.IS_LOG_OPEN) {
        LogHelper.i(TAG, "context==null---" + (context == null) 
            + (AccountHelper.generateMsgHead(context) == null));
      }
      // message head: authorization, auth type, site id
      String[] msgHead = AccountHelper.generateMsgHead(context);
      if (msgHead != null) {
        header.put("Authorization", msgHead[0]);
        if (null != msgHead[1]) {
          header.put("AuthType", msgHead[1]);
        }
        header.put("SiteId", msgHead[2]);
      }
    }

  }

  /**
   * 
   * @param name
   *          the name of the header field
   * @param value
   *          the value of the header field
   */
  public void setHeader(final String name, final String value) {
    if (header == null) {
      header = new Hashtable<String, String>();
    }
    header.put(name, value);
  }

  protected TaskHandle taskhandle = null;

  /**
   * Returns the JSON format response by thread task
   * 
   * @return TaskHandle object
   */
  public TaskHandle getJSONResponse() {

    try {

      // Create HTTP Header and body
      appendMainBody();
      setHeader();
      if (LogHelper.IS_LOG_OPEN) {
        LogHelper.i("HTTP header: ", header.keySet().toString());
      }

      connectTask = createConnectionTask();
      connectTask.paramsters = paramsters;
      connectTask.Jsondata = jsonData;
      connectTask.toDbank = toDbank;
      connectTask.setRequestType(httpType);
      connectTask.setTimer(CommonConstants.timer);
      connectTask.setHeader(header);

      if (null != paramsters) {
        if (LogHelper.IS_LOG_OPEN) {
          // only parameter names are logged, values may carry session data
          StringBuilder names = new StringBuilder();
          for (NameValuePair pair : paramsters) {
            names.append(pair.getName()).append(';');
          }
          LogHelper.d("Request", "getJSONResponse-->connectTask.paramsters = " 
              + names.toString());
        }
      }
      if (LogHelper.IS_LOG_OPEN) {
        LogHelper.d("Request", "getJSONResponse-->connectTask.Jsondata = " + jsonData);
      }
      // Call HTTP request interface
      taskhandle = connectTask.sendTaskReq();
    } catch (Exception ex) {
      LogHelper.e(TAG, null, ex);
    }
    return taskhandle;
  }

  /**
   * Cancel the request thread task
   */
  public void cancelRequestTask() {
    connectTask.cancelTask();
  }

  /**
   * Set handler use for handling HTTP response
   * 
   * @param handler
   *          used to handler HTTP response
   */
  public void setHandler(Handler handler) {
    this.handler = handler;
  }

  /**
   * Return handler used to HTTP handle response
   * 
   * @return handler used to handler HTTP response
   */
  public Handler getHandler() {
    return handler;
  }

  @Override
  public void onTimeOut(int requestID, String requestUrl) {
    if (LogHelper.IS_LOG_OPEN) {
      LogHelper.i(TAG, "onTimeOut " + httpRequestUrl + requestUrl);
    }
    if (handler != null) {
      handler.sendMessage(handler.obtainMessage(fusionCode, 1, 520, requestUrl));
    }
  }

  @Override
  public void onConnError(int requestID, String requestUrl) {
    if (LogHelper.IS_LOG_OPEN) {
      LogHelper.i(TAG, "onConnError " + httpRequestUrl + requestUrl);
    }
    if (handler != null) {
      handler.sendMessage(handler.obtainMessage(fusionCode, 1, 505, requestUrl));
    }
  }

  @Override
  public void onError(int requestID, String requestUrl) {
    if (LogHelper.IS_LOG_OPEN) {
      LogHelper.i(TAG, "onError " + httpRequestUrl + requestUrl);
    }
    if (handler != null) {
      handler.sendMessage(handler.obtainMessage(fusionCode, 1, 505, requestUrl));
    } else if (LogHelper.IS_LOG_OPEN) {
      LogHelper.i(TAG, "handler is null ");
    }
  }

  public void setFusionCode(int code) {
    fusionCode = code;
  }
}
