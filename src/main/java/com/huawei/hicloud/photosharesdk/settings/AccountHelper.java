/*
 * Keeps process-wide cached copies of the account and authorization records that
 * SharedPreferenceUtil stores, loading each lazily from storage. Updates write to storage and drop
 * the cache rather than patching it, so the next read reloads. generateMsgHead builds request
 * header values from the cached account.
 */
package com.huawei.hicloud.photosharesdk.settings;

import android.content.Context;
import android.os.Build;

import com.huawei.hicloud.photosharesdk.api.vo.AccountInfo;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.SharedPreferenceUtil;

import java.io.UnsupportedEncodingException;

import android.util.Base64;

public class AccountHelper {
    
    private static final String TAG = "AccountHelper";
    
    private static volatile AccountInfo accountInfo;

    private static volatile AuthInfo authInfo;
    
	public static AccountInfo getAccountInfo (Context context){
        // This is double-checked loading with AccountInfo.class as the lock. A cached record whose
        // user ID is null counts as absent and is reread on each call. With a null context nothing
        // is read, and the current cache, possibly null, is returned.
        if ( (accountInfo==null) || (accountInfo.getUserID()==null)) {
            if (context!=null ) {
                synchronized (AccountInfo.class){
                    if ( (accountInfo==null) || (accountInfo.getUserID()==null) ) {
                        accountInfo=SharedPreferenceUtil.AccountInfoUtil.readAccountInfoFromFile(context);
                    }
                }
            }
        }
		return accountInfo;
	}

    public static AuthInfo getAuthInfo (Context context){
        // Same pattern with AuthInfo.class as the lock, where a null secret counts as not loaded.
        if ( (authInfo==null) || (authInfo.getSecret()==null) ) {
            synchronized (AuthInfo.class){
                if ( (authInfo==null) || (authInfo.getSecret()==null) ) {
                    authInfo = SharedPreferenceUtil.AccountInfoUtil.readAuthInfoFromFile(context);
                }
            }
        }
        return authInfo;
    }
	
	public static void updateAccountInfo (AccountInfo accountInfo, Context context){
	    // Wipes the stored account data and both caches before writing. Stale auth info is dropped
	    // too, and the next getAccountInfo rereads the new record.
	    clearAccountData(context);
	    SharedPreferenceUtil.AccountInfoUtil.writeAccountInfoToFile(accountInfo, context);
	}

    public static void updateAuthInfo (AuthInfo authInfo, Context context){
        // Only the auth cache is dropped here; the stored account data is left as is.
        clearAuthInfo();
        SharedPreferenceUtil.AccountInfoUtil.writeAuthInfoToFile(authInfo, context);
    }
	
	private static void clearAccountInfo (){
        // The fields of the old object are nulled before the reference is dropped, so any caller
        // still holding it sees cleared values.
        if (accountInfo!=null){
            accountInfo.setAccountName(null);
            accountInfo.setDeviceID(null);
            accountInfo.setDeviceIDType(null);
            accountInfo.setDeviceType(null);
            accountInfo.setNickName(null);
            accountInfo.setServiceToken(null);
            accountInfo.setSiteID(null);
            accountInfo.setUserID(null);
            accountInfo.setAuthType(null);
        }
        accountInfo = null;
	}

    private static void clearAuthInfo (){
        if (authInfo!=null){
            authInfo.setSid(null);
            authInfo.setSecret(null);
            authInfo.setClientId(null);
            authInfo.setPhoto_num(null);
            authInfo.setPhoto_exp(null);
        }         
        authInfo=null;
    }
	
	public static void destory(){
		clearAccountInfo();
        clearAuthInfo();
	}
	
	public static void clearAccountData(Context context) {
		SharedPreferenceUtil.AccountInfoUtil.clearAccountDataInFile(context);
		destory();
	}
	
    public static String[] generateMsgHead(Context context){
        AccountInfo accountInfo = getAccountInfo(context);
        // Returns null unless device type, device ID and service token are all set.
        if (accountInfo.getDeviceType()==null || accountInfo.getDeviceID()==null || accountInfo.getServiceToken()==null){
            return null;
        }
        try {
            // For example, type 0, ID abc, token t and model M give 0:abc:t:M, which is
            // Base64-encoded without line breaks. The auth type is encoded the same way when
            // present, and the site ID is returned as is. The order is device, auth, site.
            String strDeviceID =new StringBuilder(String.valueOf(accountInfo.getDeviceType())).append(":")
                    .append(accountInfo.getDeviceID()).append(":")
                    .append(accountInfo.getServiceToken()).append(":")
                    .append(Build.MODEL).toString();
            String strAuthType=accountInfo.getAuthType();
            String strProxyID=accountInfo.getSiteID();
            strDeviceID = (strDeviceID==null)?null:new String (Base64.encode(strDeviceID.getBytes("utf-8"), Base64.NO_WRAP));
            strAuthType = (strAuthType==null)?null:new String (Base64.encode(strAuthType.getBytes("utf-8"), Base64.NO_WRAP));
            return new String[] {strDeviceID,strAuthType,strProxyID};
        } catch (UnsupportedEncodingException e) {
            LogHelper.e(TAG, null, e);
        }
        return null;
    }
}
