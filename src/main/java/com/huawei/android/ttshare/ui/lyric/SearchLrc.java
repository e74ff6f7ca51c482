package com.huawei.android.ttshare.ui.lyric;

import com.huawei.android.ttshare.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Looks a song's lyrics up on the lyrics server by title and artist and keeps them next to the
 * song (lrcPath) so that later plays read the local file. The server's address is the setting
 * {@link #SERVER_PROPERTY} (a system property), by default a lyrics server on loopback.
 */
public class SearchLrc {

    private static final String TAG = "Ishare.SearchLrc";

    /** Setting naming the lyrics server, e.g. http://127.0.0.1:18380 */
    public static final String SERVER_PROPERTY = "ttshare.lyric.server";

    public static final String DEFAULT_SERVER = "http://127.0.0.1:18380";

    private static final int TIMEOUT_MS = 5000;

    private final String mTitle;

    private final String mArtist;

    private final String mLrcPath;

    public SearchLrc(String title, String artist, String lrcPath) {
        mTitle = title;
        mArtist = artist;
        mLrcPath = lrcPath;
    }

    /** The LRC text found, or null when the server has none or cannot be reached. */
    public String fetchLyric() {
        HttpURLConnection conn = null;
        try {
            String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
            URL url = new URL(server + "/lrc?title=" + URLEncoder.encode(mTitle, "UTF-8") + "&artist="
                    + URLEncoder.encode(mArtist == null ? "" : mArtist, "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                DebugLog.i(TAG, "no lyrics for " + mTitle + " / " + mArtist + ": " + conn.getResponseCode());
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            String text = new String(out.toByteArray(), "UTF-8");
            save(out.toByteArray());
            return text;
        } catch (IOException e) {
            DebugLog.w(TAG, "lyrics search failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void save(byte[] data) {
        if (mLrcPath == null || mLrcPath.length() == 0 || data.length == 0) {
            return;
        }
        File file = new File(mLrcPath);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A read-only folder only costs the next search.
            DebugLog.w(TAG, "cannot keep lyrics at " + mLrcPath + ": " + e);
        }
    }
}
