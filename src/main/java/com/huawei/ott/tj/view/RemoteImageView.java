/*
 * Shows an image fetched from a URL and keeps a file in the app cache directory as the stored
 * copy. setImageUrl records the wanted URL and shows the cached file if it decodes. Otherwise an
 * AsyncTask downloads the image, writes it to that file, and on the main thread shows it only if
 * the view still wants that URL. Decoded bitmaps are also put in a pool that every instance
 * shares.
 */
package com.huawei.ott.tj.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.huawei.android.ttshare.player.localplayermanager.ImageCachePool;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.ott.tj.util.EpgHttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.concurrent.RejectedExecutionException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class RemoteImageView extends ImageView {
	private static final String TAG = "Ishare.view";
	public static final int CACHE_NUM = 1;
	/**
	 * Static, so all views share one pool sized by CACHE_NUM.
	 */
	public static ImageCachePool imageCache = new ImageCachePool(CACHE_NUM);
	private int connectCount = 0; // 记录url第连接次数，未下载成功情况下列表快速滚动回来导致重复链接
	private static final int MAX_COUNT = 1; // 未下载成功时允许的最大连接次数
	private Context ctx;
	/**
	 * The URL this view should show now; download results for any other URL are dropped.
	 */
	private String currentUrl;

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		ctx = context;
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
	}

	public RemoteImageView(Context context) {
		super(context);
		ctx = context;
	}

	/**
	 * 设置默认图片
	 */
	public void setDefaultImage(int resid) {
		// Clearing the URL makes a pending download leave the default image in place.
		currentUrl = null;
		this.setImageResource(resid);
	}

	/**
	 * 使用URL获取图片
	 * 
	 * @param url
	 *            图片的URL地址
	 */
	public void setImageUrl(String url) {
		currentUrl = url;
		if (!isCached(url)) {
			startDownload(url);
		}
	}

	/**
	 * Decodes the cache file on every call instead of looking in the pool first; on a hit it also
	 * stores the bitmap in the pool and displays it.
	 */
	public boolean isCached(String url) {
		boolean isCached = false;
		Bitmap bmp = this.getFile(url);
		if (bmp != null) {
			imageCache.put(url, bmp);
			setImageBitmap(imageCache.get(url));
			isCached = true;
		}
		return isCached;
	}

	private void startDownload(String url) {
		/**
		 * 同时启动多个下载任务时可能会出现RejectedExecutionException,所以要做一个捕获处理
		 */
		try {
			DownloadTask task = new DownloadTask();
			task.execute(url);
		} catch (RejectedExecutionException e) {

		}
	}

	class DownloadTask extends AsyncTask<String, Void, String> {

		private String imageUrl;

		@Override
		protected String doInBackground(String... urls) {
			InputStream is = null;
			imageUrl = urls[0];

			// 获取HttpClient对象
			HttpClient mHttpClient = EpgHttpUtils.getDefaultHttpClient();

			try {
				HttpResponse resp = mHttpClient.execute(new HttpGet(imageUrl));
				if (null != resp) {
					is = resp.getEntity().getContent();
				}

				if (is != null) {
					saveFile(is, imageUrl);
					// Decoding right after saving checks that the download gave a usable image
					// before it goes into the pool.
					Bitmap bmp = getFile(imageUrl);
					if (bmp != null) {
						imageCache.put(imageUrl, bmp);
					} else {
						reDownload(imageUrl);
					}
				}
			} catch (MalformedURLException e) {
				DebugLog.w(TAG, "", e);
			} catch (IOException e) {
				DebugLog.w(TAG, "", e);
			} catch (Exception e) {
				DebugLog.w(TAG, "", e);
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						DebugLog.w(TAG, "", e);
					}
				}
			}

			// 关闭连接，释放资源
			mHttpClient.getConnectionManager().shutdown();
			return imageUrl;
		}

		@Override
		protected void onPostExecute(String url) {
			// A view reused for another URL, or reset by setDefaultImage, ignores this result.
			if (!TextUtils.equals(url, currentUrl)) {
				return;
			}
			// The file is decoded again here on the main thread instead of being taken from the
			// pool.
			Bitmap bmp = getFile(url);
			if (bmp != null) {
				setImageBitmap(bmp);
			}
			super.onPostExecute(url);
		}
	}

	private void reDownload(String url) {
		connectCount++;
		// With MAX_COUNT of 1, the first failure raises connectCount to 1, and 1 < 1 is false, so
		// setImageUrl is not reached; the count is never reset.
		if (connectCount < MAX_COUNT) {
			this.setImageUrl(url);
		}
	}

	/**
	 * Takes the text between the last slash and the first '?', for example /img/a.jpg?w=1 gives
	 * a.jpg; an empty or null URL gives an empty string.
	 */
	private String getFileName(String url) {
		if (TextUtils.isEmpty(url)) {
			return "";
		}
		int idx = url.indexOf("?");
		if (idx == -1) {
			idx = url.length();
		}
		return url.substring(url.lastIndexOf("/", idx) + 1, idx);
	}

	/**
	 * 存储图片到缓存目录
	 */
	private void saveFile(InputStream in, String url) {
		FileOutputStream out = null;
		try {
			byte[] buffer = new byte[128];
			String filename = getFileName(url);

			// Files are keyed only by that name, so URLs that end in the same name share one cache
			// file.
			File file = new File(ctx.getCacheDir().toString() + "/" + "thumb_"
					+ filename);
			if (!file.exists()) {
				file.createNewFile();
			}
			// This stream truncates any earlier content, so a repeat download replaces the file.
			out = new FileOutputStream(file);
			while (true) {
				int read = in.read(buffer);
				if (read == -1) {
					break;
				}
				out.write(buffer, 0, read);
			}
			out.flush();
		} catch (IOException e) {
			DebugLog.w(TAG, "", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					DebugLog.w(TAG, "", e);
				}
			}
		}
	}

	/**
	 * 获取缓存目录图片
	 */
	private Bitmap getFile(String url) {
		Bitmap bitmap = null;
		String strFileName = getFileName(url);
		File objFile = new File(ctx.getCacheDir().toString() + "/" + "thumb_"
				+ strFileName);
		// A missing file, or one BitmapFactory cannot decode, gives null, and callers treat that
		// as not cached.
		if (objFile != null && objFile.exists()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(objFile);
				bitmap = BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e) {
				DebugLog.w(TAG, "", e);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						DebugLog.w(TAG, "", e);
					}
				}
			}
		}
		return bitmap;
	}

}
