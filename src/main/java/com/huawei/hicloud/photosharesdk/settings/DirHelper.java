/*
 * Caches the DirInfo record stored by SharedPreferenceUtil, loading it on first use under a lock
 * on DirInfo.class. Writes and clears go to storage first and then drop the cache, so the next
 * getDirInfo rereads what was stored.
 */
package com.huawei.hicloud.photosharesdk.settings;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.vo.DirInfo;
import com.huawei.hicloud.photosharesdk.helper.SharedPreferenceUtil;

public class DirHelper {

    private static volatile DirInfo dirInfo;
    
    public static DirInfo getDirInfo (Context context){
        // A loaded non-null record is not reread until destory drops it, while a null read is
        // retried on each call.
        if (dirInfo == null) {
            synchronized (DirInfo.class){
                if (dirInfo == null) {
                    dirInfo = SharedPreferenceUtil.DirHelpUtil.readDirInfoFromFile(context);
                }
            }
        }
        return dirInfo;
    }
    
    public static void updateDirInfo (Context context, DirInfo dirInfo){

        SharedPreferenceUtil.DirHelpUtil.writeDirInfoToFile(context, dirInfo);
        destory();
    }
    
    public static void destory (){
        if (dirInfo != null) {
            dirInfo = null;
        }
    }

    public static void clearDirInfo(Context context) {

        SharedPreferenceUtil.DirHelpUtil.clearDirInfoInFile(context);
        destory();
    }
}
