/*
 * Static helpers for a DLNA sharing app. They cover device detection, IP formatting, network
 * checks through the application context's ConnectivityManager, one ongoing notification under a
 * shared id, bitmap building, time string parsing and formatting, device naming from default
 * preferences, delayed service start-up, and queries on the media player's current item. The
 * bitmap helpers hand ownership along a chain: creatHalfBitmap and creatReflectionBitmap recycle
 * the bitmap they receive, so a caller must use only the returned bitmap. getWebPhoto first tries
 * the cache file through getWebPhotoFromCache, then downloads into that file, and both paths
 * decode through creatBitmapFromFile. Apart from the public IS_MUSIC_PLAYING flag, the class keeps
 * no mutable state.
 */
package com.huawei.android.ttshare.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.util.string.StringUtil;
import com.huawei.android.ttshare.wifi.WifiStateManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Formatter;
import java.util.Locale;

/**
 * DLNA公共工具类
 */
public class Util
{
	/**
	 * Public mutable flag; no method in this class reads or writes it.
	 */
	public static boolean IS_MUSIC_PLAYING = false;

    /**
     * 分享Notification名称
     */
    public static final String SHARE_NOTIFICATION = "com.huawei.friendShare";

    private static final String TAG = "IShare.Util";

	private static final int MINUTE_IN_MILLIS = 60 * 1000;

	/**
	 * Equals 3,600,000 ms, built from MINUTE_IN_MILLIS.
	 */
	private static final int HOUR_IN_MILLIS = 60 * MINUTE_IN_MILLIS;

	private static final int SECOND_IN_MILLIS = 1000;

	/** 华为标志 */
	public static final String HUAWEI = "HUAWEI";

	/** 目录路径 */
	public static final String path_HWUserData = "/HWUserData";

	/** SDCARD路径 */
	public static final String path_sdcard = "/sdcard";

	/** SDCARD路径 */
	public static final String path_mnt_sdcard = "/mnt/sdcard";

	/** SDCARD路径 */
	public static final String path_mnt_sdcard_2 = "/mnt/sdcard2";

	/** SDCARD路径 */
	public static final String path_storage_sdcard = "/storage/sdcard0";

	/** SDCARD路径 */
	public static final String path_mnt_ext_sdcard = "/mnt/ext_sdcard";

	/** 外部存储 */

	public static final String path_mnt_external = "/mnt/external";

	/** SDCARD路径 */
	public static final String path_mnt_usb = "/mnt/usb";

	/** SD状态 */
	public static final String EXTERNAL_SDCARD_STATE_FILE = "/dev/hw_extern_sdcard";

	/** SD卡存储路径 */
	public static final String path_storage_ext_sdcard = "/storage/sdcard1";

