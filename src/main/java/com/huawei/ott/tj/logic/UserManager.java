/*
 * Obtains access tokens for the logged-in user and stores them on the user object held by the
 * application. registerContext must run first, because the token methods read the user through
 * mApplication and device data through mContext. requestEncryToken fetches an encryption token.
 * requestAccessToken then DES-encrypts an auth string built from that token and device details,
 * using a key derived from the password, and exchanges it for access and refresh tokens.
 * refreshAccessToken later trades the refresh token for new ones, while getUserBO(Context) builds
 * a user from saved preferences.
 */
package com.huawei.ott.tj.logic;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.ott.tj.entity.HttpResult;
import com.huawei.ott.tj.logic.oauth.OttUserBO;
import com.huawei.ott.tj.util.AtomUtils;
import com.huawei.ott.tj.util.DESUtils;
import com.huawei.ott.tj.util.Log;
import com.huawei.ott.tj.util.SharedPreferencesUtils;
import com.huawei.ott.tj.util.UrlUtils;

import java.io.UnsupportedEncodingException;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * user manager
 * */
public class UserManager {
    /**
     * tag
     */
    private static final String LOGTAG = "ottClient";
    /**
     * context
     */
    private static Context mContext;
    /**
     * application context
     */
    private static Application mApplication;
    /*
     * * 无效的用户名或密码
     */
    public final static String INVALID_PASSWORD = "invalid_password";

    /*
     * * 用户不存在
     */
    public final static String USER_NOTEXIST = "user_notexist";

    /*
     * * 业务暂停
     */
    public final static String USERSTATE_SUSPEND = "userstate_suspend";

    /*
     * * 暂停用户  暂停原因为欠费
     */
    public final static String USERSTATE_STOPBYFEE = "userstate_stopbyfee";

    /*
     * * 暂停用户   暂停原因为用户自己暂停
     */
    public final static String USERSTATE_STOPBYSELF = "userstate_stopbyself";

    private static final String TAG = "IShare.util";

    /**
     * register context
     * 
     * @param context
     * @param app
     * */
    public static void registerContext(Context context, Application app) {
        // These references are static and shared by every caller, and a later call replaces both.
        mContext = context;
        mApplication = app;
    }

    /**
     * http request token
     * 
     * @return
     * */
    public static boolean requestEncryToken() {

        // client_id值为：1 userid为登录用户的用户名
        try {
            // getUserBO() is null before registerContext. The resulting NullPointerException lands
            // in the generic catch, so the method returns false. On success the EncryToken is
            // stored as the request token that getEncryAuthInfo embeds later.
            String strUrl = UrlUtils.getRequestTokenUrl() + "&client_id="
                    + LogicConstants.CLIENT_ID + "&userid="
                    + getUserBO().getUserName();
            HttpResult result = AtomUtils.getHttpGetJsonResult(strUrl);
            if (result.isSuccess()) {
                String requestToken = result.getResponseJson().getString(
                        "EncryToken");
                if (!TextUtils.isEmpty(requestToken)) {
                    getUserBO().setRequestToken(requestToken);
                    return true;
                }
            }
        } catch (JSONException e) {
            Log.i(LOGTAG, "", e);
        } catch (Exception e) {
            Log.i(LOGTAG, "", e);
        }
        return false;
    }

    /**
     * http request access token
     * 
     * @return
     * */
    public static boolean requestAccessToken() {
        try {

            // requestEncryToken must have succeeded first, because getEncryAuthInfo reads the
            // stored request token.
            String strUrl = "&authinfo=" + getEncryAuthInfo() + "&UserID="
                    + getUserBO().getUserName() + "&DeviceType="
                    + android.os.Build.DEVICE + "&DeviceVersion="
                    + android.os.Build.DISPLAY;
            // Only spaces are escaped, and only in the parameter part, since Build.DEVICE and
            // Build.DISPLAY can contain spaces.
            strUrl = strUrl.replaceAll(" ", "%20");
            strUrl = UrlUtils.getAccessTokenUrl()
                    + "?grant_type=EncryToken&client_id="
                    + LogicConstants.CLIENT_ID + strUrl;

            HttpResult result = AtomUtils.getHttpGetJsonResult(strUrl);
            JSONObject obj = result.getResponseJson();

            if (result.isSuccess()) {
                String accessToken = obj.getString("access_token");
                String refreshToken = obj.getString("refresh_token");
                if (!TextUtils.isEmpty(accessToken)) {
                    getUserBO().setAccessToken(accessToken);
                    getUserBO().setRefreshToken(refreshToken);
                    return true;
                }
            } else if (result.isBadRequest()) {
                String errorTag = obj.getString("error");
                String desc = obj.getString("error_description");
                if (!TextUtils.isEmpty(errorTag)) {
                    getUserBO().setErrorTag(errorTag);
                    getUserBO().setErrorDescription(desc);
                }
            }
        } catch (JSONException e) {
            Log.i(LOGTAG, "", e);
        } catch (Exception e) {
            Log.i(LOGTAG, "", e);
        }
        return false;
    }

