/*
 * Handles an account logging on and off for the SDK, using shared preferences as the logged-on
 * state that `getLogOnInfo` and other callers read. `logOnSetting` wipes the local database and
 * files if the account changes, then stores the account and sets the flag. It then issues a
 * parameter request whose handler starts the photo stream and folder syncs, and asks for a push
 * token. `logOffSetting` runs the reverse: it stops the stream and sync, cancels transfers, clears
 * the flag and unregisters the push token.
 */
package com.huawei.hicloud.photosharesdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.android.pushagent.PushReceiver;
import com.huawei.hicloud.photosharesdk.api.vo.AccountInfo;
import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector;
import com.huawei.hicloud.photosharesdk.database.DBFuncInterface;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.SharedPreferenceUtil;
import com.huawei.hicloud.photosharesdk.logic.DownloadManager;
import com.huawei.hicloud.photosharesdk.logic.FolderImpl;
import com.huawei.hicloud.photosharesdk.logic.PhotoStreamController;
import com.huawei.hicloud.photosharesdk.logic.PushProcesser;
import com.huawei.hicloud.photosharesdk.logic.UploadManager;
import com.huawei.hicloud.photosharesdk.logic.sync.LocalCloudSync;
import com.huawei.hicloud.photosharesdk.request.AuthToGetParamsRequest;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;

/**
 * This <code>class</code> is used to set some operation of SDK.<br>
 */
public class AccountSettings
{
    private AccountSettings()
    {
        
    }
    
    /* TAG of this <code>class</code> */
    private static final String TAG = "AccountSettings";
    
    /* Constant operate is Success */
    private static final int SUCCESS_CODE = 0;
    
    /* Constant operate is failed */
    private static final int FAILED_CODE = 1;
    
    /**
     * Acount login setting
     * 
     * @param context App Context
     * @param accountInfo Cloud account information
     * @return int
     *            <ul>
     *            <li><code>0;</code> The setting is successful</li>
     *            <li><code>1;</code> The setting is failed</li>
     *            </ul>
     */
	public static int logOnSetting(Context context, AccountInfo accountInfo)
    {
    	
    	if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "logOnSetting = " + (accountInfo == null ? null :accountInfo.toString()));
        }
    	
        // A null account changes nothing: no token, database or flag is touched.
        if (null == accountInfo)
        {
            return FAILED_CODE;
        }

        SharedPreferenceUtil.PushInfoUtil.removeTokenFromFile(context);
        // A different account than the last one logs on: clear the local database and files
        String ownerAcount = AccountHelper.getAccountInfo(context).getAccountName();
        // The comparison is case-sensitive. With stored "a" and new "b" the data is cleared; with
        // "a" and "a", or with no stored name, the data is kept.
        if(ownerAcount != null && !ownerAcount.equals(accountInfo.getAccountName()))
        {
        	if (LogHelper.IS_LOG_OPEN)
	        {
	            LogHelper.d(TAG, "clear file and database ");
	        }
        	// A failed database delete is only logged; file clearing and logon still go ahead.
        	try
        	{
	        	DBFuncInterface dbFuncInterface = new DBFuncCollector(context);
	        	dbFuncInterface.deleteDatabase();
        	}
        	catch(Exception e)
        	{
        		LogHelper.e(TAG, "logOnSetting", e);
        	}
        	FolderImpl folderImpl = new FolderImpl(context);
            folderImpl.clearAllLocalFiles();
        }
        

        // The account is stored before the flag is set, so `getLogOnInfo` returns this account
        // once the flag reads true.
        AccountHelper.updateAccountInfo(accountInfo, context);
        SharedPreferenceUtil.AccountInfoUtil.writeIsLogOnToFile(true, context);
        
        // The no-argument `Handler` binds to the calling thread's `Looper`, so `logOnSetting` must
        // be called from a thread that has one, such as the main thread. Otherwise the constructor
        // throws.
        AuthToGetParamsRequest agpr = new AuthToGetParamsRequest(new Handler()
        {
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case CommonConstants.AuthToGetParamsStartMySync:
                        // The message object must be a `Context`, or the cast throws. This local
                        // variable hides the method's `context` parameter.
                        Context context = (Context)msg.obj;
                        
                        // 自动同步我的照片
                        PhotoStreamController.openPhotoStream(context);
                        
                        LocalCloudSync.getInstance().startSync(4, "/Photoshare/myphoto", 2);
                        
                        break;
                    // After starting the two shared-folder syncs, control falls into `default`,
                    // which only breaks.
                    case CommonConstants.AuthToGetParamsStartShareSync:

                        // 开启我收到和我分享的目录
                        LocalCloudSync.getInstance().startSync(3, "/PhotoshareShared", 2);
                        LocalCloudSync.getInstance().startSync(2, "/PhotoshareReceived", 2);
                        
                    default:
                        break;
                    
                }
            };
        }, context);
        
        // The request's outcome is not checked here; any sync start happens later through the
        // handler above.
        agpr.getJSONResponse();

        // 注册Push Token
        PushReceiver.getToken(context);
        
        // Success is returned for any non-null account, whatever the request or token calls do.
        return SUCCESS_CODE;
    }
    
    /**
     * Acount logoff setting
     * 
     * @param context App Context
     * @return int
     *             <ul>
     *             <li><code>0;</code> The setting is successful</li>
     *             <li><code>1;</code> The setting is failed</li>
     *             </ul>
     */
	public static int logOffSetting(Context context)
    {
    	if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "logOffSetting ");
        }
        
        // 停止自动同步我的照片
        PhotoStreamController.closePhotoStream(context);
        
        // Sync and transfers are stopped before the flag is cleared.
        LocalCloudSync.getInstance().stopSync();
        DownloadManager.getInstance().cancelAllTask();
        UploadManager.getInstance().cancelAllTask();

        // 写入退出登录状态，isLogon == false
        SharedPreferenceUtil.AccountInfoUtil.writeIsLogOnToFile(false, context);
        
        PushProcesser.unRegisterToken(context);
        
        
        try
        {
            // The method waits 100 ms before returning; an interruption is ignored and success is
            // still returned.
            Thread.sleep(100);
        }
        catch (Exception e)
        {
            // do nothing
        }
        
        return SUCCESS_CODE;
        
    }
    
    /**
     * Get Accountinfo of Log on
     * 
     * @param context App Context
     * @return The information of login account
     */
	public static AccountInfo getLogOnInfo(Context context)
    {
        // While the flag is false this returns null, even if account details are still stored.
        boolean isLogOn = SharedPreferenceUtil.AccountInfoUtil.readIsLogOnFromFile(context);
        AccountInfo accInfo = null;
        if (!isLogOn)
        {
            return accInfo;
        }
        else
        {
            accInfo = AccountHelper.getAccountInfo(context);
        }
        return accInfo;
    }
}
