package com.huawei.hicloud.photosharesdk.api;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.settings.SwitchHelper;
import com.huawei.hicloud.photosharesdk.settings.SwitchInfo;

/**
 * Supply switcher set and get APIS.</br>
 * 
 */
public class SwitcherSetting
{
    
    private static final String TAG = "SwitcherSetting";
    
    /**
     * Returned by setSwitcher on every call.
     */
    private static final int SUCCESS_CODE = 0;
    
    /**
     * the switcher photostream.</br>
     */
    public static final String PHOTOSWITCHER = "isOpenPhoto";
    
    /**
     * Switcher shared.</br>
     */
    public static final String SHARESWITCHER = "isOpenShare";
    
    /**
     * Switcher3g download.</br>
     */
    public static final String S3GDLSWITCHER = "is3Gdl";
    
    /**
     * Switcher timer.</br>
     */
    public static final String TIMERSWITCHER = "isTimer";
    
    /**
     * set switchers open or close.</br>
     * 
     * @param context
     *            current context
     * @param isOpenPhoto
     *            set switcher open photo stream
     * @param isOpenShare
     *            set switcher open shared folder
     * @param is3Gdl
     *            set switcher open 3G network download
     * @param isTimer
     *            set switcher open timer
     * @param period
     *            set timer period
     * @return always 0
     */
    public static int setSwitcher(Context context, boolean isOpenPhoto,
                                  boolean isOpenShare, boolean is3Gdl,
                                  boolean isTimer, long period)
    {
        if (LogHelper.IS_LOG_OPEN)
        {
            StringBuilder sb = new StringBuilder(64);
            
            sb.append("isOpenPhoto=").append(isOpenPhoto).append(", isOpenShare=").append(isOpenShare).append(", is3Gdl=").append(is3Gdl).append(", isTimer=").append(isTimer).append(", period=").append(period);
            
            LogHelper.d(TAG, sb.toString());
        }
        
        // All four flags and the period are written in one call. The period is not checked here,
        // so a zero or negative value is passed through.
        SwitchHelper.updateSwitchInfo(context,
                isOpenPhoto,
                isOpenShare,
                is3Gdl,
                isTimer,
                period);
        
        // Returns 0 whatever updateSwitchInfo does.
        return SUCCESS_CODE;
    }
    
    /**
     * Switcher for receiving shared folders, kept in the SDK's preferences under RECSWITCHER.
     */
    public static final String RECSWITCHER = "isOpenRec";

    /**
     * Sets the receive-shares switcher (as the cloud service calls it after sign-in).
     *
     * @return 0
     */
    public static int setSwitcherRec(Context context, boolean isOpenRec)
    {
        context.getSharedPreferences("photoshare_switcher", Context.MODE_PRIVATE).edit()
                .putBoolean(RECSWITCHER, isOpenRec).commit();
        return SUCCESS_CODE;
    }

    /**
     * get current swichter status.</br>
     * 
     * @param context
     *            current context
     * @param switcherType
     *            get switcher type
     * @return true:switcher open;false:switcher close or unknown type
     */
    public static boolean getSwitcher(Context context, String switcherType)
    {
        boolean ret = false;
        // Assumes getSwitchInfo never returns null, because si is used without a check.
        SwitchInfo si = SwitchHelper.getSwitchInfo(context);
        
        // The constant is the receiver, so a null switcherType does not throw and gives false.
        // Keys are matched exactly, so "IsOpenPhoto" or an unknown key also gives false.
        if (PHOTOSWITCHER.equals(switcherType))
        {
            ret = si.getPhotoStreamSwitch();
        }
        else if (SHARESWITCHER.equals(switcherType))
        {
            ret = si.getSharePhotoSwitch();
        }
        else if (S3GDLSWITCHER.equals(switcherType))
        {
            ret = si.get3GAllowSwitch();
        }
        else if (TIMERSWITCHER.equals(switcherType))
        {
            ret = si.getTimerSwitch();
        }
        else if (RECSWITCHER.equals(switcherType))
        {
            ret = context.getSharedPreferences("photoshare_switcher", Context.MODE_PRIVATE)
                    .getBoolean(RECSWITCHER, false);
        }
        
        return ret;
    }
    
    /**
     * Get Timer Period.</br>
     * 
     * @param context
     *            current context
     * @return the timer period if the timer switcher is open; otherwise 0
     */
    public static long getTimerPeriod(Context context)
    {
        long ret = 0L;
        SwitchInfo si = SwitchHelper.getSwitchInfo(context);
        // The stored period is reported only while the timer is on. With the timer off this
        // returns 0 even if a period was saved.
        if (si.getTimerSwitch())
        {
            ret = si.getPeriod();
        }
        return ret;
    }
    
    /**
     * Private constructor; the class only offers static methods.
     */
    private SwitcherSetting()
    {
        
    }
    
}
