/*
 * Sends request objects to the server and turns each reply into a Bundle keyed "responseCode".
 * sendRequestAsyn wraps the work in a RequestRunnable started on a CancelableCallBackThread, while
 * sendRequestSyn posts through HttpUtil on the caller's thread. An HTML reply is reported as an
 * error. A 200 is parsed into the request and passed to autoCheck, which either renews an expired
 * session and re-sends, or clears the account and opens a login screen when the service token is
 * rejected. A 307 is followed to its location. Every recursive send counts against one retry
 * limit, and sCookie is shared by all calls in the process.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http;

import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.cloudservice.CloudAccount;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.ServiceTokenAuthRequest;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.TokenInvalidatedException;
import com.huawei.cloudservice.sdk.accountagent.ui.login.LoginActivity;
import com.huawei.cloudservice.sdk.accountagent.ui.login.PhoneLoginActivity;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.xmlpull.v1.XmlPullParserException;

/*
 * 发出相应的请求，处理应答
 */
public class RequestManager {

    public static final String TAG = "RequestManager";
    /**
     * A chain of sends stops once the incoming count exceeds 5, so counts 0 through 5 each send
     * once, giving at most six sends per chain.
     */
    private static final int MAX_REQUEST_RETRY_TIME = 5;
    public static final String COOKIE = "Set-Cookie";
    public static final String HTML_REMAKR = "<html>";
    /**
     * Process-wide cookie. It is loaded from stored info while empty, replaced by the first
     * Set-Cookie header of any reply, and sent with every later request.
     */
    private static String sCookie;

    /**
     * Activity UI线程调用接口方法
     * @param context
     * @param request
     * @param msg 
     * @return CancelableCallBackThread
     */
    public static CancelableCallBackThread sendRequestAsyn(Context context, HttpRequset request, Message msg) {
        // sendRequestSyn never sets the site id itself, so it is set here, and getNewSession sets
        // it the same way for its own request.
        request.setGlobalSiteId(Util.getGlobalSiteId(context));
        RequestRunnable runnable = new RequestRunnable(context, request, msg);
        return CancelableCallBackThread.startCallBackThread(runnable, msg);
    }

    /**
     * Do not use it in activity UI thread
     * @param context
     * @param request
     * @return Bundle
     */
    public static Bundle sendRequestSyn(Context context, HttpRequset request) {
        Bundle bundle = new Bundle();
        // The chain starts at retry count 0. The bundle ends up holding whatever code the last
        // step of the chain wrote, either an HTTP status or a client exception code.
        sendRequestSyn(context, request, bundle, 0);
        return bundle;
    }
    
