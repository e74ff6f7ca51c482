/*
 * Keeps the user's password DES-encrypted and hex-encoded in the "user" preferences file, and
 * reads the login name from a separate "Login" file. A password round trip is setLastUserPwd to
 * store it, then getEncryptPassWord to read the hex string, then getUserPwd to decrypt it.
 * Encryption and decryption both derive their key from SP_SECRET.
 */
package com.huawei.android.ttshare.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.ott.tj.util.DESUtils;
import com.huawei.ott.tj.util.StringUtils;

public class SharedPreferencesUtils {

    public static final String LOGIN_SP_NAME = "Login";
    public static final String LOGIN_NAME_KEY = "NAME";
    private static final String KEY_PASSWORD = "hiCloudPassword";
    private static final String SP_USER = "user";
    private static final String SP_SECRET = "PLACEHOLDER_SECRET";

    /**
     * A null or empty input returns "", and so does a string that hex2byte cannot turn into bytes.
     * The Context argument is not used.
     */
    public static String getUserPwd(Context ctx, String encryptPassWord) {
        String password = "";
        if (StringUtils.isNotEmpty(encryptPassWord)) {
            byte[] src =  DESUtils.hex2byte(encryptPassWord);
            if (src == null) {
                return "";
            }
            byte[] key = DESUtils.generateKeyBytes(SP_SECRET);
            byte[] enc = DESUtils.decryptMode(key, src);
            // Decoding uses the platform default charset, which matches the getBytes call in
            // setLastUserPwd.
            password = new String(enc);
        }

        return password;
    }

    public static void setLastUserPwd(Context ctx, String encryptPwd){
        byte[] key = DESUtils.generateKeyBytes(SP_SECRET);
        byte[] ret = DESUtils.encryptMode(key, encryptPwd.getBytes());
        String encryptValue = DESUtils.byte2hex(ret);
        setStoredValue(ctx, KEY_PASSWORD, encryptValue);
    }

    private static void setStoredValue(Context ctx, String key, String value) {
        SharedPreferences pref = ctx.getSharedPreferences(SP_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putString(key, value);
        // commit writes synchronously on the calling thread.
        e.commit();
    }

    public static String getEncryptPassWord(Context ctx) {
        return getStoredValue(ctx, KEY_PASSWORD);
    }

    private static String getStoredValue(Context ctx, String key) {
        SharedPreferences pref = ctx.getSharedPreferences(SP_USER, Context.MODE_PRIVATE);
        // A missing value comes back as "", which getUserPwd treats as no password.
        return pref.getString(key, "");
    }


    public static String getLoginName(Context context){
        SharedPreferences pref = context.getSharedPreferences(LOGIN_SP_NAME, context.MODE_PRIVATE);
        // Unlike getStoredValue, this returns null when no name has been stored.
        return pref.getString(LOGIN_NAME_KEY, null);
    }
}
