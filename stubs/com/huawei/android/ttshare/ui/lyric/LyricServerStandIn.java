package com.huawei.android.ttshare.ui.lyric;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * STAND-IN for the online lyrics server that SearchLrc asks (the real one can't be had). Serves,
 * on loopback only, GET /lrc?title=T&artist=A with the text of "A - T.lrc" from a folder (names
 * compared without case; "T.lrc" when no file names the artist), 404 when there is none.
 * Start: {@code new LyricServerStandIn(folder, port).start()} (port 0 picks a free one), then point
 * the setting at it: System property {@code ttshare.lyric.server=http://127.0.0.1:<port>}.
 * From a shell: {@code java ... com.huawei.android.ttshare.ui.lyric.LyricServerStandIn <folder> [port]}.
 */
public class LyricServerStandIn {

    private final File mFolder;

    private final HttpServer mServer;

    public LyricServerStandIn(File folder, int port) throws IOException {
        mFolder = folder;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/lrc", this::handle);
    }

    public void start() {
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The value for the SearchLrc.SERVER_PROPERTY setting. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        File found = find(query.get("title"), query.get("artist"));
        byte[] body = found == null ? new byte[0] : Files.readAllBytes(found.toPath());
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(found == null ? 404 : 200, found == null ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private File find(String title, String artist) {
        if (title == null || title.length() == 0) {
            return null;
        }
        File[] files = mFolder.listFiles();
        if (files == null) {
            return null;
        }
        String withArtist = ((artist == null ? "" : artist) + " - " + title + ".lrc").toLowerCase(Locale.ROOT);
        String titleOnly = (title + ".lrc").toLowerCase(Locale.ROOT);
        File fallback = null;
        for (File file : files) {
            String name = file.getName().toLowerCase(Locale.ROOT);
            if (name.equals(withArtist)) {
                return file;
            }
            if (name.equals(titleOnly)) {
                fallback = file;
            }
        }
        return fallback;
    }

    public static void main(String[] args) throws IOException {
        LyricServerStandIn server = new LyricServerStandIn(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 18380);
        server.start();
        System.out.println("lyrics stand-in on " + server.getUrl() + " serving " + args[0]);
    }
}
