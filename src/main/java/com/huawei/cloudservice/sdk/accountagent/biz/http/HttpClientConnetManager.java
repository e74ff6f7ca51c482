/*
 * Builds one process-wide, thread-safe HttpClient connection manager on the first request and
 * returns that same instance afterwards. HTTPS on port 443 uses a MySSLSocketFactory when one can
 * be created. Failing that, it wraps the platform default SSLCertificateSocketFactory on SDK
 * levels above 7, and otherwise falls back to HttpClient's own SSL factory. HTTP on port 80 uses
 * plain sockets, and the pool allows 25 connections in total and 8 per route.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http;

import android.content.Context;
import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import com.huawei.cloudservice.sdk.accountagent.util.LogX;

import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpClientConnetManager {

    private static final String TAG = "HttpClientConnetManager";

    /**
     * Platform SSL factories, filled lazily by getSSLSocketFactory and then kept for the life of
     * the process.
     */
    private static javax.net.ssl.SSLSocketFactory sSSLSocketFactorySecure;

    private static javax.net.ssl.SSLSocketFactory sSSLSocketFactoryInsecure;

    private static ClientConnectionManager sClientConnectionManager;

    /**
     * Returns 8 for every route, so each route is capped at 8 pooled connections.
     */
    private static final ConnPerRoute sConnPerRoute = new ConnPerRoute() {
        @Override
        public int getMaxForRoute(HttpRoute route) {
            return 8;
        }
    };

    /**
     * Synchronized on the class so concurrent first calls cannot build two managers; later calls
     * return the cached one.
     */
    public static synchronized ClientConnectionManager getConnectionManager(Context context) {
        if (sClientConnectionManager == null) {
            SchemeRegistry registry = new SchemeRegistry();

            MySSLSocketFactory mysslSocketFactory = null;
            // If the constructor throws any of the four caught key or TLS setup exceptions, the
            // failure is logged and the factory stays null, which selects a fallback below;
            // unchecked exceptions propagate.
            try {
                mysslSocketFactory = new MySSLSocketFactory(null, context);
            } catch (KeyManagementException e) {
                LogX.e(TAG, "getConnectionManager Exception KeyManagementException");
            } catch (NoSuchAlgorithmException e) {
                LogX.e(TAG, "getConnectionManager Exception NoSuchAlgorithmException");
            } catch (KeyStoreException e) {
                LogX.e(TAG, "getConnectionManager Exception KeyStoreException");
            } catch (UnrecoverableKeyException e) {
                LogX.e(TAG, "getConnectionManager Exception UnrecoverableKeyException");
            }
            // Example: if MySSLSocketFactory fails on SDK 10, this branch wraps the default
            // platform factory; if it fails on SDK 7, the last branch uses HttpClient's default
            // SSL factory.
            if (mysslSocketFactory == null && Build.VERSION.SDK_INT > 7) {
                final SSLSocketFactory sslSocketFactory = new SSLSocketFactory(getSSLSocketFactory(false));
                sslSocketFactory.setHostnameVerifier(
                        org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                registry.register(new Scheme("https", sslSocketFactory, 443));
            } else if (mysslSocketFactory != null) {
                mysslSocketFactory.setHostnameVerifier(
                        org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
                registry.register(new Scheme("https", mysslSocketFactory, 443));
            } else {
                registry.register(new Scheme("https", org.apache.http.conn.ssl.SSLSocketFactory.getSocketFactory(), 443));
            }
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

            final HttpParams params = new BasicHttpParams();
            // Limits combine: at most 25 pooled connections across all routes and at most 8 on any
            // one route.
            params.setIntParameter("http.conn-manager.max-total", 25);
            params.setParameter("http.conn-manager.max-per-route", sConnPerRoute);

            sClientConnectionManager = new ThreadSafeClientConnManager(params, registry);
        }
        return sClientConnectionManager;
    }

    /**
     * Returns a cached SSL socket factory.
     * 
     * @param insecure
     *            true for a factory that skips certificate checks
     */
    private static final javax.net.ssl.SSLSocketFactory getSSLSocketFactory(boolean insecure) {
        // Called from getConnectionManager, which holds the class lock, so the lazy checks below
        // run one at a time.
        if (insecure) {
            if (sSSLSocketFactoryInsecure == null) {
                sSSLSocketFactoryInsecure = SSLCertificateSocketFactory.getInsecure(0, null);
            }
            return sSSLSocketFactoryInsecure;
        } else {
            if (sSSLSocketFactorySecure == null) {
                // A handshake timeout of 0 means no timeout, and a null SSLSessionCache means no
                // session caching.
                sSSLSocketFactorySecure = SSLCertificateSocketFactory.getDefault(0, null);
            }
            return sSSLSocketFactorySecure;
        }
    }

}
