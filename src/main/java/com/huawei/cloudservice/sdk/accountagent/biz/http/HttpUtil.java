/*
 * Performs the actual HTTP POST for a request object and builds its headers. post rewrites the URL
 * through toServerUrl and sets keep-alive, the content type, the Authorization header from
 * setAuthContentInHeader, 30-second timeouts, disabled redirects and an optional cookie, then
 * sends the body from the request's pack(). If the direct attempt throws while the system reports
 * a proxy and the connection is not WiFi, the same request is sent once more through that proxy.
 * Otherwise the failure is rethrown with a marker text.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http;

import android.content.Context;
import android.net.Proxy;
import android.text.TextUtils;

import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.MD5;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.UnknownHostException;
import java.security.SecureRandom;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 应用层对网络请求的一些流程控制，比如决定是否用Proxy
 */
public class HttpUtil {

    public static final String TAG = "HttpUtil";
    
    /**
     * Gates only the request class-name log line in post, and nothing in this class changes it.
     */
    private static boolean LOGV = true;

    /**
     * 对httpPostRequest请求进行简单封装，此处为最终与底层通信的地方
     * @param context
     * @param requset
     * @param cookie
     * @return HttpResponse 信息
     * @throws UnsupportedEncodingException
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    public static HttpResponse post(Context context, HttpRequset requset, String cookie)
            throws UnsupportedEncodingException, IllegalArgumentException, IllegalStateException, IOException{

        // The request's host URL may be replaced by the configured server before the HttpPost is
        // built; see toServerUrl.
        HttpPost httpPostRequest = new HttpPost(toServerUrl(context, requset.getGlobalHostUrl()));

        HttpClient client = null;

        try {
            //支持Https
            client = new DefaultHttpClient(HttpClientConnetManager.getConnectionManager(context), null);

        } catch (Exception e) {
            // Any failure while building the custom connection manager falls back to a default
            // client without it. The request still goes out, but without that manager's HTTPS
            // setup.
            client = new DefaultHttpClient();
        }

        LogX.v("the post request URI is:", requset.getGlobalHostUrl());

        // Host
        String proxyHost = Proxy.getHost(context);
        // Port
        int proxyPort = Proxy.getPort(context);

        // android.net.Proxy reports a null or empty host and port -1 when no proxy is set. These
        // two values decide which path the catch block below takes.
        LogX.v(TAG, "proxyHost:" + proxyHost + " proxyPort:" + proxyPort);

        if (LOGV) {
            String className = requset.getClass().getName();
            // Keeps only the simple class name, so "a.b.LoginRequest" gives "LoginRequest". For a
            // name without a dot, lastIndexOf returns -1 and the whole name is kept.
            String clsName = className.substring(className.lastIndexOf(".") + 1);
            LogX.v(TAG,"GlobalSiteId = " + requset.getGlobalSiteId() + ", request = " + clsName);
        }

        //设置长连接
        httpPostRequest.addHeader("Connection", "Keep-Alive");
        httpPostRequest.addHeader("Content-Type", "text/html; charset=UTF-8");

        // Must run before execute. Depending on the request's authorization type and the stored
        // credentials, it may add no Authorization header at all.
        setAuthContentInHeader(context, httpPostRequest, requset);

        //设置连接超时的时间为30s
        httpPostRequest.getParams().setIntParameter("http.socket.timeout", 30000);
        httpPostRequest.getParams().setIntParameter("http.connection.timeout", 30000);

        // Redirects are turned off so that a 307 reaches RequestManager, which reads the location
        // header and re-sends the request itself.
        HttpClientParams.setRedirecting(httpPostRequest.getParams(), false);

        //设置cookie
        if (!TextUtils.isEmpty(cookie)) {
            httpPostRequest.addHeader("Cookie", cookie);
            LogX.v(TAG, "cookie is set");
        }

        // The body is the request's pack() text encoded as UTF-8, matching the charset declared in
        // the Content-Type header.
        httpPostRequest.setEntity(new StringEntity(requset.pack(), "UTF-8"));

        HttpResponse response;
        try {
            LogX.v(TAG, "direct connect start!");
            response = client.execute(httpPostRequest);
        } catch(Exception e) {

            // 如果未连接上代理服务器 且未设置强制不进行代理的话，构造代理服务器，并重新连接服务器
            if (proxyHost != null && proxyHost.length() > 0 && proxyPort != -1 && HttpStatusCode.CONNECT_BY_WIFI != Util.getConnectType(context)) {

                // Reached only when the direct send threw, the proxy host is non-empty, its port
                // is not -1 and the connection type is not WiFi. The same HttpPost is then
                // executed again with the proxy as the client's default route.
                HttpHost proxy = new HttpHost(proxyHost, proxyPort);
                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

                try {
                    LogX.v(TAG, "have set the proxy, connect with the proxy");
                    response = client.execute(httpPostRequest);
                } catch(NullPointerException ex) { // 如果没有wap代理,httpClient会抛空指针异常
                    LogX.v(TAG, "ERR=" + e.getMessage());
                    // Only a NullPointerException from the proxied attempt is converted, to an
                    // UnknownHostException. Any other exception from that attempt propagates
                    // unchanged, and the logged text is the first attempt's message.
                    throw new UnknownHostException("set proxy");
                }
            } else {
                //don't set the proxy， do the Follow work.
                if(e instanceof UnsupportedEncodingException){
                    // Without a proxy retry, the four expected exception types are rethrown as new
                    // instances of the same type with a marker prefix, and RequestManager maps
                    // each to its client code. Anything else becomes an UnknownHostException,
                    // which RequestManager catches as an IOException and reports as IOEXCEPTION.
                    throw new UnsupportedEncodingException(
                            "UnsupportedEncodingException[don't set proxy]:" + e.getMessage());
                } else if(e instanceof IllegalArgumentException){
                    throw new IllegalArgumentException("IllegalArgumentException[don't set proxy]:"
                            + e.getMessage());
                } else if(e instanceof IllegalStateException){
                    throw new IllegalStateException("IllegalStateException[don't set proxy]:"
                            + e.getMessage());
                } else if(e instanceof IOException){
                    throw new IOException("IOException[don't set proxy]:" + e.getMessage());
                } else {
                    throw new UnknownHostException("don't set proxy");
                }
            }
        }

        return response;

    }

    /**
     * The account server is read from the setting "AccountServer" (settings.properties, e.g.
     * "http://127.0.0.1:8080"): when set, it replaces the scheme, host and port of the request's URL.
     */
    public static String toServerUrl(Context context, String url) {
        String server = Util.getProperties(context, "AccountServer");
        return TextUtils.isEmpty(server) || url == null ? url : url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
    }

