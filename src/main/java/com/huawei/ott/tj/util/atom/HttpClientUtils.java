/*
 * Sends HTTP requests with Apache HttpClient and packs the status and body into HttpResult.
 * getHttpGetText and post share one lazily built, thread-safe client held in supportHttpsClient,
 * which is reused and never shut down here. getHttpGetJson takes its client from EpgHttpUtils and
 * shuts that client's connection manager down after each call. Each of the two static deal methods
 * builds and shuts down a throwaway client. The HttpResult methods report failures as response
 * code -1 rather than throwing, while post throws RuntimeException on a non-200 status or on most
 * I/O failures.
 */
package com.huawei.ott.tj.util.atom;

import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.ott.tj.entity.HttpResult;
import com.huawei.ott.tj.util.AtomUtils;
import com.huawei.ott.tj.util.EpgHttpUtils;
import com.huawei.ott.tj.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientUtils extends AtomUtils {
    private static final int BUFFER_SIZE = 1024;
    private static final String CHARSET = "UTF-8";
    private static final String TAG = "ottClient";
    private static final int HTTP_OK = 200;

    /**
     * Fires a GET and discards the response: the entity is fetched but never read, and shutting
     * down this call's own connection manager in finally releases the connection on every path.
     * Protocol and I/O errors are only logged, so the caller gets no sign of failure.
     */
    public static void dealHttpGetRequest(String strUrl) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(strUrl);
        try {
            HttpResponse resp = httpClient.execute(httpGet);
            @SuppressWarnings("unused")
            HttpEntity entity = resp.getEntity();
        } catch (ClientProtocolException e) {
            DebugLog.w(TAG, "", e);
        } catch (IOException e) {
            DebugLog.w(TAG, "", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Works like dealHttpGetRequest but sends a POST with no body.
     */
    public static void dealHttpPostRequest(String strUrl) {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(strUrl);
        try {
            HttpResponse resp = httpClient.execute(httpPost);
            @SuppressWarnings("unused")
            HttpEntity entity = resp.getEntity();
        } catch (ClientProtocolException e) {
            DebugLog.w(TAG, "", e);
        } catch (IOException e) {
            DebugLog.w(TAG, "", e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * Reads the whole body as a string with EntityUtils, records the status code and passes the
     * text to XMLUtils.getFeed, whatever the status. Protocol and I/O errors set code -1 and leave
     * the feed unset.
     */
    @Override
    protected HttpResult getHttpGetText(String strUrl) {
        HttpResult httpResult = new HttpResult();
        HttpClient httpClient = getHttpClient();
        HttpGet httpGet = new HttpGet(strUrl);
        try {
            HttpResponse resp = httpClient.execute(httpGet);
            HttpEntity entity = resp.getEntity();
            String entityContent = EntityUtils.toString(entity);
            httpResult.setResponseCode(resp.getStatusLine().getStatusCode());
            httpResult.setAtomFeed(XMLUtils.getFeed(entityContent));
        } catch (ClientProtocolException e) {
            httpResult.setResponseCode(-1);
            Log.e(TAG, "", e);
        } catch (IOException e) {
            httpResult.setResponseCode(-1);
            Log.e(TAG, "", e);
        }finally {
            // The shared client is never shut down, so the request is aborted in finally to keep
            // this call from holding a pooled connection, whatever the outcome.
            httpGet.abort();
        }
        return httpResult;
    }

    /**
     * Not implemented for this client and always returns null.
     */
    @Override
    protected HttpResult getHttpPostText(String strUrl, HashMap obj) {
        return null;
    }

    /**
     * Uses the client from EpgHttpUtils rather than the shared one, and shuts its connection
     * manager down afterward. JSON is parsed only for status 200 and 400. A 404 therefore keeps
     * code 404 with no JSON set, while a 200 whose body is not valid JSON becomes -1.
     */
    @Override
    protected HttpResult getHttpGetJson(String strUrl) {
        HttpResult httpResult = new HttpResult();
        HttpClient httpClient = EpgHttpUtils.getDefaultHttpClient();
        Log.i(TAG, "strUrl----------------------------$"+strUrl);
        HttpGet httpGet = new HttpGet(strUrl);
        try {

            HttpResponse resp = httpClient.execute(httpGet);
            HttpEntity entity = resp.getEntity();
            String entityContent = EntityUtils.toString(entity);
            int statusCode = resp.getStatusLine().getStatusCode();
            httpResult.setResponseCode(statusCode);
            if(statusCode == HTTP_OK || statusCode==400 ) {
                JSONObject json = new JSONObject(entityContent);
                httpResult.setResponseJson(json);
            }
        } catch (ClientProtocolException e) {
            httpResult.setResponseCode(-1);
            Log.e(TAG, "", e);
        } catch (IOException e) {
            httpResult.setResponseCode(-1);
            Log.e(TAG, "", e);
        } catch (JSONException e) {
            httpResult.setResponseCode(-1);
            Log.e(TAG, "", e);
        } catch (Exception e) {
            httpResult.setResponseCode(-1);
            Log.e(TAG, "", e);
        } finally {
            if(httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return httpResult;

    }
    /**
     * Single client shared by both getHttpClient overloads. Whichever overload runs first builds
     * it and fixes its HTTPS setup, and later calls to either overload return that same instance.
     */
    private static HttpClient supportHttpsClient;
    /**
     * Builds the client with HTTP/1.1, a UTF-8 content charset and Expect: 100-continue. The
     * method is synchronized so that concurrent first calls create only one client. The
     * thread-safe connection manager lets that one instance serve several threads at once.
     */
    private static synchronized HttpClient getHttpClient() {
        if(supportHttpsClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, CHARSET);
            HttpProtocolParams.setUseExpectContinue(params, true);
            // Waits at most 2 s for a free pooled connection, 5 s to connect and 10 s between
            // reads.
            ConnManagerParams.setTimeout(params, 2000);
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 10000);

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // HTTPS uses the library's default SSL socket factory, so only certificates the
            // platform already trusts are accepted.
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager conManager = new ThreadSafeClientConnManager(params, schReg);

            supportHttpsClient = new DefaultHttpClient(conManager, params);
        }
        return supportHttpsClient;
    }

    /**
     * Variant whose HTTPS scheme trusts the key store read from key and unlocked with pw. It takes
     * ownership of key and closes it in finally. pw must not be null: toCharArray would throw a
     * NullPointerException that none of the catches handle.
     */
    private static synchronized HttpClient getHttpClient(InputStream key, String pw) {
        if(supportHttpsClient == null) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, CHARSET);
            HttpProtocolParams.setUseExpectContinue(params, true);
            ConnManagerParams.setTimeout(params, 2000);
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 10000);

            SSLSocketFactory sf = null;
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(key, pw.toCharArray());
                sf = new OttSSLSocketFactory(trustStore);
                sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
            } catch (KeyStoreException e) {
                DebugLog.w(TAG, "", e);
            } catch (KeyManagementException e) {
                DebugLog.w(TAG, "", e);
            } catch (UnrecoverableKeyException e) {
                DebugLog.w(TAG, "", e);
            } catch (NoSuchAlgorithmException e) {
                DebugLog.w(TAG, "", e);
            } catch (CertificateException e) {
                DebugLog.w(TAG, "", e);
            } catch (IOException e) {
                DebugLog.w(TAG, "", e);
            } finally {
                if(key != null) {
                    try {
                        key.close();
                    } catch (IOException e) {
                    }
                }
            }
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            if(sf != null) {
                schReg.register(new Scheme("https", sf, 443));
            }
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

            supportHttpsClient = new DefaultHttpClient(conMgr, params);
        }
        return supportHttpsClient;
    }

    /**
     * Posts the pairs through the shared client as a UTF-8 form body, so the pairs a=1 and b=x y
     * are sent as a=1&b=x+y. On status 200 it returns the body decoded as UTF-8, or null if the
     * response has no entity.
     */
    public static String post(String url, NameValuePair... params) {
        String result = null;
        try {
            List<NameValuePair> formparams = new ArrayList<NameValuePair>();
            for(NameValuePair param : params) {
                formparams.add(param);
            }
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams, "UTF-8");
            HttpPost request = new HttpPost(url);
            request.setEntity(entity);
            HttpClient client = getHttpClient();
            HttpResponse response = client.execute(request);
            if(response.getStatusLine().getStatusCode() == HTTP_OK) {
                HttpEntity resEntity = response.getEntity();
                result = (resEntity == null) ? null : EntityUtils.toString(resEntity, "UTF-8");
            } else {
                // The rejected response's body is never consumed, so aborting releases its
                // connection before the RuntimeException leaves the method.
                request.abort();
                throw new RuntimeException("请求失败");
            }
        } catch (UnsupportedEncodingException e) {
            DebugLog.w(TAG, "", e);
        } catch (ClientProtocolException e) {
            DebugLog.w(TAG, "", e);
        } catch (IOException e) {
            throw new RuntimeException("连接失败", e);
        }
        return result;
    }
}
