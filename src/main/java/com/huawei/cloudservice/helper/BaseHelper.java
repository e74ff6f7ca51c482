/*
 * Shared base for the account helpers: it holds the context, app id, client type and the caller's
 * CloudRequestHandler, and runs every request through one screening step. sendRequestAsyn stores
 * the callback and wraps the request, the subclass's success message and the context into a
 * FLAG_SEND_REQUEST message for this class's private handler. It then hands that message to
 * RequestManager. When the message is handled, disposeRequestMessage reports an invalidated token,
 * a non-200 transport result or a non-excluded server error through onError itself. Otherwise it
 * forwards the subclass message, so the subclass handler reads the request's results.
 */
package com.huawei.cloudservice.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.sdk.accountagent.biz.http.CancelableCallBackThread;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.RequestManager;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;

import java.util.ArrayList;

public class BaseHelper {
    private static final String TAG = "BaseHelper";
    /**
     * Bundles the three values disposeRequestMessage needs later, because a Message carries only
     * one obj.
     */
    private static class SendRequestAsynMessageObj{
        HttpRequset mHttpRequset;
        Message mMessage;
        Context mContext;
        
        public SendRequestAsynMessageObj(HttpRequset httpRequset,Message message,Context context){
            mHttpRequset = httpRequset;
            mMessage = message;
            mContext = context;
        }
    }
    
    /**
     * Overwritten by each sendRequestAsyn call, so replies are reported to the handler passed with
     * the latest request.
     */
    protected CloudRequestHandler mRequestHandler = null;
    protected Context mContext = null;
    protected String mAppId = null;
    protected int mReqClientType = 0;

    public BaseHelper(Context context) {
        this.mContext = context;
    }
    
    /**
     * A null or empty appId falls back to the application's package name. The one-argument
     * constructor leaves mAppId null and mReqClientType 0.
     */
    public BaseHelper(Context context, String appId) {
        this(context);
        if(TextUtils.isEmpty(appId)){
            mAppId = context.getPackageName();
        }else{
            mAppId = appId;
        }
    }
    
    public BaseHelper(Context context, int reqClientType, String appId) {
        this(context, appId);
        mReqClientType = reqClientType;
    }

    public BaseHelper(Context context,int reqClientType) {
        this(context, reqClientType, context.getPackageName());
    }

    /**
     * Returns the CancelableCallBackThread straight from RequestManager. The message argument may
     * be null; a reply that passes screening is then dropped without any callback.
     */
    protected CancelableCallBackThread sendRequestAsyn(Context context, HttpRequset requset,
            Message message, CloudRequestHandler handler) {
        mRequestHandler = handler;
        Message requestTokenMessage = mHandler.obtainMessage(FLAG_SEND_REQUEST);
        requestTokenMessage.obj = new SendRequestAsynMessageObj(requset,message,context);
        return RequestManager
                .sendRequestAsyn(context, requset, requestTokenMessage);
    }
    