    /**
     * add http header param named Authorization.
     * @param httpPostRequest
     * @param requset
     */
    private static void setAuthContentInHeader(Context context, HttpPost httpPostRequest,
            HttpRequset requset) {
        // Type 0 sends a bare timestamp and type 1 a digest built from stored credentials. Any
        // other value adds no Authorization header.
        switch(requset.getAuthorizationType()){
        case 0:
            //direct return timestamp
            httpPostRequest.addHeader("Authorization", String.valueOf(System.currentTimeMillis()));
            // Calls currentTimeMillis a second time, so the logged value can differ from the
            // header by a few milliseconds.
            LogX.v(TAG, "Authorization:" + String.valueOf(System.currentTimeMillis()));
            break;

        case 1:
            //AuthorizationType is 1
            if (TextUtils.isEmpty(Util.getInfoFromPrefs(context, "ServiceToken"))) {
                // Without a stored ServiceToken no header is added, and the request goes out
                // without authorization.
                break;
            }

            String token = "";

            // The token used in the digest comes from getAuthToken. The ServiceToken pref above
            // serves only as a presence check.
            token = Util.getAuthToken(context);

            String userId = Util.getInfoFromPrefs(context, "userId");

            LogX.v(TAG, "userId = " + userId);

            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(token)) {
                // If either value is missing, no Authorization header is added.
                break;
            }

            // The nonce is the current millisecond time, a colon, and a random number from 0 to
            // 999, for example "1234:56".
            String nonce = System.currentTimeMillis() + ":" + new SecureRandom().nextInt(1000);
            // The hashed text is token:nonce:operation name, for example "t:1234:56:op". The
            // header carries only the user, the nonce and the MD5 of this string, never the token
            // itself.
            String responseString = token + ":" + nonce + ":" + requset.getRequestOpName();

            httpPostRequest.addHeader("Authorization", "Digest user=" + userId + ","
                    + "nonce=" + nonce + "," + "response=" + MD5.getMD5str(responseString));
            // The log line leaves out the response hash.
            LogX.v(TAG, "Authorization:Digest user=" + userId + ","
                    + "nonce=" + nonce);
            break;

        default:
                break;
        }
    }

}
