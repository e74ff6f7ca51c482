/*
 * Sends GET, JSON POST and DELETE requests through the Apache HTTP client and turns each response
 * into an EpgHttpResult. Each public do method checks the URL, builds the request and passes it to
 * doHttpUriRequest. That method runs the request on a fresh client, converts the response through
 * responseToHttpResult and shuts the client down. Failures surface as EpgHttpException. A caller
 * holding a long-lived client, such as one from getThreadSafeHttpClient, can use the two-argument
 * doHttpUriRequest instead.
 */
package com.huawei.ott.tj.util;

import android.webkit.URLUtil;

import com.huawei.ott.tj.entity.EpgHttpResult;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class EpgHttpUtils {
	/**
	 * Connection timeout of 20000 ms; the socket read timeout is 2000 ms shorter, at 18000 ms.
	 */
	private static final int HTTP_TIME_OUT = 20 * 1000;
	private static final int SO_TIME_OUT = HTTP_TIME_OUT - 2000;
	private static final int HTTP_DEFAULT_PORT = 80;
	private static final String HTTP_PROTOCOL_SCHEME = "http";

	/**
	 * Http get method, and get result.
	 */
	public static EpgHttpResult doHttpGet(String urlStr) throws EpgHttpException {
		return doHttpGet(urlStr, null);
	}

	public static EpgHttpResult doHttpGet(String urlStr, Header[] headers) throws EpgHttpException {
		Log.d("epg", "Enter doHttpGet with urlStr: " + urlStr + ", headers: " + headersToString(headers));
		// URLUtil.isHttpUrl accepts only plain http URLs, so other schemes and null throw here,
		// before any request is built.
		if (!URLUtil.isHttpUrl(urlStr)) {
			throw new EpgHttpException("invalid url");
		}

		HttpGet req = new HttpGet(urlStr);
		// Null headers send the request with no extra headers.
		if (headers != null) {
			req.setHeaders(headers);
		}

		EpgHttpResult httpResult = doHttpUriRequest(req);
		Log.d("epg", "Exit doHttpGet with httpResult: " + httpResult);
		Log.d("epg", "Exit doHttpGet()");
		return httpResult;
	}

	public static EpgHttpResult doHttpJsonPost(String urlStr, Header[] headers,
			JSONObject jsonObj) throws EpgHttpException {
		Log.d("epg", "Enter doHttpJsonPost with urlStr: " + urlStr + ", headers: "
				+ headersToString(headers) + ", jsonObj: " + jsonObj);
		if (!URLUtil.isHttpUrl(urlStr)) {
			throw new EpgHttpException("invalid url");
		}

		HttpPost post = new HttpPost(urlStr);
		if (headers != null) {
			post.setHeaders(headers);
		}

		// A null jsonObj sends a POST with no body; otherwise the JSON text is sent as UTF-8
		// bytes.
		if (jsonObj != null) {
			try {
				ByteArrayEntity strEntity = new ByteArrayEntity(jsonObj.toString().getBytes("UTF-8"));
				// Sets the entity's content type header to application/json.
				strEntity.setContentType("application/json");
				post.setEntity(strEntity);
			} catch (UnsupportedEncodingException ex) {
				Log.e("epg", "doHttpJsonPost: UnsupportedEncoding in jsonObj", ex);
				throw new EpgHttpException("Unsupported jsonObj");
			}
		}

		EpgHttpResult httpResult = doHttpUriRequest(post);
		Log.d("epg", "Exit doHttpJsonPost with httpResult: " + httpResult);
		return httpResult;
	}

	public static EpgHttpResult doHttpDelete(String urlStr, Header[] headers) throws EpgHttpException {
		Log.d("epg", "Enter doHttpDelete with urlStr: " + urlStr + ", headers: " + headersToString(headers));
		if (!URLUtil.isHttpUrl(urlStr)) {
			throw new EpgHttpException("invalid url");
		}

		HttpDelete req = new HttpDelete(urlStr);
		if (headers != null) {
			req.setHeaders(headers);
		}

		EpgHttpResult httpResult = doHttpUriRequest(req);
        Log.d("epg", "Exit doHttpDelete with httpResult: " + httpResult);
		return httpResult;
	}

	/**
	 * Each call makes a new client and shuts its connection manager down in finally. The body is
	 * read inside responseToHttpResult before that shutdown, so the result does not rely on the
	 * closed connection. Any exception, including network errors, becomes an EpgHttpException
	 * naming the method, with the cause only logged.
	 */
	public static EpgHttpResult doHttpUriRequest(HttpUriRequest req) throws EpgHttpException {
		HttpClient client = null;
		try {
			client = getDefaultHttpClient();
			return responseToHttpResult(client.execute(req));
		} catch (Exception ex) {
			Log.e("epg", "doHttpUriRequest: http " + req.getMethod() + " failed", ex);
			throw new EpgHttpException("http " + req.getMethod() + " failed");
		} finally {
			if(client != null) {
			    client.getConnectionManager().shutdown();
			}
		}
	}

	/**
	 * Uses the caller's client and leaves it open, so its owner must shut it down; errors are
	 * wrapped as in the one-argument form.
	 */
	public static EpgHttpResult doHttpUriRequest(HttpClient httpClient, HttpUriRequest req) throws EpgHttpException {
		try {
			return responseToHttpResult(httpClient.execute(req));
		} catch (Exception ex) {
			Log.e("epg", "doHttpUriRequest(HttpClient): http " + req.getMethod() + " failed", ex);
			throw new EpgHttpException("http " + req.getMethod() + " failed");
		}
	}

	/**
	 * Returns null for a null response. The status is set before the body is read. If reading the
	 * body or the headers fails, the result keeps the status, with empty content and no further
	 * headers copied.
	 */
	private static EpgHttpResult responseToHttpResult(HttpResponse resp) {
		EpgHttpResult httpResult = null;
		if (resp == null) {
			Log.w("epg", "responseToHttpResult: response is null");
		} else {
			httpResult = new EpgHttpResult();
			httpResult.setHttpStatus(resp.getStatusLine().getStatusCode());
			try {
				// A response with no entity gives empty content rather than null.
				String content = resp.getEntity() != null ? EntityUtils.toString(resp.getEntity()) : "";
				httpResult.setHttpContent(content);
				Header[] headers = resp.getAllHeaders();
				if (headers != null) {
					for (Header header : headers) {
						httpResult.getHeaders().put(header.getName(), header.getValue());
					}
				}
			} catch (Exception ex) {
				Log.e("epg", "responseToHttpResult: error occurs", ex);
				httpResult.setHttpContent("");
			}
		}

		return httpResult;
	}

	/**
	 * Creates a new client with redirects disabled, connection and socket
	 * timeouts and UTF-8 content charset.
	 */
	public static HttpClient getDefaultHttpClient() {
		HttpParams params = new BasicHttpParams();
		// Redirects are disabled, so a 3xx reply comes back as a result instead of being followed.
		params.setBooleanParameter("http.protocol.handle-redirects", false);
		HttpConnectionParams.setConnectionTimeout(params, HTTP_TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIME_OUT);
		HttpProtocolParams.setContentCharset(params, "UTF-8");

		return new DefaultHttpClient(params);
	}

	/**
	 * Builds a client backed by a thread-safe connection manager, so one instance can serve
	 * several threads. Only the http scheme on port 80 is registered, so requests must use plain
	 * http. It pairs with the two-argument doHttpUriRequest, which does not shut the client down.
	 */
	public static HttpClient getThreadSafeHttpClient() {
		// 1. create HttpParams
		HttpParams params = new BasicHttpParams();
		params.setBooleanParameter("http.protocol.handle-redirects", false);
		HttpConnectionParams.setConnectionTimeout(params, HTTP_TIME_OUT);
		HttpConnectionParams.setSoTimeout(params, SO_TIME_OUT);
		HttpProtocolParams.setContentCharset(params, "UTF-8");

		// 2. create ThreadSafeClientConnManager
		SchemeRegistry schReg = new SchemeRegistry();
		schReg.register(new Scheme(HTTP_PROTOCOL_SCHEME,
				PlainSocketFactory.getSocketFactory(), HTTP_DEFAULT_PORT));
		ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(
				params, schReg);

		// 3. create http client
		return new DefaultHttpClient(connManager, params);
	}
	
	/**
	 * Formats headers as "[h1][h2]" for log lines; null gives an empty string.
	 */
	private static String headersToString(Header[] headers){
	    if(headers != null){
	        StringBuffer sb = new StringBuffer("");
	        for(Header header : headers) {
	            sb.append("[" + header + "]");
	        }
	        
	        return sb.toString();
	    }
	    
	    return "";
	}
}
