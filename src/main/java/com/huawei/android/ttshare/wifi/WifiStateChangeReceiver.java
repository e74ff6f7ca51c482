/*
 * Reacts to Wi-Fi broadcasts by starting, restarting or stopping the DLNA service. onReceive
 * routes supplicant connection changes and network state changes to handlers. On a live connection
 * these notify listeners and call startDLNAServer; otherwise they schedule a check three seconds
 * later that stops the service only if Wi-Fi is still down. startDLNAServer compares the Wi-Fi
 * name last recorded in WifiStateManager with the current one to choose a first start, a restart
 * on a new access point, or a start on the same one. callJniDLNAServer does the actual start or
 * IP-driven restart.
 */
package com.huawei.android.ttshare.wifi;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.util.ConstantValues;
import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.Util;

import java.lang.reflect.Method;

/***
 * WIFI 监听器（WiFi断开，切换AP，）
 */
public class WifiStateChangeReceiver extends BroadcastReceiver
{
    private static String TAG = "IShare.Wifi";
    
    private static final int WIFI_LOST = 1;
    
    private static final int WIFI_CHANGE_AP = 2;
    
    private static final int DIALOG_SHOW_SPACE = 2000;
    
    /**
     * Delay in milliseconds before a disconnect is acted on, so a short drop does not stop the
     * service.
     */
    private static final int TIME_DISCONNECT_DELAYCHECK = 3000;
    
    /**
     * When false, onReceive ignores every broadcast.
     */
    public static boolean sEnable = true;
    
    private WifiStateManager mWifiStateManager = WifiStateManager.getInstance();
    
