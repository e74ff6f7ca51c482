/*
 * Base FragmentActivity that keeps the app-wide state in GlobalVariables in step with each
 * screen's lifecycle, and gives its subclasses shared transitions and Wi-Fi dialogs. onCreate and
 * onDestroy add the activity to DlnaApplication's list and remove it again. onResume marks the app
 * as running and records the current activity, and it can finish some listener subclasses when a
 * matching global flag is set. onPause clears those values. When another package's activity is on
 * top, onPause hides the floating view and briefly binds AudioPlayerService to refresh the music
 * notification, which the next onResume cancels. The finish and start-activity overrides leave
 * full screen first and play at most one transition between pauses.
 */
package com.huawei.android.ttshare.base;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.listener.DeviceChangeListener;
import com.huawei.android.ttshare.listener.WifiStateListener;
import com.huawei.android.ttshare.service.AudioPlayerService;
import com.huawei.android.ttshare.ui.MainTabActivity;
import com.huawei.android.ttshare.util.notification.NotificationMgr;
import com.huawei.android.ttshare.wifi.WifiStateManager;

import java.util.List;

public class FragmentBaseActivity extends FragmentActivity {
	
	/**
	 * Set in onCreate and used in onPause to read the foreground task.
	 */
	private ActivityManager am = null;
	/**
	 * Stops a second transition, for example when startActivity is followed by finish. onPause
	 * resets it so the next navigation animates again.
	 */
	private boolean hasPreAnimation = false;
	/**
	 * Only non-null while the short-lived binding made in onPause is connected.
	 */
	private AudioPlayerService mAudioPlayerService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		am = (ActivityManager) FragmentBaseActivity.this.getSystemService(Context.ACTIVITY_SERVICE);
		((DlnaApplication) this.getApplication()).addActivity(this);
	}
	
	@Override
	protected void onResume() {
		
		GlobalVariables.setAPP_RUNNING_FLAG(true);
		GlobalVariables.setgNowActivity(FragmentBaseActivity.this);
		// The class-name check exempts MainTabActivity. Other screens that implement
		// WifiStateListener close while a jump to the main activity is flagged.
		if(!FragmentBaseActivity.this.getClass().getName().equals(MainTabActivity.class.getName())
				&& GlobalVariables.isJumpToMainActivity() 
				&& this instanceof WifiStateListener){
			finish();
		}
		// Same exemption. Screens that implement DeviceChangeListener close once the current
		// device is flagged as down.
		if(!FragmentBaseActivity.this.getClass().getName().equals(MainTabActivity.class.getName())
				&& GlobalVariables.ismCurrentDeviceDown() 
				&& this instanceof DeviceChangeListener){
			finish();
		}
		
		super.onResume();
		
		// Brings back the floating view that onPause hid when the app went to the background. The
		// flag is cleared only if a view exists to show.
		if(GlobalVariables.isHomePressed) {
			if(GlobalVariables.floating_view != null) {
				GlobalVariables.floating_view.setVisibility(View.VISIBLE);
				GlobalVariables.isHomePressed = false;
			}
		}
		
		
		// Any music notification posted while the app was in the background is removed once one of
		// its screens resumes.
		NotificationMgr.getInstance(FragmentBaseActivity.this).cancelMusicNotification();
	}
	

	@Override
	protected void onPause() {
		
		super.onPause();
		GlobalVariables.setAPP_RUNNING_FLAG(false);
		GlobalVariables.setgNowActivity(null);
		hasPreAnimation = false;
		
		GlobalVariables.isAPP_EXIT_FLAG();

		// Reads only the topmost task. If its top activity belongs to another package, the user
		// has left the app rather than moved to another of its screens.
		List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(1); 
		ComponentName componentInfo = taskInfoList.get(0).topActivity;
		
		// 应用转入后台
		if (!componentInfo.getPackageName().equals(getApplication().getPackageName())) {
			if (GlobalVariables.floating_view != null && GlobalVariables.floating_view.isShown()) {
				GlobalVariables.floating_view.setVisibility(View.INVISIBLE);
				GlobalVariables.isHomePressed = true;
			}

			// Binds through the application context, not the activity. The connection unbinds
			// itself after its first callback.
			if(GlobalVariables.IS_AUDIO_SERVICE_ALIVE) {
				Intent intent = new Intent();
				intent.setClass(this, AudioPlayerService.class);
				getApplication().bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
			}
		}

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog IDs are resolved by WifiStateManager, so every subclass shares the same creation
		// and preparation logic.
		return WifiStateManager.getInstance().createDialog(id, this);
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		super.onPrepareDialog(id, dialog, args);
		WifiStateManager.getInstance().prepareDialog(id, dialog);
	}
	
	/**
	 * 释放用到的资源，供复写
	 */
	protected void releaseResource() {

	}

	@Override
	protected void onDestroy() {
		// Subclasses release their resources before the framework teardown and before the activity
		// leaves the application's list.
		releaseResource();
		super.onDestroy();
		((DlnaApplication)this.getApplication()).removeActivity(this);
	}

	@Override
	public void finish() {
		// Any fullscreen flag is overridden before leaving. The exit transition plays only if none
		// has played since the last pause.
		if (isFullScreen()) {
			forceNotFullScreen();
		}
		super.finish();
		if(!hasPreAnimation){
			showFinishActivityAnimation();
			hasPreAnimation = true;
		}
	}

	@Override
	public void startActivity(Intent intent) {
		if (isFullScreen()) {
			forceNotFullScreen();
		}

		super.startActivity(intent);
		// The left-push transition runs only if finish or another start has not already animated
		// since the last onPause.
		if(!hasPreAnimation){
			showStartActivityAnimation();
			hasPreAnimation = true;
		}
		
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		if (isFullScreen()) {
			forceNotFullScreen();
		}

		super.startActivityForResult(intent, requestCode);
		if(!hasPreAnimation){
			showStartActivityAnimation();
			hasPreAnimation = true;
		}
	}

	/**
	 * 自定义启动页面的动画
	 */
	protected void showStartActivityAnimation() {
		overridePendingTransition(R.anim.activity_push_left_in, R.anim.activity_push_left_out);

	}

	/**
	 * 自定义关闭页面的动画
	 */
	protected void showFinishActivityAnimation() {
		overridePendingTransition(R.anim.activity_push_right_in, R.anim.activity_push_right_out);
	}
	
	/**
	 * 判断是否是全屏
	 */
	protected boolean isFullScreen() {
		// Example: if the flags include FLAG_FULLSCREEN, the AND result is non-zero and this
		// returns true. Without it the result is 0 and this returns false.
		int flag = this.getWindow().getAttributes().flags;
		return (flag & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
	}

	/**
	 * 强制取消全屏
	 */
	protected void forceNotFullScreen() {
		this.getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
		);
	}
	
	/**
	 * One-shot connection: it reads the playing state, updates the music notification, then
	 * unbinds at once. Each move to the background therefore causes one bind and one update.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName classname, IBinder service) {
			mAudioPlayerService = ((AudioPlayerService.LocalBinder) service).getService();
			if(mAudioPlayerService != null) {
				NotificationMgr.getInstance(FragmentBaseActivity.this).
				updateMusicNotification(mAudioPlayerService.isPlaying());
			}			
			FragmentBaseActivity.this.getApplication().unbindService(mServiceConnection);
		}
		@Override
		public void onServiceDisconnected(ComponentName classname) {
			mAudioPlayerService = null;
		}
	};
}
