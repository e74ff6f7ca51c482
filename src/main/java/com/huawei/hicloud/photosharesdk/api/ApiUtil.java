/*
 * Reports whether authenticated SDK calls can be made. It is true only when the logged-on flag is
 * set and the stored auth info has a non-null secret.
 */
package com.huawei.hicloud.photosharesdk.api;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.helper.SharedPreferenceUtil;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;

/**
 * ApiUtil.
 */
class ApiUtil
{
    public static boolean isAuth(Context context)
    {
        boolean isLogOn = SharedPreferenceUtil.AccountInfoUtil.readIsLogOnFromFile(context);
        if (!isLogOn)
        {
            return false;
        }
        else
        {
            // `authInfo` is used without a null check, so `getAuthInfo` must return an object.
            AuthInfo authInfo = AccountHelper.getAuthInfo(context);
            if (authInfo.getSecret() == null)
            {
                return false;
            }
            else
            {
                return true;
            }
            
        }
    }
}
