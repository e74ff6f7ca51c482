/*
 * Device and environment helpers: network state, local MAC and IP addresses, time-string
 * conversion, dp-to-pixel scaling, package lookups and storage-path discovery. Several network
 * methods read the static CommonConstants.context, which must be set before they run, while the
 * storage lookups use ApplicationContext.getContext(). The three shared SimpleDateFormat fields
 * are used only inside static synchronized methods, which serialize on the class lock. Storage
 * paths are chosen by API level, and SDPath caches the results of getInternalStoragePath and
 * getExternalStoragePath.
 */
package com.huawei.hicloud.photosharesdk.helper;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.SystemProperties;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.DisplayMetrics;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
    private static final String TAG = Util.class.getSimpleName();
    /**
     * Cached display density. A negative value means it has not been read yet; dpToPixel fills it
     * on its first call.
     */
    private static float sPixelDensity = -1F;

    /**
     * sdf's time zone is reset to the default on every use, since the formatter is shared and its
     * zone is mutable.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * sdfGMT is fixed to GMT in the static block. SimpleDateFormat is not thread-safe, so every
     * method using these formatters is static synchronized and shares the class lock.
     */
    private static SimpleDateFormat sdfGMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * sdformat pins Locale.US so digits do not vary with the device language; its time zone is
     * left at the default.
     */
    private static SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    static {
        sdfGMT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public static String getLocalMacAddress() {
        // Needs CommonConstants.context. Returns an empty string when there is no connection info
        // or no MAC address.
        WifiManager wifi = (WifiManager)CommonConstants.context.getSystemService("wifi");
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress() != null ? info.getMacAddress() : "";
    }

    /**
     * Walks every interface and returns the first non-loopback address found, which may be IPv4 or
     * IPv6 depending on enumeration order. Returns "" when none exists or enumeration throws.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            do {
                if (!en.hasMoreElements())
                    break;
                NetworkInterface intf = (NetworkInterface)en.nextElement();
                Enumeration enumIpAddr = intf.getInetAddresses();
                do {
                    if (!enumIpAddr.hasMoreElements())
                        break;
                    InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
                    if (inetAddress.isLoopbackAddress())
                        continue;
                    return inetAddress.getHostAddress().toString() != null ? inetAddress.getHostAddress().toString() : "";
                } while (true);
            } while (true);
        } catch (SocketException ex) {
            LogHelper.e(TAG, "WifiPreference IpAddress", ex);
        }
        return "";
    }

    public static boolean isMobileNO(String mobiles) {
        // Requires exactly eleven digits. The first three are 13x, 15x with x any digit but 4, or
        // 180 or 185–189, followed by eight more digits. For example, 13812345678 matches while
        // 15412345678 does not.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[05-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }

    public static boolean isFileExist(String path) {
        boolean bFile = true;
        File fileDir = new File(path);
        if (!fileDir.exists())
            bFile = false;
        return bFile;
    }

    public static synchronized String formatTimeAsGMT(long time) {
        return sdfGMT.format(new Date(time));
    }

    /**
     * Returns 0 when parsing fails, which format() would then render as the epoch instant.
     */
    public static synchronized long formatTimeAsGMT(String time) {
        long temp = 0L;
        try {
            temp = sdfGMT.parse(time).getTime();
        } catch (ParseException e) {
            LogHelper.e(TAG, "formatTimeAsGMT", e);
        }
        return temp;
    }

    /**
     * Converts a GMT "yyyy-MM-dd HH:mm:ss" string into the same pattern in the device's zone by
     * parsing as GMT and formatting with sdf. In a zone eight hours ahead, 10:00:00 becomes
     * 18:00:00. The nested synchronized call is fine because the class lock is reentrant.
     */
    public static synchronized String format(String time) {
        sdf.setTimeZone(TimeZone.getDefault());
        return sdf.format(new Date(formatTimeAsGMT(time)));
    }

    /**
     * Parses in the default zone and returns 0 on a parse failure.
     */
    public static synchronized long formatTimeAsDefault(String time) {
        sdf.setTimeZone(TimeZone.getDefault());
        long temp = 0L;
        try {
            temp = sdf.parse(time).getTime();
        } catch (ParseException e) {
            LogHelper.e(TAG, "formatTimeAsDefault", e);
        }
        return temp;
    }

    public static int dpToPixel(Context context, int dp) {
        // Adds 0.5 before truncating, so positive values round to nearest. At density 1.5, 3dp
        // gives 4.5, which rounds to 5.
        return (int)(dpToPixel(context, (float) dp) + 0.5F);
    }

    public static synchronized float dpToPixel(Context context, float dp) {
        // The first call must pass an Activity, because of the cast used to reach the window
        // manager. Later calls use the cached density and ignore the context.
        if (sPixelDensity < 0.0F) {
            DisplayMetrics metrices = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrices);
            sPixelDensity = metrices.density;
        }
        return sPixelDensity * dp;
    }

    public static boolean apnTypeIsWap() {
        if (CommonConstants.context == null)
            return false;
        ConnectivityManager connectivityManager = (ConnectivityManager)CommonConstants.context.getSystemService("connectivity");
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Type 1 is ConnectivityManager.TYPE_WIFI; when Wi-Fi is active, the APN query is skipped
        // and false returned.
        if (activeNetInfo != null && activeNetInfo.getType() == 1)
            return false;
        // Reads the preferred APN row from the telephony provider and checks only its user column
        // for a ctwap prefix. The cursor is closed in finally, even on the early return.
        Cursor c = CommonConstants.context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    String user = c.getString(c.getColumnIndex("user"));
                    if (user != null && user.startsWith("ctwap"))
                        return true;
                }
            } finally {
                c.close();
            }
        }
        return false;
    }

    public static boolean isConnect(Context context) {
        try {
            ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService("connectivity");
            if (connectivity != null) {
                NetworkInfo info = connectivity.getActiveNetworkInfo();
                // Requires both isConnected() and the CONNECTED state. Any exception, including
                // one from a null context, yields false.
                if (info != null && info.isConnected() && info.getState() == android.net.NetworkInfo.State.CONNECTED)
                    return true;
            }
        } catch (Exception e) {
            LogHelper.e("erro", e.toString(), e);
        }
        return false;
    }

    public static boolean isWifiOn(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService("connectivity");
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Checks whether Wi-Fi is the active network, unlike isWifiConnected, which asks about the
        // Wi-Fi network directly.
        return activeNetInfo != null && activeNetInfo.getType() == 1;
    }

    public static boolean isWifiConnected(Context context) {
        // A null context falls back to CommonConstants.context. Network type 1 is Wi-Fi.
        ConnectivityManager connectivityManager = (ConnectivityManager)(context != null ? context : CommonConstants.context).getSystemService("connectivity");
        NetworkInfo wifiNetInfo = connectivityManager.getNetworkInfo(1);
        return wifiNetInfo.isConnected();
    }

    public static boolean isMobileConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)(context != null ? context : CommonConstants.context).getSystemService("connectivity");
        // Type 0 is TYPE_MOBILE. A device without a mobile network returns null info, hence the
        // null check.
        NetworkInfo mobNetInfo = connectivityManager.getNetworkInfo(0);
        return mobNetInfo != null && mobNetInfo.isConnected();
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty versionName yields "", as does any exception from the package
            // lookup.
            if (versionName == null || versionName.length() <= 0)
                return "";
        } catch (Exception e) {
            LogHelper.e(TAG, "getAppVersionName", e);
        }
        return versionName;
    }

    public static boolean isInstalledByPackage(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Success of the lookup alone counts as installed; NameNotFoundException means absent.
            packageManager.getPackageInfo(packageName, 1);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            LogHelper.e(TAG, "isInstalledByPackage", e);
        }
        return false;
    }

    /**
     * Parses with sdformat in the default zone, then adds the zone's raw offset in milliseconds
     * (field 14 is Calendar.MILLISECOND), treating the text as UTC and shifting it to local
     * wall-clock time. The raw offset excludes daylight-saving shifts. Output uses the locale's
     * MEDIUM date and SHORT time styles (2 and 3), and unparseable input is returned as is.
     */
    public static synchronized String UTC2LT(String utcTime) {
        DateFormat dateFormat;
        String ret;
        ret = utcTime;
        dateFormat = DateFormat.getDateTimeInstance(2, 3, Locale.getDefault());
        try {
            Date date = sdformat.parse(utcTime);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            TimeZone defaultTimeZone = calendar.getTimeZone();
            int offset = defaultTimeZone.getRawOffset();
            calendar.add(14, offset);
            ret = dateFormat.format(calendar.getTime());
        } catch (ParseException parseException) {
            ret = utcTime;
            return ret;
        }
        return ret;
    }

    /**
     * Subtracts the raw offset from the current time and formats in the default zone, which yields
     * UTC wall-clock text in sdformat's pattern. With a raw offset of 28800000 ms (eight hours),
     * local 18:00:00 prints as 10:00:00.
     */
    public static synchronized String LT2UTC() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        TimeZone defaultTimeZone = calendar.getTimeZone();
        int offset = defaultTimeZone.getRawOffset();
        Calendar GMTCalendar = Calendar.getInstance();
        GMTCalendar.add(14, -offset);
        return sdformat.format(GMTCalendar.getTime());
    }

    public static String getFirmVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static String getHardwareVersion() {
        return android.os.Build.MODEL;
    }

    public static String getExternalStoragePath() {
        // API level 11 and above scan StorageManager volumes; older levels use a system property
        // or the default external directory.
        Context context = ApplicationContext.getContext();
        if (android.os.Build.VERSION.SDK_INT >= 11)
            return getExternalStoragePath2(context);
        else
            return getExternalStoragePath1(context);
    }
    private static final String KEY_INTERNAL_PATH = "persist.sys.hw_internal_path";
    private static final String KEY_EXTERNAL_PATH = "persist.sys.hw_external_path";
    public static String getInternalStoragePath() {
        Context context = ApplicationContext.getContext();
        if (android.os.Build.VERSION.SDK_INT >= 11)
            return getInternalStoragePath2(context);
        else
            return getInternalStoragePath1(context);
    }

    /**
     * Caches each path after its first lookup. An empty result is cached too, since only null
     * triggers a new lookup.
     */
    public static class SDPath {

        public SDPath() {
            super();
        }

        /**
         * Get the Internal path.
         *
         * @return the internal path
         */
        public static String getInternal() {
            if (internal == null) {
                internal = getInternalStoragePath();
            }
            return internal;
        }

        /**
         * Get the external path.
         *
         * @return the external path
         */
        public static String getExternal() {
            if (external == null) {
                external = getExternalStoragePath();
            }
            return external;
        }

        private static String internal;

        private static String external;
    }

    private static String getInternalStoragePath1(Context context) {
        // The property wins when non-empty. Otherwise the first existing directory of the two
        // fixed ones is returned, else "".
        String pathInternal = SystemProperties.get("persist.sys.hw_internal_path", "");
        if(!pathInternal.equals("")) {
            return SystemProperties.get("persist.sys.hw_internal_path", "");
        } else
        if(new File("/HWUserData").exists()) {
            return "/HWUserData";
        } else
        if(new File("/data/HWUserData").exists()) {
            return "/data/HWUserData";
        } else {
            return "";
        }
    }

    /**
     * Takes the first emulated volume whose path lacks "usb", or "" if none; the external
     * counterpart tests isRemovable instead.
     */
    private static String getInternalStoragePath2(Context context) {
        String path = "";
        StorageManager storageManager = (StorageManager)context.getSystemService("storage");
        StorageVolume storageVolumes[] = storageManager.getVolumeList();
        StorageVolume volumes[] = storageVolumes;
        int count = volumes.length;
        int index = 0;
        do {
            if (index >= count)
                break;
            StorageVolume storageVolume = volumes[index];
            if (storageVolume.isEmulated() && !storageVolume.getPath().contains("usb")) {
                path = storageVolume.getPath();
                break;
            }
            index++;
        } while (true);
        return path;
    }

    private static String getExternalStoragePath1(Context context) {
        // Falls back to Environment's external storage directory when the property is empty.
        String pathExternal = SystemProperties.get("persist.sys.hw_external_path", "");
        if(!pathExternal.equals("")) {
            return SystemProperties.get("persist.sys.hw_external_path", "");
        } else {
            return Environment.getExternalStorageDirectory().getPath();
        }
    }

    private static String getExternalStoragePath2(Context context) {
        String path = "";
        StorageManager storageManager = (StorageManager)context.getSystemService("storage");
        StorageVolume storageVolumes[] = storageManager.getVolumeList();
        StorageVolume volumes[] = storageVolumes;
        int count = volumes.length;
        int index = 0;
        do {
            if (index >= count)
                break;
            StorageVolume storageVolume = volumes[index];
            // The first removable volume whose path lacks "usb" is taken as external storage; ""
            // when none qualifies.
            if (storageVolume.isRemovable() && !storageVolume.getPath().contains("usb")) {
                path = storageVolume.getPath();
                break;
            }
            index++;
        } while (true);
        return path;
    }
}