    /**
     * 
     * @param context
     * @param request
     * @param bundle
     * @param retryTimes
     */
    private static void sendRequestSyn(Context context, HttpRequset request, Bundle bundle, int retryTimes) {
        
        LogX.e(TAG, "sendRequestSyn()->context=" + context);
        
        if (retryTimes > MAX_REQUEST_RETRY_TIME){
            LogX.e(TAG, "exceed max request try time");   
            // The bundle is left as earlier steps wrote it, for example the 200 from the send that
            // triggered this retry.
            return;
        }
        // The incremented count is passed to every recursive send below, for both redirects and
        // session re-sends.
        retryTimes ++;
       
        try {
            
            if (TextUtils.isEmpty(sCookie)) {
                // Storage is read only while the in-memory cookie is empty. After that the stored
                // value is not read again.
                sCookie = Util.getInfoFromPrefs(context, "Cookie");
            }
            
            HttpResponse response = HttpUtil.post(context, request, sCookie);

            Header[] headers = response.getHeaders(COOKIE);
            
            int length = headers.length;
            if (length > 0) {
                // Only the first Set-Cookie header is kept. It is saved with Util.setProperties
                // under "Cookie" and used for the next request.
                sCookie = headers[0].getValue();
                Util.setProperties(context, "Cookie", sCookie);
                LogX.i(TAG, "Cookie updated");
            }
            int responseCode = response.getStatusLine().getStatusCode();

            // Written before the body is read, so an exception thrown later replaces this HTTP
            // status with a client code in the catch blocks.
            bundle.putInt("responseCode", responseCode);
            
            LogX.v(TAG, "httpResponseCode = " + responseCode);
            // EntityUtils throws IllegalArgumentException for a missing entity, and that ends up
            // as ILLEGAL_ARGUMENT_EXCEPTION (1002).
            String responseXMLContent = EntityUtils.toString(response.getEntity(), "UTF-8");
            LogX.i(TAG, "response responseXMLContent = " + responseXMLContent);
            
            // 返回html页面时按异常处理
            if (!TextUtils.isEmpty(responseXMLContent) && responseXMLContent.contains(HTML_REMAKR)) {
                // Any body containing "<html>" is reported as UNSUPPORTED_ENCODING_EXCEPTION
                // (1001), even with status 200, and is neither parsed nor checked.
                bundle.putInt("responseCode", HttpStatusCode.UNSUPPORTED_ENCODING_EXCEPTION);
            } else if (HttpURLConnection.HTTP_OK == responseCode) {
                // Only a non-null body is unpacked into the request's fields, and autoCheck then
                // reads the result code from them.
                if (null != responseXMLContent) {
                    LogX.i(TAG, "parse response start");
                    //set response params to request_subclass object
                    request.unPack(responseXMLContent);
                    LogX.i(TAG, "parse response end");
                    
                    // autoCheck receives the already incremented count, so a re-send after a
                    // session renewal counts against the same limit.
                    autoCheck(context, request, bundle, retryTimes);
                }
            } else if (307 == responseCode) {
                // invoke temp redirect
                Header locationHeader = response.getFirstHeader("location");
                // A 307 without a usable location leaves responseCode at 307. With one, the
                // request's host URL is overwritten and the new send replaces the bundle's code.
                if (locationHeader != null) {
                  String location = locationHeader.getValue();

                  if (!TextUtils.isEmpty(location)) {
                       request.setGlobalHostUrl(location);
                       sendRequestSyn(context, request, bundle, retryTimes);
                  }
              }
            }
        } catch (UnsupportedEncodingException e) {
            LogX.e(TAG, e.getMessage() + " ");
            e.printStackTrace();
            // Each catch overwrites the HTTP status with a client code. For example, a timeout or
            // connection failure from HttpUtil is an IOException and yields IOEXCEPTION (1005).
            bundle.putInt("responseCode", HttpStatusCode.UNSUPPORTED_ENCODING_EXCEPTION);
        } catch (IllegalArgumentException e) {
            LogX.e(TAG, e.getMessage() + " ");
            e.printStackTrace();
            bundle.putInt("responseCode", HttpStatusCode.ILLEGAL_ARGUMENT_EXCEPTION);
        } catch (IllegalStateException e) {
            LogX.e(TAG, e.getMessage() + " ");
            e.printStackTrace();
            bundle.putInt("responseCode", HttpStatusCode.ILLEGAL_STATE_EXCEPTION);
        } catch (IOException e) {
            LogX.e(TAG, e.getMessage() + " ");
            e.printStackTrace();
            bundle.putInt("responseCode", HttpStatusCode.IOEXCEPTION);
        } catch (XmlPullParserException e) {
            LogX.e(TAG, e.getMessage() + " ");
            e.printStackTrace();
            bundle.putInt("responseCode", HttpStatusCode.XMLPULLPARSER_EXCEPTION);
        } catch (OperationCanceledException e) {
            LogX.e(TAG, e.getMessage() + " ");
            e.printStackTrace();
            bundle.putInt("responseCode", HttpStatusCode.OPERATION_CANCELED_EXCEPTION);
        } catch (AuthenticatorException e) {
            LogX.e(TAG, e.getMessage() + " ");
            e.printStackTrace();
            bundle.putInt("responseCode", HttpStatusCode.AUTHENTICATOR_EXCEPTION);
        } catch (TokenInvalidatedException e) {
            LogX.e(TAG, e.getMessage() + " ");
            e.printStackTrace();
            // Also reached when autoCheck or getNewSession finds no token, which gives 3000.
            bundle.putInt("responseCode", HttpStatusCode.TOKEN_INVALIDATED_EXCEPTION);
        } catch (NullPointerException e) {
            LogX.e(TAG, "NullPointerException");
            e.printStackTrace();
            // A NullPointerException anywhere in the send, unpack or check is reported as
            // WAP_PROXY_EXCEPTION (3001).
            bundle.putInt("responseCode", HttpStatusCode.WAP_PROXY_EXCEPTION);
        }
    }
    
