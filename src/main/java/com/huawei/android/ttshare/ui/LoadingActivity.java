/*
 * Start-up screen that waits for a Wi-Fi decision and a sharing-preference decision, starts the
 * DLNA service, then opens the help guide on first launch or the home screen otherwise. init sets
 * the two volatile flags at once or leaves them to dialog buttons. onResume starts
 * LoadingInitThread once; it polls the flags every 200 ms, records the connected network, posts
 * SUCCESS and starts DLNA with one retry after 3 s. mHandler navigates only while the screen is
 * resumed; otherwise it sets mIsLoadingReady so the next onResume posts SUCCESS again.
 */
package com.huawei.android.ttshare.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.db.SharedPreferenceManager;
import com.huawei.android.ttshare.ui.view.EspeciallyAlertDialog;
import com.huawei.android.ttshare.util.ConstantValues;
import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.wifi.WifiStateManager;

public class LoadingActivity extends BaseActivity {
    private static final String TAG = "IShare.Loading";
    protected static final int SUCCESS = 1;
    /**
     * Poll interval in milliseconds for the init thread's wait loop.
     */
    private static final int CPU_FREE = 200;

    /**
     * Milliseconds to wait before the second and last DLNA start attempt.
     */
    public static final long TIME_DLNA_FAIL_RETRY = 3000;

    private SharedPreferenceManager mSharedPreferenceManager;
    private WifiStateManager mWifiStateManager;
    // 这两个都应该等于真的时候，才能往下进行
    private volatile boolean wifiState = false;// ture：连接成功 / 用户点击了前往按钮
    /**
     * Becomes true once share_on_off is settled for this launch, either in init or by a dialog
     * button.
     */
    private volatile boolean sharestatesetted = false;
    private Thread mInitThread = null;

    /**
     * Set by the settings dialog; the next onResume then forces both flags true so the init thread
     * can proceed.
     */
    private boolean mIsUserAreadySetting = false;
    private boolean mIsLoadingReady = false;
    private boolean mIsNoteWifi = false;

