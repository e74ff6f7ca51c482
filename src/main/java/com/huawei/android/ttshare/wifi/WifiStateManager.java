/*
 * Lazily created singleton that wraps the system connectivity and Wi-Fi services and the default
 * shared preferences. It reports whether Wi-Fi is connected and reads the current access point's
 * BSSID, SSID, MAC and IPv4 address. It also stores a network identifier under a preference key so
 * isAreadyChanged can tell when the device has moved to a different access point. createDialog and
 * prepareDialog build and refresh the roaming alert. Its buttons write the "share_on_off"
 * preference, restart the DLNA service, notify listeners and reset the global dialog id.
 * destroyInstance drops the singleton, so the next getInstance rebuilds it and rereads the stored
 * name.
 */
package com.huawei.android.ttshare.wifi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.util.ConstantValues;
import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.DebugLog;

public final class WifiStateManager {
    private static final String TAG = "IShare.Wifi";

    /**
     * Preference key for the stored network identifier; the negative dialog button writes the
     * current BSSID here, and isAreadyChanged compares it with the live BSSID.
     */
    private static final String LAST_WIFI_NAME = "LastWifiConnectedName";

    private WifiManager mWiFiManager;

    private ConnectivityManager mConnectivityManager;

    private SharedPreferences mSharedPreferences;

    /**
     * In-memory copy of the stored name, loaded once in the constructor and replaced only when
     * setLastConnectedWifiName commits successfully.
     */
    private String mLastWifiConnectedName;

    private static WifiStateManager instance;

    /**
     * Zero-length array used only as the monitor that guards singleton creation.
     */
    private static byte[] lock = new byte[0];

    /**
     * Kept only in memory through setLastIP/getLastIP and never persisted; it is null until set.
     */
    private String mLastIP;

    private WifiStateManager() {
        // Services and preferences come from the application context, so the singleton keeps no
        // caller's context alive.
        Context appContext = DlnaApplication.getDlnaApplicationContext();
        mConnectivityManager = (ConnectivityManager)appContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        mWiFiManager = (WifiManager)appContext.getSystemService(Context.WIFI_SERVICE);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Defaults to an empty string when nothing is stored, which isAreadyChanged treats as no
        // earlier network and so reports no change.
        mLastWifiConnectedName = mSharedPreferences.getString(LAST_WIFI_NAME, "");
    }

