/*
 * Stores the SDK's settings in one private SharedPreferences file, grouped into nested static
 * classes for account and authentication data, the log-on flag, the push token, a time-line value,
 * directory and photo sizes, and feature switches. Each group prefixes its keys with its own tag,
 * so the groups share the file without clashing keys. Every method opens the file through the
 * given Context and writes with commit, which saves synchronously, so no state is kept between
 * calls. Absent keys read back as null, false, 0 or an empty string, depending on the method.
 */
package com.huawei.hicloud.photosharesdk.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.huawei.hicloud.photosharesdk.api.vo.AccountInfo;
import com.huawei.hicloud.photosharesdk.api.vo.DirInfo;
import com.huawei.hicloud.photosharesdk.api.vo.PhotoSize;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;
import com.huawei.hicloud.photosharesdk.settings.SwitchInfo;

/**
 * 偏好设置读写工具
 */
public class SharedPreferenceUtil
{
	/**
	 * Every nested class uses this file name; changing it loses access to all stored values.
	 */
	public static final String PERFERENCE_FILE_NAME = "com.huawei.hicloud.photosharesdk.SETTING";
	
	public static class AccountInfoUtil
	{
        private static final String TAG = "AccountInfoUtil"; 
        /**
         * Keys join the tag and field name with no separator, for example
         * "AccountInfoUtilaccountName"; changing TAG orphans every stored value.
         */
        private static final String ACCOUNT_NAME = TAG + "accountName";
        private static final String NICK_NAME = TAG + "nickName";
        private static final String SERVICE_TOKEN = TAG + "serviceToken";
        private static final String DEVICE_ID = TAG + "deviceID";
        private static final String DEVICE_ID_TYPE = TAG + "deviceIDType";
        private static final String DEVICE_TYPE = TAG + "deviceType";
        private static final String USER_ID = TAG + "userID";
        private static final String SITE_ID = TAG + "siteID";
        private static final String AUTH_TYPE = TAG + "authType"; 
        

        /**
         * The log-on flag lives in the same file but is not removed by clearAccountDataInFile;
         * only clearIsLogOnFromFile removes it.
         */
        private static final String IS_LOG_ON = TAG + "is_log_on";

     	public static AccountInfo readAccountInfoFromFile(Context context)
     	{	    
		    // A fresh install returns an AccountInfo whose fields are all null, not a null object.
		    AccountInfo accountInfo = new AccountInfo();
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME, 
	                Context.MODE_PRIVATE);

		    accountInfo.setAccountName(spreferences.getString(ACCOUNT_NAME, null));
		    accountInfo.setNickName(spreferences.getString(NICK_NAME, null));
		    accountInfo.setServiceToken(spreferences.getString(SERVICE_TOKEN, null));
		    accountInfo.setDeviceID(spreferences.getString(DEVICE_ID, null));
		    accountInfo.setDeviceIDType(spreferences.getString(DEVICE_ID_TYPE, null));
		    accountInfo.setDeviceType(spreferences.getString(DEVICE_TYPE, null));
		    accountInfo.setUserID(spreferences.getString(USER_ID, null));
		    accountInfo.setSiteID(spreferences.getString(SITE_ID, null));
		    accountInfo.setAuthType(spreferences.getString(AUTH_TYPE, null));
		    
	        return accountInfo;
     	}
    	
    	/**
    	 * Authentication keys use the AccountInfoUtil prefix, and clearAccountDataInFile removes
    	 * them along with the account keys.
    	 */
    	private static final String SID = TAG + "sid";
    	private static final String SECRECT = TAG + "secret";
    	private static final String CLIENT_ID = TAG + "clientId";
    	private static final String PHOTO_NUM = TAG + "photo_num";
    	private static final String PHOTO_EXP = TAG + "photo_exp";

     	public static AuthInfo readAuthInfoFromFile(Context context)
     	{	    
     		AuthInfo authInfo = new AuthInfo();
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME, 
	                Context.MODE_PRIVATE);

		    authInfo.setSid(spreferences.getString(SID, null));
		    authInfo.setSecret(spreferences.getString(SECRECT, null));
		    authInfo.setClientId(spreferences.getString(CLIENT_ID, null));
		    // Photo number and expiry are stored as strings, so callers must parse them.
		    authInfo.setPhoto_num(spreferences.getString(PHOTO_NUM, null));
		    authInfo.setPhoto_exp(spreferences.getString(PHOTO_EXP, null));
		    
