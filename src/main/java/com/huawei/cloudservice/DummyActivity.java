/*
 * Obtains an auth token for a "com.huawei.cloud" account, then its user details, and reports the
 * outcome as broadcasts limited to this app's own package. onCreate reads the token type and an
 * optional bundle from the launching intent, then either starts the account agent's activity
 * (answered in onActivityResult) or asks AccountManager (answered in AuthTokenCallBack). Both
 * paths fill the shared accountName, accountType and authToken fields and call getUserInfo.
 * getUserInfo asks updateCredentials for the user id, and UserIdCallBack sends the success
 * broadcast. Failures send ACTION_LOGIN_FAILED with an ErrorStatus under the "parce" extra, then
 * finish the activity.
 */
package com.huawei.cloudservice;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;

import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import java.io.IOException;
import java.util.List;

public class DummyActivity extends Activity {
	private final static String TAG = "DummyActivity";
	private final static String ACTION_LOGIN_SUCCESS = "com.huawei.cloudserive.loginSuccess";
	private final static String ACTION_LOGIN_FAILED = "com.huawei.cloudserive.loginFailed";
	
	/**
	 * The account fields below are written by whichever result path runs and read later by
	 * getUserInfo and UserIdCallBack, so they carry state across the asynchronous steps.
	 */
	private AccountManager AccMgr = null;
	private String tokenType = "";
	private String authToken = "";
	
	private String accountName = "";
	private String accountType = "";
	private String mEmail = "";
	private static final String PARA_GET_USERID = "getUserId";

	/**
	 * Request code for the agent activity; onActivityResult ignores results for any other code.
	 */
	final int GET_TOKEN = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before any content is set, as the platform requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		Intent intent = getIntent();
		Log.v(TAG, "intent=" + intent);
		Bundle bundle = intent.getBundleExtra("bundle");
		// A missing extra becomes "" so the type passed to the agent bundle,
		// getAuthTokenByFeatures and updateCredentials is never null.
		tokenType = intent.getStringExtra("ServiceTokenType");
		if (tokenType == null) {
			tokenType = "";
		}
		Log.v(TAG, "tokenType=" + tokenType + " bundle=" + bundle);
		AccMgr = AccountManager.get(this);
		
		// A non-null bundle is needed because the agent path writes ServiceType into it and the
		// AccountManager path passes it as options.
		if (bundle == null) {
			bundle = new Bundle();
		}
		
