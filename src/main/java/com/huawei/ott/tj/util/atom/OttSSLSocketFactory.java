/*
 * An Apache HttpClient SSL socket factory that builds its sockets from its own TLS context. That
 * context trusts exactly the certificates of the key store passed in. Both createSocket overrides
 * delegate to this context, so each new or layered socket verifies the server against that store.
 */
package com.huawei.ott.tj.util.atom;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * HTTPS sockets that trust the certificates of the given key store (the EPG server's own ones).
 */
public class OttSSLSocketFactory extends SSLSocketFactory {
    /**
     * Runs right after super(trustStore), so a missing TLS provider surfaces as a
     * NoSuchAlgorithmException from the constructor.
     */
    private final SSLContext sslContext = SSLContext.getInstance("TLS");

    public OttSSLSocketFactory(KeyStore trustStore) throws NoSuchAlgorithmException, KeyManagementException,
            KeyStoreException, UnrecoverableKeyException {
        super(trustStore);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trust anchors come only from the given store, not from the system defaults.
        tmf.init(trustStore);
        // Null key managers mean no client certificate is offered. A null SecureRandom lets the
        // platform pick its default.
        sslContext.init(null, tmf.getTrustManagers(), null);
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        // Wraps an already connected plain socket, as when tunnelling through a proxy. autoClose
        // decides whether closing the TLS socket also closes the inner one.
        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket createSocket() throws IOException {
        // Returns an unconnected socket, which the connection code connects afterwards.
        return sslContext.getSocketFactory().createSocket();
    }
}