    private static final int FLAG_SEND_REQUEST=1;
    /**
     * Handler() binds to the Looper of the thread that constructs the helper. Helpers must
     * therefore be created on a thread that has a Looper, and every callback runs on that thread.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case FLAG_SEND_REQUEST:{
                disposeRequestMessage(msg);
            }break;

            default:
                break;
            }
            super.handleMessage(msg);
        };
    };
    
    /**
     * The order of the checks matters: token invalidation first, then the transport response code,
     * then the server result code against the request's exclude list. Only the final pass-through
     * path forwards requestMessage; every other path ends in onError when a callback is set.
     */
    private void disposeRequestMessage(Message msg) {
        SendRequestAsynMessageObj messageObj = (SendRequestAsynMessageObj) msg.obj;
        Message requestMessage = messageObj.mMessage;
        HttpRequset httpRequset = messageObj.mHttpRequset;
        Context context = messageObj.mContext;
        // Applied before any check, so the checks below read the message data and request codes as
        // transformErrorCode leaves them.
        HttpStatusCode.transformErrorCode(msg, httpRequset);
        if(isAuthTokenInvalidated(msg)){
            LogX.v(TAG,"auth token is invalidated");
            ErrorStatus errorStatus = new ErrorStatus(HttpStatusCode.ERROR_INVALIDATE_TOKEN, "the token invalidate");
            if(mRequestHandler!=null){
                mRequestHandler.onError(errorStatus);  
            }
        }else if ((200 != msg.getData().getInt("responseCode"))&& !httpRequset.getExcludeAllErrorCode()) {
            int errorCode = msg.getData().getInt("responseCode");
            int errorServerCode = httpRequset.getResultCode();
            LogX.v(TAG,"network is unavailable, code = " + msg.getData().getInt("responseCode"));
            ErrorStatus errorStatus = TransferErrCode(context,errorCode,errorServerCode);

            if(mRequestHandler!=null){
                mRequestHandler.onError(errorStatus);
            }
        } else {
            ArrayList<Integer> excludeErrorCodeList = httpRequset.getExcludeErrorCodeList();
            // A non-OK result whose error code is on the exclude list is not reported here and
            // goes on to the subclass handler. For example, AddLoginAccountHelper excludes
            // USERNAME_EXIST, so that error reaches its handler with the server's description.
            if (httpRequset.getResultCode() != HttpStatusCode.RESPONSE_RESULT_OK && !excludeErrorCodeList.contains(httpRequset.getErrorCode())
                    && !httpRequset.getExcludeAllErrorCode()) {
                // A user no longer bound to the device is remapped to ERROR_NOT_BIND_DEVICE with a
                // fixed text.
                if(httpRequset.getErrorCode() == HttpStatusCode.USER_NOT_BIND_DEVICE){
                    ErrorStatus errorStatus = new ErrorStatus(HttpStatusCode.ERROR_NOT_BIND_DEVICE, "The user relieve the device");  
                    if(mRequestHandler!=null){
                        mRequestHandler.onError(errorStatus); 
                    }
                }else{
                    LogX.v(TAG,"errorCode = " + httpRequset.getErrorCode() + ", errorDesc = "
                            + httpRequset.getErrorDesc());
                    // A non-empty localized prompt replaces the server description.
                    // DEVICE_SIZE_OVERLIMIT is also remapped to ERROR_OVER_BIND_LIMIT, while other
                    // codes keep the server code.
                    String errPrompt = HttpStatusCode.getExpectedErrorPrompt(context,
                            httpRequset.getErrorCode());
                    if (!TextUtils.isEmpty(errPrompt)) {
                        if(HttpStatusCode.DEVICE_SIZE_OVERLIMIT == httpRequset.getErrorCode()){
                            ErrorStatus errorStatus = new ErrorStatus(HttpStatusCode.ERROR_OVER_BIND_LIMIT, errPrompt);
                            if(mRequestHandler!=null){
                                mRequestHandler.onError(errorStatus);
                            }
                        }else{
                            ErrorStatus errorStatus = new ErrorStatus(httpRequset.getErrorCode(), errPrompt);
                            if(mRequestHandler!=null){
                                mRequestHandler.onError(errorStatus);
                            }
                        }
                        
                    } else {
                        // With no prompt for this code, the server code is kept together with a
                        // generic server-unavailable string.
                        String unknownError = context.getString(ResourceLoader.loadResourceId(
                                context, "string", "CS_server_unavailable_message"));
                        ErrorStatus errorStatus = new ErrorStatus(httpRequset.getErrorCode(), unknownError);
                        if(mRequestHandler!=null){
                            mRequestHandler.onError(errorStatus);
                        }
                    }
                }
            }else {
                if (requestMessage != null) {
                    requestMessage.sendToTarget();
                }
            }
        }
    }
    
    /**
     * Builds the ErrorStatus for a non-200 transport result. Local exception codes keep errorCode
     * and get a connection-error string. Any other code takes errorServerCode, with a
     * server-network string for the listed server codes and "" otherwise. For example, an unlisted
     * transport code with server code SYSTEM_BUSY gives (SYSTEM_BUSY, server-network text).
     */
    private ErrorStatus TransferErrCode(Context context,int errorCode,int errorServerCode) {
        String strErrorContent = "";
        ErrorStatus errStatus = new ErrorStatus();
        switch(errorCode){
        case HttpStatusCode.IOEXCEPTION:
        case HttpStatusCode.ILLEGAL_ARGUMENT_EXCEPTION:
        case HttpStatusCode.UNSUPPORTED_ENCODING_EXCEPTION:
        case HttpStatusCode.ILLEGAL_STATE_EXCEPTION:
        case HttpStatusCode.AUTHENTICATOR_EXCEPTION:
        case HttpStatusCode.TOKEN_INVALIDATED_EXCEPTION:
        case HttpStatusCode.XMLPULLPARSER_EXCEPTION:
        case HttpStatusCode.OPERATION_CANCELED_EXCEPTION: {
            strErrorContent = context.getString(ResourceLoader.loadResourceId(context, "string",
                    "CS_network_connect_error"));
            errStatus.setErrStatus(errorCode, strErrorContent);
        }break;
        
        default:{
            // Otherwise the server result code decides the status
            switch(errorServerCode){
            case HttpStatusCode.REQUSET_AUTH_FAILED:
            case HttpStatusCode.IP_NOT_MATCH:
            case HttpStatusCode.REQUST_OVER_TIMES:
            case HttpStatusCode.SYSTEM_BUSY:
            case HttpStatusCode.USERPROFILE_NO_RESPONSE:
            case HttpStatusCode.USERPROFILE_FAILED:
            case HttpStatusCode.TRANSFER_SSO_FAILED:
                strErrorContent = context.getString(ResourceLoader.loadResourceId(context, "string",
                        "CS_server_network_error"));
                break;
            default:
                break;
            }
            errStatus.setErrStatus(errorServerCode, strErrorContent);
        }
        }
        return errStatus;
    }
    
    /**
     * A null message counts as not invalidated.
     */
    private boolean isAuthTokenInvalidated(Message msg){
        boolean isTokenInvalidate = false;
        if (msg != null
                && HttpStatusCode.TOKEN_INVALIDATED_EXCEPTION == msg.getData().getInt("responseCode")) {
            isTokenInvalidate = true;
        }
        return isTokenInvalidate;
    }
}
