package com.huawei.hicloud.photosharesdk.api;

import android.content.Context;
import android.util.Log;

import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.logic.FolderImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * This <code>class</code> is used to manage the shared folder.<br>
 */
public class FolderLogic
{
    /**
     * Static-only utility; the private constructor keeps it from being instantiated.
     */
    private FolderLogic()
    {
        
    }
    
    /* TAG of this <code>class</code> */
    private static final String TAG = "FolderLogic";
    
    // -------------output type const-------------
    
    /* Constant output of shared folder */
    public static final int TYPE_MYPHOTO = 0;

    /* Constant output of shared folder */
    public static final int TYPE_MYSHARE = 1;

    /* Constant output of shared folder */
    public static final int TYPE_MYRECEIVE = 2;
    
    /* Constant output of shared folder */
    public static final int TYPE_ALL = 3;
    
    /* Constant query comes from UI */
    public static final int FROM_UI = 0;
    
    /* Constant query comes from broadcast */
    public static final int FROM_BROAD = 1;
    
    // Constant operate is failed
    private static final int FAILED_CODE = 1;
    
    /**
     * Gets a list of shared directories, including my shared directory,
     * my item and my sharing of three subcategories. <br>
     * 
     * @param context App Context
     * @param outputType directory type
     *             <li><code>FolderLogic.TYPE_MYPHOTO</code></li>
     *             <li><code>FolderLogic.TYPE_MYSHARE</code></li>
     *             <li><code>FolderLogic.TYPE_MYRECEIVE</code></li>
     *             <li><code>FolderLogic.TYPE_ALL</code> </li>
     * @param fromConstants Is from broadcast or api
     * @return HashMap<String, ArrayList<ShareFolder>> Directory information
     */
	public static HashMap<String, ArrayList<ShareFolder>> getFolderInfo(Context context, int outputType,
        int fromConstants)
    {
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "getFolderInfo,input is :" + outputType);
        }
        int type = outputType;
        FolderImpl folderImpl = new FolderImpl(context);
        HashMap<String, ArrayList<ShareFolder>> folderMap = null;
        // The map from FolderImpl is returned as is and may be null.
        folderMap = folderImpl.getFolderInfo(context, type, fromConstants);
        
        return folderMap;
    }
    
    /**
     * Gets a list of shared directories, including my shared directory,
     * my item and my sharing of three subcategories. Return single List. <br>
     * 
     * @param context App Context
     * @param outputType directory type
     *             <li><code>FolderLogic.TYPE_MYPHOTO</code></li>
     *             <li><code>FolderLogic.TYPE_MYSHARE</code></li>
     *             <li><code>FolderLogic.TYPE_MYRECEIVE</code></li>
     *             <li><code>FolderLogic.TYPE_ALL</code> </li>
     * @param fromConstants Is from broadcast or api
     * @return ArrayList<ShareFolder> Directory information
     */
	public static ArrayList<ShareFolder> getFolderInfoList(Context context, int outputType,
        int fromConstants)
    {
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "getFolderInfoList,input is :" + outputType);
        }
        
        int type = outputType;
        FolderImpl folderImpl = new FolderImpl(context);
        HashMap<String, ArrayList<ShareFolder>> folderMap = null;
        folderMap = folderImpl.getFolderInfo(context, type, fromConstants);
        
        // The result is null, never an empty list: both when the map is null and when every list
        // in it is null or empty.
        ArrayList<ShareFolder> list = null;
        if (folderMap != null)
        {
            // 32 is only the starting capacity; the list grows past it as needed.
            list = new ArrayList<ShareFolder>(32);
            // Lists are joined in HashMap iteration order, so the order of the groups is not
            // defined. For example, lists of 2 and 3 folders give 5 folders, with either group
            // first.
            for (Map.Entry<String, ArrayList<ShareFolder>> entry : folderMap.entrySet())
            {
                ArrayList<ShareFolder> tmpList = entry.getValue();
                if (null != tmpList && tmpList.size() > 0)
                {
                    list.addAll(tmpList);
                }
            }
            if (list.size() == 0)
            {
                list = null;
            }
            
        }
        if (LogHelper.IS_LOG_OPEN)
        {
            // Logs through android.util.Log directly rather than LogHelper.
            Log.d(TAG, "list is " + list);
        }
        return list;
    }
    
    /**
     * Get directory information based on directory name <br>
     * 
     * @param context App Context
     * @param sharePath Local path name
     * @param fromConstants Is from broadcast or api
     * @return ShareFolder Directory information
     */
	public static ShareFolder getFolderInfoByPath(Context context, String sharePath,
        int fromConstants)
    {
    	if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "getFolderInfoByPath="+(sharePath == null ? "": sharePath));
        }
        ShareFolder sFolder = null;
        // A null path returns null without a query; the log line above prints it as an empty
        // string.
        if(sharePath != null)
        {
        	FolderImpl folderImpl = new FolderImpl(context);
        	sFolder = folderImpl.getFolderInfoByPath(context, sharePath, fromConstants);
        }
        if (LogHelper.IS_LOG_OPEN)
        {
        	Log.d(TAG, "sFolder is " + sFolder);
        }
        return sFolder;
    }
         
    /**
     * delete specify directory<br>
     * 
     * @param context App Context
     * @param localPath Local path name
     * @param cloudPath Cloud directory path name
     * @param shareDesc Shared directory path
     * @return int
     * 		 <ul>
     *        <li><code>0;</code> The operation was successful</li>
     *        <li><code>1;</code> The operation was failed</li>
     *   </ul>
     */
	public static int delShareFolder(Context context, String localPath, String cloudPath,
        String shareDesc)
    {
    	// Starts as failed and takes FolderImpl's result only when the inputs pass the null check.
    	int result = FAILED_CODE;
        if (LogHelper.IS_LOG_OPEN)
        {
        	StringBuilder sCloud =
                    new StringBuilder(128).append("localPath:")
                        .append(localPath)
                        .append(",cloudPath:")
                        .append(cloudPath)
                        .append(",sharePath:")
                        .append(shareDesc);

            LogHelper.d(TAG, "delShareFolder,input is:" +sCloud.toString());
        }
        // All three strings must be non-null; any null fails without calling FolderImpl.
        if(localPath != null && cloudPath != null && shareDesc != null)
        {
        	FolderImpl folderImpl = new FolderImpl(context);
            result = folderImpl.delShareFolder(context, localPath, cloudPath, shareDesc);
        }
        
       return result; 
    }
           
    /**
     * create directory and share the directory asynchronously<br>
     * 
     * @param context App Context
     * @param shareFolder share folder info
     * @return int
     * 		 <ul>
     *        <li><code>0;</code> Create the shared directory was successful</li>
     *        <li><code>1;</code> Create the shared directory was failed</li>
     *   </ul>
     */
	public static int createAsynShareFolder(Context context, ShareFolder shareFolder)
    {
    	int result = FAILED_CODE;
    	if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "createAsynShareFolder input is:" + (shareFolder==null?"":shareFolder.toString()));
        }
    	// A null folder fails without calling FolderImpl.
    	if(shareFolder != null)
    	{
        	FolderImpl folderImpl = new FolderImpl(context);
            result = folderImpl.createAsynShareFolder(context, shareFolder);
    	}
        return result;
    }
         
    /**
     * Synchronous creation of the shared directory is not supported; always returns null <br>
     * 
     * @param context App Context
     * @param shareFolder share folder info
     * @return ShareFolder
     */
	public static ShareFolder createShareFolder(Context context, ShareFolder shareFolder)
    {
        // Ignores both arguments and returns null on every call; creation goes through
        // createAsynShareFolder.
        return null;
    }
         
    /**
     * 修改共享目录<br>
     * 
     * @param context App Context
     * @param changeShareFolder 发生修改目录的目录对象
     * @return int
     * 		 <ul>
     *        <li><code>0;</code> The operation was successful</li>
     *        <li><code>1;</code> The operation was failed</li>
     *   </ul>
     */
	public static int modifyShareFolder(Context context,ShareFolder changeShareFolder)
    {
        int result = FAILED_CODE;
    	if (LogHelper.IS_LOG_OPEN)
        {
    		LogHelper.d(TAG, "modifyShareFolder input is:" +
    				(changeShareFolder==null?"":changeShareFolder.toString()));
        }
    	// A null folder fails without calling FolderImpl.
    	if(changeShareFolder != null)
    	{
        	FolderImpl folderImpl = new FolderImpl(context);
            result = folderImpl.modifyShareFolder(context,changeShareFolder);
    	}
        return result;
    }
                
    
    /**
     * Modify the receiving of the folder, including adding, deleting and modifying friends
     * 
     * @param context App Context
     * @param sharePath Shared directory path name
     * @param addList List of added shared friends account name
     * @param delList List of guests to delete
     * @param displayName Display name, not used
     * @return int
     *      <ul>
     *      <li><code>0;</code> The operation was successful</li>
     *      <li><code>1;</code> The operation was failed</li>
     *      </ul>
     */
	public static int modifyShareFolderRec(Context context, String sharePath,ArrayList<String> addList,
        ArrayList<String> delList, String displayName)
    {
    	
    	int result = FAILED_CODE;
    	if (LogHelper.IS_LOG_OPEN)
        {
            StringBuilder sCloud =
                new StringBuilder(128).append("modifyShareFolderRec input is:sharepath")
                    .append(sharePath == null ? "" : sharePath)
                    .append(",addList:")
                    .append(addList == null ? "" : addList.toString())
                    .append(",delList:")
                    .append(delList == null ? "" : delList.toString());

            LogHelper.d(TAG, sCloud.toString());
        }
    	// Only sharePath is checked. addList and delList are passed on as given, possibly null,
    	// and displayName is never passed on.
    	if(sharePath != null)
    	{
        	FolderImpl folderImpl = new FolderImpl(context);
            result = folderImpl.modifyShareFolderRec(context,sharePath,addList,delList);
    	}
        return result;
    }
               
    /**
     * Cancel specify shared directory<br>
     *  
     * @param context App Context
     * @param shareFolder directory info
     * @return int
     * 		 <ul>
     *        <li><code>0;</code> The operation was successful</li>
     *        <li><code>1;</code> The operation was failed</li>
     *   </ul>
     */
	public static int cancelReceiverFolder(Context context,ShareFolder shareFolder)
    {
    	int result = FAILED_CODE;
    	if (LogHelper.IS_LOG_OPEN)
        {
    		LogHelper.d(TAG, "cancelReceiverFolder input is:" +
    				(shareFolder==null?"":shareFolder.toString()));
        }
    	// A null folder fails without calling FolderImpl.
    	if(shareFolder != null)
    	{
        	FolderImpl folderImpl = new FolderImpl(context);
            result = folderImpl.cancelReceiverFolder(context,shareFolder);
    	}
        return result;
    }
             
     /**
      * reject or accept an invitation to receive a directory
      * 
      * @param context App Context
      * @param sharePath Shared directory path
      * @param confirmType operation type
      * @param accoutName current login account name
      * @param displayName display name
      * @return int
      *         <ul>
      *         <li><code>0;</code> The operation was successful</li>
      *         <li><code>1;</code> The operation was failed</li>
      *         </ul>
      */
	public static int confirmReceiverFolder(Context context, String sharePath,int confirmType,
        String accoutName,String displayName)
    {
    	
    	int result = FAILED_CODE;
    	if (LogHelper.IS_LOG_OPEN)
        {
        	StringBuilder sCloud =
                    new StringBuilder(128).append("confirmReceiverFolder input is:SharePath=")
                        .append(sharePath==null?"":sharePath)
                        .append(",confirmType=")
                        .append(confirmType)
                        .append(",accoutnName=")
                        .append(accoutName)
                        .append("displayName=")
                        .append(displayName);

            LogHelper.d(TAG, sCloud.toString());
        }
    	// sharePath and accoutName are required. confirmType is passed on unchecked, and
    	// displayName may be null.
    	if(sharePath != null && accoutName != null)
    	{
        	FolderImpl folderImpl = new FolderImpl(context);
            result = folderImpl.confirmReceiverFolder(context, sharePath,confirmType,accoutName,displayName);
    	}
        return result;
    }
    
}
