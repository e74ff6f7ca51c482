/*
 * Base activity that gives subclasses a loading dialog, created lazily and reused, plus
 * network-state checks and a helper that starts an activity by class. Both network checks read the
 * same value from NetworkManage.getNetworkState: isWifiMode tests bit value 1 and isMobileNetMode
 * tests bit value 2, so both can be true at once.
 */
package com.huawei.multi_screen.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

import com.huawei.multi_screen.R;
import com.huawei.multi_screen.manage.NetworkManage;

/**
 * 基类窗口定义。
 */
public class BaseActivity extends Activity {
	/** 自定义等待对话框 */
	private ProgressDialog mLoadingDialog;
	
	/**
	 * 返回当前指向。
	 * @return Context
	 */
	protected Context getThis() {
		return this;
	}
	
	/**
	 * 显示进度动画。
	 */
	protected void showProcessDialog() {
		// The dialog is created once and then reused; show is skipped while it is already showing,
		// so repeated calls do not stack dialogs.
		if (mLoadingDialog == null) {
			mLoadingDialog = new ProgressDialog(getThis(), R.style.process_dialog);
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}
	
	/**
	 * 关闭进度显示。
	 */
	protected void closeProcessDialog() {
		// Calling this before showProcessDialog does nothing, because the dialog is still null.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
		}
	}
	
	
	/**
	 * Wifi模式验证。
	 * @return boolean
	 */
	protected boolean isWifiMode() {
		// Only bit value 1 is tested: a state of 3 returns true here and in isMobileNetMode, while
		// a state of 2 returns false here.
		if((NetworkManage.getNetworkState(getThis()) & 1) 
				== 1) {
			return true;
		}
		
		 return false;
	}
	
	
	/**
	 * 2G/3G模式验证。
	 * @return boolean
	 */
	protected boolean isMobileNetMode() {
		if ((NetworkManage.getNetworkState(getThis()) & 2) 
				== 2) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * 指定Activity打开。
	 * @param activityClass Class<?>
	 */
	protected void openActivity(Class<?> activityClass) {
		Intent intent = new Intent();
		intent.setClass(getThis(), activityClass);
		startActivity(intent);
	}
}
