/*
 * Static checks that the sync code runs before it works: isAuth reads the stored log-on flag, the
 * account secret and the base directory, and the two switch checks read the photo-stream and
 * share-photo flags through SwitchHelper. isAuth also sends error broadcasts through ErrorSender
 * for a missing log-on or base directory, so each call has that side effect as well as returning a
 * result.
 */
package com.huawei.hicloud.photosharesdk.logic.sync;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.vo.DirInfo;
import com.huawei.hicloud.photosharesdk.broadcast.sender.ErrorSender;
import com.huawei.hicloud.photosharesdk.helper.SharedPreferenceUtil;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;
import com.huawei.hicloud.photosharesdk.settings.DirHelper;
import com.huawei.hicloud.photosharesdk.settings.SwitchHelper;
import com.huawei.hicloud.photosharesdk.settings.SwitchInfo;

/**<br/>
 * 检查类<br/>
 */
class AuthUtil {
    /**
     * 检查这台机器是否配置了账号信息，文件同步文件夹等信息<br/>
     * @param context Context
     * @return 成功：true 失败：false
     */
    public static boolean isAuth(Context context) {
        boolean ret = true;
        boolean isLogOn = SharedPreferenceUtil.AccountInfoUtil.readIsLogOnFromFile(context);

        if (!isLogOn) {
            ret = false;
            ErrorSender.sendAccountError(context);
        } else {
            AuthInfo authInfo = AccountHelper.getAuthInfo(context);

            // A null secret fails the check without sending any broadcast, unlike the log-on and
            // directory cases.
            if (authInfo.getSecret() == null) {
                ret = false;
            }
        }

        // The directory is checked even when the account check has already failed, so one call can
        // send both the account error and the directory error.
        DirInfo dirInfo = DirHelper.getDirInfo(context);

        if (dirInfo.getBaseDir() == null) {
            ret = false;
            ErrorSender.sendDirError(context, null);
        }

        return ret;
    }


    /**
     * 检查MyPhoto/我的云相册的开关是否打开<br/>
     * @param context Context
     * @return 成功：true 失败：false
     */
    public static boolean isMyPhotoSwitchOn(Context context) {
        SwitchInfo switchInfo = SwitchHelper.getSwitchInfo(context);
        return switchInfo.getPhotoStreamSwitch();
    }

    /**
     * 检查SharePhoto/共享云相册的开关是否打开<br/>
     * @param context Context
     * @return 成功：true 失败：false
     */
    public static boolean isSharePhotoSwitchOn(Context context) {
        SwitchInfo switchInfo = SwitchHelper.getSwitchInfo(context);
        return switchInfo.getSharePhotoSwitch();
    }
}
