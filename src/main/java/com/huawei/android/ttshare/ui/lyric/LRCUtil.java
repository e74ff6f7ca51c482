package com.huawei.android.ttshare.ui.lyric;

import com.huawei.android.ttshare.util.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The lyrics of the current track, parsed from LRC text ("[mm:ss.xx]line", several time tags per
 * line allowed, "[offset:ms]" honoured, other tags skipped). One instance serves the player and
 * LyricView: the view keeps the array of getCurrentLRC(), which this class refills in place on
 * each getLRCByTime/getLRCByPos. Row 2 of the seven rows is the current line, rows 0-1 the two
 * before it and rows 3-6 the four after it. Times are in seconds.
 */
public final class LRCUtil {

    private static final String TAG = "Ishare.LRCUtil";

    private static final int ROWS = 7;

    private static final int CURRENT_ROW = 2;

    private static final Pattern TIME_TAG = Pattern.compile("\\[(\\d{1,3}):(\\d{1,2})(?:[.:](\\d{1,3}))?\\]");

    private static final Pattern OFFSET_TAG = Pattern.compile("\\[offset:\\s*([+-]?\\d+)\\]", Pattern.CASE_INSENSITIVE);

    private static LRCUtil sInstance;

    /** Start times in seconds, ascending, one for each entry of mLines. */
    private final List<Integer> mTimes = new ArrayList<Integer>();

    private final List<String> mLines = new ArrayList<String>();

    private final String[] mCurrentLRC = new String[ROWS];

    private String mParserUrl;

    private int mPos;

    private int mPreTime = -1;

    private int mTime = -1;

    private LRCUtil() {
    }

    public static synchronized LRCUtil getInstance() {
        if (sInstance == null) {
            sInstance = new LRCUtil();
        }
        return sInstance;
    }

    /**
     * Reads and parses an .lrc file (UTF-8, else GBK) and shows its first lines. False when the
     * file is missing or holds no timed line.
     */
    public synchronized Boolean parserFileToLrc(String lrcPath) {
        File file = lrcPath == null ? null : new File(lrcPath);
        if (file == null || !file.isFile()) {
            clear();
            return Boolean.FALSE;
        }
        String text;
        try {
            text = decode(readAll(file));
        } catch (IOException e) {
            DebugLog.w(TAG, "read " + lrcPath + " failed: " + e);
            clear();
            return Boolean.FALSE;
        }
        if (!paser(text)) {
            return Boolean.FALSE;
        }
        setParserUrl(lrcPath);
        setPos(0);
        getLRCByPos(0);
        return Boolean.TRUE;
    }

    /**
     * Parses LRC text. True when it holds at least one timed line; otherwise the old lyrics are
     * dropped and false is returned.
     */
    public synchronized Boolean paser(String text) {
        clear();
        if (text == null) {
            return Boolean.FALSE;
        }
        int offsetMs = 0;
        Matcher offset = OFFSET_TAG.matcher(text);
        if (offset.find()) {
            offsetMs = Integer.parseInt(offset.group(1));
        }
        List<long[]> entries = new ArrayList<long[]>();
        List<String> texts = new ArrayList<String>();
        for (String raw : text.split("\r\n|\r|\n")) {
            String line = raw.trim();
            Matcher m = TIME_TAG.matcher(line);
            List<Long> stamps = new ArrayList<Long>();
            int end = 0;
            while (m.find() && m.start() == end) {
                long ms = Long.parseLong(m.group(1)) * 60000L + Long.parseLong(m.group(2)) * 1000L;
                String frac = m.group(3);
                if (frac != null) {
                    // "5" is 500 ms, "05" 50 ms, "005" 5 ms
                    ms += Long.parseLong(frac) * (frac.length() == 1 ? 100 : frac.length() == 2 ? 10 : 1);
                }
                stamps.add(ms);
                end = m.end();
            }
            String lyric = line.substring(end).trim();
            for (Long ms : stamps) {
                entries.add(new long[] { Math.max(0, ms - offsetMs), texts.size() });
                texts.add(lyric);
            }
        }
        // Stable sort keeps lines that share a time in file order.
        Collections.sort(entries, (a, b) -> Long.compare(a[0], b[0]));
        for (long[] entry : entries) {
            mTimes.add((int) (entry[0] / 1000));
            mLines.add(texts.get((int) entry[1]));
        }
        return mLines.isEmpty() ? Boolean.FALSE : Boolean.TRUE;
    }

    public synchronized void setParserUrl(String url) {
        mParserUrl = url;
    }

    public synchronized String getParserUrl() {
        return mParserUrl;
    }

    public synchronized void setPos(int pos) {
        mPos = pos;
    }

    /** Fills the rows around line pos (pos -1: before the first line). */
    public synchronized String[] getLRCByPos(int pos) {
        mPos = pos;
        for (int row = 0; row < ROWS; row++) {
            int index = pos + row - CURRENT_ROW;
            mCurrentLRC[row] = index >= 0 && index < mLines.size() ? mLines.get(index) : "";
        }
        mPreTime = pos >= 0 && pos < mTimes.size() ? mTimes.get(pos) : -1;
        mTime = pos + 1 >= 0 && pos + 1 < mTimes.size() ? mTimes.get(pos + 1) : -1;
        return mCurrentLRC;
    }

    /** Fills the rows around the line sung at the given second. */
    public synchronized String[] getLRCByTime(int seconds) {
        int pos = -1;
        for (int i = 0; i < mTimes.size() && mTimes.get(i) <= seconds; i++) {
            pos = i;
        }
        return getLRCByPos(pos);
    }

    /** The rows shown; the same array every time, refilled in place. */
    public synchronized String[] getCurrentLRC() {
        return mCurrentLRC;
    }

    /** Start (s) of the current line, or -1 before the first line. */
    public synchronized int getPreTime() {
        return mPreTime;
    }

    /** Start (s) of the next line, or -1 after the last. */
    public synchronized int getTime() {
        return mTime;
    }

    private void clear() {
        mTimes.clear();
        mLines.clear();
        mParserUrl = null;
        mPos = 0;
        mPreTime = -1;
        mTime = -1;
        for (int row = 0; row < ROWS; row++) {
            mCurrentLRC[row] = "";
        }
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String decode(byte[] bytes) {
        try {
            String text = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString();
            return text.startsWith("\uFEFF") ? text.substring(1) : text;
        } catch (CharacterCodingException e) {
            return new String(bytes, Charset.forName("GBK"));
        }
    }
}
