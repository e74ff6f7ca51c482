/*
 * Reads single mini-thumbnails out of a per-media-type data file on external storage, one fixed
 * 10000-byte slot per id. instance() keeps one reader per media type taken from the URI. Each
 * reader opens its file read-only on first use and then keeps the RandomAccessFile and its channel
 * open. getMagic reads just the flag and magic of a slot, while getMiniThumbFromFile reads the
 * whole slot; both share one direct buffer, so all of them are synchronized. A missing file, a
 * short read or an I/O error ends in 0 or null, never an exception.
 */
package com.huawei.android.ttshare.util.image;

import android.net.Uri;
import android.os.Environment;

import com.huawei.android.ttshare.util.DebugLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;

/**
 * Reads the media scanner's mini-thumbnail file (DCIM/.thumbnails/.thumbdata3--hash of the
 * thumbnails URI): one fixed-size slot per media id holding a flag byte, the 8-byte magic, the
 * 4-byte length and the JPEG bytes.
 */
public class MiniThumbFileExt {
    private static final String TAG = "IShare.MiniThumbFile";

    private static final int MINI_THUMB_DATA_FILE_VERSION = 3;

    public static final int BYTES_PER_MINTHUMB = 10000;

    private static final int HEADER_SIZE = 1 + 8 + 4;

    private static final HashMap<String, MiniThumbFileExt> sThumbFiles = new HashMap<String, MiniThumbFileExt>();

    private final Uri mUri;

    private RandomAccessFile mMiniThumbFile;

    private FileChannel mChannel;

    private final ByteBuffer mBuffer = ByteBuffer.allocateDirect(BYTES_PER_MINTHUMB);

    public static synchronized MiniThumbFileExt instance(Uri uri) {
        String type = uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : uri.toString();
        MiniThumbFileExt file = sThumbFiles.get(type);
        if (file == null) {
            // The URI is rebuilt in one normalized form, so every URI of the same type maps to the
            // same hashCode and therefore the same data file.
            file = new MiniThumbFileExt(Uri.parse("content://media/external/" + type + "/media"));
            sThumbFiles.put(type, file);
        }
        return file;
    }

    private MiniThumbFileExt(Uri uri) {
        mUri = uri;
    }

    private String randomAccessFilePath(int version) {
        String directoryName = Environment.getExternalStorageDirectory().toString() + "/DCIM/.thumbnails";
        // For example, version 3 gives ".../DCIM/.thumbnails/.thumbdata3-" followed by the URI's
        // hashCode, which may be negative.
        return directoryName + "/.thumbdata" + version + "-" + mUri.hashCode();
    }

    private RandomAccessFile miniThumbDataFile() {
        if (mMiniThumbFile == null) {
            File f = new File(randomAccessFilePath(MINI_THUMB_DATA_FILE_VERSION));
            // A missing file isn't remembered, so a file created later is found on the next call.
            if (!f.exists()) {
                return null;
            }
            try {
                mMiniThumbFile = new RandomAccessFile(f, "r");
                mChannel = mMiniThumbFile.getChannel();
            } catch (IOException e) {
                // After a failed open mMiniThumbFile stays null, so callers get null and the next
                // call tries again.
                DebugLog.w(TAG, "open " + f, e);
            }
        }
        return mMiniThumbFile;
    }

    /** The magic stored for id, or 0 when the slot is empty or there is no file. */
    public synchronized long getMagic(long id) {
        if (miniThumbDataFile() == null) {
            return 0;
        }
        // Slot offset, computed in long: id 3 starts at byte 30000.
        long pos = id * BYTES_PER_MINTHUMB;
        try {
            mBuffer.clear();
            // Limit 9 reads only the flag byte and the 8-byte magic.
            mBuffer.limit(1 + 8);
            // A short read, such as a slot beyond the end of the file, falls through to 0.
            if (mChannel.read(mBuffer, pos) == 9) {
                mBuffer.position(0);
                // Flag 1 marks a filled slot; any other flag counts as empty.
                if (mBuffer.get() == 1) {
                    return mBuffer.getLong();
                }
            }
        } catch (IOException e) {
            DebugLog.w(TAG, "getMagic " + id, e);
        }
        return 0;
    }

    /** Copies id's thumbnail bytes into data; null when there is none or it does not fit. */
    public synchronized byte[] getMiniThumbFromFile(long id, byte[] data) {
        if (miniThumbDataFile() == null || data == null) {
            return null;
        }
        long pos = id * BYTES_PER_MINTHUMB;
        try {
            mBuffer.clear();
            // Reads up to a whole slot; near the end of the file size can be smaller, which the
            // checks below allow for.
            int size = mChannel.read(mBuffer, pos);
            if (size > HEADER_SIZE) {
                mBuffer.position(0);
                byte flag = mBuffer.get();
                mBuffer.getLong();
                int length = mBuffer.getInt();
                // The image must lie wholly inside the bytes read and fit in data: length 5000
                // needs size >= 5013 and data.length >= 5000. A slot holds at most 9987 image
                // bytes.
                if (flag == 1 && length > 0 && size >= HEADER_SIZE + length && data.length >= length) {
                    // The header reads left the position at 13, so exactly the image bytes are
                    // copied; bytes of data past length are left as they were.
                    mBuffer.get(data, 0, length);
                    return data;
                }
            }
        } catch (IOException e) {
            DebugLog.w(TAG, "getMiniThumbFromFile " + id, e);
        }
        return null;
    }
}
