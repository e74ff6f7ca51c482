/*
 * Plugs a JSSE socket factory into the Apache HTTP client as a layered scheme factory. The client
 * either calls connectSocket for a direct connection or createSocket(Socket, ...) to put TLS over
 * a socket that is already connected. Both paths end in verify, which runs the TLS handshake and
 * then checks the host name against the server's certificate. The host name rule starts as
 * browser-compatible and can be replaced, but not removed.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Adapts a javax.net.ssl.SSLSocketFactory to the HTTP client's scheme registry: opens TLS sockets
 * with it and checks the server's host name with the verifier that is set.
 */
public class SSLSocketFactory implements LayeredSocketFactory {

    private final javax.net.ssl.SSLSocketFactory mSocketFactory;

    /**
     * Default host name rule; setHostnameVerifier replaces it.
     */
    private X509HostnameVerifier mHostnameVerifier =
            org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

    public SSLSocketFactory(javax.net.ssl.SSLSocketFactory socketFactory) {
        mSocketFactory = socketFactory;
    }

    public void setHostnameVerifier(X509HostnameVerifier hostnameVerifier) {
        // verify calls the verifier on every connection, so a null one is refused here.
        if (hostnameVerifier == null) {
            throw new IllegalArgumentException("Hostname verifier may not be null");
        }
        mHostnameVerifier = hostnameVerifier;
    }

    @Override
    public Socket createSocket() throws IOException {
        return mSocketFactory.createSocket();
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort,
            HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
        Socket socket = sock != null ? sock : createSocket();
        // Binds only when the caller asked for a local address or port; a negative port becomes 0,
        // which lets the system choose one.
        if (localAddress != null || localPort > 0) {
            socket.bind(new InetSocketAddress(localAddress, localPort < 0 ? 0 : localPort));
        }
        // The read timeout is set before connecting, so the handshake in verify is bounded by it
        // as well.
        socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
        try {
            socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
        } catch (java.net.SocketTimeoutException e) {
            throw new ConnectTimeoutException("Connect to " + host + ":" + port + " timed out");
        }
        verify(host, socket);
        return socket;
    }

    @Override
    public boolean isSecure(Socket sock) throws IllegalArgumentException {
        // A closed socket is reported as not secure.
        return sock instanceof SSLSocket && !sock.isClosed();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
            throws IOException, UnknownHostException {
        // With autoClose set, closing the TLS socket also closes the socket underneath.
        Socket sslSocket = mSocketFactory.createSocket(socket, host, port, autoClose);
        verify(host, sslSocket);
        return sslSocket;
    }

    private void verify(String host, Socket socket) throws IOException {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).startHandshake();
            mHostnameVerifier.verify(host, (SSLSocket) socket);
        }
    }
}
