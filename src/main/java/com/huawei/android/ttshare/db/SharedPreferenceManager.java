package com.huawei.android.ttshare.db;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.huawei.android.ttshare.app.DlnaApplication;

/**
 * The app's settings (the default shared preferences of the application context, which the
 * settings screen writes too), e.g. "share_on_off".
 */
public final class SharedPreferenceManager {
    private static SharedPreferenceManager instance;

    private SharedPreferenceManager() {
    }

    public static synchronized SharedPreferenceManager getInstance() {
        if (instance == null) {
            instance = new SharedPreferenceManager();
        }
        return instance;
    }

    /** Read through the current application context each time. */
    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(DlnaApplication.getDlnaApplicationContext());
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }
}