    /**
     * 判斷是否為華為手機
     *
     * @return true 为华为手机
     */
    public static boolean isHWMobile()
    {
        // Any one of three signals is enough: the manufacturer string matched case-insensitively,
        // or the presence of either of the two filesystem paths.
        if (HUAWEI.equalsIgnoreCase(Build.MANUFACTURER)
        		|| (new File(path_HWUserData).exists())
        		|| new File(EXTERNAL_SDCARD_STATE_FILE).exists())
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * IPInt to String
     *
     * @param ipInt IP地址
     * @return 返回字符串型IP
     */
	public static String intToIp(int ipInt)
    {
        // The lowest byte becomes the first octet, so 0x0101A8C0 gives 192.168.1.1. Masking with
        // 0xFF after each shift keeps every octet in 0..255 even when the int is negative.
        StringBuilder sb = new StringBuilder();
        sb.append(ipInt & 0xFF).append(".");
        sb.append((ipInt >> 8) & 0xFF).append(".");
        sb.append((ipInt >> 16) & 0xFF).append(".");
        sb.append((ipInt >> 24) & 0xFF);
        return sb.toString();
    }

	/**
	 * 獲取NotificationManager
	 *
	 * @param contextFrom the Context
	 * @param contextTo Activity.class
	 * @param icon the icon
	 * @param notificationText the text
	 * @param notificationTitle the title
	 * @param notificationContent the content
	 */
	@SuppressWarnings ("deprecation")
	public static void showNotification(Context contextFrom, Class<? extends Activity> contextTo, int icon, int notificationText,
			int notificationTitle, int notificationContent)
	{
		// A null context makes the call do nothing.
		if (null != contextFrom)
		{
			NotificationManager nm = (NotificationManager) contextFrom.getSystemService(Context.NOTIFICATION_SERVICE);
			// The notification is built by assigning fields directly and through
			// setLatestEventInfo, which is why the deprecation warning is suppressed.
			Notification n = new Notification();
			n.icon = icon;
			n.tickerText = contextFrom.getResources().getString(notificationText);
			Intent intent = new Intent(contextFrom, contextTo);
			// CLEAR_TOP brings an existing instance of the target activity to the front and clears
			// the activities above it, instead of stacking a new one on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The PendingIntent uses request code 0 and no flags, so repeated calls for the same
			// target activity match the same PendingIntent.
			n.setLatestEventInfo(contextFrom, contextFrom.getResources().getString(notificationTitle),
			        contextFrom.getResources().getString(notificationContent), PendingIntent.getActivity(contextFrom, 0, intent, 0));
			// An ongoing notification cannot be swiped away; it stays until cancelNotification
			// removes it.
			n.flags = Notification.FLAG_ONGOING_EVENT;
			// cancelNotification cancels this same id, and a second call here replaces the first
			// notification rather than adding another.
			nm.notify(GlobalVariables.MAIN_ACTIVITY_NOTIFICATION_ID, n);
		}
	}

	/**
	 * 取消Notification
	 *
	 * @param contextFrom the Context
	 */
	public static void cancelNotification(Context contextFrom)
	{
		// Unlike showNotification, there is no null check, so a null context throws
		// NullPointerException here.
		NotificationManager nm = (NotificationManager) contextFrom.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(GlobalVariables.MAIN_ACTIVITY_NOTIFICATION_ID);
	}

    /**
     * 獲取當前wifi地址
     *
     * @return the IP address
     */
    public static String getCurrentWifiIP()
    {
        // The empty string is returned whenever Wi-Fi is not connected; startDLNAServer tests for
        // exactly this with TextUtils.isEmpty.
        String strIP = "";
        if (checkWifiState())
        {
            WifiStateManager mWifiStateManager = WifiStateManager.getInstance();
            strIP = mWifiStateManager.getIPAddress();
        }
        return strIP;
    }

    /**
     * 判斷WIFI是否已連接
     *
     * @return true if WIFI is connected.
     */
    public static boolean checkWifiState()
    {
        ConnectivityManager connManager = (ConnectivityManager) DlnaApplication.getDlnaApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // This checks the Wi-Fi network itself, not the active network, so it can report true even
        // while mobile data is the active route.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi.isConnected();
    }

    /**
     * 判斷網絡是否已連接
     *
     * @return true if Network is connected.
     */
    public static boolean checkNetworkState()
    {
        ConnectivityManager connManager = (ConnectivityManager) DlnaApplication.getDlnaApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo yields null when no network is active, which counts as
        // disconnected.
        NetworkInfo networkinfo = connManager.getActiveNetworkInfo();
        return (networkinfo == null) ? false : networkinfo.isConnected();
    }

	/**
	 * 判斷是否使用手機流量模式联网
	 * @return true 使用手机流量联网
	 */
	public static boolean isMobileConnected() {
		ConnectivityManager connManager = (ConnectivityManager) DlnaApplication
				.getDlnaApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		// A null result, as on devices without a mobile network type, gives false.
		NetworkInfo mobiles = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return  (mobiles == null) ? false : mobiles.isConnected()	;
	}

    /**
	 * 回收单個Bitmap
	 *
	 * @param bitmap the Bitmap
	 */
	public static void recycleBitmap(Bitmap bitmap)
	{
		if (null == bitmap)
		{
		    return;
		}
		// Locking on the bitmap and re-checking isRecycled inside the lock means two threads
		// recycling the same bitmap through this method call recycle only once, and repeated calls
		// are harmless.
		synchronized (bitmap)
		{
		    if (null != bitmap && !bitmap.isRecycled())
		    {
		        bitmap.recycle();
		    }
		}
	}

	/**
	 * 生成半身圖
	 * 
	 * @param iconBitmap 图片
	 * @return to image has half shun
	 */
	public static Bitmap creatHalfBitmap(Bitmap iconBitmap)
	{
		// Keeps the top half of the image. Integer division truncates, so a 100x101 source gives a
		// 100x50 result.
		Bitmap HalfImage = null;
		if (null == iconBitmap)
		{
		    return HalfImage;
		}
		final int width = iconBitmap.getWidth();
		final int height = iconBitmap.getHeight();
		HalfImage = Bitmap.createBitmap(iconBitmap, 0, 0, width, (height / 2), new Matrix(), false);
		
		// The source is recycled once the crop exists, so the caller must not touch iconBitmap
		// after this call.
		recycleBitmap(iconBitmap);

		if (null != HalfImage)
		{
			return HalfImage;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 生成默認圖
	 * 
	 * @param context Context
	 * @param resid ResourceId
	 * @param shun Embodiment figure or not
	 * @return bitmp
	 */
	public static Bitmap creatReflectionBitmapFromAssets(Context context, int resid, boolean shun)
	{
		if (null != context)
		{
			// With shun set, the decoded resource is cut to its top half before the reflection is
			// added. If decoding returns null, both helpers return null, so the result is null
			// too.
			if (true == shun)
			{
				return creatReflectionBitmap(Util.creatHalfBitmap(BitmapFactory.decodeResource(context.getResources(), resid)));
			}
			else
			{
				return creatReflectionBitmap(BitmapFactory.decodeResource(context.getResources(), resid));
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * 生成倒影圖
	 * 
	 * @param iconUrL 图片URL
	 * @param shun Embodiment figure or not
	 * @return Bitmap
	 */
	public static Bitmap creatReflectionBitmapFromUrl(String iconUrL, Boolean shun)
	{
		Bitmap bitmapWithReflection = null;
		Bitmap iconBitmap = null;
		boolean isThrowException = false;
		if (null != iconUrL && !"".equals(iconUrL))
		{
			InputStream getImageStream = null;
			try
			{
				URL imageUrl = new URL(iconUrL);
				HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
				// Short timeouts: 1.2 s to connect and 2.8 s to read.
				conn.setConnectTimeout(1200);
				conn.setReadTimeout(2800);
				conn.connect();
				getImageStream = conn.getInputStream();
				// getContentLength returns -1 when the server sends no length.
				int length = conn.getContentLength();
				// Display the picture is greater than 3M not
				if (length > 3000 * 1000)
				{
					// Returning from inside try still runs the finally block, so the stream is
					// closed on this early exit.
					return null;
				}
				
				// With an unknown length nothing is decoded and iconBitmap stays null, so the
				// reflection helpers below return null.
				if (-1 != length)
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Purgeable and shareable input let the system reclaim the decoded pixel
					// memory and reuse the input data on platforms that honour these options.
					options.inPurgeable = true;
					options.inInputShareable = true;
					// Gives the decoder its own 16 KiB scratch buffer instead of letting it
					// allocate one.
					options.inTempStorage = new byte[Util.BITMAP_TEMP_STORAGE_SIZE];
					// The sample size is picked by byte count: over 1,048,576 gives 4, over
					// 368,640 gives 3, over 92,160 gives 2, and anything else gives 1. A
					// 500,000-byte image therefore gets 3.
					if (length > 1024 * 1024)
					{
					    options.inSampleSize = 4;
					}
					else if (length > 360 * 256 * 4)
					{
					    options.inSampleSize = 3;
					}
					else if (length > 360 * 256)
					{
					    options.inSampleSize = 2;
					}
					else
					{
					    options.inSampleSize = 1;
					}

					iconBitmap = BitmapFactory.decodeStream(getImageStream, null, options);
				}
			}
			catch (Exception e)
			{
				// Any failure sets this flag, including a malformed URL, a timeout or a decode
				// error, and the method then returns null after the stream is closed.
				isThrowException = true;
				DebugLog.w(TAG, "", e);
			}
			finally
			{
				if (null != getImageStream)
				{
					try
					{
						getImageStream.close();
					}
					catch (IOException e)
					{
						DebugLog.w(TAG, "", e);
					}
				}
			}
			if (isThrowException)
			{
				return null;
			}
			else if (shun)
			{
				// Both helpers recycle the bitmap they are given, so only the final reflected
				// bitmap survives this chain.
				bitmapWithReflection = creatReflectionBitmap(creatHalfBitmap(iconBitmap));
			}
			else
			{
				bitmapWithReflection = creatReflectionBitmap(iconBitmap);
			}
			return bitmapWithReflection;
		}
		else
		{
			return null;
		}
	}

	/**
	 * 生成倒影圖
	 * 
	 * @param iconBitmap 图片Bitmap
	 * @return Bitmap
	 */
	public static Bitmap creatReflectionBitmap(Bitmap iconBitmap)
	{
		// Builds an image height + height/2 tall: the original on top and its lower half, flipped,
		// underneath, faded by a gradient. A 200x100 source gives 200x150, with the reflection on
		// rows 100 to 149.
		Bitmap reflectionImage = null;
		Bitmap bitmapWithReflection = null;
		if (null == iconBitmap)
		{
		    return bitmapWithReflection;
		}
		final int width = iconBitmap.getWidth();
		final int height = iconBitmap.getHeight();
		Matrix matrix = new Matrix();
		// The vertical flip mirrors the region taken from height/2 downward, so the row next to
		// the original's bottom edge repeats that edge.
		matrix.preScale(1, -1);
		reflectionImage = Bitmap.createBitmap(iconBitmap, 0, height / 2, width, height / 2, matrix, false);
		bitmapWithReflection = Bitmap.createBitmap(width, (height + height / 2), Bitmap.Config.ARGB_8888);
		// If allocation yields null, both the flipped strip and the source are still recycled
		// before returning, just as on success.
		if (null == bitmapWithReflection)
		{
			recycleBitmap(reflectionImage);
			recycleBitmap(iconBitmap);
			return null;
		}
		Paint deafalutPaint = new Paint();
		deafalutPaint.setAntiAlias(true);
		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		canvas.drawBitmap(iconBitmap, 0, 0, deafalutPaint);
		canvas.drawRect(0, height, width, height, deafalutPaint);
		canvas.drawBitmap(reflectionImage, 0, height + 0, deafalutPaint);
		Paint paint = new Paint();
		// The gradient runs from the original's bottom edge to the bottom of the result, from a
		// translucent white to fully transparent. Blending it with MULTIPLY fades the reflection
		// out toward the bottom.
		LinearGradient shader = new LinearGradient(0, iconBitmap.getHeight(), 0, bitmapWithReflection.getHeight() + 0, 0xafffffff, 0x00000000,
		        Shader.TileMode.MIRROR);
		paint.setShader(shader);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
		paint.setAntiAlias(true);
		// Only the reflection strip is painted with the fading paint; the original above it is
		// left as drawn.
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight() + 0, paint);
		// Both the intermediate strip and the input are recycled, so the caller owns only the
		// returned bitmap.
		recycleBitmap(reflectionImage);
		recycleBitmap(iconBitmap);
		return bitmapWithReflection;
	}

	/**
	 * 生成低质量的图片Bitmap
	 * 
	 * @param cacheFileName 缓存文件文件名
	 * @return 低质量图片Bitmap
	 */
	public static Bitmap creatLowQualityBitmapFromFile(String cacheFileName)
	{
		// A fixed sample size of 64 shrinks each side 64-fold, so a 4096x3072 file decodes to
		// about 64x48. RGB_565 stores 2 bytes per pixel with no alpha. An OutOfMemoryError is
		// caught and turns into a null result.
		Bitmap mBitmap = null;
		if (!TextUtils.isEmpty(cacheFileName))
		{
			File mCacheFile = new File(cacheFileName);
			if (mCacheFile.exists())
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = false;
				// 这样图片就可以直接按照这个规则进行缩小
				opts.inSampleSize = 64;
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				try
				{
					mBitmap = BitmapFactory.decodeFile(mCacheFile.getAbsolutePath(), opts);
				}
				catch (OutOfMemoryError e)
				{
					DebugLog.w(TAG, "", e);
					DebugLog.w(TAG, "BitmapFactory.decodeFile OutOfMemoryError!!!");
					mBitmap = null;
				}
			}
		}
		return mBitmap;
	}

	/**
	 * 生成适应缩略图的Bitmap
	 * 
	 * @param cacheFileName 缓存文件文件名
	 * @return 适应缩略图图片Bitmap
	 */
	public static Bitmap creatBitmapFromFile(String cacheFileName)
	{
		// Two passes: the first reads only the dimensions, and the second decodes with a
		// power-of-two sample size chosen from them.
		Bitmap mBitmap = null;
		if (!TextUtils.isEmpty(cacheFileName))
		{
			File mCacheFile = new File(cacheFileName);
			if (mCacheFile.exists())
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// 此处设置图片的dpi和本地高清dpi为同意值,不进行densi的拉伸
				opts.inDensity = DlnaApplication.getDlnaApplicationContext().getResources().getDisplayMetrics().densityDpi;
				// With inJustDecodeBounds set, this call fills outWidth and outHeight and returns
				// no bitmap.
				BitmapFactory.decodeFile(mCacheFile.getAbsolutePath(), opts);
				int be = 1;// be=1表示不缩放
				// Doubles be until either side divided by be falls below REQUIRED_SIZE. For
				// 2400x1800: be=2 gives 1200x900, and be=4 gives 600x450, where 450 < 600 stops
				// the loop at 4. A 500x500 image, or failed bounds where outWidth is -1, keeps be
				// at 1.
				while (true)
				{
					if (opts.outWidth / be < REQUIRED_SIZE || opts.outHeight / be < REQUIRED_SIZE)
					{
						break;  
					}
					be *= 2;
				}

				// 这里之前设置为了true，所以要改为false，否则就创建不出图片
				opts.inJustDecodeBounds = false;
				// 这个参数表示 新生成的图片为原始图片的几分之一。
				opts.inSampleSize = be;
				// 这样图片就可以直接按照这个规则进行缩小
				opts.inPreferredConfig = Bitmap.Config.RGB_565;  
				try
				{
					mBitmap = BitmapFactory.decodeFile(mCacheFile.getAbsolutePath(), opts);
				}
				catch (OutOfMemoryError e)
				{
					DebugLog.w(TAG, "", e);
					DebugLog.w(TAG, "BitmapFactory.decodeFile OutOfMemoryError!!!");
					mBitmap = null;
				}
			}
		}
		return mBitmap;
	}

	/**
	 * 生成适应模糊缩略图的Bitmap
	 * 
	 * @param cacheFileName 缓存文件文件名
	 * @return 模糊图片Bitmap
	 */
	public static Bitmap createFuzzyBitmap(String cacheFileName)
	{
		// Same two-pass decode as creatBitmapFromFile, but aiming at REQUIRED_FUZZY_SIZE with the
		// 2-bytes-per-pixel ARGB_4444 config, for small blurred thumbnails.
		Bitmap mBitmap = null;
		if (!TextUtils.isEmpty(cacheFileName))
		{
			File mCacheFile = new File(cacheFileName);
			if (mCacheFile.exists())
			{
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// 此处设置图片的dpi和本地高清dpi为同意值,不进行densi的拉伸
				opts.inDensity = DlnaApplication.getDlnaApplicationContext().getResources().getDisplayMetrics().densityDpi;
				BitmapFactory.decodeFile(mCacheFile.getAbsolutePath(), opts);
				opts.inJustDecodeBounds = false;

				int ratio = 1;// ratio=1表示不缩放
				// The loop continues while both sides are at least 75, so ratio ends at the first
				// power of two where either side drops below 75. For 1200x900 it stops at 16,
				// giving about 75x56.
				while (opts.outWidth / ratio >= REQUIRED_FUZZY_SIZE && opts.outHeight / ratio >= REQUIRED_FUZZY_SIZE)
				{
					// 循环判断如果当前的值乘以2之后是否也大于最小的值，如果是。
					ratio *= 2;
				}
				// 这个参数表示 新生成的图片为原始图片的几分之一。
				opts.inSampleSize = ratio;
				// 这样图片就可以直接按照这个规则进行缩小
				opts.inPreferredConfig = Bitmap.Config.ARGB_4444;
				try
				{
					mBitmap = BitmapFactory.decodeFile(mCacheFile.getAbsolutePath(), opts);
				}
				catch (OutOfMemoryError e)
				{
					DebugLog.w(TAG, "", e);
					DebugLog.w(TAG, "BitmapFactory.decodeFile OutOfMemoryError!!!");
					mBitmap = null;
				}
			}
		}
		return mBitmap;
	}

	/**
	 * 从资源生成默认缩略图标
	 *
	 * @param resId 资源ID
	 * @param resources 资源
	 * @return 图标Bitmap
	 */
	public static Bitmap createDefaultThumbnailIcon(int resId, Resources resources)
	{
		// Reads the resource bounds first, then decodes the resource itself.
		Bitmap mBitmap = null;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// 此处设置图片的dpi和本地高清dpi为同意值,不进行densi的拉伸
		opts.inDensity = DlnaApplication.getDlnaApplicationContext().getResources().getDisplayMetrics().densityDpi;
		// Bounds-only pass: it fills opts.outWidth and opts.outHeight without allocating pixels.
		BitmapFactory.decodeResource(resources, resId, opts);
		opts.inJustDecodeBounds = false;

		int ratio = 1;// ratio=1表示不缩放
		while (opts.outWidth / ratio >= REQUIRED_FUZZY_SIZE && opts.outHeight / ratio >= REQUIRED_FUZZY_SIZE)
		{
			// 循环判断如果当前的值乘以2之后是否也大于最小的值，如果是。
			ratio *= 2;
		}
		// 这个参数表示 新生成的图片为原始图片的几分之一。
		opts.inSampleSize = 1;
		// The resource is decoded at inSampleSize 1 in ARGB_8888, which takes 4 bytes per pixel.
		// An OutOfMemoryError yields null.
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		try
		{
			mBitmap = BitmapFactory.decodeResource(resources, resId, opts);
		}
		catch (OutOfMemoryError e)
		{
			DebugLog.w(TAG, "", e);
			DebugLog.w(TAG, "BitmapFactory.decodeFile OutOfMemoryError!!!");
			mBitmap = null;
		}

		return mBitmap;
	}

	/**
	 * 根据指定的density加载本地图片
	 * 
	 * @param applicationContext 进程上下文
	 * @param resID 本地图片ID
	 * @param dstDensity 图片的density
	 * @return 返回
	 */
	public static Bitmap createBitmapAccordingToTargetDensity(Context applicationContext, int resID, int dstDensity)
	{
		// Setting inDensity declares the resource's pixels to be at dstDensity, so decodeResource
		// scales relative to that value instead of the density of the resource's folder.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPurgeable = true;
		opt.inDensity = dstDensity;
		return BitmapFactory.decodeResource(applicationContext.getResources(), resID, opt);
	}
	
	/** 文件缓存前缀 */
	private static final String CACHEFILE_PREFIX = "TN_MEDIA_";

	/** 缩略图解析的最小边长 */
	public static final int REQUIRED_SIZE = 600;

	/** 图片模糊解析处理 */
	public static final int REQUIRED_FUZZY_SIZE = 75;

    /** decodeStream临时存储大小 */
    public static final int BITMAP_TEMP_STORAGE_SIZE = 16 * 1024;

	/** 缓存文件路径最大字符串长度 */
	private static final int MAX_LENGTH_OF_CACHE_FILE_NAME = 200;

	/**
	 * 格式化时长字符串
	 *
	 * @param context Context
	 * @param secs time by second
	 * @return Time string
	 */
	public static String makeTimeString(Context context, long secs)
	{
		// Under 3600 seconds the short format resource is used, otherwise the long one.
		String durationformat = context.getString(
				secs < 3600 ? R.string.durationformatshort : R.string.durationformatlong);
		Object[] sTimeArgs = new Object[5];

		// Create a new formatter for each invocation because each formatter
		// objects can be used only once, after which their output always
		// appends to the same string builder.
		StringBuilder sb = new StringBuilder();
		sb.setLength(0);
		Formatter sFormatter = new Formatter(sb, Locale.getDefault());

		// Five positional arguments, from which the format resources choose. For secs = 3725 they
		// are 1 (hours), 62 (total minutes), 2 (minutes within the hour), 3725 (total seconds) and
		// 5 (seconds within the minute).
		sTimeArgs[0] = secs / 3600;
		sTimeArgs[1] = secs  / 60;
		sTimeArgs[2] = (secs  / 60) % 60;
		sTimeArgs[3] = secs ;
		sTimeArgs[4] = secs % 60;

		return sFormatter.format(durationformat, sTimeArgs).toString();
	}

	/**
	 * 描述：把时间的字符串格式转换成整型的值,如：2:33:44转换成9224.
	 * 
	 * @param timestr 时间的字符串如3:23:22
	 * @return 时间的整型 返回以秒为单位的时间
	 */
	public static long timeStr2TimeSecond(String timestr)
	{
	    // Null or whitespace-only input gives 0.
	    if(timestr == null || "".equals(timestr.trim()))
	    {
            return 0;
        }
    	String substr = timestr;
    	// Everything from the first '.' is dropped, so "0:01:05.500" is parsed as "0:01:05".
    	if(substr.contains("."))
    	{
    		int mindex = timestr.indexOf(".");
    		substr = substr.substring(0,mindex);
    	}
    	String[] tempstr = substr.split(":");
    	//过滤前面补零
    	for(int count = 0; count < tempstr.length; count++)
    	{
    		// A field for which findFirstNotOf reports -1 against "0", or then against "-", is
    		// cleared.
    		int pos1 = StringUtil.findFirstNotOf(tempstr[count],"0");           	
        	if(pos1 == -1)
        	{
        		tempstr[count] = "";
        	}	
        	if(!("".equals(tempstr[count].trim())))
        	{
            	int pos2 = StringUtil.findFirstNotOf(tempstr[count],"-");            	
            	if(pos2 == -1)
            	{
            		tempstr[count] = "";
            	}
        	}
        	// Any blank field becomes "0", so Integer.valueOf never receives an empty string. A
        	// field holding other non-digit text still throws NumberFormatException, which is not
        	// caught here.
        	if("".equals(tempstr[count].trim()))
    		{
    			tempstr[count]= "0";
    		}
    	}

    	int second = 0;//以秒为单位
    	int tempCount = tempstr.length;
    	//这里做兼容考虑,考虑到APK 有多种格式

    	if(tempCount >2)  //三段格式
    	{
    		// With three or more fields, only the last three count, as hours:minutes:seconds.
    		// "2:33:44" gives 44 + 33*60 + 2*3600 = 9224.
    		second = Integer.valueOf(tempstr[tempCount - 1]).intValue() + Integer.valueOf(tempstr[tempCount-1-1]).intValue() *60
    		           + Integer.valueOf(tempstr[tempCount -1-1-1]).intValue() *60 *60;
    	}
    	else if (tempCount == 2)  //两段格式
    	{
    		 // Two fields are read as minutes:seconds, so "5:30" gives 330.
    		 second =  Integer.valueOf(tempstr[tempCount - 1]).intValue() + Integer.valueOf(tempstr[tempCount-1-1]).intValue() *60;
    	}
    	else if (tempCount == 1) //一段格式
    	{
    		// A single field is taken as plain seconds.
    		second = Integer.valueOf(tempstr[tempCount - 1]);
    	}
		return second;		
	}
	
	/**
	 * 停止WiFi检查对话框
	 */
	public static void closeWifiStateDialog()
	{
	    // Acts only when a current activity is recorded and the stored dialog id is not the
	    // no-dialog sentinel.
	    if ((GlobalVariables.getgNowActivity() != null)
	    		&& (GlobalVariables.getWIFI_DIALOG_ID()!= ConstantValues.WIFI_NO_DIALOG))
	    {
	        try
	        {
	        	GlobalVariables.getgNowActivity().dismissDialog(GlobalVariables.getWIFI_DIALOG_ID());
	        	// The id is reset only after a successful dismiss. If dismissDialog throws, the
	        	// exception is swallowed and the stored id stays as it was.
	        	GlobalVariables.setWIFI_DIALOG_ID(ConstantValues.WIFI_NO_DIALOG);
	        }
	        catch (Exception e)
	        {
	        }
	    }
	}
	
	/**
	 * Looks for the named file in the app cache directory. A missing or zero-length file is
	 * treated as a miss and gives null; otherwise the file is decoded with the same sampling as
	 * creatBitmapFromFile.
	 */
	public static Bitmap  getWebPhotoFromCache(String webPhotoCacheFileName)
	{
		Bitmap tmpBitmap = null; 
		File mCacheFile = null;
		
		if (webPhotoCacheFileName == null)
		{
		    return tmpBitmap;
		}
		
		if (null != webPhotoCacheFileName)
		{
			mCacheFile = new File(DlnaApplication.getDlnaApplicationContext().getCacheDir(), webPhotoCacheFileName);
			if(mCacheFile.exists() && mCacheFile.length() > 0)
			{
				tmpBitmap = creatBitmapFromFile(mCacheFile.getAbsolutePath());
				if (null != tmpBitmap)
				{
				    return tmpBitmap;
				}
			}
		}
		return tmpBitmap;
	}
	
	/**
	 * Returns the cached bitmap without any network access when one decodes. Otherwise it
	 * downloads the URL into the cache file named by the first argument and decodes that file. A
	 * null argument gives null.
	 */
	public static Bitmap getWebPhoto(String webPhotoCacheFileName,String webPhotoURL)
    {
		Bitmap tmpBitmap = null; 
        HttpURLConnection connection = null;
		InputStream input = null;
		BufferedInputStream buffered = null;
		FileOutputStream output = null;
		long fileLength = 0;
		File mCacheFile = null;
		if (null == webPhotoCacheFileName || null == webPhotoURL)
		{
			return null;
		}
		
		//Check file exist first
		tmpBitmap = getWebPhotoFromCache(webPhotoCacheFileName);
		if (null != tmpBitmap)
		{
			return tmpBitmap;
		}
		
		try
		{
			URL url = new URL(webPhotoURL);
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(2000);
			// Timeouts: 2 s to connect and 5 s to read.
			connection.setReadTimeout(5000);
			connection.connect();
			input = connection.getInputStream();
			fileLength = connection.getContentLength();
			// With no content length, nothing is written to the cache and null is returned; the
			// finally block still closes the streams and disconnects.
			if (fileLength == -1)
			{
				return null;
			}

			// The cache file is created only after the length check. If any exception follows, the
			// partial file is deleted and mCacheFile is set to null, so a truncated file is never
			// decoded or later found in the cache.
			mCacheFile = new File(DlnaApplication.getDlnaApplicationContext().getCacheDir(), webPhotoCacheFileName);
			output = new FileOutputStream(mCacheFile);
			buffered = new BufferedInputStream(input, 1024);
			byte tmpBuf[] = new byte[1024];
			int len = 0;
			// Copies in 1 KiB chunks until read returns -1 at end of stream.
			while ((len = buffered.read(tmpBuf)) >= 0)
			{
				output.write(tmpBuf, 0, len);
			}	
		}
		catch (Exception e)
		{
			DebugLog.w(TAG, "", e);
			if (null != mCacheFile)
			{
				mCacheFile.delete();
				mCacheFile = null;
			}
		}
		finally
		{
			// Runs on every exit from the try, including the early return, and releases the file,
			// the streams and the connection in that order.
			try
			{
				if (null != output)
				{
					output.close();
				}
				if (null != buffered)
				{
					buffered.close();
				}
				if (null != input)
				{
					input.close();
				}
				if (null != connection)
				{
					connection.disconnect();
				}
			}
			catch (Exception e)
			{
				DebugLog.w(TAG, "", e);
			}
		}
		if ( null != mCacheFile)
		{
			// The fresh download is decoded the same way as a cache hit, so both paths give
			// bitmaps of the same size.
			tmpBitmap = creatBitmapFromFile(mCacheFile.getAbsolutePath());
		}
		return tmpBitmap;
    }
	
	/** 将毫秒值转换为字符串 */
	public static String timeMs2TimeStr(int time)
	{
		// For 3,725,400 ms: sec = 3725, hour = 1, min = 2, sec = 5, giving "01:02:05.000". The
		// millisecond part is always ".000", and hours above 99 simply widen the first field.
		int sec = time / 1000;
		int oneHourSecs = 3600;
		int oneMinSecs = 60;
		int hour = sec / oneHourSecs;
		int min = sec % oneHourSecs / oneMinSecs;
		sec = sec % oneHourSecs % oneMinSecs; // 此时,sec为分钟中剩下的清秒
		// 此处添加3个毫秒位
		return String.format("%02d:%02d:%02d.000", hour ,min, sec);
	}

    /**
     * 获取设备名称
     *
     * @param deviceType 设备类型
     * @return 设备名称
     */
    public static String getDeviceName( String deviceType )
    {
        // For "DMS" and "DMR" the stored "device_name" preference is read, together with a
        // type-specific default from resources. Any other type, or any Throwable, gives
        // "unknown_device_type".
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(DlnaApplication.getDlnaApplicationContext());
        String deviceName = "";
        String defaultPhoneDevName = "";
        try
        {
            if ("DMS".equals(deviceType))
            {
                deviceName = mSharedPreferences.getString("device_name", "");
                defaultPhoneDevName = DlnaApplication.getDlnaApplicationContext().getResources().getString(R.string.default_server_name_prefix);

            }
            else if ("DMR".equals(deviceType))
            {
                deviceName = mSharedPreferences.getString("device_name", "");
                defaultPhoneDevName = DlnaApplication.getDlnaApplicationContext().getResources().getString(R.string.default_player_name_prefix);
            }
            else
            {
                deviceName = "unknown_device_type";
            }

        }
        catch (Throwable e)
        {
            deviceName = "unknown_device_type";
        }

        // 如果获取为空
        if("".equals(deviceName))
        {
            String phoneDevName = android.os.Build.MODEL;
            if (phoneDevName == null)
            {
                phoneDevName = defaultPhoneDevName;
            }

            deviceName = phoneDevName;
        }

        return deviceName;
    }

    
    public static void startDLNAServer()
    {
        // The service starts at once only when a Wi-Fi IP is available and the model is neither of
        // the two listed strings; otherwise the start is retried on a 3 s delay.
        if (!TextUtils.isEmpty(Util.getCurrentWifiIP())
                && !android.os.Build.MODEL.equals("M886")
                && !android.os.Build.MODEL.equals("U8860"))
        {
        	DebugLog.d(TAG,"\u80fd\u591f\u83b7\u53d6IP,\u975eM886\uff0cU8860\uff0c\u76f4\u63a5\u8c03\u7528startDLNAService");
        	// The current IP is recorded with WifiStateManager before the service is started.
        	WifiStateManager.getInstance().setLastIP(
                    Util.getCurrentWifiIP());
            DLNAServiceManager.startDLNAService(true);
        }
        else
        {
        	// 延时等待获取IP后再启动服务
        	Handler mHandler = new Handler();
            // new Handler() binds to the calling thread's Looper, so this method must run on a
            // thread that has one, such as the main thread.
            mHandler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                	DebugLog.d(TAG,"\u4e0d\u80fd\u591f\u83b7\u53d6IP\uff0c\u5ef6\u65f6\u76f4\u63a5\u8c03\u7528startDLNAService");
                	// The IP is read again after the delay and recorded even if it is still empty.
                	WifiStateManager.getInstance().setLastIP(
                            Util.getCurrentWifiIP());
                    DLNAServiceManager.startDLNAService(true);
                }
            }, 3000);
        }
    }
    
    /**
     * 判断当前是否为本地播放
     *
     * @return true 本地播放
     */
    public static boolean isLocalPlay()
    {
        DLNAListItemInfo currentItem = MediaPlayerManager.getInstance().getCurrentPlayingItem();
        // Counts as local playback when there is no current item, the item has no node, or the
        // node has no metadata.
        if (null == currentItem || null == currentItem.getItemNode() || null == currentItem.getItemNode().getMetaData())
        {
            return true;
        }
        return false;
    }
    
    /**
     * 获取当前正在播放的设备ID
     * @return -1 失败
     */
    public static int getCurrentDMSDeviceId()
    {
        DLNAListItemInfo currentItem = MediaPlayerManager.getInstance().getCurrentPlayingItem();
        if (null != currentItem && null != currentItem.getItemNode())
        {
            // Gives the device id of the current item's node, or -1 when there is no item or node.
            return currentItem.getItemNode().getDeviceId();
        }
        return -1;
    }
    

    
    /**
     * 获取当前正在播放的设备ID 在后台进行音频播放时 的DMSDeviceId，要通过getCurrentMusicItem获得
     * @return -1 失败
     */
    public static int getCurrentDMSDeviceIdForMusic()
    {
        // Reads the background music item instead of the current playing item, so it stays valid
        // while audio plays in the background.
        DLNAListItemInfo currentItem = MediaPlayerManager.getInstance().getCurrentMusicItem();
        if (null != currentItem && null != currentItem.getItemNode())
        {
            return currentItem.getItemNode().getDeviceId();
        }
        return -1;
    }
    
    
    /**
     * 从Matrix中获取缩放信息
     * 
     * @param matrix 矩阵
     * @return 返回Matrix中缩放信息
     */
    public static float getScale(Matrix matrix)
    {
        // getValues fills the nine entries in row-major order. The MSCALE_X entry equals the
        // horizontal scale only when the matrix has no rotation or skew.
        float mMatrixValues[] = new float[9];
        matrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Returns the raw horizontal translation entry of the matrix.
     */
    public static float getX(Matrix matrix)
    {
        float mMatrixValues[] = new float[9];
        matrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MTRANS_X];
    }

    /**
     * Returns the raw vertical translation entry of the matrix.
     */
    public static float getY(Matrix matrix)
    {
        float mMatrixValues[] = new float[9];
        matrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MTRANS_Y];
    }
    
    
    /**
     * Reads the density of the activity's default display, which is why an Activity is needed
     * rather than any Context.
     */
    public static int getTargetDensity(Activity context)
    {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm.densityDpi;
    }
}