    /**
     * Start modes passed to callJniDLNAServer; startDLNAServer picks INIT_TYPE_NOT_DMS when
     * getDmsState() is false and INIT_TYPE_ALL otherwise, except on a new access point, where it
     * always uses INIT_TYPE_ALL.
     */
    private final static int INIT_TYPE_ALL = 1;
    private final static int INIT_TYPE_NOT_DMS = 2;
    
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final String Action = intent.getAction();
        DebugLog.i(TAG, "onReceive-----$" + intent);
        // Broadcasts with no action, or any broadcast while sEnable is false, are dropped; actions
        // other than the two below are ignored.
        if ((Action != null) && sEnable)
        {
            if (Action.equals(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION))
            {
                onConnectionChanged(context, intent);
            }
            else if (Action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION))
            {
                onStateChanged(context, intent);
            }
        }
    }
    
    /**
     * Same connect-or-delayed-stop pattern as onConnectionChanged, keyed on the hotspot state from
     * isApEnabled instead of the Wi-Fi link.
     */
    private void onAPStateChanged(Context context, final Intent intent)
    {
        DebugLog.i(TAG, "onAPStateChanged-----$" + intent);
        if (isApEnabled())
        {
            ListenerManager.getInstance().notifyWifiStateConnect();
            startDLNAServer();
        }
        else
        {
            // new Handler() binds to the looper of the calling thread; the delayed task re-reads
            // the hotspot state, so a hotspot that came back in the meantime keeps the service.
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    if (!isApEnabled())
                    {
                        DLNAServiceManager.stopDLNAService();
                    }
                }
            }, TIME_DISCONNECT_DELAYCHECK);
        }
    }
    
    public boolean isApEnabled()
    {
        
        boolean isWifiApEnabled = false;
        WifiManager wifimanager = WifiStateManager.getInstance().getWiFiManager();
        
        if (wifimanager != null)
        {
            try
            {
                // isWifiApEnabled is looked up by reflection; any failure, such as the method
                // being absent, leaves the result false.
                Method method =
                        wifimanager.getClass().getMethod("isWifiApEnabled");
                
                if (method != null)
                {
                    isWifiApEnabled = (Boolean)method.invoke(wifimanager);
                }
            }
            catch (Exception ex)
            {
                DebugLog.i(TAG, "Cannot get WiFi AP state" + ex);
            }
        }
        return isWifiApEnabled;
        
    }
    
    private void onConnectionChanged(final Context context, final Intent intent)
    {
        DebugLog.i(TAG, "onConnectionChanged-----$" + intent);
        
        final boolean connected =
                intent.getBooleanExtra(WifiManager.EXTRA_SUPPLICANT_CONNECTED,
                        false);
        
        // The supplicant extra alone is not enough: WifiStateManager must also report a Wi-Fi
        // connection before the service is started.
        if (connected && mWifiStateManager.isWifiConnected())
        {
            ListenerManager.getInstance().notifyWifiStateConnect();
            startDLNAServer();
            
        }
        else
        {
            // Runs on the looper of the receiving thread after TIME_DISCONNECT_DELAYCHECK; the
            // service stops only if Wi-Fi is still not connected then, so a reconnect within 3 s
            // keeps it running.
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    if (!mWifiStateManager.isWifiConnected())
                    {
                        DLNAServiceManager.stopDLNAService();
                    }
                }
            }, TIME_DISCONNECT_DELAYCHECK);
        }
    }
    
    private void onStateChanged(final Context context, final Intent intent)
    {
        DebugLog.i(TAG, "onStateChanged-----$" + intent);
        final NetworkInfo networkInfo =
                intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        
        // A broadcast without network info does nothing.
        if (networkInfo != null)
        {
            // A connection only counts once a name can be resolved from the BSSID; a connected but
            // nameless state falls to the delayed check, which tests isWifiConnected instead.
            if (networkInfo.isConnected() && !TextUtils.isEmpty(mWifiStateManager.getConnectedWifiNameByBSSID()))
            {
                ListenerManager.getInstance().notifyWifiStateConnect();
                startDLNAServer();
            }
            else
            {
                new Handler().postDelayed(new Runnable()
                {
                    public void run()
                    {
                        if (!mWifiStateManager.isWifiConnected())
                        {
                            DLNAServiceManager.stopDLNAService();
                        }
                    }
                }, TIME_DISCONNECT_DELAYCHECK);
            }
        }
    }
    
    
    /**
     * If the service never booted it is started; if it is running, it is destroyed and started
     * again only when a previous IP is recorded and differs from the current Wi-Fi IP, while an
     * empty last IP or the same IP leaves it running.
     */
    private void callJniDLNAServer(final int nWifiState)
    {
        DebugLog.d(TAG, "进入callJniDLNAServer");
        if (!GlobalVariables.getDlnaServiceBooted())
        {
            Util.startDLNAServer();
        }
        else
        {
            final String tempIp = Util.getCurrentWifiIP();
            if (!TextUtils.isEmpty(WifiStateManager.getInstance()
                    .getLastIP())
                    && !(WifiStateManager.getInstance().getLastIP()
                            .equals(tempIp)))
            {
                DLNAServiceManager.destroyDLNAService();
                Util.startDLNAServer();
            }
        }
        
    }
    
    /*
     * 启动DLNA服务
     */
    private void startDLNAServer()
    {
    	Util.closeWifiStateDialog();
        DebugLog.d(TAG, "开始startDLNAServer");
        // First start: no Wi-Fi name is recorded yet, so the current name is stored and the start
        // mode follows getDmsState().
        if (TextUtils.isEmpty(mWifiStateManager.getLastConnectedWifiName()))
        {
            DebugLog.d(TAG, "上一次WIFI为空");
            if (!mWifiStateManager.getDmsState())
            {
                mWifiStateManager.setLastConnectedWifiName(mWifiStateManager.getConnectedWifiNameByBSSID());
                DebugLog.d(TAG, "不开启DMS服务");
                callJniDLNAServer(INIT_TYPE_NOT_DMS);
            }
            else
            {
                mWifiStateManager.setLastConnectedWifiName(mWifiStateManager.getConnectedWifiNameByBSSID());
                DebugLog.d(TAG, "开启DMS服务");
                callJniDLNAServer(INIT_TYPE_ALL);
            }
        }
        else if (!TextUtils.isEmpty(mWifiStateManager.getLastConnectedWifiName())
                && !TextUtils.isEmpty(mWifiStateManager.getConnectedWifiNameByBSSID())
                && !mWifiStateManager.getLastConnectedWifiName()
                        .equals(mWifiStateManager.getConnectedWifiNameByBSSID()))
        {
            // New access point: both names are known and differ, so the service is stopped,
            // listeners are told it is changing, the share_on_off preference is set to false, and
            // a full start follows.
            DebugLog.d(TAG, "AP不同，关掉DLNA服务.new AP"+mWifiStateManager.getConnectedWifiNameByBSSID() +","+mWifiStateManager.getLastConnectedWifiName());
            // 直接停掉DLNA服务，重启
             DLNAServiceManager.stopDLNAService();
            Util.closeWifiStateDialog();
            ListenerManager.getInstance().notifyDLNAServiceChanging();
                
                SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(DlnaApplication.getDlnaApplicationContext());
                
                SharedPreferences.Editor edit =
                        mSharedPreferences.edit();
                edit.putBoolean("share_on_off", false);
                // commit() writes synchronously, so the flag is stored before the service is
                // started again.
                edit.commit();
            
            callJniDLNAServer(INIT_TYPE_ALL);
            
        }
        else if (!TextUtils.isEmpty(mWifiStateManager.getLastConnectedWifiName())
                && !TextUtils.isEmpty(mWifiStateManager.getConnectedWifiNameByBSSID())
                && mWifiStateManager.getLastConnectedWifiName()
                        .equals(mWifiStateManager.getConnectedWifiNameByBSSID()))
        {
            // Same access point; when the current name is empty but a last name is recorded, none
            // of the three branches match and nothing happens beyond closing the dialog.
            DebugLog.d(TAG, "AP相同"+mWifiStateManager.getLastConnectedWifiName());
            if (!mWifiStateManager.getDmsState())
            {
                mWifiStateManager.setLastConnectedWifiName(mWifiStateManager.getConnectedWifiNameByBSSID());
                DebugLog.d(TAG, "不开启DMS服务");
                callJniDLNAServer(INIT_TYPE_NOT_DMS);
            }
            else
            {
                DebugLog.d(TAG, "开启DMS服务");
                callJniDLNAServer(INIT_TYPE_ALL);
            }
        }
    }
    
    /**
     * For WIFI_CHANGE_AP, the roaming dialog is shown on the current activity and its ID recorded
     * in GlobalVariables when getDmsState() is true, otherwise callJniDLNAServer runs with
     * INIT_TYPE_NOT_DMS. For WIFI_LOST, the dialog is closed and after TIME_DISCONNECT_DELAYCHECK
     * the Wi-Fi network from ConnectivityManager decides between startDLNAServer and stopping the
     * service. Nothing happens without a current activity, and exceptions are logged as warnings.
     */
    private void showWifiStateDialog(final int wifiStateNo)
    {
        final Activity activity = GlobalVariables.getgNowActivity();
        try
        {
            if (activity != null)
            {
                if (wifiStateNo == WIFI_CHANGE_AP)
                {
                    DebugLog.d(TAG, "AP改变，停止DLNA服务");
                    if (mWifiStateManager.getDmsState())
                    {
                        Util.closeWifiStateDialog();
                        GlobalVariables.getgNowActivity().showDialog(
                                ConstantValues.WIFI_ROAMING_DIALOG);
                        GlobalVariables
                                .setWIFI_DIALOG_ID(ConstantValues.WIFI_ROAMING_DIALOG);
                        DebugLog.d(TAG, "弹出Dialog");
                    }
                    else
                    {
                        DebugLog.d(TAG, "启动DLNA服务,不开启DMS");
                        callJniDLNAServer(INIT_TYPE_NOT_DMS);
                    }
                }
                else if (wifiStateNo == WIFI_LOST)
                {
                    Util.closeWifiStateDialog();
                    DebugLog.d(TAG, "WIFI丢失,等待3秒检查WIFI状态");
                    
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            final ConnectivityManager cManager =
                                    (ConnectivityManager)DlnaApplication
                                            .getDlnaApplicationContext()
                                            .getSystemService(
                                                    Context.CONNECTIVITY_SERVICE);
                            final NetworkInfo state =
                                    cManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            // A null network info is treated as disconnected.
                            if (state != null && state.isConnected())
                            {
                                startDLNAServer();
                            }
                            else
                            {
                            	DLNAServiceManager.stopDLNAService();
                            }
                        }
                    }, TIME_DISCONNECT_DELAYCHECK);
                }
            }
        }
        catch (Exception e)
        {
            DebugLog.w(TAG, "error:" + e.getLocalizedMessage());
        }
    }
    
}
