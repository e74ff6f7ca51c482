package com.huawei.ott.tj.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtils {

    private static final String SP_SECRET = "SP_SECRET_PLACEHOLDER";

    private static final String SP_USER = "user";

    private static final String KEY_AUTO_LOGIN = "autoLogin";

    private static final String KEY_ACCESS_TOKEN = "accessToken";

    private static final String KEY_PASSWORD = "password";

    private static final String KEY_USERNAME = "username";

    /**
     * Get last login user name
     * 
     * @param context
     * @return
     */
    public static String getLastUserName(Context context)
    {
        return getStoredValue(context, KEY_USERNAME);
    }

    /**
     * Set last login user name
     * 
     * @param context
     * @param targetValue The value you want to set
     */
    public static void setLastUserName(Context context, String targetValue)
    {
        setStoredValue(context, KEY_USERNAME, targetValue);
    }

    /**
     * Get last login user password
     * 
     * @param context
     * @return
     */
    public static String getLastUserPwd(Context context)
    {
        String storeValue = getStoredValue(context, KEY_PASSWORD);
        String finalValue = "";
        if (StringUtils.isNotEmpty(storeValue))
        {
            byte[] toBeDecoded = DESUtils.hex2byte(storeValue);
            if (toBeDecoded == null)
            {
                return "";
            }

            byte[] key = DESUtils.generateKeyBytes(SP_SECRET);
            byte[] cipherText = DESUtils.decryptMode(key, toBeDecoded);
            finalValue = new String(cipherText);
        }

        return finalValue;
    }

    /**
     * Set last login user password
     * 
     * @param context
     * @param targetValue The value you want to set
     */
    public static void setLastUserPwd(Context context, String targetValue)
    {
        byte[] key = DESUtils.generateKeyBytes(SP_SECRET);
        byte[] cipherText = DESUtils.encryptMode(key, targetValue.getBytes());

        setStoredValue(context, KEY_PASSWORD, DESUtils.byte2hex(cipherText));
    }

    /**
     * Get key accessToken from sp
     * 
     * @param context
     * @return
     */
    public static String getLastAccessToken(Context context)
    {
        return getStoredValue(context, KEY_ACCESS_TOKEN);
    }

    /**
     * Set key accessToken to sp
     * 
     * @param context
     * @param targetValue The value you want to set
     */
    public static void setLastAccessToken(Context context, String targetValue)
    {
        setStoredValue(context, KEY_ACCESS_TOKEN, targetValue);
    }

    /**
     * Get key autoLogin from sp
     * 
     * @param context
     * @return
     */
    public static String getAutoLogin(Context context)
    {
        return getStoredValue(context, KEY_AUTO_LOGIN);
    }

    /**
     * Set key autoLogin to sp
     * 
     * @param context
     * @param targetValue The value you want to set
     */
    public static void setAutoLogin(Context context, String targetValue)
    {
        setStoredValue(context, KEY_AUTO_LOGIN, targetValue);
    }

    /**
     * Get stored value from sp
     * 
     * @param context
     * @param key
     * @return
     */
    private static String getStoredValue(Context context, String key)
    {
        return context.getSharedPreferences(SP_USER, Context.MODE_PRIVATE).getString(key, "");
    }

    /**
     * Set stored value to sp
     * 
     * @param context
     * @param key
     * @param targetValue
     */
    private static void setStoredValue(Context context, String key, String targetValue)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_USER, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, targetValue);
        editor.commit();
    }
}
