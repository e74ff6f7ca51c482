/*
 * Base class for the app's activities that ties each screen to shared global state. onCreate
 * registers it with DlnaApplication and caches screen metrics; onResume and onPause mark it as the
 * current activity, register it for DLNA service events and hide or restore the floating view;
 * onDestroy removes it again. It keeps one reusable toast and one reusable alert dialog per
 * activity and plays a push-left or push-right transition once per resume cycle. When the app
 * leaves the foreground while the audio service is alive, it binds briefly to AudioPlayerService
 * to refresh the music notification.
 */
package com.huawei.android.ttshare.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.db.SharedPreferenceManager;
import com.huawei.android.ttshare.jni.DlnaUniswitch;
import com.huawei.android.ttshare.listener.DLNAServiceStateListener;
import com.huawei.android.ttshare.listener.DeviceChangeListener;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.listener.WifiStateListener;
import com.huawei.android.ttshare.service.AudioPlayerService;
import com.huawei.android.ttshare.ui.IShareHomeActivity;
import com.huawei.android.ttshare.ui.LoadingActivity;
import com.huawei.android.ttshare.ui.view.EspeciallyAlertDialog;
import com.huawei.android.ttshare.util.Util;
import com.huawei.android.ttshare.util.notification.NotificationMgr;
import com.huawei.android.ttshare.wifi.WifiStateManager;

/**
 * <p>Description   : BaseActivity.java</p>
 */
public class BaseActivity extends Activity implements DLNAServiceStateListener {

    /**
     * True between onResume and onPause; it is set before super.onResume and cleared before
     * super.onPause.
     */
    protected boolean mIsResuming = false;

    private Toast mToast;

    protected EspeciallyAlertDialog mEspeciallyDialog;
    
    /**
     * Used in onPause to read the package of the top activity of the foreground task.
     */
    private ActivityManager am = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        
        setScreenProperty();

