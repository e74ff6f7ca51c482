package com.huawei.hicloud.photosharesdk.api;

import android.content.Context;
import android.util.Log;

import com.huawei.hicloud.photosharesdk.api.vo.FriendsInfo;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.logic.FriendsImpl;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The FriendsLogic supply the interface for friends management. </br>
 * 
 */
public class FriendsLogic
{
    /**
     * Tag used for every log line written by this class.
     */
    private static final String TAG = "FriendsLogic";
    /**
     * Returned by the int methods when the argument is null, so the implementation is never called
     * with null input.
     */
    private static final int FAILED_CODE = 1;
    /**
     * get all the friends. </br>
     * 
     * @param context
     *            current context
     * @return ArrayList those are friends
     */
    public static ArrayList<FriendsInfo> getReceiver(Context context)
    {
        // A new FriendsImpl is built on every call; no instance is kept between calls.
        FriendsImpl impl = new FriendsImpl(context);
        ArrayList<FriendsInfo> retList = impl.getReceiver(context);
        
        // Unlike the other methods, this log goes straight to android Log.d rather than through
        // LogHelper.
        if (LogHelper.IS_LOG_OPEN)
        {
            Log.d(TAG, "getReceiver is " + retList);
        }
        return retList;
    }
    
    /**
     * check if the specific user is a Huawei account or not.</br>
     * 
     * @param context
     *            Current context
     * @param account
     *            need to check user account
     * @return true the user is a Huawei account; false otherwise or if
     *         account is null
     */
    public static boolean isHWAccount(Context context, String account)
    {
        boolean ret = false;
        if (LogHelper.IS_LOG_OPEN)
        {
            // A null account is logged as empty text, so the line never shows "null".
            LogHelper.d(TAG, "isHWAccount , input is :" + (account == null ? ""
                    : account));
        }
        // A null account returns false without calling the implementation.
        if (account != null)
        {
            FriendsImpl impl = new FriendsImpl(context);
            ret = impl.isHWAccount(context, account);
        }
        
        return ret;
    }
    
    /**
     * check the account type of every account in the list. </br>
     * 
     * @param context
     *            current context
     * @param accountList
     *            input accounts list
     * @return HashMap of account to account type; null if accountList is null
     */
    public static HashMap<String, String> isHWAccountList(Context context,
                                                          String[] accountList)
    {
        HashMap<String, String> retMap = null;
        if (LogHelper.IS_LOG_OPEN)
        {
            StringBuilder sb = new StringBuilder(128);
            sb.append("isHWAccountList input is:");
            if (accountList != null)
            {
                for (String account : accountList)
                {
                    sb.append(account).append(";");
                }
            }
            
            LogHelper.d(TAG, sb.toString());
        }
        
        // A null list returns a null map, not an empty one, so callers must check for null. An
        // empty array is still passed to the implementation.
        if (accountList != null)
        {
            FriendsImpl impl = new FriendsImpl(context);
            retMap = impl.isHWAccountList(context, accountList);
        }
        
        return retMap;
    }
    
    /**
     * update friend info with the given nick name.</br>
     * 
     * @param context
     *            current context
     * @param nickName
     *            the nick name to update
     * @return 0:operate success ;other:failed.
     */
    public static int updateReceiver(Context context, String nickName)
    {
        // Starts as failure, so a null nickname returns 1 without calling the implementation.
        int ret = FAILED_CODE;
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "updateReceiver,input is:"
                    + (nickName == null ? "" : nickName));
        }
        if (nickName != null)
        {
            FriendsImpl impl = new FriendsImpl(context);
            ret = impl.updateReceiver(context, nickName);
        }
        
        return ret;
    }
    
    /**
     * Sets the display name of a receiver account (the form the cloud service calls).
     */
    public static int updateReceiver(Context context, String account, String nickName)
    {
        return updateReceiver(context, nickName);
    }

    /**
     * Delete users info with the parameter of users account. </br>
     * 
     * @param context
     *            current context
     * @param account
     *            deleted account
     * @return 0 delete success;others failed.
     */
    public static int delReceiver(Context context, String account)
    {
        int ret = FAILED_CODE;
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "delReceiver,input is :" + (account == null ? ""
                    : account));
        }
        if (account != null)
        {
            FriendsImpl impl = new FriendsImpl(context);
            ret = impl.delReceiver(context, account);
        }
        return ret;
    }
    
    /**
     * add a new friend info.</br>
     * 
     * @param context
     *            current context
     * @param fInfo
     *            added FriendInfo
     * @return 0 add success;others failed.
     */
    public static int addReceiver(Context context, FriendsInfo fInfo)
    {
        int ret = FAILED_CODE;
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "addReceiver,input is :" + (fInfo == null ? ""
                    : fInfo.toString()));
        }
        // A null FriendsInfo returns 1; any non-null object is passed on without checking its
        // fields.
        if (fInfo != null)
        {
            FriendsImpl impl = new FriendsImpl(context);
            ret = impl.addReceiver(context, fInfo);
        }
        return ret;
    }
    
    /**
     * Private constructor; the class only offers static methods.
     */
    private FriendsLogic()
    {
        
    }
    
}
