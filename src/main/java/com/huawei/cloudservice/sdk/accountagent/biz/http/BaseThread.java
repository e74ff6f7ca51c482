package com.huawei.cloudservice.sdk.accountagent.biz.http;

import android.content.Context;

import com.huawei.cloudservice.sdk.accountagent.util.LogX;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/** 
 * Base thread class, which can be inherited to make parallel request. After
 * initializing {@code HttpRequest}, call function {@code runThread} to run, and
 * the function {@code post} will be called to do thread request.
 */
public class BaseThread extends Thread {

    /** 
     * Do post request. It will use default http client to do the request.
     * This function will block until it finishes or timeout.
     */
    public String post(Context context, HttpRequset requset)
            throws UnsupportedEncodingException, IllegalArgumentException,
            IllegalStateException, IOException {
        // Get the world site URL form getter function.
        HttpPost httpPostRequest = new HttpPost(HttpUtil.toServerUrl(context, requset.getGlobalHostUrl()));
        LogX.v("getCountryListService URI is:", requset.getGlobalHostUrl());

        // Get the current request name.
        String requestName = requset.getClass().getName();
        LogX.v("getCountryListService", "GlobalSiteId = " + requset.getGlobalSiteId() + ", request = "
                        + requestName.substring(requestName.lastIndexOf(".") + 1));

        // Set the properties and parameters for request.
        httpPostRequest.addHeader("Connection", "Keep-Alive");
        httpPostRequest.addHeader("Content-Type", "text/html; charset=UTF-8");
        httpPostRequest.getParams().setIntParameter(
                "http.socket.timeout", 10000);
        httpPostRequest.getParams().setIntParameter(
                "http.connection.timeout", 10000);
        HttpClientParams.setRedirecting(httpPostRequest.getParams(), false);

        // pack XML for request
        httpPostRequest.setEntity(new StringEntity(requset.pack(), "UTF-8"));

        // Do the HTTP POST request with default http client.
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse httpResponse = httpClient.execute(httpPostRequest);

            // Get the response code to check the result.
            int httpResponseCode = httpResponse.getStatusLine().getStatusCode();
            LogX.v("getCountryListService", "httpResponseCode = " + httpResponseCode);
            if (httpResponseCode != 200) {
                return null;
            }

            // Get the XML response and return the string to caller.
            return EntityUtils.toString(
                    httpResponse.getEntity(), "UTF-8");
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /** 
     * Function which will be called to run the thread with times. 
     * By default, the same request with same parameters will be replay, the 
     * users of this class could overwrite the interface which will modify the times 
     * and parameters for next request.
     */
    public void runThread(Context context, HttpRequset request, int times) {
        LogX.v("post times", "times:" + times);

        if (times <= 0) {
            return;
        }

        try {
            String responseXML = post(context, request);
            if (responseXML != null) {
                request.unPack(responseXML);
            } else {
                runThread(context, request, times - 1);
            }
        } catch (Exception e) {
            LogX.e("Background thread Error",
                    "get sms country backgroud failed countinue");
            runThread(context, request, times - 1);
        }
    }
}