	        return authInfo;
     	}
     	
     	public static void writeAccountInfoToFile(
     			AccountInfo accountinfo, Context context)
     	{
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME,
	                Context.MODE_PRIVATE);
		    Editor editor = spreferences.edit();

		    // In SharedPreferences, putString with a null value removes the key, so a null field
		    // reads back as null.
		    editor.putString(ACCOUNT_NAME, accountinfo.getAccountName());
		    editor.putString(NICK_NAME, accountinfo.getNickName());
		    editor.putString(SERVICE_TOKEN, accountinfo.getServiceToken());
		    editor.putString(DEVICE_ID, accountinfo.getDeviceID());
		    editor.putString(DEVICE_ID_TYPE, accountinfo.getDeviceIDType());
		    editor.putString(DEVICE_TYPE, accountinfo.getDeviceType());
		    editor.putString(USER_ID, accountinfo.getUserID());
		    editor.putString(SITE_ID, accountinfo.getSiteID());
		    editor.putString(AUTH_TYPE, accountinfo.getAuthType());

		    // commit blocks until the file is written; its boolean result is not checked here.
		    editor.commit();
     	}
     	
     	public static void writeAuthInfoToFile(AuthInfo authInfo, Context context)
     	{
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME,
	                Context.MODE_PRIVATE);
		    Editor editor = spreferences.edit();

		    editor.putString(SID, authInfo.getSid());
		    editor.putString(SECRECT, authInfo.getSecret());
		    editor.putString(CLIENT_ID, authInfo.getClientId());
		    editor.putString(PHOTO_NUM, authInfo.getPhoto_num());
		    editor.putString(PHOTO_EXP, authInfo.getPhoto_exp());
		    
		    editor.commit();
     	}
     	
     	/**
     	 * 清除帐号信息和鉴权信息
     	 */
     	public static void clearAccountDataInFile(Context context)
     	{
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME,
	                Context.MODE_PRIVATE);
		    Editor editor = spreferences.edit();
		    
		    editor.remove(ACCOUNT_NAME);
		    editor.remove(NICK_NAME);
		    editor.remove(SERVICE_TOKEN);
		    editor.remove(DEVICE_ID);
		    editor.remove(DEVICE_ID_TYPE);
		    editor.remove(DEVICE_TYPE);
		    editor.remove(USER_ID);
		    editor.remove(SITE_ID);
		    editor.remove(AUTH_TYPE);   
		    editor.remove(SID);
		    editor.remove(SECRECT);
		    editor.remove(CLIENT_ID);
		    editor.remove(PHOTO_NUM);
		    editor.remove(PHOTO_EXP);
		    
		    editor.commit();
     	}
     	
     	public static boolean readIsLogOnFromFile(Context context)
	    {     		
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME, 
	                Context.MODE_PRIVATE);
		    
		    // False when the flag was never written or has been cleared.
		    return spreferences.getBoolean(IS_LOG_ON, false);
	    }
	    
	    public static void writeIsLogOnToFile(boolean isLogOn, Context context)
	    {		    
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME,
	                Context.MODE_PRIVATE);
		    Editor editor = spreferences.edit();

		    editor.putBoolean(IS_LOG_ON, isLogOn);
		    editor.commit();
	    }
	    
	    public static void clearIsLogOnFromFile(Context context)
	    {
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME,
	                Context.MODE_PRIVATE);
		    Editor editor = spreferences.edit();
		    
		    editor.remove(IS_LOG_ON);
		    editor.commit();
	    }
	}
	public static class PushInfoUtil
	{
 		private static final String TAG = "PushInfoUtil"; 
        private static final String Token = TAG + "Token";

     	public static String readTokenFromFile(Context context)
	    {	    
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME, 
	                Context.MODE_PRIVATE);		    
		    // Both token readers use the same key and return an empty string when no token is
		    // stored.
		    return spreferences.getString(Token, "");
	    }
	    
	    public static void writeTokenToFile(Context context, String token)
	    {	    
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME, 
	                Context.MODE_PRIVATE);
			// A null token removes the key, so the next read returns an empty string.
			spreferences.edit().putString(Token, token).commit();
	    }
	    
	    public static String getTokenFromFile(Context context)
	    {
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME, 
	                Context.MODE_PRIVATE);
		    return spreferences.getString(Token, "");
	    }

	    public static void removeTokenFromFile(Context context)
	    {
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME, 
	                Context.MODE_PRIVATE);
		    Editor editor = spreferences.edit();
		    
		    editor.remove(Token);
		    editor.commit();
	    }
	}
	
	public static class TimeLineUtil
	{
 		private static final String TAG = "TimeLineUtil"; 
        private static final String TimeLine = TAG + "TimeLine";

     	public static long readTimeLineFromFile(Context context)
	    {	    
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME, 
	                Context.MODE_PRIVATE);
		    
		    // Returns 0 until a time line has been written.
		    return spreferences.getLong(TimeLine, 0);
	    }
	    
	    public static void writeTimeLineToFile(Context context, long timeLine)
	    {	    
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME, 
	                Context.MODE_PRIVATE);
		    
			spreferences.edit().putLong(TimeLine, timeLine).commit();
	    }
	    
	}
	
	public static class DirHelpUtil
	{
 		private static final String TAG = "DirHelpUtil"; 
        private static final String BASE_DIR = TAG + "baseDir";
        private static final String MAX_STORAGE = TAG + "maxStorage";
        private static final String ABBR_SIZE_X = TAG + "abbr_size_x";
        private static final String ABBR_SIZE_Y = TAG + "abbr_size_y";
        private static final String BIG_SIZE_X = TAG + "big_size_x";
        private static final String BIG_SIZE_Y = TAG + "big_size_y";
        
        /**
	     * 读取目录信息，未保存基础目录时返回null
	     */
     	public static DirInfo readDirInfoFromFile(Context context)
	    {	    
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME, 
	                Context.MODE_PRIVATE);		 
		    DirInfo dirInfo = null;	
		    String baseDir = spreferences.getString(BASE_DIR, null);
		    // Only the base directory decides whether a DirInfo is returned; a stored base
		    // directory with no sizes gives 0 storage and two 0x0 sizes.
		    if(null!=baseDir){
		    	dirInfo = new DirInfo();
		    	dirInfo.setBaseDir(baseDir);
		    	dirInfo.setMaxStorage(spreferences.getInt(MAX_STORAGE, 0));
		    	PhotoSize photoSize = new PhotoSize();
		    	photoSize.setWidth(spreferences.getInt(ABBR_SIZE_X, 0));
		    	photoSize.setHeight(spreferences.getInt(ABBR_SIZE_Y, 0));
		    	dirInfo.setAbbr_size(photoSize);	    	
		        photoSize = new PhotoSize();   
		        photoSize.setWidth(spreferences.getInt(BIG_SIZE_X, 0));
		        photoSize.setHeight(spreferences.getInt(BIG_SIZE_Y, 0));
		        dirInfo.setBig_size(photoSize);
		    }		    
		    return dirInfo;
	    }
	    
	    public static void writeDirInfoToFile(Context context, DirInfo dirInfo)
	    {	    
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME, 
	                Context.MODE_PRIVATE);
		    Editor editor = spreferences.edit();
		    
		    // A null base directory removes that key, so readDirInfoFromFile returns null even
		    // though the other values were written.
		    editor.putString(BASE_DIR, dirInfo.getBaseDir());
		    editor.putInt(MAX_STORAGE, dirInfo.getMaxStorage());
		    
		    PhotoSize photoSize = null;
		    photoSize = dirInfo.getAbbr_size();
		    // Size keys are written only for non-null sizes, so an older stored size survives and
		    // is read back when the new DirInfo has none.
		    if(null!=photoSize){
			    editor.putInt(ABBR_SIZE_X, photoSize. getWidth());
			    editor.putInt(ABBR_SIZE_Y, photoSize. getHeight());
		    }
		    photoSize = dirInfo.getBig_size();
		    if(null!=photoSize){
			    editor.putInt(BIG_SIZE_X, photoSize. getWidth());
			    editor.putInt(BIG_SIZE_Y, photoSize. getHeight());
		    }
		    
			editor.commit();
	    }
	    
     	public static void clearDirInfoInFile(Context context)
     	{
		    SharedPreferences spreferences = context.getSharedPreferences(
		    		PERFERENCE_FILE_NAME,
	                Context.MODE_PRIVATE);
		    Editor editor = spreferences.edit();
		    
		    // Removes all six directory keys in one commit; the switch keys are not touched.
		    editor.remove(ABBR_SIZE_X);
		    editor.remove(ABBR_SIZE_Y);
		    editor.remove(BIG_SIZE_X);
		    editor.remove(BIG_SIZE_Y);
		    editor.remove(BASE_DIR);
		    editor.remove(MAX_STORAGE);
		    
		    editor.commit();
     	}

     	/**
     	 * Nested inside DirHelpUtil but uses its own "SwitchHelperUtil" key prefix; callers reach
     	 * it as SharedPreferenceUtil.DirHelpUtil.SwitchHelperUtil.
     	 */
     	public static class SwitchHelperUtil
     	{
     		private static final String TAG = "SwitchHelperUtil"; 
            private static final String IS_PHOTO_STREAM_ON = TAG + "isPhotoStreamOn";
            private static final String IS_SHARE_PHOTO_ON = TAG + "isSharePhotoOn";
            private static final String IS_3G_ALLOW_ON = TAG + "is3GAllowOn";
            private static final String IS_TIMER_ON = TAG + "isTimerOn";            
            private static final String PERIOD = TAG + "period";
            
         	public static SwitchInfo readSwitchInfoFromFile(Context context)
    	    {	    
    		    SharedPreferences spreferences = context.getSharedPreferences(
    		    		PERFERENCE_FILE_NAME, 
    	                Context.MODE_PRIVATE);   
    		    SwitchInfo switchInfo = new SwitchInfo();
    		    // Every switch defaults to off and the period to 0 when nothing has been stored.
    		    switchInfo.setPhotoStreamSwitch((spreferences.getBoolean(IS_PHOTO_STREAM_ON, Boolean.FALSE)));
    		    switchInfo.setSharePhotoSwitch((spreferences.getBoolean(IS_SHARE_PHOTO_ON, Boolean.FALSE)));
    		    switchInfo.set3GAllowSwitch((spreferences.getBoolean(IS_3G_ALLOW_ON, Boolean.FALSE)));
    		    switchInfo.setTimerSwitch((spreferences.getBoolean(IS_TIMER_ON, Boolean.FALSE)));
    		    switchInfo.setPeriod((spreferences.getLong(PERIOD, 0)));		    
    		    return switchInfo;
    	    }
    	    
    	    public static void writeSwitchInfoToFile(SwitchInfo switchInfo, Context context)
    	    {	    
    		    SharedPreferences spreferences = context.getSharedPreferences(
    		    		PERFERENCE_FILE_NAME, 
    	                Context.MODE_PRIVATE);
    		    Editor editor = spreferences.edit();
    		    
    		    editor.putBoolean(IS_PHOTO_STREAM_ON, switchInfo.getPhotoStreamSwitch());
    		    editor.putBoolean(IS_SHARE_PHOTO_ON, switchInfo.getSharePhotoSwitch());  
    		    editor.putBoolean(IS_3G_ALLOW_ON, switchInfo.get3GAllowSwitch());
    		    editor.putBoolean(IS_TIMER_ON, switchInfo.getTimerSwitch());
    		    // The period is stored as a long, matching the getLong read with default 0.
    		    editor.putLong(PERIOD, switchInfo.getPeriod());    

    			editor.commit();
    	    }

    	    public static void writePhotoStreamSwitchToFile(Boolean psSwitch, Context context)
    	    {	    
    		    SharedPreferences spreferences = context.getSharedPreferences(
    		    		PERFERENCE_FILE_NAME, 
    	                Context.MODE_PRIVATE);
    		    Editor editor = spreferences.edit();
    		    
    		    // The Boolean argument is unboxed for putBoolean, so a null argument throws
    		    // NullPointerException.
    		    editor.putBoolean(IS_PHOTO_STREAM_ON, psSwitch);

    			editor.commit();
    	    }
    	    
    	    public static void writePhotoShareSwitchToFile(Boolean psSwitch, Context context)
    	    {	    
    		    SharedPreferences spreferences = context.getSharedPreferences(
    		    		PERFERENCE_FILE_NAME, 
    	                Context.MODE_PRIVATE);
    		    Editor editor = spreferences.edit();
    		    
    		    // Updates only the share-photo key and leaves the other switches as stored.
    		    editor.putBoolean(IS_SHARE_PHOTO_ON, psSwitch);

    			editor.commit();
    	    }
    	    
    	    public static void write3GAllowSwitchToFile(Boolean psSwitch, Context context)
    	    {	    
    		    SharedPreferences spreferences = context.getSharedPreferences(
    		    		PERFERENCE_FILE_NAME, 
    	                Context.MODE_PRIVATE);
    		    Editor editor = spreferences.edit();
    		    
    		    // Updates only the 3G key, as the other single-switch writers do.
    		    editor.putBoolean(IS_3G_ALLOW_ON, psSwitch);

    			editor.commit();
    	    }

         	public static void clearSwitchInfoInFile(Context context)
         	{
    		    SharedPreferences spreferences = context.getSharedPreferences(
    		    		PERFERENCE_FILE_NAME,
    	                Context.MODE_PRIVATE);
    		    Editor editor = spreferences.edit();
    		    
    		    // Removes the five switch keys, after which reads give every switch off and period
    		    // 0.
    		    editor.remove(IS_PHOTO_STREAM_ON);
    		    editor.remove(IS_SHARE_PHOTO_ON);
    		    editor.remove(IS_3G_ALLOW_ON);
    		    editor.remove(IS_TIMER_ON);
    		    editor.remove(PERIOD);
    		    
    		    editor.commit();
         	}
         	
     	}
	}
}
