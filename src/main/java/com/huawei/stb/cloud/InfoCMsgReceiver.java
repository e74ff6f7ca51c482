/*
 * Handles broadcasts for storage mount changes, photo-share push and UI-refresh events, network
 * state changes, and the accept or reject choice sent back by InfoCShareReceiveActivity. On a
 * phone (AccountMgr.mbPhone) push and refresh events are re-sent as ordered broadcasts to this
 * app's own components. Otherwise a push with actionID 5001 posts a notification whose pending
 * intent opens InfoCShareReceiveActivity, and that activity later broadcasts
 * "com.huawei.stb.cloud.except" or "com.huawei.stb.cloud.reject" back here. Refresh events outside
 * the phone 4015 case schedule a share refresh on a background HandlerThread, debounced so bursts
 * collapse into one call. The accept and reject branches pass 0 or 1 to
 * FolderLogic.confirmReceiverFolder and show a toast with the outcome.
 */
package com.huawei.stb.cloud;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.huawei.gallery.R;
import com.huawei.hicloud.photosharesdk.api.FolderLogic;
import com.huawei.hicloud.photosharesdk.helper.ApplicationContext;
import com.huawei.stb.cloud.Account.AccountMgr;
import com.huawei.stb.cloud.Download.DownLoadFileMgr;
import com.huawei.stb.cloud.Download.DownloadMgr;
import com.huawei.stb.cloud.ProductAdapter.Hicloud.HiCloudShareRequest;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.ContextUtil;
import com.huawei.stb.cloud.Util.FileBuilderUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;

import java.util.ArrayList;

/**
 * Each receiver instance starts its own HandlerThread in the constructor and keeps a Handler on
 * that thread's looper, so delayed share refreshes run off the main thread.
 */
public class InfoCMsgReceiver extends BroadcastReceiver {

	private static final String TAG = "InfoCMsgReceiver";
	/**
	 * The only message code GetShareThread acts on; it is removed and re-posted on each refresh
	 * event to coalesce bursts.
	 */
	private static final int GET_SHARE_MSG = 1;

	/**
	 * Bundle keys and the device type value ReceiveShareThread packs under CURRENTMEDIAINFO for
	 * the cloud image browser.
	 */
	public static final String DEVICE_ID = "device_id";
	public static final String DEVICE_TYPE = "devices_type";
	public static final int DEVICE_TYPE_CLOUD = -19;
	public static final String DISPLAY_NAME = "_display_name";
	protected static final String CURRENTMEDIAINFO = "CURRENTMEDIAINFO";
	private GetShareThread requestThread = null;
	private Handler mHandler = null;
	

