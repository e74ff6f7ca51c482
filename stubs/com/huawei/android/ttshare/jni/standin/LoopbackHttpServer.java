/*
 * Stand-in part of the native DLNA stack (libdlnajni & co. cannot be had): the stack's small HTTP
 * server. It serves local files at loopback URLs (what the stack does for
 * DlnaApiDmcSetPrivateAVTransportURI and for the media server stand-in's resources). It listens
 * on 127.0.0.1 only, on the port of the setting dlna.standin.http.port (0 or unset: any free port).
 */
package com.huawei.android.ttshare.jni.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class LoopbackHttpServer {
    private final HttpServer server;

    private final Map<String, File> files = new ConcurrentHashMap<String, File>();

    private final Map<String, String> urls = new ConcurrentHashMap<String, String>();

    private final AtomicInteger nextId = new AtomicInteger(1);

    public LoopbackHttpServer() throws IOException {
        int port = Integer.getInteger("dlna.standin.http.port", 0);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 16);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "dlna-standin-http");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/media/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                serve(ex);
            }
        });
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The loopback URL the file is served at (the same URL for the same file). */
    public String publish(File file) {
        String path = file.getAbsolutePath();
        String url = urls.get(path);
        if (url != null) {
            return url;
        }
        String id = String.valueOf(nextId.getAndIncrement());
        files.put(id, file);
        try {
            url = "http://127.0.0.1:" + getPort() + "/media/" + id + "/"
                    + URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        urls.put(path, url);
        return url;
    }

    /** The local file behind a URL this server hands out, or null. */
    public File fileOf(String url) {
        String prefix = "http://127.0.0.1:" + getPort() + "/media/";
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        String rest = url.substring(prefix.length());
        int slash = rest.indexOf('/');
        return files.get(slash < 0 ? rest : rest.substring(0, slash));
    }

    private void serve(HttpExchange ex) throws IOException {
        String rest = ex.getRequestURI().getPath().substring("/media/".length());
        int slash = rest.indexOf('/');
        File f = files.get(slash < 0 ? rest : rest.substring(0, slash));
        if (f == null || !f.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(200, head ? -1 : f.length());
        if (!head) {
            try (InputStream in = new FileInputStream(f); OutputStream out = ex.getResponseBody()) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
        }
        ex.close();
    }

    public void stop() {
        server.stop(0);
    }
}