    public class LoadingInitThread extends Thread {
        public void run() {
            DebugLog.d(TAG, "LoadingInitThread begin-----");
            // Busy-waits until both flags are true; they are written on the UI thread, which is
            // why they are volatile.
            while (!wifiState || !sharestatesetted) {
                SystemClock.sleep(CPU_FREE);
            }

            DebugLog.d(TAG, "check isWifiConnected-----");
            // Wi-Fi is checked again after the wait because the settings dialog's right button
            // sets wifiState without any connection.
            if (mWifiStateManager.isWifiConnected()) {
                int ret;
                String connectedBSSID = mWifiStateManager
                        .getConnectedWifiNameByBSSID();
                if (!TextUtils.isEmpty(connectedBSSID)) {
                    mWifiStateManager.setLastConnectedWifiName(connectedBSSID);
                }

                // SUCCESS is posted before DLNA starts, so navigation does not wait for the
                // service; the start continues on this thread.
                mHandler.sendEmptyMessage(SUCCESS);

                DebugLog.i(TAG,
                        "DLNAServiceManager.startDLNAService for first time-----");
                ret = DLNAServiceManager.startDLNAService(true);
                DebugLog.i(TAG,
                        "DLNAServiceManager.startDLNAService first end-----$"
                                + ret);
                // A non-zero result means failure; only one retry is made and its result is only
                // logged.
                if (ret != 0) {
                    // retry starting DLNAService after a delay
                    SystemClock.sleep(TIME_DLNA_FAIL_RETRY);
                    DebugLog.i(TAG,
                            "DLNAServiceManager.startDLNAService for second time-----");
                    ret = DLNAServiceManager.startDLNAService(true);
                    DebugLog.i(TAG,
                            "DLNAServiceManager.startDLNAService second end-----$"
                                    + ret);
                }
            } else {
                // Without Wi-Fi the app moves on without starting DLNA.
                mHandler.sendEmptyMessage(SUCCESS);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        DebugLog.i(TAG, "onCreate-----");

        setContentView();

        mWifiStateManager = WifiStateManager.getInstance();
        mSharedPreferenceManager = SharedPreferenceManager.getInstance();

        init();
    }

    /**
     * Protected so a subclass can supply another layout; onCreate calls it before fetching the
     * managers and running init.
     */
    protected void setContentView() {
        setContentView(R.layout.loading_view);
    }

    protected void gotoHomeActivity() {
        startActivity(new Intent(getThis(), IShareHomeActivity.class));
    }

    protected void gotoHelpActivity() {
        Intent intent = new Intent(getThis(), HelpGuideActivity.class);
        intent.putExtra(
                "Record_from_which_activity",
                2);

        startActivity(intent);
    }

    private void init() {
        // With Wi-Fi, a first launch forces sharing off silently; a later launch with sharing on
        // asks whether to keep it, and a later launch with sharing off goes straight on.
        if (mWifiStateManager.isWifiConnected()) {
            wifiState = true;
            // 区分是第一次进入 还是已进入过的
            if (mSharedPreferenceManager.getBoolean(
                    "user fist time enter", true)) {
                // 第一次进入时将 share_on_off 设为 OFF
                mSharedPreferenceManager.putBoolean(
                        "share_on_off", false);
                sharestatesetted = true;
            } else {
                if (mSharedPreferenceManager.getBoolean(
                        "share_on_off", true)) {
                    showEspeciallyDialog(R.string.reboot_dlna_share_remind_msg,
                            mDialogShareClickListener);
                } else {
                    sharestatesetted = true;
                }
            }
        } else if (mIsNoteWifi) {
            showEspeciallyDialog(R.string.loading_note_setting,
                    mDialogSettingClickListener);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        DebugLog.i(TAG, "onResume-----");
        // SUCCESS arrived while the screen was in the background, so it is posted again now.
        if (mIsLoadingReady) {
            mHandler.sendEmptyMessage(SUCCESS);
        } else if (mIsNoteWifi || mWifiStateManager.isWifiConnected()) {
            // The user came back from the settings dialog, so both waits are released.
            if (mIsUserAreadySetting) {
                wifiState = true;
                sharestatesetted = true;
            }

            // The null check keeps to one init thread across repeated resumes; the start is
            // deferred by 100 ms through the handler.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mInitThread == null) {
                        mInitThread = new LoadingInitThread();
                        mInitThread.setName("LoadingInitThread");
                        mInitThread.start();
                    }
                }
            }, 100);
        } else {
            // No Wi-Fi and no settings prompt: go straight to SUCCESS without the init thread, so
            // DLNA is not started.
            mHandler.sendEmptyMessage(SUCCESS);
        }
    }

    @Override
    protected void onPause() {
        DebugLog.i(TAG, "onPause-----");
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DebugLog.i(TAG, "onDestroy-----");
    }

    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SUCCESS:
                // app is running at the foreground
                if (mIsResuming) {
                    // The first-launch key is cleared here, so the first launch opens the help
                    // guide and every later one opens the home screen.
                    if (mSharedPreferenceManager
                            .getBoolean(
                                    "user fist time enter",
                                    true)) {

                        mSharedPreferenceManager
                                .putBoolean(
                                        "user fist time enter",
                                        false);
                        gotoHelpActivity();
                    } else {
                        gotoHomeActivity();
                    }
                    // Finishing means Back from the next screen does not return to this loading
                    // view.
                    finish();
                } else {
                    // if app is not running at the foreground
                    mIsLoadingReady = true;
                }
                break;
            }
        }
    };
    private final EspeciallyAlertDialog.onBtnClickListener mDialogSettingClickListener = new EspeciallyAlertDialog.onBtnClickListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            mIsUserAreadySetting = true;
            finish();
        }

        @Override
        public void leftClick(Dialog dialog, View v) {
            dialog.dismiss();
            mIsUserAreadySetting = true;

            Intent intent;
            // SDK levels above 10 open the general settings screen, older ones the wireless
            // settings screen.
            if (ConstantValues.SDK_NUMBER > 10) {
                intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
            } else {
                intent = new Intent(
                        android.provider.Settings.ACTION_WIRELESS_SETTINGS);
            }

            startActivity(intent);
        }

        @Override
        public void RigntClick(Dialog dialog, View v) {
            dialog.dismiss();
            mIsUserAreadySetting = true;
            wifiState = true;
            sharestatesetted = true;
        }
    };

    @Override
    protected void showFinishActivityAnimation() {
        // no finish animation
    }

    private final EspeciallyAlertDialog.onBtnClickListener mDialogShareClickListener = new EspeciallyAlertDialog.onBtnClickListener() {

        // Left keeps sharing on, right and cancel turn it off; all three settle the flag so the
        // init thread can continue.
        @Override
        public void leftClick(Dialog dialog, View v) {
            dialog.dismiss();
            // OPEN
            // 写入到SharePreferences里面持久化存储
            SharedPreferenceManager.getInstance().putBoolean("share_on_off", true);
            sharestatesetted = true;
        }

        @Override
        public void RigntClick(Dialog dialog, View v) {
            dialog.dismiss();
            // CLOSE
            // 写入到SharePreferences里面持久化存储
            SharedPreferenceManager.getInstance().putBoolean("share_on_off", false);
            sharestatesetted = true;
        }

        @Override
        public void onCancel(
                DialogInterface dialog) {
            // CLOSE
            // 写入到SharePreferences里面持久化存储
            SharedPreferenceManager.getInstance().putBoolean("share_on_off", false);
            sharestatesetted = true;
        }
    };
}