	public InfoCMsgReceiver() {
		super();
		requestThread = new GetShareThread("requestThread");
		requestThread.start();
		// The thread must be started first because getLooper waits for the looper to exist;
		// passing requestThread as the callback routes GET_SHARE_MSG to
		// GetShareThread.handleMessage on that thread.
		mHandler = new Handler(requestThread.getLooper(), requestThread);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("INFOCENTER_SHARED_MSG")) {
			// nothing to do for this action
		} else if (action.equals(Intent.ACTION_MEDIA_MOUNTED)
				|| action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			 // Only on non-phone builds is the shared media directory re-read from external
			 // storage after a mount or unmount.
			 if (!AccountMgr.mbPhone) {
				 DownLoadFileMgr.mMediaDir = FileBuilderUtil.getExternalStoragePath();
			 }
		} else if (action.equals("com.huawei.hicloud.photosharesdk.push")) {
			int actionID = intent.getIntExtra("actionID", 0);
			String shareAccount = intent
					.getStringExtra("shareAccount");
			String shareName = intent.getStringExtra("shareName");
			String dir = intent.getStringExtra("dir");
			String nickName = intent
					.getStringExtra("shareNickName");
			// Both the phone forwarding and the SDK context setup below need the app context
			// singleton, so the push is dropped when it is unset.
			Context sContext = ContextUtil.getSingleton().getContext();
			if (sContext == null) {
				Log.D(TAG, "Null context !");
				return;
			}
			// The share SDK's ApplicationContext is seeded from the same context the first time it
			// is found unset.
			if (ApplicationContext.getContext() == null) {
				// must init--
				ApplicationContext.setContext(ContextUtil.getSingleton()
						.getContext());

			}
			Log.D(TAG,
					"BroadAction.PUSH_NOTIFY_ACTION" + " " + " actionID = "
							+ actionID + " You've received share : " + shareName
							+ "  from friend : " + nickName);
			
			if (AccountMgr.mbPhone) {
				Intent pushNotify = new Intent(
						"com.huawei.cloudserive.pushNotify");
				pushNotify.putExtra("actionID", actionID);
				pushNotify.putExtra("shareAccount", shareAccount);
				pushNotify.putExtra("shareNickName", nickName);
				pushNotify.putExtra("shareName", shareName);
				pushNotify.putExtra("dir", dir);
				// Restricting the forwarded push to this app's package keeps other apps from
				// receiving the share details.
				pushNotify.setPackage(sContext.getPackageName());
				ContextUtil.getSingleton().getContext().sendOrderedBroadcast(pushNotify, null);
			}else {
				// On non-phone builds only actionID 5001 produces a notification; any other push
				// is logged and ignored.
				if(5001 == actionID)
				{
					int accountID = HiCloudShareRequest.getSingleton().getAccountId();
					String accountName = HiCloudShareRequest.getSingleton().getAccountName();
					// A share needs a current account: an id of 0 or an empty name means none, and
					// no notification is posted.
					if(accountID==0||StringUtils.isEmpty(accountName))
					{
						Log.D(TAG, "No current push account !");
						return;
					}
					NotificationManager notificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					 Notification notification = new Notification(R.drawable.alert_dialog_icon,"Cloud Photo share", System.currentTimeMillis());
					 // These extra keys are the ones InfoCShareReceiveActivity.parseIntent reads;
					 // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from
					 // outside an activity context.
					 Intent intentShareReceive = new Intent(context, InfoCShareReceiveActivity.class); 
					 intentShareReceive.putExtra("ACCOUNTID", accountID);
					 intentShareReceive.putExtra("NAME", accountName);
					 intentShareReceive.putExtra("FOLDERNAME", shareName);
					 intentShareReceive.putExtra("FRIENDACCOUNTNAME", shareAccount);
					 intentShareReceive.putExtra("DISPLAYNAME", nickName);
					 intentShareReceive.putExtra("MEDIANAME", dir);
					 intentShareReceive.setFlags(  
					         Intent.FLAG_ACTIVITY_NEW_TASK |   
					         Intent.FLAG_ACTIVITY_CLEAR_TOP );
					 
					 RemoteViews views = new RemoteViews("com.huawei.photoshare", R.layout.application);
					 notification.contentView = views;
					 // With a fixed request code and FLAG_UPDATE_CURRENT, a newer push replaces
					 // the extras in the existing pending intent, so tapping opens the latest
					 // share.
					 PendingIntent  piShareReceive = PendingIntent.getActivity( 
							 context,  
							 R.string.app_name,  
							 intentShareReceive,   
							 PendingIntent.FLAG_UPDATE_CURRENT);  
					 
					 notification.setLatestEventInfo(context,   
							 context.getResources().getString(R.string.CS_share_infocm_title),   
							 shareAccount + context.getResources().getString(R.string.CS_share_infocm_msg),   
							 piShareReceive);

					 // The fixed notification id means a later share notification replaces the
					 // earlier one instead of stacking.
					 notificationManager.notify(R.string.CS_share_title, notification);  
				}
				else
				{
					Log.D(TAG, " You've received share : " + shareName
							+ "  from friend : " + nickName);
					return;
				}
			}
			
		} else if (action.equals("com.huawei.hicloud.photosharesdk.uirefresh")) {
			int actionID = intent.getIntExtra("actionID", 0);
			Log.D(TAG, "BroadAction.UI_REFRESH_ACTION" + " " + " actionID = "
					+ actionID);

			// Only on phones does actionID 4015 forward the two friend lists; on other builds 4015
			// falls through to the refresh branch.
			if (actionID == 4015 && AccountMgr.mbPhone) {
				ArrayList<String> newFriendlist = intent
						.getStringArrayListExtra("hw_account");
				ArrayList<String> newUnHwFriendlist = intent
						.getStringArrayListExtra("not_hw_account");

				Intent refreshNotify = new Intent(
						"com.huawei.cloudserive.uirefresh");
				refreshNotify.putExtra("actionID", actionID);
				refreshNotify.putStringArrayListExtra("hw_account",
						newFriendlist);
				refreshNotify.putStringArrayListExtra("not_hw_account",
						newUnHwFriendlist);
				ContextUtil.getSingleton().getContext()
						.sendOrderedBroadcast(refreshNotify, null);
			} else {
				int folderType = intent.getIntExtra("folderType", 0);
				String dir = intent.getStringExtra("dir");
				int operType = intent.getIntExtra("operType", 0);

				if (AccountMgr.mbPhone) {
					Intent refreshNotify = new Intent(
							"com.huawei.cloudserive.uirefresh");
					refreshNotify.putExtra("actionID", actionID);
					refreshNotify.putExtra("dir", dir);
					refreshNotify.putExtra("folderType", folderType);
					refreshNotify.putExtra("operType", operType);
					ContextUtil.getSingleton().getContext()
							.sendOrderedBroadcast(refreshNotify, null);
				}
				// Debounce: any pending refresh is cancelled and a new one posted 3000 ms out, so
				// events at 0 s and 2 s yield one refresh at 5 s.
				mHandler.removeMessages(GET_SHARE_MSG);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(GET_SHARE_MSG), 3000);
			}

		} else if (intent.getAction().equals("android.net.ethernet.STATE_CHANGE")
	               || intent.getAction().equals("android.net.ethernet.ETH_STATE_CHANGED")
	               || intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)
	               || intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
			// Only a CONNECTED state acts, restarting the download thread and starting
			// RefreshAccountThread; other states and missing extras are ignored.
			NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
			if (networkInfo != null) {
	            if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
	            	// 自动下载数据
	            	DownloadMgr.getSingleton().startThread();
	            	new RefreshAccountThread().start();
	                Log.D(TAG, "NetworkInfo.State.CONNECTED");
	            } else {
	                if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
	                	// nothing to do on disconnect
	                }
	            }
	        }
		} else if (action.equals("com.huawei.stb.cloud.except"))
		{
			Log.D(TAG, "ACTION_ON_CLOUD_EXCEPT_SHARE");
			String mMediaName = intent.getStringExtra("MEDIANAME");
			String mLocalUserID = intent.getStringExtra("FRIENDACCOUNTNAME");
			String mFolderName = intent.getStringExtra("FOLDERNAME");
			
			Context sharecontext = ContextUtil.getSingleton().getContext();
			if (sharecontext == null) {
				Log.D(TAG,
						"ContextUtil.getSingleton().getContext() == null");
			} else {
				// Mode 0 confirms receipt; a result of 1 counts as failure and any other value as
				// success.
				int handleResult = FolderLogic.confirmReceiverFolder(
						ContextUtil.getSingleton().getContext(), mMediaName,
						0, mLocalUserID,
						mFolderName);
				
				if (handleResult == 1) 
				{
					Toast.makeText(
							ContextUtil.getSingleton().getContext(),
							ContextUtil
									.getSingleton()
									.getContext()
									.getResources()
									.getString(
											R.string.CS_receive_fail),
							Toast.LENGTH_LONG).show();
				} else {
					// After a successful accept, ReceiveShareThread re-checks the account and
					// opens the cloud browser for it.
					Toast.makeText(
							ContextUtil.getSingleton().getContext(),
							ContextUtil
									.getSingleton()
									.getContext()
									.getResources()
									.getString(
											R.string.CS_receive_suc),
							Toast.LENGTH_LONG).show();
					//接受成功，请求share 刷新UI
					new ReceiveShareThread().start();
				}
			}
		} else if (action.equals("com.huawei.stb.cloud.reject"))
		{
			Log.D(TAG, "ACTION_ON_CLOUD_REJECT_SHARE");
			String mMediaName = intent.getStringExtra("MEDIANAME");
			String mLocalUserID = intent.getStringExtra("FRIENDACCOUNTNAME");
			String mFolderName = intent.getStringExtra("FOLDERNAME");
			
			Context sharecontext = ContextUtil.getSingleton().getContext();
			if (sharecontext == null) {
				Log.D(TAG,
						"ContextUtil.getSingleton().getContext() == null");
			} else {
				// Same call as the accept branch but with mode 1, which this branch uses for
				// rejecting the share.
				int handleResult = FolderLogic.confirmReceiverFolder(ContextUtil.getSingleton().getContext(),
						mMediaName, 1, mLocalUserID, mFolderName);
				if (handleResult == 1) 
				{
					Toast.makeText(ContextUtil.getSingleton().getContext(), ContextUtil.getSingleton()
				.getContext().getResources().getString(R.string.CS_rejected_fail), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ContextUtil.getSingleton().getContext(), ContextUtil.getSingleton()
				.getContext().getResources().getString(R.string.CS_rejected_suc), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Looper thread for GET_SHARE_MSG; handleMessage returns true for every message, so the
	 * Handler never falls back to its own handleMessage.
	 */
	public class GetShareThread extends HandlerThread implements Handler.Callback {

		public GetShareThread(String name) {
			super(name);

		}

		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case GET_SHARE_MSG: {
				HiCloudShareRequest.getSingleton().refreshShare(null);
				break;
			}
			default:
				break;
			}
			return true;
		}
	}
	
	/**
	 * Sets ONLINE to false on account provider rows whose ONLINE column matches "0", doing nothing
	 * when the app context is unset.
	 */
	public class ClearAccountThread extends Thread {

		@Override
		public void run() {
			Context sContext = ContextUtil.getSingleton().getContext();
			if (sContext != null) {
				// 刷新数据库
				ContentValues accountValue = new ContentValues();
				accountValue.put("ONLINE", false);
				sContext.getContentResolver().update(Constant.CloudProvider.ACCOUNTURI, accountValue, "ONLINE = ?",
												new String[] { String.valueOf(0) });
			}
		}

	}	
	
	public class RefreshAccountThread extends Thread {

		@Override
		public void run() {
			
		}

	}

	
	/**
	 * Opens the cloud device image browser in another package for the current share account,
	 * stopping when no account is set.
	 */
	public class ReceiveShareThread extends Thread {
		@Override
		public void run() {

			//刷新UI
			int accountID = HiCloudShareRequest.getSingleton().getAccountId();
			String accountName = HiCloudShareRequest.getSingleton().getAccountName();
			if(accountID==0||StringUtils.isEmpty(accountName))
			{
				Log.D(TAG, "ReceiveShareThread No current push account !");
				return;
			}			
			Log.D(TAG, "start CloudDeviceImageBrowserActivity");
			
			Intent shareintent = new Intent();  
			shareintent.setClassName("com.huawei.iptv.stb.dlna", "com.huawei.iptv.stb.dlna.ui.CloudDeviceImageBrowserActivity");  
			Bundle mdiaBundle = new Bundle();

			// For account id 42 named "bob", the bundle carries DEVICE_ID "42", NAME "bob's
			// HICLOUD" and DEVICE_TYPE -19.
			mdiaBundle.putString(DEVICE_ID, String.valueOf(accountID));
			mdiaBundle.putString("NAME", accountName + "'s HICLOUD");
			mdiaBundle.putInt(DEVICE_TYPE, DEVICE_TYPE_CLOUD);
			
	        shareintent.putExtra(CURRENTMEDIAINFO, mdiaBundle);
	        // NEW_TASK is required because startActivity is called on the app context, not an
	        // activity; CLEAR_TOP reuses an open browser instance.
	        shareintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	        shareintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			shareintent.addFlags(0x00800000);
			ContextUtil.getSingleton().getContext().startActivity(shareintent);
		}
	}
}
