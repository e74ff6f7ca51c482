package com.huawei.cloudservice.sdk.accountagent.biz.http;

/**
 * Adapts a platform javax.net.ssl.SSLSocketFactory to the HTTP client's scheme registry.
 */
public class SSLSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory {

    public SSLSocketFactory(javax.net.ssl.SSLSocketFactory socketFactory) {
        super(socketFactory, BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
    }
}