		//Use the account agent's token activity when one is installed, otherwise ask the AccountManager
		PackageManager pkgMgr = this.getPackageManager();
		if (pkgMgr != null) {
			Intent intentNew = new Intent("com.huawei.accountagent.GET_AUTH_TOKEN");
		    List<ResolveInfo> reList = pkgMgr.queryIntentActivities(intentNew, 0);
		    if (reList != null && reList.size() > 0) {
		    	LogX.i(TAG,"the list is:" + reList.toString() + ", size =" + reList.size());
		    	bundle.putString("ServiceType", tokenType);
				Intent intent2 = new Intent("com.huawei.accountagent.GET_AUTH_TOKEN");
				intent2.putExtras(bundle);
				startActivityForResult(intent2, GET_TOKEN);
				// Returning here means only one of the two result paths runs for a launch.
				return;
		    }
		}
		String[] features = {""};
		// The same bundle serves as both the add-account options and the token options; with a
		// null handler the callback is posted to the main thread.
		AccMgr.getAuthTokenByFeatures("com.huawei.cloud", tokenType,
				features, this, bundle, bundle,
				new AuthTokenCallBack(), null);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    if(requestCode == GET_TOKEN){
				Bundle result = null;
				String strReason = "";
				int errCode = 0;
				LogX.v(TAG,"onActivityResult::resultCode==>" + resultCode);
				if (resultCode == Activity.RESULT_OK) {
					result = data.getExtras();
					String strExp = (String) result.get("Exception");
					// Success needs the "Exception" extra present and empty; a missing extra is
					// null and falls through to the cancel branch.
					if (strExp != null && "".equals(strExp)) {
						accountName = (String) result.get("authAccount");
						accountType = (String) result.get("accountType");
						authToken = (String) result.get("authtoken");
						Log.v(TAG, "AuthTokenCallBack: accountName=" + accountName + " accountType=" + accountType);
					} else if ("AuthenticatorException".equals(strExp)) {
						errCode = ErrorStatus.ERROR_AUTH_EXCEPTION;
						strReason = new String("getAuthTokenByFeatures : AuthenticatorException occur");

						Log.v(TAG, "AuthenticatorException");
					} else if ("IOException".equals(strExp)) {
						errCode = ErrorStatus.ERROR_IO_EXCEPTION;
						strReason = new String(
								"getAuthTokenByFeatures : IOException occur");

						Log.v(TAG, "IOException");
					} else {
						errCode = ErrorStatus.ERROR_OPER_CANCEL;
						strReason = new String(
								"getAuthTokenByFeatures : OperationCanceledException occur");
						Log.v(TAG, "OperationCanceledException");
					}
				} else {
					errCode = ErrorStatus.ERROR_OPER_CANCEL;
					strReason = new String(
							"getAuthTokenByFeatures : OperationCanceledException occur");
					Log.v(TAG, "OperationCanceledException");
				}

				// Every error branch sets both a nonzero code and a non-empty reason, so only the
				// empty-"Exception" success reaches getUserInfo, and it does so with errCode 0.
				if ((errCode == 0 || TextUtils.isEmpty(strReason))
						&& result != null) {
					this.getUserInfo(authToken, accountName, errCode);
				} else {
					ErrorStatus errStatus;
					if (result == null) {
						Log.v(TAG, "AuthTokenCallBack:run bundle is null");
						errStatus = new ErrorStatus(errCode, "bundle is null");
					} else {
						Log.v(TAG, "AuthTokenCallBack:error");
						errStatus = new ErrorStatus(errCode, strReason);
					}
					Intent intent1 = new Intent(ACTION_LOGIN_FAILED);
					// Limiting the broadcast to this package keeps receivers in other apps from
					// getting it.
					intent1.setPackage(this.getPackageName());
					intent1.putExtra("isUseSDK", false);
					intent1.putExtra("parce", errStatus);
					DummyActivity.this.sendBroadcast(intent1);

					// The activity finishes here only on failure; on success it stays open until
					// UserIdCallBack finishes it.
					finish();
				}
	    }
	}

	/**
	 * Handles the AccountManager path the same way onActivityResult handles the agent path. The
	 * exception thrown by getResult picks the code: cancel 1, authenticator 2, IO 3.
	 */
	class AuthTokenCallBack implements AccountManagerCallback<Bundle> {
		private final static String TAG = "AuthTokenCallBack";

		public AuthTokenCallBack() {
		}

		public void run(AccountManagerFuture<Bundle> future) {
			Bundle result = null;
			String strReason = "";
			int errCode = 0;
			LogX.v(TAG, "AuthTokenCallBack::run==>");
			try {
				// The callback runs once the request is complete, so getResult returns or throws
				// at once instead of waiting.
				result = future.getResult();
			} catch (OperationCanceledException e) {
				errCode = ErrorStatus.ERROR_OPER_CANCEL;
				strReason = new String(
						"getAuthTokenByFeatures : OperationCanceledException occur");
				Log.v(TAG, e.toString(), e);
			} catch (AuthenticatorException e) {
				errCode = ErrorStatus.ERROR_AUTH_EXCEPTION;
				strReason = new String(
						"getAuthTokenByFeatures : AuthenticatorException occur");
				Log.v(TAG, e.toString(), e);
			} catch (IOException e) {
				errCode = ErrorStatus.ERROR_IO_EXCEPTION;
				strReason = new String(
						"getAuthTokenByFeatures : IOException occur");
				Log.v(TAG, e.toString(), e);
			}

			if ((errCode == 0 || TextUtils.isEmpty(strReason))
					&& result != null) {
				
				if (result != null) {
					accountName = (String) result.get("authAccount");
					accountType = (String) result.get("accountType");
					authToken = (String) result.get("authtoken");
					
				}
				Log.v(TAG, "AuthTokenCallBack: accountName=" + accountName + " accountType=" + accountType);
				getUserInfo(authToken, accountName, errCode);
			} else {
				ErrorStatus errStatus;
				if (result == null) {
					Log.v(TAG, "AuthTokenCallBack:run bundle is null");
					errStatus = new ErrorStatus(errCode, "bundle is null");
				} else {
					Log.v(TAG, "AuthTokenCallBack:error");
					errStatus = new ErrorStatus(errCode, strReason);
				}
				Intent intent = new Intent(ACTION_LOGIN_FAILED);
				intent.setPackage(DummyActivity.this.getPackageName());
				intent.putExtra("isUseSDK", false);
				intent.putExtra("parce", errStatus);
				DummyActivity.this.sendBroadcast(intent);
				
				DummyActivity.this.finish();
			}
		}
	}

	/**
	 * Sends a failure when either value is empty; callers always pass errCode 0 here, so that
	 * failure carries code 0 and the reason "token or accountName is null".
	 */
	private void getUserInfo(String authToken, String accoutName, int errCode) {
		if (TextUtils.isEmpty(authToken) || TextUtils.isEmpty(accoutName)) {
			Log.v(TAG, "AuthTokenCallBack:error 222");
			ErrorStatus errStatus = new ErrorStatus(errCode, "token or accountName is null");
			
			Intent intent = new Intent(ACTION_LOGIN_FAILED);
			intent.setPackage(DummyActivity.this.getPackageName());
			intent.putExtra("isUseSDK", false);
			intent.putExtra("parce", errStatus);
			DummyActivity.this.sendBroadcast(intent);
			
			DummyActivity.this.finish();
		} else {
			Account account = new Account(accoutName, "com.huawei.cloud");
			Bundle options = new Bundle();
			// With PARA_GET_USERID set, the result bundle read by UserIdCallBack supplies userId,
			// siteId, device data and phone number.
			options.putBoolean(PARA_GET_USERID, true);
			AccMgr.updateCredentials(account, tokenType, options,DummyActivity.this, new UserIdCallBack(), null);
		}
	}
	
	/**
	 * Reads the updateCredentials result, fills in missing device data, saves everything to prefs
	 * and sends ACTION_LOGIN_SUCCESS.
	 */
	private class UserIdCallBack implements AccountManagerCallback<Bundle> {	
		private void sendLoginFailed(int errCode, String reason) {
			Intent intent = new Intent(ACTION_LOGIN_FAILED);
			intent.setPackage(DummyActivity.this.getPackageName());
			intent.putExtra("isUseSDK", false);
			intent.putExtra("parce", new ErrorStatus(errCode, reason));
			DummyActivity.this.sendBroadcast(intent);
		}

	    public void run(AccountManagerFuture<Bundle> amFuture) {	    
		      try {
		    	  Bundle sitebundle = amFuture.getResult();
		        String userId = (String) sitebundle.get("userId");
		        // A missing siteId reads as 0, which the save below stores as "".
		        int siteId = sitebundle.getInt("siteId", 0);
		        String deviceId = (String) sitebundle.get("deviceId");
		        String deviceType = (String) sitebundle.get("deviceType");
				String mPhoneNum = (String) sitebundle.get("phonenumber");
				
				// deviceId falls back to TerminalInfo's united id and then to "", so it is never
				// null when it is stored.
				if (deviceId == null) {
					deviceId = TerminalInfo.getUnitedId(DummyActivity.this);
					if (deviceId == null) {
						deviceId = "";
					}
				}
				if (deviceType == null) {
					deviceType = TerminalInfo.getUnitedType(DummyActivity.this, TerminalInfo.getUnitedId(DummyActivity.this));
				}
        
				Log.v(TAG, "UserIdCallBack: accountName=" + accountName);
				// If either value is null, nothing is broadcast and the finally block still closes
				// the activity.
				if (accountName != null && authToken != null) {
					Bundle tempBundle = new Bundle();					
					tempBundle.putString("ServiceToken", authToken);
					tempBundle.putString("AccountName", accountName);
					tempBundle.putString("phonenumber", mPhoneNum);
					// mEmail is never assigned in this class, so it is always "".
					tempBundle.putString("email", mEmail);
					tempBundle.putString("userId", userId);
					tempBundle.putInt("siteId", siteId);
					tempBundle.putString("deviceId",deviceId);
					tempBundle.putString("deviceType",deviceType);		
			        
					// The prefs are written before the success broadcast goes out.
					Util.saveAccInfoToPrefs(DummyActivity.this, accountName,
							userId, siteId > 0 ? String.valueOf(siteId) : "",  //siteId is saved only when it is positive
							deviceId, deviceType, authToken, mPhoneNum, mEmail);	

					Intent newIntent = new Intent(ACTION_LOGIN_SUCCESS);
					newIntent.setPackage(DummyActivity.this.getPackageName());
					newIntent.putExtra("bundle", tempBundle);
					newIntent.putExtra("isUseSDK", false);
					DummyActivity.this.sendBroadcast(newIntent);
				}	
		      } catch (OperationCanceledException e) {
		        sendLoginFailed(ErrorStatus.ERROR_OPER_CANCEL, "getUserId : OperationCanceledException occur");
		        e.printStackTrace();     
		        Log.e(TAG,"OperationCanceledException / "+e.toString());            
		      } catch (AuthenticatorException e) {
		        sendLoginFailed(ErrorStatus.ERROR_AUTH_EXCEPTION, "getUserId : AuthenticatorException occur");
		        e.printStackTrace();     
		        Log.e(TAG,"AuthenticatorException / "+e.toString());               
		      } catch (IOException e) {
		        sendLoginFailed(ErrorStatus.ERROR_IO_EXCEPTION, "getUserId : IOException occur");
		        e.printStackTrace();
		        Log.e(TAG,"IOException / "+e.toString());             
		      } finally {
		        // Runs on success, on each caught failure and when an uncaught exception leaves
		        // run, so the activity always closes after this callback.
		        DummyActivity.this.finish();
		      }
	    }
	}
}
