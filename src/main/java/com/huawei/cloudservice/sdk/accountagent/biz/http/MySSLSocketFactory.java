package com.huawei.cloudservice.sdk.accountagent.biz.http;

import android.content.Context;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

/**
 * HTTPS socket factory that trusts the account server's certificates: those of the bundled key
 * store (AccountX509TrustManager). Without the key store it fails with KeyStoreException, and the
 * connection manager falls back to the platform's factory.
 */
public class MySSLSocketFactory extends SSLSocketFactory {

    public MySSLSocketFactory(KeyStore truststore, Context context) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(createContext(context).getSocketFactory());
    }

    private static SSLContext createContext(Context context) throws NoSuchAlgorithmException,
            KeyManagementException, KeyStoreException {
        TrustManager trustManager;
        try {
            trustManager = new AccountX509TrustManager(context);
        } catch (Exception e) {
            throw new KeyStoreException("account key store unavailable: " + e.getMessage());
        }
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, new TrustManager[] {trustManager}, null);
        return sslContext;
    }
}
