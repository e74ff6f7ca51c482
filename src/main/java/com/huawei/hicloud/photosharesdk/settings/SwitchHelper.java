/*
 * Caches the stored SwitchInfo settings, loading them lazily under a lock on SwitchInfo.class.
 * Full updates write storage and drop the cache, so the next read reloads. Single-switch updates
 * write storage and patch the cached object in place if one is loaded; otherwise the next read
 * picks up the stored value.
 */
package com.huawei.hicloud.photosharesdk.settings;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.helper.SharedPreferenceUtil;

public class SwitchHelper {

	private static volatile SwitchInfo switchInfo ;

	public static SwitchInfo getSwitchInfo(Context context) {
		if (switchInfo == null) {
            synchronized (SwitchInfo.class){
                if (switchInfo == null) {
            		switchInfo = SharedPreferenceUtil.DirHelpUtil.SwitchHelperUtil.readSwitchInfoFromFile(context);
            	}
            }
		}

		return switchInfo;
	}

	public static void updateSwitchInfo(SwitchInfo switchInfo,Context context) {
		SharedPreferenceUtil.DirHelpUtil.SwitchHelperUtil.writeSwitchInfoToFile(switchInfo,context);
		destory();
	}
	
	/**
	 * Builds a fresh record from the five values, so every setting, timer and period included, is
	 * replaced. For example, passing true, false, false, true and 60 stores exactly those.
	 */
	public static void updateSwitchInfo(Context context,boolean isCautionPhotoStreamOn,boolean isSharePhotoOn,boolean is3GAllowOn,boolean isTimerOn,long period) {
		SwitchInfo switchInfo_temp = new SwitchInfo();  
		switchInfo_temp.setPhotoStreamSwitch(isCautionPhotoStreamOn);
		switchInfo_temp.setSharePhotoSwitch(isSharePhotoOn);
		switchInfo_temp.set3GAllowSwitch(is3GAllowOn);
		switchInfo_temp.setTimerSwitch(isTimerOn);
		switchInfo_temp.setPeriod(period);
		updateSwitchInfo(switchInfo_temp,context);
	}
	public static void updatePhotoStreamSwitch(Boolean b,Context context){
		// The Boolean is unboxed when applied to the cache, so it must not be null while a record
		// is loaded.
		SharedPreferenceUtil.DirHelpUtil.SwitchHelperUtil.writePhotoStreamSwitchToFile(b,context);
		if (switchInfo!=null){
			switchInfo.setPhotoStreamSwitch(b);
		}
	}
	
	public static void updatePhotoShareSwitch(Boolean b,Context context){
		SharedPreferenceUtil.DirHelpUtil.SwitchHelperUtil.writePhotoShareSwitchToFile(b,context);
		if (switchInfo!=null){
			switchInfo.setSharePhotoSwitch(b);
		}
	}
	
	public static void update3GAllowSwitch(Boolean b,Context context){
		SharedPreferenceUtil.DirHelpUtil.SwitchHelperUtil.write3GAllowSwitchToFile(b,context);
		if (switchInfo!=null){
			switchInfo.set3GAllowSwitch(b);
		}
	}
	
	public static void destory() {
		if (switchInfo != null) {
			switchInfo = null;
		}
	}

	public static void clearSwitchInfo(Context context) {
		SharedPreferenceUtil.DirHelpUtil.SwitchHelperUtil.clearSwitchInfoInFile(context);
		destory();
	}
}