    /**
     * http request encry AuthInfo
     * 
     * @return
     * */
    private static String getEncryAuthInfo() {

        // Joins eight fields with $: a random number, the request token, the user name, the device
        // id, the IP, the MAC, then the fixed Reserved and OTT. A null IP or device id is
        // concatenated as the text null.
        String src = getRandom() + "$" + getUserBO().getRequestToken() + "$"
                + getUserBO().getUserName() + "$" + getDeviceID() + "$"
                + getIPAddress() + "$" + getMacAddress() + "$" + "Reserved"
                + "$" + "OTT";

        // The key is derived from the user's password, and the encrypted bytes are hex-encoded for
        // use as a URL parameter.
        byte[] keyBytes = DESUtils.generateKeyBytes(getUserBO().getPassword());
        byte[] encryptedBytes = null;

        try {
            encryptedBytes = DESUtils.encryptMode(keyBytes, src.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            DebugLog.w(TAG, "", e);
        }
        return DESUtils.byte2hex(encryptedBytes);
    }

    /**
     * get random number for auth info
     * 
     * @return
     * */
    private static String getRandom() {
        // Gives a value from 0 to 99,999,999, so up to eight digits with no padding.
        return String.valueOf(new Random().nextInt(100000000));
    }

    /**
     * get device id
     * 
     * @return
     */
    private static String getDeviceID() {
        TelephonyManager telephonyManager = (TelephonyManager)mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    /**
     * get ip address
     * 
     * @return
     */
    private static String getIPAddress() {
        String ipAddress = null;
        WifiManager wifiManager = (WifiManager)mContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
        if (wifiinfo != null) {
            ipAddress = intToIp(wifiinfo.getIpAddress());
        }

        return ipAddress;
    }

    private static String intToIp(int i) {
        // WifiInfo.getIpAddress keeps the first octet in the low byte, so the bytes are read from
        // low to high. Masking with 0xFF after each shift removes sign extension. Example:
        // 0x0101A8C0 gives 192.168.1.1.
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
                + "." + (i >> 24 & 0xFF);
    }

    /**
     * get mac address
     * 
     * @return
     */
    private static String getMacAddress() {
        WifiManager wifi = (WifiManager)mContext
                .getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String macAddress = info.getMacAddress();
        // A null MAC is replaced by this fixed value, so the auth string always has an address in
        // that field.
        if (macAddress == null) {
            macAddress = "00:00:00:20:00:00";
        }
        return macAddress;
    }

    /**
     * http request refresh access token
     * 
     * @return
     * */
    public static boolean refreshAccessToken() {
        // Uses the refresh token stored by requestAccessToken or by an earlier refresh. Only
        // JSONException is caught here, so other exceptions, including one from a null user before
        // registerContext, reach the caller.
        try {
            String strUrl = UrlUtils.getAccessTokenUrl()
                    + "?grant_type=refresh_token&refresh_token="
                    + getUserBO().getRefreshToken() + "&client_id="
                    + LogicConstants.CLIENT_ID
                    + "&client_secret=YOUR_CLIENT_SECRET";

            HttpResult result = AtomUtils.getHttpGetJsonResult(strUrl);
            if (result.isSuccess()) {
                JSONObject obj = result.getResponseJson();
                String accessToken = obj.getString("access_token");
                String refreshToken = obj.getString("refresh_token");
                // Both tokens are replaced together only when a non-empty access token came back.
                // Otherwise the old ones are kept and false is returned.
                if (!TextUtils.isEmpty(accessToken)) {
                    getUserBO().setAccessToken(accessToken);
                    getUserBO().setRefreshToken(refreshToken);
                    return true;
                }
            }

        } catch (JSONException e) {
            Log.i(LOGTAG, "", e);
        }
        return false;
    }

    /**
     * Null until registerContext has supplied the application.
     */
    private static OttUserBO getUserBO() {
        return mApplication != null ? ((DlnaApplication)mApplication)
                .getUserBO() : null;
    }

    /**
     * 获取用户信息
     * 
     * @param context
     * @return OttUserBO the userbo
     */
    public static OttUserBO getUserBO(Context context) {
        // Builds a new user on each call from the last saved name, password and access token. It
        // is a separate object from the application-held user that the token methods update.
        OttUserBO mOttUserBO = new OttUserBO();
        mOttUserBO.setUserName(SharedPreferencesUtils
                .getLastUserName(context));
        mOttUserBO.setPassword(SharedPreferencesUtils
                .getLastUserPwd(context));
        mOttUserBO.setAccessToken(SharedPreferencesUtils
                .getLastAccessToken(context));
        return mOttUserBO;
    }
}