        ((DlnaApplication) getApplication()).addActivity(this);
    }

    @Override
    protected void onResume() {
        mIsResuming = true;
        
        GlobalVariables.setAPP_RUNNING_FLAG(true); 
        GlobalVariables.setgNowActivity(this);
        
        // A screen other than the home screen finishes itself on resume in two cases: the
        // jump-to-main flag is set and it listens to wifi state, or the current device is down and
        // it listens to device changes. Neither applies during local playback. The rest of
        // onResume still runs after finish.
        if (!(this instanceof IShareHomeActivity) && GlobalVariables.isJumpToMainActivity() && this instanceof WifiStateListener && !Util.isLocalPlay()) {
            finish();
        }

        if (!(this instanceof IShareHomeActivity) && GlobalVariables.ismCurrentDeviceDown() && this instanceof DeviceChangeListener && !Util.isLocalPlay()) {
            finish();
        }

        super.onResume();

        // Shows again the floating view that onPause hid when another app came to the front, and
        // clears the flag so this happens once.
        if (GlobalVariables.isHomePressed && GlobalVariables.floating_view != null) {
            GlobalVariables.floating_view.setVisibility(View.VISIBLE);
            GlobalVariables.isHomePressed = false;
        }
        
        NotificationMgr.getInstance(this).cancelMusicNotification();
        
        // if is not load ui, and has shown service changing dialog when active, 
        //then show service changing dialog, so register listener
        if (!(this instanceof LoadingActivity)) {
            ListenerManager.getInstance().addDLNAServiceStateListener(this);
            
            // When WifiStateManager reports a change, the service-changing dialog is shown on
            // resume, but not a second time if it is already showing that same text.
            if (mWifiStateManager.isAreadyChanged()) {
                if (mEspeciallyDialog == null || !mEspeciallyDialog.isShowing() || !mEspeciallyDialog.getContentText().equals(getThis().getString(R.string.dlna_service_changing))) {
                    showEspeciallyDialog(R.string.dlna_service_changing, mDialogShareClickListener);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        mIsResuming = false;
        
        super.onPause();
        
        GlobalVariables.setAPP_RUNNING_FLAG(false);
        GlobalVariables.setgNowActivity(null); 
        // Resetting this lets the next startActivity or finish play its transition again.
        hasPreAnimation = false;
        
        if (!(this instanceof LoadingActivity)) {
            ListenerManager.getInstance().removeDLNAServiceStateListener(this);
        }
       
               
        // If the top activity of the foreground task belongs to another package, the app has left
        // the front. The floating view is hidden and flagged for onResume, and if the audio
        // service is alive a bind is made only to read its playing state for the notification.
        if(!am.getRunningTasks(1).get(0).topActivity.getPackageName().equals(this.getApplication().getPackageName())){
            if(GlobalVariables.floating_view!=null && GlobalVariables.floating_view.isShown()){
                GlobalVariables.floating_view.setVisibility(View.INVISIBLE);
                GlobalVariables.isHomePressed = true;
            }            
            if (GlobalVariables.IS_AUDIO_SERVICE_ALIVE) {

                Intent intent = new Intent();
                intent.setClass(BaseActivity.this, AudioPlayerService.class);
                getApplication().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Subclass cleanup runs first and the dialog is closed before super.onDestroy; only then
        // does the activity leave the application's list.
        releaseResource();
        
        hiddenEspeciallyDialog();
        
        super.onDestroy();

        ((DlnaApplication) getApplication()).removeActivity(this);
        
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // create dialog
        return WifiStateManager.getInstance().createDialog(id, this);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);

        // prepare wifi dialog
        WifiStateManager.getInstance().prepareDialog(id, dialog);
    }

    protected Context getThis() {
        return BaseActivity.this;
    }

    /**
     * @param resId resId
     * @param duration duration
     */
    protected void showToast(int resId, int duration) {
        // A single Toast is reused, so a new call replaces the text on screen instead of queuing
        // another toast.
        if (mToast != null) {
            mToast.setText(resId);
            mToast.setDuration(duration);

        } else {
            // Toast.makeText needs a Looper on the calling thread. One is prepared only in this
            // resource-id overload, and only when the thread has none.
            if (Looper.myLooper() == null) {
                Looper.prepare();
            }

            mToast = Toast.makeText(getThis(), resId, duration);
        }

        mToast.show();
    }

    /**
     * @param text text
     * @param duration duration
     */
    protected void showToast(String text, int duration) {
        if (mToast != null) {
            mToast.setText(text);
            mToast.setDuration(duration);

        } else {
            mToast = Toast.makeText(getThis(), text, duration);
        }

        mToast.show();
    }

    protected void hiddenToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }

    /**
     * @param resId resId
     * @param listener listener
     */
    protected void showEspeciallyDialog(int resId, EspeciallyAlertDialog.onBtnClickListener listener) {
        if (mEspeciallyDialog == null) {
            // Created once and reused; each call resets the text and listener before showing, so
            // the last caller's listener handles the buttons.
            mEspeciallyDialog = new EspeciallyAlertDialog(getThis());
        }

        mEspeciallyDialog.setContentText(getThis().getString(resId));
        mEspeciallyDialog.setBtnListener(listener);

        mEspeciallyDialog.show();
    }

    protected void hiddenEspeciallyDialog() {
        if (mEspeciallyDialog != null) {
            mEspeciallyDialog.close();
        }
    }

    // release resource alone
    protected void releaseResource() {

    }

    /**
     * Only the first of finish, startActivity or startActivityForResult since the last onPause
     * plays its transition. For example, startActivity followed by finish in one resume plays only
     * the push-left animation.
     */
    private boolean hasPreAnimation = false;

    @Override
    public void finish() {
        maybeCancelFullScreen();
        super.finish();
        if (!hasPreAnimation) {
            // show finish Activity animation
            showFinishActivityAnimation();
            hasPreAnimation = true;
        }
    }

    @Override
    public void startActivity(Intent intent) {
        maybeCancelFullScreen();
        super.startActivity(intent);
        if (!hasPreAnimation) {
            // show start activity  animation
            showStartActivityAnimation();
            hasPreAnimation = true;
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        maybeCancelFullScreen();
        super.startActivityForResult(intent, requestCode);

        if (!hasPreAnimation) {
            // show start activity  animation
            showStartActivityAnimation();
            hasPreAnimation = true;
        }
    }

    protected void showStartActivityAnimation() {
        overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);
    }

    protected void showFinishActivityAnimation() {
        overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
    }

    /**
     * @return isFullScreen
     */
    protected boolean isFullScreen() {
        int flag = getWindow().getAttributes().flags;
        return (flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    /**
     * Sets FLAG_FORCE_NOT_FULLSCREEN when the window has FLAG_FULLSCREEN and the screen is not in
     * landscape. finish and both start methods call it first, so a portrait full-screen window
     * leaves full-screen mode before the transition.
     */
    protected void maybeCancelFullScreen() {
        // if is full screen
        if (isFullScreen() && getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
    }

    private void setScreenProperty() {
        // A width of 0 marks the metrics as not yet read, so only the first activity created in
        // the process fills them, and a later rotation does not refresh them.
        if (GlobalVariables.SCREEN_WIDTH == 0) {
            // get display
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            GlobalVariables.SCREEN_WIDTH = dm.widthPixels;
            GlobalVariables.SCREEN_HEIGHT = dm.heightPixels;
            GlobalVariables.DENSITY_DPI = dm.densityDpi;
            GlobalVariables.DENSITY = dm.density;
        }
    }

    private WifiStateManager mWifiStateManager = WifiStateManager.getInstance();
    
     /**
      * Bound from onPause; after reading the playing state it unbinds itself at once, so each bind
      * gives one notification update.
      */
     private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName classname, IBinder binder) {

            // get media service
            mAudioPlayerService = ((AudioPlayerService.LocalBinder) binder).getService();

            if (mAudioPlayerService != null) {
                NotificationMgr.getInstance(BaseActivity.this).updateMusicNotification(mAudioPlayerService.isPlaying());
            }
            getApplication().unbindService(mServiceConnection);

        }

        @Override
        public void onServiceDisconnected(ComponentName classname) {
            mAudioPlayerService = null;
        }
    };
    private AudioPlayerService mAudioPlayerService;

    private final EspeciallyAlertDialog.onBtnClickListener mDialogShareClickListener = new EspeciallyAlertDialog.onBtnClickListener() {

        @Override
        public void leftClick(Dialog dialog, View view) {
            // The left button turns sharing on, both in preferences and in the native DMS. All
            // three outcomes record the current wifi name as the last connected one.
            SharedPreferenceManager.getInstance().putBoolean("share_on_off", true);
            DlnaUniswitch.getInstance().DlnaApiDmsEnableShare(true);
            mWifiStateManager.setLastConnectedWifiName(mWifiStateManager.getConnectedWifiNameByBSSID());

            dialog.dismiss();
        }

        @Override
        public void RigntClick(Dialog dialog, View view) {
            mWifiStateManager.setLastConnectedWifiName(mWifiStateManager.getConnectedWifiNameByBSSID());
            dialog.dismiss();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            mWifiStateManager.setLastConnectedWifiName(mWifiStateManager.getConnectedWifiNameByBSSID());

            // Cancelling on the loading screen also closes that screen.
            if (BaseActivity.this instanceof LoadingActivity) {
                BaseActivity.this.finish();
            }
        }
    };

    @Override
    public void onDLNAServiceStarted() {
        
    }

    /**
     * These callbacks reach an activity only between its onResume and onPause, because
     * registration happens only in that span, and they never reach a LoadingActivity.
     */
    @Override
    public void onDLNAServiceStopped() {
        showToast(R.string.dlna_service_stopped, Toast.LENGTH_SHORT);
    }

    @Override
    public void onDLNAServiceChanging() {
        showEspeciallyDialog(R.string.dlna_service_changing, mDialogShareClickListener);
    }
}
