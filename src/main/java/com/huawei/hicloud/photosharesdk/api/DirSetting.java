package com.huawei.hicloud.photosharesdk.api;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.vo.DirInfo;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.settings.DirHelper;

import java.io.File;

/**
 * This <code>class</code> is used to Set some parameters of directory.<br>
 */
public class DirSetting
{
    /**
     * Static-only utility; the private constructor keeps it from being instantiated.
     */
    private DirSetting()
    {
        
    }
    
    /* TAG of this <code>class</code> */
    private static final String TAG = "DirSetting";
    
    /* Constant operate is Success */
    private static final int SUCCESS_CODE = 0;
    
    /* Constant operate is failed */
    private static final int FAILED_CODE = 1;
    
    /**
     * Set base directory and other directory is acting with this
     * 
     * @param context App Context
     * @param dirInfo Directory Info
     * @return int
     *             <ul>
     *             <li><code>0;</code> The setting is successful</li>
     *             <li><code>1;</code> The setting is failed</li>
     *             </ul>
     */
	public static int setDir(Context context, DirInfo dirInfo)
    {
    	if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.d(TAG, "setDir :" + (dirInfo == null ? null : dirInfo.toString()));
        }
        
        // A null info or null base directory fails with nothing stored.
        if (null == dirInfo || null == dirInfo.getBaseDir())
        {
            return FAILED_CODE;
        }
        else
        {
            File baseDir = new File(dirInfo.getBaseDir());
            // Only the base directory has to exist; the other paths in dirInfo are stored without
            // any check.
            boolean isExist = FileHelper.isFileExist(baseDir);
            if (isExist)
            {
                DirHelper.updateDirInfo(context, dirInfo);
                return SUCCESS_CODE;
            }
            else
            {
                // A missing base directory is not created; the call fails and the settings stored
                // before stay in place.
                return FAILED_CODE;
            }
            
        }
    }
    
    /**
     * Get base directory and other directory is acting with this
     * 
     * @param context App Context
     * @return Data of DirInfo
     */
	public static DirInfo getDir(Context context)
    {
        // Returns what DirHelper holds, without checking the paths again.
        return DirHelper.getDirInfo(context);
    }
    
    /**
     * Set Log is open
     * 
     * @param isOpen open state
     */
    public static void setIsLogOpen(boolean isOpen)
    {
        LogHelper.setLogOper(isOpen);
    }
    
}