    private static void autoCheck(Context context, HttpRequset request, Bundle bundle, int retryTimes)
            throws OperationCanceledException, AuthenticatorException, IOException,
            TokenInvalidatedException {

        // Without a stored ServiceToken nothing is checked, and the parsed reply stands as it is.
        String serviceToken = Util.getInfoFromPrefs(context, "ServiceToken");
        
        if (!TextUtils.isEmpty(serviceToken)) {

            // service token已经过期
            if (isTokenOutOfDate(request)) {
                // On SSO_AUTH_ERROR (70002015) a token is requested from the account system. An
                // empty one throws, and sendRequestSyn turns that into
                // TOKEN_INVALIDATED_EXCEPTION.
                serviceToken = Util.getAuthToken(context);

                if (TextUtils.isEmpty(serviceToken)) {
                    throw new TokenInvalidatedException("token is invalidated");
                }

                // service token过期后需要invalid账号
                Util.invalidateAccountInfo(context);

                // Even with a non-empty token the account is cleared and a login screen is opened;
                // checkIsUseAccountAgent chooses LoginActivity over PhoneLoginActivity. NEW_TASK
                // is needed when the context is not an Activity.
                Intent intent = new Intent();
                if (CloudAccount.checkIsUseAccountAgent(context)) {
                    intent.setClass(context, LoginActivity.class);
                } else {
                    intent.setClass(context, PhoneLoginActivity.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return;

                
                // 无法通过自动静默登录重新获得sessionId，需要输入正确的用户密码
            } else if (isSIDOutOfDate(request)) {
                LogX.v(TAG, "user session is out of date.");

                // 使用静默登录重新获得sessionId
                boolean isGetSession = getNewSession(context, bundle);

                // getNewSession writes its own reply into the same bundle, so on failure the
                // caller sees the auth request's code rather than the original one. On success the
                // original request is sent again with the current count, and that send overwrites
                // the bundle.
                if (!isGetSession) {
                    // sessionId 获取失败，需要重新登录
                    Util.invalidateAccountInfo(context);

                    Intent intent = new Intent();
                    if (CloudAccount.checkIsUseAccountAgent(context)) {
                        intent.setClass(context, LoginActivity.class);
                    } else {
                        intent.setClass(context, PhoneLoginActivity.class);
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    return;
                } else {
                    // sessionId 获取成功，重新发送request
                    sendRequestSyn(context, request, bundle, retryTimes);
                }
            } 

        }

    }
    
    /**
     * session过期之后使用serviceToken重新获取session
     * 
     * @return boolean
     */
    private static boolean getNewSession(Context context, Bundle bundle)
            throws OperationCanceledException, AuthenticatorException, IOException,
            TokenInvalidatedException {
        
        // The token comes from the account system, not from stored info, and an empty one throws
        // TokenInvalidatedException.
        String serviceToken = Util.getAuthToken(context);
        LogX.v(TAG, "getNewSession::token is empty=" + TextUtils.isEmpty(serviceToken));
        
        if (TextUtils.isEmpty(serviceToken)) {
            throw new TokenInvalidatedException("token is null");
        }
            
        // The auth request carries the app's package name, the token, and the DDID, MHID and UUID
        // properties read after checkProperties, plus device type, channel, client type, OS
        // version and site id.
        ServiceTokenAuthRequest authRequest = new ServiceTokenAuthRequest();

        authRequest.setAppId(Util.getPackageNameEx(context));
        authRequest.setServiceToken(serviceToken);

        Util.checkProperties(context);
        authRequest.setDeviceId(Util.getProperties(context, "DDID"));

        authRequest.setMHID(Util.getProperties(context, "MHID"));

        authRequest.setUUID(Util.getProperties(context, "UUID"));

        authRequest.setDeviceType(TerminalInfo.getDeviceType(context));

        authRequest.setChannel(Util.getAppChannel(context, "cloud"));

        authRequest.setReqClientType(Util.getReqClientType(context));

        authRequest.setOsVersion(TerminalInfo.getAndroidOsVersion());
        
        // set globalSiteId
        authRequest.setGlobalSiteId(Util.getGlobalSiteId(context));
        
        // Starts a separate chain at count 0, so the auth request has its own retry limit and also
        // passes through autoCheck.
        sendRequestSyn(context, authRequest, bundle, 0);

        int httpResponseCode = bundle.getInt("responseCode");
        // Success needs both an HTTP 200 in the bundle and a result code of RESPONSE_RESULT_OK (0)
        // on the auth request. An HTML reply or a client exception code counts as failure.
        return httpResponseCode == HttpURLConnection.HTTP_OK
                && authRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK ? true : false;
    }

    /**
     * 判断当前的session是否过期
     * 
     * @param httpRequest
     * @return boolean
     */
    private static boolean isSIDOutOfDate(HttpRequset httpRequest) {
        // REQUSET_AUTH_FAILED (70001101) in the parsed result marks the session as expired.
        return HttpStatusCode.REQUSET_AUTH_FAILED == httpRequest.getResultCode();
    }

    /**
     * 判断当前的serviceToken是否过期
     * 
     * @param httpRequest
     * @return boolean
     */
    private static boolean isTokenOutOfDate(HttpRequset httpRequest) {
        // SSO_AUTH_ERROR (70002015) marks the service token as rejected, and autoCheck tests this
        // before the session case.
        return HttpStatusCode.SSO_AUTH_ERROR == httpRequest.getResultCode();
    }
}
