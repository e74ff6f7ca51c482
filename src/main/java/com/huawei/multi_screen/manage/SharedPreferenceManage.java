/*
 * Stores and reads one boolean flag under FIRST_TIME_ENTER in the app's default shared
 * preferences.
 */
package com.huawei.multi_screen.manage;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharedPreferenceManage {

	public static final String FIRST_TIME_ENTER = "first_time_enter";
	
	public static void setFirstTimeEnter(Context context, boolean firstTime) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(FIRST_TIME_ENTER, firstTime);
		// commit writes synchronously, so a read right after this call sees the new value.
		editor.commit();
	}
	
	public static boolean isFirstTimeEnter(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Defaults to true when the key was never written, so a fresh install reads as a first
		// entry.
		return settings.getBoolean(FIRST_TIME_ENTER, true);
	}
}
