/*
 * Produces small image thumbnails in two ways: list items are handed to a shared
 * ImageDownloadManager for cached local thumbnails, or a file is decoded here into a 96x96 bitmap.
 * The class is a lazily created singleton. The download manager is fetched only on the first
 * setImageThumbnail call, so clear does nothing before that.
 */
package com.huawei.multi_screen.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.widget.ImageView;

import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.util.cache.ImageDownloadManager;
import com.huawei.android.ttshare.util.image.ThumbNailUtils;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public final class ThumbnailUtil {
	private final String TAG = "ThumbnailUtil";

	private static final String THUMBNAILS_LOCAL_PREFIX = "LOCAL_";

	private static final String MEDIA_TYPE_IMAGE = "image";

	private static final int MAX_NUM_PIXELS_MICRO_THUMBNAIL = 128 * 128;

	private static ThumbnailUtil thumbnailUtil = null;
	
	private ImageDownloadManager imgDownloadMgr;

	public static ThumbnailUtil getInstance() {
		if (null == thumbnailUtil) {
			thumbnailUtil = new ThumbnailUtil();
		}
		return thumbnailUtil;
	}

	public ThumbnailUtil() {

	}
	
	private void createImageDownloadManager() {
		if (null == imgDownloadMgr) {
			imgDownloadMgr = ImageDownloadManager.getInstance();
		}
	}

	public void setImageThumbnail(DLNAListItemInfo item, ImageView imgThumbnail,
			Resources res, Bitmap mBitmap) {
		createImageDownloadManager();
		// The cache key joins the local prefix, media type and item id; for example, item id 42
		// gives LOCAL_image42.
		String thumbnailID = THUMBNAILS_LOCAL_PREFIX + MEDIA_TYPE_IMAGE + item.getId();
		imgDownloadMgr.getLocalThumbNails(thumbnailID, item.getId(),
				MEDIA_TYPE_IMAGE, imgThumbnail, res, mBitmap);
	}
	
	public Bitmap createThumnail(String strFileName) {
		FileDescriptor fd = null;
		Bitmap bitmap = null;
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(strFileName);
			fd = inputStream.getFD();
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 1;
			// The first pass decodes only the bounds, filling outWidth and outHeight without
			// allocating pixels; a value of -1 means the file could not be decoded, so null is
			// returned.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd, null, options);
			if (options.mCancel || options.outWidth == -1
					|| options.outHeight == -1) {
				return null;
			}
			options.inSampleSize = ThumbNailUtils.computeSampleSize(options,
					96, MAX_NUM_PIXELS_MICRO_THUMBNAIL);

			options.inJustDecodeBounds = false;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// The second pass reuses the same descriptor with the computed sample size to decode a
			// reduced ARGB_8888 bitmap.
			bitmap = BitmapFactory.decodeFileDescriptor(fd, null, options);

			// Center-crops to 96x96, and OPTIONS_RECYCLE_INPUT lets the larger decoded bitmap be
			// recycled.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap,
					96,
					96,
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		} catch (IOException ex) {
			// I/O errors are logged rather than thrown; the method then returns whatever bitmap
			// holds, which is null if opening failed.
			DebugLog.e(TAG, "", ex);
		} finally {
			if (null != inputStream) {
				try {
					inputStream.close();
				} catch (IOException ex) {
					DebugLog.e(TAG, "", ex);
				}
			}
		}

		return bitmap;
	}
	
	public void clear() {
		if (null != imgDownloadMgr) {
			imgDownloadMgr.clearCache();
			imgDownloadMgr.clearCahceFiles();
		}
	}
}
