/*
 * Produces micro-size thumbnails (96-pixel target) for items in the external image or video
 * MediaStore, either from the stored mini-thumbnail file or by decoding the original media.
 * getThumbnail checks the caller's AsyncTask for cancellation between steps, and returns null when
 * the task is null or has been cancelled. When MiniThumbFileExt reports a nonzero magic for the
 * id, the stored bytes are read into a shared static buffer under sThumbBufLock and decoded.
 * Otherwise the original item's file path is looked up through the ContentResolver; a video gets a
 * frame thumbnail, and an image is decoded at a sample size from computeSampleSize and then
 * cropped to 96×96.
 */
package com.huawei.android.ttshare.util.image;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.huawei.android.ttshare.util.DebugLog;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ThumbNailUtils {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static ThumbNailUtils instance = new ThumbNailUtils();

    public static ThumbNailUtils getInstance(){
        return instance;
    }

    private ThumbNailUtils(){}

    /**
     * Column order matters: getThumbnail reads index 1, the DATA column, as the file path.
     */
    public final static String[] PROJECTION = new String[] {MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DATA
    };

    private static final String TAG = "IShare.Thumb";

    /**
     * Passed to extractThumbnail as the platform flag that lets it recycle the input bitmap once
     * the scaled copy exists.
     */
    public final static int OPTIONS_RECYCLE_INPUT = 0x2;

    /**
     * Guards sThumbBuf, which every call on the mini-thumbnail path fills and decodes, so two
     * threads never overwrite each other's bytes.
     */
    private static final Object sThumbBufLock = new Object();

    /**
     * Allocated lazily, once, at 10000 bytes, and reused for every later read.
     */
    private static byte[] sThumbBuf;

    public static final int TARGET_SIZE_MICRO_THUMBNAIL = 96;

    /**
     * A limit given as -1 turns that constraint off in computeInitialSampleSize.
     */
    private static final int UNCONSTRAINED = -1;

    /**
     * Pixel budget of 16384 for the decoded bitmap before cropping.
     */
    private static final int MAX_NUM_PIXELS_MICRO_THUMBNAIL = 128 * 128;

    public Bitmap getThumbnail(ContentResolver cr, long origId, BitmapFactory.Options options, boolean isVideo, AsyncTask task) {
        // Fixed to MICRO_KIND, so the in-memory creation branch below is always taken.
        int kind = MediaStore.Images.Thumbnails.MICRO_KIND;

        if (task == null) {
            return null;
        }

        Bitmap bitmap = null;
        // Used both to open the mini-thumbnail file and to derive the URI of the original item.
        Uri baseUri = isVideo ? MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI : MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
        if (task != null && task.isCancelled()) {
            DebugLog.w(TAG, "DoInBackground is canceled!!!! ");
            return null;
        }

        MiniThumbFileExt thumbFile = MiniThumbFileExt.instance(baseUri);
        if (task != null && task.isCancelled()) {
            DebugLog.w(TAG, "DoInBackground is canceled!!!! ");
            return null;
        }
        if (thumbFile == null) {
            return null;
        }
        // A nonzero magic sends the id to the stored mini-thumbnail; zero falls back to decoding
        // the original media.
        long magic = thumbFile.getMagic(origId);
        if (task.isCancelled()) {
            DebugLog.w(TAG, "DoInBackground is canceled!!!! ");
            return null;
        }
        if (magic != 0) {
            DebugLog.w(TAG, "In Magic != 0");
            synchronized (sThumbBufLock) {
                if (sThumbBuf == null) {
                    sThumbBuf = new byte[10000];
                }
             if (task.isCancelled()) {
                    DebugLog.w(TAG, "DoInBackground is canceled!!!! ");
                    return null;
                }
                // A non-null return is taken as success, and the whole buffer is then handed to
                // the decoder.
                if (thumbFile.getMiniThumbFromFile(origId, sThumbBuf) != null) {
                    if (task.isCancelled()) {
                        DebugLog.w(TAG, "DoInBackground is canceled!!!! ");
                        return null;
                    }
                    bitmap = BitmapFactory.decodeByteArray(sThumbBuf, 0, sThumbBuf.length);
                    if (bitmap == null) {
                        DebugLog.w(TAG, "couldn't decode byte array.");
                    }
                }
            }
        } else {
            if (task.isCancelled()) {
                DebugLog.w(TAG, "DoInBackground is canceled!!!! ");
                return null;
            }

            Cursor cursor = null;
            boolean isShutdown = false;
            try {
                if (task.isCancelled()) {
                    DebugLog.w(TAG, "DoInBackground is canceled!!!! ");
                    return null;
                }

                if (kind == MediaStore.Images.Thumbnails.MICRO_KIND) {
                    DebugLog.v(TAG, "Create the thumbnail in memory: origId=" + origId + ", kind=" + kind + ", isVideo=" + isVideo);
                    if (task.isCancelled()) {
                        DebugLog.w(TAG, "DoInBackground is canceled!!!! ");
                        return null;
                    }
                    // Turn the thumbnail URI into the URI of the original media item
                    String blockId = baseUri.buildUpon().appendPath(String.valueOf(origId)).toString();
                    Uri uri = Uri.parse(blockId.replaceFirst("thumbnails", "media"));
                    String filePath = null;
                    if (task.isCancelled()) {
                        DebugLog.w(TAG, "DoInBackground is canceled!!!! ");
                        return null;
                    }

                    if (!isShutdown) {
                        // Closes any earlier cursor before a new query replaces the reference.
                        if (cursor != null) {
                            cursor.close();
                        }

                        cursor = cr.query(uri, PROJECTION, null, null, null);
                        // With no matching row the method returns null; the outer finally still
                        // closes the cursor.
                        if (cursor != null && cursor.moveToFirst()) {
                            filePath = cursor.getString(1);
                        } else {
                            return null;
                        }
                    }
                    if (task.isCancelled()) {
                        DebugLog.w(TAG, "DoInBackground is canceled!!!! ");
                        return null;
                    }
                    if (isVideo) {
                        bitmap = ThumbnailUtils.createVideoThumbnail(filePath, kind);
                    } else {
                        FileInputStream fis = null;
                        try {
                            fis = new FileInputStream(filePath);
                            FileDescriptor fd = fis.getFD();
                            options.inSampleSize = 1;
                            // First pass reads only the dimensions into options, without
                            // allocating pixels.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeFileDescriptor(fd, null, options);

                            // mCancel is set by Options.requestCancelDecode, and an out size of -1
                            // means the header could not be decoded.
                            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                                return null;
                            }

                            // Example: a 4000×3000 photo gives a sample size of 32 (traced in
                            // computeSampleSize), so it decodes to 125×93.
                            options.inSampleSize = computeSampleSize(options, TARGET_SIZE_MICRO_THUMBNAIL, MAX_NUM_PIXELS_MICRO_THUMBNAIL);

                            options.inJustDecodeBounds = false;
                            options.inDither = false;
                            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                            // Second pass decodes real pixels at that sample size into ARGB_8888,
                            // with dithering off.
                            bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);
                        } catch (FileNotFoundException e) {
                            // On a file error the bitmap stays null; the null is logged and passed
                            // on to extractThumbnail.
                            DebugLog.e(TAG, "", e);
                        } catch (IOException e) {
                            DebugLog.e(TAG, "", e);
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (IOException ex) {
                                    DebugLog.w(TAG, ex);
                                }
                            }
                        }
                        // Scales and center-crops to 96×96, letting the input bitmap be recycled.
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, TARGET_SIZE_MICRO_THUMBNAIL, TARGET_SIZE_MICRO_THUMBNAIL, OPTIONS_RECYCLE_INPUT);
                    }
                }
            } catch (SQLiteException ex) {
                DebugLog.w(TAG, ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return bitmap;
    }

    /**
     * Rounds the raw factor up to a power of two when it is at most 8, else up to a multiple of 8.
     * Examples: 3 becomes 4, 9 becomes 16, 31 becomes 32.
     */
    public static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeInitialSampleSize(options, minSideLength, maxNumOfPixels);

        if (initialSize <= 8) {
            // Round up to the next power of two
            int roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
            return roundedSize;
        }
        return (initialSize + 7) / 8 * 8;
    }

    private static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;

        // Smallest factor that keeps w*h within the pixel budget. For 4000×3000 and 16384:
        // sqrt(732.4) = 27.06, rounded up to 28.
        int lowerBound = (maxNumOfPixels == UNCONSTRAINED) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        // Largest factor that keeps both sides at least minSideLength, or 128 when unconstrained.
        // For 4000×3000 and 96: min(41, 31) = 31.
        int upperBound = (minSideLength == UNCONSTRAINED) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // The pixel budget wins over the side length. For 10000×50: lower is 6 and upper is 0, so
        // 6 is returned; a 50×50 image gives lower 1 and upper 0, so 1.
        if (upperBound < lowerBound) {
            return lowerBound;
        }

        // With both limits set, the upper bound is returned, for example 31 for 4000×3000.
        if ((maxNumOfPixels == UNCONSTRAINED) && (minSideLength == UNCONSTRAINED)) {
            return 1;
        } else if (minSideLength == UNCONSTRAINED) {
            return lowerBound;
        } else {
            return upperBound;
        }
    }
}
