/*
 * Static helpers that report device facts for requests: a device-type code derived from the phone
 * type, a united ID and a device ID, the model name, the SIM operator code and the OS release. The
 * IDs are read first from Util properties, with telephony fallbacks. The phone type and the
 * operator code are cached in static fields after the first read, so later calls skip
 * TelephonyManager. A property value of the text "NULL" is treated as missing for DDID, and
 * getDeviceId returns "NULL" itself when nothing is found.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 终端信息Helper
 * 
 *
 */
public class TerminalInfo {
    // Tag
    public static final String TAG = "TerminalInfo";

    // 手机IMEI类型号
    public static final String DEVICETYPE_IMEI = "0";

    // 手机ESN类型号
    public static final String DEVICETYPE_ESN = "1";

    // 手机MEID类型号
    public static final String DEVICETYPE_MEID = "2";

    // 手机PCW类型号
    public static final String DEVICETYPE_PCW = "3";

    // 手机PCY类型号
    public static final String DEVICETYPE_PCY = "4";

    // 手机MHID类型号
    public static final String DEVICETYPE_MHID = "5";

    // 手机UUID类型号
    public static final String DEVICETYPE_UUID = "6";
    
	// 未知类型号
	public static final String DEVICETYPE_UNKNOWN = "-1";

    // 非法联合ID息类型常量
    public static final int NO_TYPE = -1;

    // 设备类型(避免多次读)
    private static int sDeviceType = NO_TYPE;

    // 设备PLMN
    private static String sDevicePLMN;

    /**
     * 获取设备类型号，CDMA手机对应MEID，其余对应IMEI
     * 
     * @param paraContext
     *            上下文
     * @return 设备类型号
     */
    public static String getDeviceType(Context paraContext) {
        // The phone type is read once and kept for the process; getUnitedType shares this cache.
        if (NO_TYPE == sDeviceType) {
            TelephonyManager tm = (TelephonyManager) paraContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            sDeviceType = tm.getPhoneType();
        }
        LogX.v(TAG, "sDeviceType= " + sDeviceType);

        String mReqDeviceType = DEVICETYPE_IMEI;
        
        // Only CDMA maps to "2"; every other phone type, including none, gives "0".
        if (TelephonyManager.PHONE_TYPE_CDMA == sDeviceType) {
            mReqDeviceType = DEVICETYPE_MEID;
        }

        return mReqDeviceType;
    }
    
    /**
	 * 进行UnionId类型的区分   移植getDeviceType的方法，增加MHID、UUID标识类型
	 * @param context
	 * @return 0-SIM卡类型，2-CDMA手机类型，5-MHID类型，6-UUID类型
	 */
	public static String getUnitedType(Context context, String mUnitedId)
	{
		if (NO_TYPE == sDeviceType)
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			sDeviceType = tm.getPhoneType();
		}
		LogX.v(TAG, "sDeviceType= " + sDeviceType);
		
		//默认是sim卡
		String mReqDeviceType = DEVICETYPE_IMEI;
		
		if (TelephonyManager.PHONE_TYPE_CDMA == sDeviceType)
		{
			mReqDeviceType = DEVICETYPE_MEID;
		}else {
			String strMhid = Util.getProperties(context, "MHID");
			// A null ID or a null MHID property never matches, so a null ID always ends as "0" on
			// non-CDMA phones.
			if(strMhid != null && strMhid.equals(mUnitedId)){
				mReqDeviceType = DEVICETYPE_MHID;
			}else	if(mUnitedId != null && mUnitedId.equals(Util.getProperties(context, "UUID"))){
				mReqDeviceType = DEVICETYPE_UUID;
			}
		}
		
		return mReqDeviceType;
	}

    /**
     * 获取终端型号
     * 
     * @return 终端型号
     */
    public static String getTerminalType() {
        String mTerminalType = Build.MODEL; // 终端型号
        LogX.v(TAG, "TerminalType is:" + mTerminalType);

        return mTerminalType;
    }

    /**
     * 获取联合ID
     * 
     * @param paraContext
     *            上下文
     * @return 联合ID
     */
    public static String getUnitedId(Context paraContext) {
        // Preference is DDID, then MHID, then UUID, after Util.checkProperties runs. A DDID of
        // "NULL" counts as absent, but an MHID of "NULL" is returned as is.
        String UnitedId = null;
        // 参数校验
        Util.checkProperties(paraContext);

        //不从telephone中取， 兼容world  phone
        UnitedId = Util.getProperties(paraContext, "DDID");
		if (UnitedId == null || "NULL".equals(UnitedId)) {
			UnitedId = Util.getProperties(paraContext, "MHID");
			if (UnitedId == null) {
				UnitedId = Util.getProperties(paraContext, "UUID");
			}
		}

        LogX.v(TAG, "UnitedId= " + UnitedId);
        return UnitedId;
    }

    /**
     * 获取设备ID，先从配置中获取，取不到再从TelephonyManager获取 如果为空则返回NULL
     * 
     * @param paraContext
     *            上下文
     * @return 设备ID
     */
    public static String getDeviceId(Context paraContext) {

        String sDeviceId = Util.getProperties(paraContext, "DDID");
        // Unlike getUnitedId, an empty DDID also falls through to the telephony device ID; if that
        // is empty too, the text "NULL" is returned without logging.
        if (TextUtils.isEmpty(sDeviceId) || "NULL".equals(sDeviceId)) {
            TelephonyManager tm = (TelephonyManager) paraContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            sDeviceId = tm.getDeviceId();
            if (TextUtils.isEmpty(sDeviceId))
            {
                return "NULL";
            }
        }
        LogX.v(TAG, "getDeviceId= " + sDeviceId);
        return sDeviceId;
    }

    /**
     * 获取设备名称
     * 
     * @param paraContext
     *            上下文
     * @return 设备名称
     */
    public static String getDeviceName(Context paraContext) {
        // The context is unused; the name is the Build.MODEL value from getTerminalType.
        String deviceName = getTerminalType();
        LogX.v(TAG, "The deviceName is : " + deviceName);
        return deviceName;
    }

    /**
     * 获取设备PLMN(Public Land Mobile Network)
     * 
     * @param paraContext
     *            上下文
     * @return 设备PLMN，包含MCC(MobilCountryCode VARCHAR2(3))和MNC(MobilCountryCode,VARCHAR2(2))
     */
    public static String getDevicePLMN(Context paraContext) {

        // Cached only once read: with no ready SIM nothing is stored and the next call asks again,
        // while an empty operator string stays cached and keeps yielding the fallback.
        if (sDevicePLMN == null) {
            // 从android.telephony.TelephonyManager中通过TelephonyManager.getSimState()方法获取:
            TelephonyManager tm = (TelephonyManager) paraContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // 先判断SIM卡是否可用
            if (TelephonyManager.SIM_STATE_READY == tm.getSimState()) {
                // 再取sim card服务提供商ID，MCC(MobilCountryCode
                // VARCHAR2(3))和MNC(MobilCountryCode,VARCHAR2(2))
                sDevicePLMN = tm.getSimOperator();
            }
        }

        String devicePLMN = sDevicePLMN;
        // 如果获取的DevicePLMN为空
        if (TextUtils.isEmpty(sDevicePLMN)) {
            // Fallback when the SIM is not ready or the operator code is empty.
            devicePLMN = "00000";
        }
        LogX.v(TAG, "getDevicePLMN = " + devicePLMN);

        return devicePLMN;
    }

    /**
     * 获取OS版本
     * 
     * @return OS版本
     */
    public static String getAndroidOsVersion() {
        return Build.VERSION.RELEASE;
    }

}
