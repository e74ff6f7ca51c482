package com.huawei.hicloud.photosharesdk.api;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.logic.PhotoImpl;

import java.util.ArrayList;

/**
 * The PhotoLogic supply the interface for photo management.</br>
 * 
 */
public class PhotoLogic
{
    private static final String TAG = "PhotoLogic";
    
    private static final int FAILED_CODE = 1;
    
    /**
     * Values for the orderby argument. They are passed on unchanged, and other values are not
     * rejected here.
     */
    public static final int ORDER_TIME_ASC = 0;
    
    public static final int ORDER_TIME_DESC = 1;
    
    /**
     * get pictures from special shared folder.</br>
     * 
     * @param context
     *            current context
     * @param localPath
     *            the locate folder path
     * @param orderby
     *            ORDER_TIME_ASC or ORDER_TIME_DESC
     * @param isUpstate
     *            passed through to the photo implementation
     * @return the type of ArrayList; null if localPath is null.
     */
    public static ArrayList<SharePhoto> getSharePhoto(Context context,
                                                      String localPath,
                                                      int orderby,
                                                      boolean isUpstate)
    {
        // Stays null when localPath is null, so a null result does not always mean an empty
        // folder.
        ArrayList<SharePhoto> retList = null;
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "getSharePhoto , input is :localPath:" + localPath
                    + ", orderby :" + orderby);
        }
        if (localPath != null)
        {
            PhotoImpl impl = new PhotoImpl(context);
            retList = impl.getSharePhoto(context, localPath, orderby, isUpstate);
        }
        
        // Logs the result after the call, including a null result.
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "getSharePhoto , return list is :" + retList);
        }
        
        return retList;
    }
    
    /**
     * delete the pictures from shared.</br>
     * 
     * @param context
     *            current context
     * @param pList
     *            the list of pictures
     * @return 0 delete sucess;other failed.
     */
    public static int delPhotoFromShared(Context context,
                                         ArrayList<SharePhoto> pList)
    {
        // Returns 1 when pList is null; an empty list is still passed to the implementation.
        int ret = FAILED_CODE;
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "delPhotoFromShared,input is:" + (pList == null ? ""
                    : pList.toString()));
        }
        if (pList != null)
        {
            PhotoImpl impl = new PhotoImpl(context);
            ret = impl.delPhotoFromShared(context, pList);
        }
        return ret;
    }
    
    /**
     * delete pictures from my photo.</br>
     * 
     * @param context
     *            current context
     * @param pList
     *            the list of photo to delete
     * @return 0 delete success;other failed.
     */
    public static int delPhotoFromMyPhoto(Context context,
                                          ArrayList<SharePhoto> pList)
    {
        int ret = FAILED_CODE;
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "delPhotoFromMyPhoto,input is:" + (pList == null ? ""
                    : pList.toString()));
        }
        if (pList != null)
        {
            PhotoImpl impl = new PhotoImpl(context);
            ret = impl.delPhotoFromMyPhoto(context, pList);
        }
        
        return ret;
    }
    
    /**
     * add pictures to shared folder.</br>
     * 
     * @param context
     *            current context
     * @param localPath
     *            locate shared folder
     * @param orgPhotoPath
     *            real copy picture
     * @return 0 add success;other failed.
     */
    public static int addPhotoToShared(Context context, String localPath,
                                       String[] orgPhotoPath)
    {
        int ret = FAILED_CODE;
        if (LogHelper.IS_LOG_OPEN)
        {
            // The log text is only built when logging is on, so the loop costs nothing otherwise.
            StringBuilder sb = new StringBuilder(128);
            sb.append("localPath=").append(localPath == null ? ""
                    : localPath).append("orgPhotoPaht=");
            if (orgPhotoPath != null)
            {
                for (String str : orgPhotoPath)
                {
                    sb.append(str).append(",");
                }
                
            }
            else
            {
                sb.append("");
            }
            
            LogHelper.d(TAG, "addPhotoToShared,input is:" + sb.toString());
        }
        // Both arguments are required; if either is null the method returns 1. An empty path array
        // is still passed on.
        if (localPath != null && orgPhotoPath != null)
        {
            PhotoImpl impl = new PhotoImpl(context);
            
            ret = impl.addPhotoToShared(context, localPath, orgPhotoPath);
        }
        return ret;
    }
    
    /**
     * download the photo with resource photo info.</br>
     * 
     * @param context
     *            current context
     * @param photoList
     *            photo resource data
     * @param photoType
     *            2 downloads the big photo, other values do not
     * @return 0 download success,1 download failed.
     */
    public static int photoDownload(Context context, SharePhoto[] photoList,
                                    int photoType)
    {
        int ret = FAILED_CODE;
        if (LogHelper.IS_LOG_OPEN)
        {
            // When logging is on, every element of photoList must be non-null, because toString is
            // called on each one.
            StringBuilder sb = new StringBuilder(256);
            
            sb.append("photoDownload input is = photoList[");
            if (photoList != null)
            {
                for (SharePhoto photo : photoList)
                {
                    sb.append(photo.toString()).append(";");
                }
            }
            else
            {
                sb.append("]");
            }
            LogHelper.d(TAG, sb.toString());
        }
        
        if (photoList != null)
        {
            PhotoImpl impl = new PhotoImpl(context);
            // Only exactly 2 selects the big photo; any other value, such as 1 or 3, passes false.
            if (photoType == 2)
            {
                ret = impl.photoDownload(context, photoList, true);
            }
            else
            {
                ret = impl.photoDownload(context, photoList, false);
            }
        }
        
        return ret;
    }
    
    /**
     * Private constructor; the class only offers static methods.
     */
    private PhotoLogic()
    {
        
    }
}
