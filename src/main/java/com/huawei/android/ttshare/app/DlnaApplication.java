/*
 * Process-wide Application object that publishes a static Context for code that has none, runs the
 * DLNA start-up steps in onCreate, and keeps a list of live activities. BaseActivity adds each
 * activity to that list and removes it again, so finishAll can close them together. It also holds
 * a user object and a category map that callers reach through getters and share by reference.
 */
package com.huawei.android.ttshare.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.cache.CacheFileUtils;
import com.huawei.ott.tj.activity.CrashHandler;
import com.huawei.ott.tj.entity.CategoryBO;
import com.huawei.ott.tj.logic.oauth.OttUserBO;
import com.huawei.ott.tj.util.Log;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Description   : DlnaApplication.java</p>
 */
public class DlnaApplication extends Application {

    /**
     * TAG,log
     */
    private final static String TAG = "IShare.App";

    /**
     * Set first from attachBaseContext and then replaced by the application context in onCreate;
     * setsContext ignores null, so once set the value is never cleared.
     */
    private static Context sContext;

    public static boolean isMockRemotePlayOn = false;

    public static boolean IS_LOGINED = false;

    private OttUserBO mUserBO = new OttUserBO();
    
    private Map<String, CategoryBO> mCategoryPool = new HashMap<String, CategoryBO>();

    private List<Activity> mActivityList = new ArrayList<Activity>();

    public static Context getsContext() {
        return sContext;
    }

    public static void setsContext(Context context) {
        if (context != null) {
            sContext = context;
        }
    }

    /**
     * Static, so the guard outlives any one Application instance in the process and
     * startFileObserver runs at most once per process.
     */
    private static boolean sFileObserverStarted;

    public static Context getDlnaApplicationContext() {
        return sContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Receivers declared in the manifest may be built before onCreate (Robolectric does so);
        // their constructors read the context through getDlnaApplicationContext.
        setsContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Asks the VM to let the heap reach 0.9 utilization before growing it.
        VMRuntime.getRuntime().setTargetHeapUtilization(0.9f);
        DebugLog.setLogLevel(0);

        DebugLog.i(TAG, "onCreate-----");
        // get application context
        setsContext(getApplicationContext());
        
        // read shared files
        DLNAServiceManager.readShareFileFromXML();

        // watch local files, so the share list follows them (stopped in destroyAllService); once
        // per process, as the observers live in a static list
        if (!sFileObserverStarted) {
            sFileObserverStarted = true;
            DLNAServiceManager.startFileObserver();
        }
        
        // read favorite files
        DLNAServiceManager.readFavoriteFileFromXML();

        // register for wifi state
        DLNAServiceManager.registerForWifiState();

        // register for system locale state
        DLNAServiceManager.registerForLocaleState();
        
        // clear cache files
        CacheFileUtils.clearCacheFiles();

        // Create Global Exception Handler
        CrashHandler.getInstance().init(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.i(TAG, "onConfigurationChanged-----$" + newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        DebugLog.i(TAG, "onLowMemory-----");
    }

    /**
     * On production devices Android does not call onTerminate, so the wifi and locale receivers
     * and the log file are released here only in emulated environments.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        DebugLog.i(TAG, "onTerminate-----");

        DLNAServiceManager.unregisterForWifiState();
        DLNAServiceManager.unregisterForLocaleState();

        // release log file
        Log.release();
    }

    /**
     * Recreates the list when finishAll has set it to null, so activities created after a
     * finishAll are tracked again.
     */
    public void addActivity(Activity act) {
        if (mActivityList != null) {
            mActivityList.add(act);
        } else {
            mActivityList = new ArrayList<Activity>();
            mActivityList.add(act);
        }
    }

    public void removeActivity(Activity act) {
        if (mActivityList != null) {
            try {
                mActivityList.remove(act);
            } catch (Exception e) {
                Log.w(TAG, e.getMessage());
            }
        }
    }

    /**
     * Finishes each tracked activity and then drops the list, so getActivityList returns null and
     * removeActivity, called from their later onDestroy, does nothing until the next addActivity.
     */
    public void finishAll() {
        if (mActivityList != null) {
            for (Activity act : mActivityList) {
                if (act != null) {
                    act.finish();
                }
            }
            mActivityList.clear();
            mActivityList = null;
        }
    }

    public List<Activity> getActivityList() {
        return mActivityList;
    }

    /**
     * Returned by reference, so changes made through one caller are seen by every other caller.
     */
    public OttUserBO getUserBO() {
        return mUserBO;
    }

    public Map<String, CategoryBO> getCategoryPool() {
        return mCategoryPool;
    }
}