    public static WifiStateManager getInstance() {
        // The outer test skips the lock once the instance exists; the inner test stops two threads
        // that both saw null from each building an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new WifiStateManager();
                }
            }
        }

        return instance;
    }

    public static void destroyInstance() {
        // The next getInstance call constructs a new manager, which rereads the stored name from
        // preferences.
        instance = null;
    }

    public boolean isWifiConnected() {
        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // getNetworkInfo can return null when the device has no Wi-Fi network type, and that case
        // counts as not connected.
        return networkInfo == null ? false : networkInfo.isConnected();
    }

    public String getLastConnectedWifiName() {
        return mLastWifiConnectedName;
    }

    public void setLastConnectedWifiName(String name) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(LAST_WIFI_NAME, name);
        // The cached field changes only when commit reports a successful write, so memory and
        // storage stay in step.
        if (editor.commit()) {
            mLastWifiConnectedName = name;
        }
    }

    /**
     * Returns the access point's BSSID, or null when no connection info is available.
     */
    public String getConnectedWifiNameByBSSID() {
        String ssid = null;
        if (mWiFiManager.getConnectionInfo() != null) {
            ssid = mWiFiManager.getConnectionInfo().getBSSID();
        }
        return ssid;
    }

    public String getConnectedWifiNameBySSID() {
        String ssid = null;
        if (mWiFiManager.getConnectionInfo() != null) {
            ssid = mWiFiManager.getConnectionInfo().getSSID();
        }
        return ssid;
    }

    /**
     * A missing key counts as sharing on; the dialog buttons write this same key.
     */
    public boolean getDmsState() {
        return mSharedPreferences.getBoolean("share_on_off", true);
    }

    /**
     * Returns true only when both the current BSSID and the stored name are non-empty and differ
     * ignoring case, so a first run with nothing stored returns false.
     */
    public boolean isAreadyChanged() {
        String connectedBSSID = getConnectedWifiNameByBSSID();
        return !TextUtils.isEmpty(connectedBSSID) && !TextUtils.isEmpty(mLastWifiConnectedName)
                && !connectedBSSID.equalsIgnoreCase(mLastWifiConnectedName);
    }

    public String getMacAddress() {
        String macAddr = null;
        WifiInfo wifoInfo = mWiFiManager.getConnectionInfo();
        if (wifoInfo != null) {
            macAddr = wifoInfo.getMacAddress();
            DebugLog.d(TAG, "getMacAddress:" + macAddr);

        }
        return macAddr;
    }

    public String getIPAddress() {
        int IpAddrs = 0;
        if (mWiFiManager.getConnectionInfo() != null) {
            IpAddrs = mWiFiManager.getConnectionInfo().getIpAddress();
            DebugLog.d(TAG, "getIPAddress:" + IpAddrs);
        }
        return intToIp(IpAddrs);
    }

    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
                + (i >> 24 & 0xFF);
    }

    public String getLastIP() {
        return mLastIP;
    }

    public void setLastIP(String lastIP) {
        this.mLastIP = lastIP;
    }

    public WifiManager getWiFiManager() {
        return mWiFiManager;
    }

    /**
     * Updates the message of an already created roaming dialog with the current SSID before it is
     * shown again. Other ids, non-AlertDialog instances and a null SSID leave the dialog
     * untouched.
     */
    public void prepareDialog(int id, Dialog dialog) {
        switch (id) {
            case ConstantValues.WIFI_ROAMING_DIALOG:
                String mWifi_SSID = getConnectedWifiNameBySSID();
                if (mWifi_SSID != null && dialog instanceof AlertDialog) {
                    AlertDialog aDialog = (AlertDialog)dialog;
                    aDialog.setMessage(String.format(DlnaApplication.getDlnaApplicationContext().getResources().getString(R.string.wifi_change_dlg_msg_roaming), 
                            mWifi_SSID));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Returns null for any id other than WIFI_ROAMING_DIALOG, or when no SSID is available. The
     * local preferences variable hides the field and reads the default preferences of the given
     * context.
     */
    public Dialog createDialog(int id, Context context) {
        final SharedPreferences mSharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);
        String mWifi_SSID = getConnectedWifiNameBySSID();
        AlertDialog.Builder builder = null;

        switch (id) {
            case ConstantValues.WIFI_ROAMING_DIALOG:
                if (mWifi_SSID != null) {
                    builder = new AlertDialog.Builder(context)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(R.string.common_dialog_title_text_tip)
                            .setMessage(
                                    String.format(
                                            context.getResources().getString(
                                                    R.string.wifi_change_dlg_msg_roaming),
                                            mWifi_SSID))
                            .setPositiveButton(R.string.common_dialog_btn_text_yes,
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Yes turns sharing off and then restarts the service
                                            // and notifies listeners. The stored network name is
                                            // not updated, so isAreadyChanged keeps returning true
                                            // for this access point.
                                            SharedPreferences.Editor editor_isstop = mSharedPreferences
                                                    .edit();
                                            editor_isstop.putBoolean("share_on_off", false);
                                            editor_isstop.commit();
                                            DLNAServiceManager.startDLNAService(true);
                                            ListenerManager.getInstance().notifyWifiStateChanged();
                                            GlobalVariables
                                                    .setWIFI_DIALOG_ID(ConstantValues.WIFI_NO_DIALOG);
                                        }
                                    })
                            .setNegativeButton(R.string.common_dialog_btn_text_no,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            // No keeps sharing on and records the current BSSID as
                                            // the last network, so isAreadyChanged returns false
                                            // afterwards while on this access point.
                                            mSharedPreferences.edit().putBoolean("share_on_off",
                                                    true).commit();
                                            WifiStateManager.getInstance()
                                                    .setLastConnectedWifiName(
                                                            WifiStateManager.getInstance()
                                                                    .getConnectedWifiNameByBSSID());
                                            DLNAServiceManager.startDLNAService(true);
                                            ListenerManager.getInstance().notifyWifiStateChanged();
                                            GlobalVariables
                                                    .setWIFI_DIALOG_ID(ConstantValues.WIFI_NO_DIALOG);
                                        }
                                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // Cancelling changes no preference, but it still restarts the
                                    // service, notifies listeners and clears the dialog id, like
                                    // both buttons do.
                                    DLNAServiceManager.startDLNAService(true);
                                    ListenerManager.getInstance().notifyWifiStateChanged();
                                    GlobalVariables
                                            .setWIFI_DIALOG_ID(ConstantValues.WIFI_NO_DIALOG);
                                }
                            });
                }
                break;
            default:
                break;

        }
        if (builder != null) {
            return builder.create();
        } else {
            return null;
        }
    }

}
