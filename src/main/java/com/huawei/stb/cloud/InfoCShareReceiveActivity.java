/*
 * Asks the user whether to accept a folder a friend shared, using the extras InfoCMsgReceiver put
 * into the notification's intent. onCreate calls parseIntent first; mHint is set only when the
 * path, share account and folder name are all non-empty, and a null mHint finishes the activity
 * before initView builds the dialog. Each button sends an ordered broadcast
 * ("com.huawei.stb.cloud.except" to accept, "com.huawei.stb.cloud.reject" to reject) carrying the
 * same three extras, then dismisses the dialog and finishes. InfoCMsgReceiver performs the actual
 * confirmation and shows the result.
 */
package com.huawei.stb.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.gallery.R;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;

public class InfoCShareReceiveActivity extends Activity {
	private static final String TAG = "InfoCShareReceiveActivity";

	public static final String DEVICE_ID = "device_id";
	public static final String DEVICE_TYPE = "devices_type";
	public static final int DEVICE_TYPE_CLOUD = -19;
	public static final String DISPLAY_NAME = "_display_name";
	protected static final String CURRENTMEDIAINFO = "CURRENTMEDIAINFO";
	private TextView mTV = null;
	private Button mReceiveBtn = null;
	private Button mRejectBtn = null;
	private ImageView mReceiveBtnBg = null;
	private ImageView mRejectBtnBg = null;
	private String mHint = null;
	private int mAccountId;
	private String mAccountName;
	private String mDisplayName;
	private String mShareAccount;
	private String mSharePath;
	private String mNickName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.appicon);

		parseIntent();
		// A null hint means the intent was missing or incomplete, so nothing is shown.
		if (mHint == null) {
			finish();
			return;
		}
		initView();

	}

	private void parseIntent() {
		Intent input = getIntent();
		if (input == null) {
			Log.D(TAG, "parseIntent input is null");
			return;
		}
		mDisplayName = input.getStringExtra("FOLDERNAME");
		mShareAccount = input.getStringExtra("FRIENDACCOUNTNAME");
		mNickName = input.getStringExtra("DISPLAYNAME");
		mSharePath = input.getStringExtra("MEDIANAME");
		mAccountId = input.getIntExtra("ACCOUNTID", 0);
		mAccountName = input.getStringExtra("NAME");

		// All three values are required because both buttons send them on to the receiver.
		if (StringUtils.isEmpty(mSharePath) || StringUtils.isEmpty(mShareAccount)
				|| StringUtils.isEmpty(mDisplayName)) {
			Log.D(TAG, "parseIntent bundle is null");
			return;
		}
		
		// The nickname is preferred, falling back to the account: with an empty nickname and
		// account "a@b", the hint is "a@b" followed by the CS_share_msg text.
		String showName = mNickName;
		if(StringUtils.isEmpty(showName))
		{
			showName = mShareAccount;
		}

		this.mHint = showName
				+ this.getResources().getString(
						R.string.CS_share_msg);
	}

	private void initView() {
		new AlertDialog.Builder(this)
				.setTitle(
						this.getResources().getString(
								R.string.CS_share_title))
				.setMessage(mHint)
				.setPositiveButton(
						this.getResources().getString(
								R.string.CS_receive),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// receive get to folder
								Log.D(TAG,
										"new Intent(Constant.BroadcastMsg.ACTION_ON_CLOUD_REJECT_SHARE : "
												+ mDisplayName + mShareAccount);
								// The action and extra keys match the receiver's accept branch,
								// which reads MEDIANAME, FRIENDACCOUNTNAME and FOLDERNAME.
								Intent intent = new Intent("com.huawei.stb.cloud.except");
								intent.putExtra("FOLDERNAME",
										mDisplayName);
								intent.putExtra("FRIENDACCOUNTNAME",
										mShareAccount);// 好友帐号

								intent.putExtra("MEDIANAME", mSharePath);// 媒体路径

								getApplicationContext().sendOrderedBroadcast(
										intent, null);
								dialog.dismiss();

								// Finishing after dismissing ends the activity along with its
								// dialog, so it stays only as long as the user's choice.
								finish();
							}
						})
				.setNegativeButton(
						this.getResources().getString(
								R.string.CS_rejected),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								Log.D(TAG,
										"new Intent(Constant.BroadcastMsg.ACTION_ON_CLOUD_REJECT_SHARE : "
												+ mDisplayName + mShareAccount);
								// The reject broadcast carries the same extras; only the action
								// differs, which selects mode 1 in the receiver.
								Intent intent = new Intent(
										"com.huawei.stb.cloud.reject");
								intent.putExtra("FOLDERNAME",
										mDisplayName);
								intent.putExtra("FRIENDACCOUNTNAME",
										mShareAccount);// 好友帐号

								intent.putExtra("MEDIANAME", mSharePath);// 媒体路径

								getApplicationContext().sendOrderedBroadcast(
										intent, null);

								dialog.dismiss();

								finish();
							}
						}).create().show();
		
	}
}
