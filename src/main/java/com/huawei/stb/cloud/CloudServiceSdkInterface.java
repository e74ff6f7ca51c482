/*
 * Exposes the cloud client's account, sharing, media, upload and delete operations as static calls
 * built on a bound ICloudService and the cloud content provider. Each remote operation follows the
 * same path: bind through connect when mICloudConnection is null, poll in blockWaitServer until
 * the binding callback stores the proxy, call the proxy, and null the proxy on RemoteException so
 * the next call rebinds. Local queries read the account, folder and per-account media tables
 * through ContentResolver, and find the media table from the active account id that the service
 * reports. Uploads and deletes pass through two in-memory queues guarded by the class lock: the
 * caller starts the head item, and callbacks arriving on mCloudCallback drop the finished head and
 * start the next. Results reach the host through the single static CloudCallBackInterface set by
 * registerCallBackInterface.
 */
package com.huawei.stb.cloud;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;
import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Account.ENUMLOGINTYPE;
import com.huawei.stb.cloud.ProductAdapter.ENUMPRODUCTTYPE;
import com.huawei.stb.cloud.Util.CloseUtils;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.ContextUtil;
import com.huawei.stb.cloud.Util.DatabaseUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;
import com.huawei.stb.cloud.aidl.FolderInfo;
import com.huawei.stb.cloud.aidl.FriendInfo;
import com.huawei.stb.cloud.aidl.ICloudCallListener;
import com.huawei.stb.cloud.aidl.ICloudService;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * provide product, account and folder interface method
 */
public class CloudServiceSdkInterface {
	
	private static final String TAG = "CloudServiceSdkInterface";
	/**
	 * Single instance, created by the first getInstance call; every static method reaches the
	 * proxy and both request queues through it.
	 */
	private static CloudServiceSdkInterface cloudServiceSdkInterface = null;
	/**
	 * Host receiver for login results, errors, upload progress and delete completion;
	 * mCloudCallback forwards to it, and it stays null until registerCallBackInterface is called.
	 */
	public static CloudCallBackInterface cloudCallBackInterface;
	
	/**
	 * Copies of the arguments of the last login call, kept in statics and passed on to the remote
	 * login.
	 */
	private static String mStrAccount = null;
	private static String mPassword = null;
	private static int mProductType = 0;
	private static int mLoginType = 0;


	/**
	 * There is one receiver for the whole process, so a second registration takes over every later
	 * callback from the first.
	 */
	public void registerCallBackInterface(CloudCallBackInterface ccbi){
		cloudCallBackInterface = ccbi;
	}
	
	public CloudCallBackInterface getCallBackInterface(){
		return cloudCallBackInterface;
	}
	
	private CloudServiceSdkInterface(){}
	
	public static CloudServiceSdkInterface getInstance(){
		// Returns the same object after the first call, so the proxy and the queues are shared by
		// every caller in the process.
		if (cloudServiceSdkInterface == null){
			cloudServiceSdkInterface = new CloudServiceSdkInterface();
		}
		return cloudServiceSdkInterface;
	}
	
	/**
	 * Callback object handed to the service in onServiceConnected; the service calls these methods
	 * to report login results, errors, progress and finished requests, and onNextRequest uses them
	 * to advance the queues.
	 */
	public static ICloudCallListener mCloudCallback = new ICloudCallListener.Stub() {

		@Override
		public void onLoginCompleted(String strAccount, int retCode)
				throws RemoteException {
			// A null account marks a failed login: the return code goes to loginError instead of
			// loginComplete.
			if(strAccount == null){
				Log.D(TAG,"onLoginComplete has got null strAccount !");
				CloudServiceSdkInterface.getInstance().cloudCallBackInterface.loginError(retCode);
			}
			else{
				CloudServiceSdkInterface.getInstance().cloudCallBackInterface.loginComplete(strAccount, retCode);
				Log.D(TAG,"onLoginComplete has got strAccount !");
			}
		}

		@Override
		public void onLogoutCompleted(String strAccount, int retCode)
				throws RemoteException {
			
		}

		@Override
		public void onError(int errorCode, String errorMsg)
				throws RemoteException {
			// Every service error is reported to the host as a login error carrying the service's
			// error code; errorMsg is dropped.
			Log.D(TAG,"onLoginComplete has got null strAccount !");
			CloudServiceSdkInterface.getInstance().cloudCallBackInterface.loginError(errorCode);
		}

		@Override
		public void onShare(String shareFriendName, String shareMediaID)
				throws RemoteException {
			
		}

		@Override
		public void onUploadReflush(int position,int totalSize,String filePath) throws RemoteException {
			 // Progress is forwarded only when a receiver is registered; cancelSingleUploadTask
			 // also calls this with 0, 0 and the path to report a cancel.
			 if(cloudCallBackInterface != null){
				 cloudCallBackInterface.onUploadReflush(position,totalSize,filePath);
			 } 
		}


		@Override
		public void onDownloadFinished(MediaInfo mi, boolean isThumb)
				throws RemoteException {
			
		}


		@Override
		public void onMediaInfo(String info, int flag) throws RemoteException {
			
		}


		@Override
		public void onDeleteFinished() throws RemoteException {
			Log.D(TAG,"onDeleteFinished");
			if(cloudCallBackInterface != null){
				cloudCallBackInterface.deleteFinish();
			}
			// Advances the delete queue after each finished delete: onNextRequest drops the
			// finished head and issues the next one, so deletes run one at a time.
			this.onNextRequest(Constant.RequestType.DELETE_REQUEST);
		}

		@Override
		public void onNextRequest(int mode) throws RemoteException {
			Log.D(TAG,"onNextRequest mode ==" + mode);
			// Takes the same class lock that upLoad, delete and the cancel methods hold while
			// changing the queues, so the head is not removed while another thread appends or
			// scans.
			synchronized (CloudServiceSdkInterface.class) {
				List<MediaInfo> requstList = null;
				switch (mode) {
				// Example: with queue [A, B] after A finishes, A is removed, B becomes the head
				// and upload(B) is issued; with [A] alone the queue empties and nothing is
				// started, which ends the chain.
				case Constant.RequestType.UPLOAD_REQUEST:
					requstList = CloudServiceSdkInterface.getInstance().getUploadRequeseList();
					if(requstList == null){
						break;
					}
					if (requstList.size() > 0) {
						Log.D(TAG, "UPLOAD_REQUEST LISTSIZE == "
								+ requstList.size());
						// remove current uploaded mediaInfo
						synchronized (CloudCallBackInterface.class) {
							requstList.remove(0);
						}
					}
					// The list is read again after the removal; only a non-empty queue starts
					// another upload.
					if (requstList.size() > 0) {
						// exist request in the task queue, do next upload
						if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
							Log.D(TAG, "UPLOAD_REQUEST mICloudConnection NULL");
							break;
						}
						// 120L and 30L are the same values upLoad passes, so both entry points
						// start uploads the same way.
						CloudServiceSdkInterface.getInstance().mICloudConnection.upload(
								requstList.get(0).getMediaUrlLocal(),
								requstList.get(0).getFolderName(),
								120L, 30L);
					} else {
						Log.D(TAG, "UPLOAD_REQUEST requstList NULL");
					}
					break;
				case Constant.RequestType.DELETE_REQUEST:
					// Same pattern as the upload case: the head is the request that just
					// completed.
					requstList = CloudServiceSdkInterface.getInstance().getDeleteRequestList();
					if(requstList == null){
						break;
					}
					// Removing the finished head exposes the next pending delete, if any.
					if (requstList.size() > 0) {
						Log.D(TAG, "DELETE_REQUEST LISTSIZE == "
								+ requstList.size());
						// remove current deleted mediaInfo
						requstList.remove(0);
					}
					if ((requstList == null) || (requstList.size() <= 0)){
						Log.D(TAG, "DELETE_REQUEST requstList NULL");
						break;
					}
					
					if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
						Log.D(TAG, "DELETE_REQUEST mICloudConnection NULL");
						break;
					}
					// A null head or a head without a folder ends the chain here without removing
					// that entry.
					MediaInfo info = requstList.get(0);
					if( info == null){
						break;
					}
					if(info.getFolderName() == null){
						break;						
					}
					// no media name means the whole folder is deleted
					if( info.getMediaName() == null){
						// The first flag tells the service whether the request covers a whole
						// folder (true) or a single media item (false).
						CloudServiceSdkInterface.getInstance().mICloudConnection.delete(true,info.getFolderName(), info.getMediaName());
					}else{
						CloudServiceSdkInterface.getInstance().mICloudConnection.delete(false,info.getFolderName(), info.getMediaName());
					}
					
					break;
				default:
					break;
				}
			}		
		}

	};



	/**
	 * Stores the credentials, makes sure the service is bound, waits for the binding and asks the
	 * service to log in. The method returns before the outcome, which arrives later through
	 * onLoginCompleted or onError. Being static synchronized, it holds the class lock, the same
	 * lock the queue code uses.
	 */
	public static synchronized void login(Context appContext,int productType,AccountInfo accountInfo){
		if(appContext == null){
			Log.D(TAG,"Please call setApplicationContext !");
			return;
		}
		mProductType = productType;
		mStrAccount = accountInfo.getAccountName();
		mPassword = accountInfo.getPassword();
		// default login type is 1 when none is given
		if(accountInfo.getEnumLoginType() == null){
			mLoginType = 1;
		}else{
			mLoginType = accountInfo.getEnumLoginType().toInt();
		}
		//login register to AIDL framework
		Log.E(TAG,"login 1");
		// connect only starts the bind; the proxy is filled in later by mAidlConnection, hence the
		// wait that follows.
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
		}
		Log.E(TAG,"login 2");
		// If the proxy does not appear within the wait, the login request is not sent and nothing
		// is reported to the host.
		if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
			Log.E(TAG,"login 3");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
				try {
					CloudServiceSdkInterface.getInstance().mICloudConnection.login(mLoginType, mStrAccount, mPassword,
							mProductType);
				} catch (RemoteException e) {
					e.printStackTrace();
					// Dropping the proxy after a RemoteException makes the next call rebind
					// through connect.
					CloudServiceSdkInterface.getInstance().mICloudConnection = null;
				}
			}
		}
	}

	/*
	 * function : delete the account and clear the media tables, then call
	 * the logout command unless the delete returned 1
	 */
	public static int logoff(Context appContext,int productType, String account) {
		// The account row is deleted and the media tables cleared first; logout, which marks the
		// row offline and tells the service, runs only when the delete result is not 1. The delete
		// result is returned unchanged.
		int ret = DatabaseUtil.deleteCloudAccount(appContext, account, productType);
		//clear account media tables
		DatabaseUtil.clearMediaTables(appContext);
		if (1 != ret) {
			logout(appContext,productType, account);
		}
		return ret;
	}

	/**
	 * The account is marked offline in the provider before the service is contacted, so the local
	 * flag is cleared even when the service cannot be reached.
	 */
	public static void logout(Context appContext,int productType, String strAccount) {
		if(appContext == null){
			Log.D(TAG,"Please call setApplicationContext !");
			return;
		}
		ContentValues cv = new ContentValues();
		// queryAccountInfo treats only the value 1 as logged in, so false here reads back as
		// logged out.
		cv.put("ONLINE", Boolean.valueOf(false));
		appContext.getContentResolver().update(Constant.CloudProvider.ACCOUNTURI, cv,
						" NAME = ? AND PRODUCTTYPE = ? ",
						new String[] { strAccount,
								String.valueOf(productType) });
		//logout AIDL framework;
		Log.E(TAG,"logout 1");
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
		}
		Log.E(TAG,"logout 2");
		if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
			Log.E(TAG,"logout 3");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
				try {
					CloudServiceSdkInterface.getInstance().mICloudConnection.logout(strAccount, productType);
				} catch (RemoteException e) {
					e.printStackTrace();
					CloudServiceSdkInterface.getInstance().mICloudConnection = null;
				}
			}
		}
	}


	public static int register(Context appContext, int productType,
			AccountInfo accountInfo) {
		return 0;
	}

	/**
	 * function: Cancel the automatic login mark
	 */
	public static int cancelAutoload(Context appContext,int productType,
			String strAccount) {
		// Returns 1 without touching the provider when the product type is 0 or the account is
		// empty.
		if (productType == 0 || StringUtils.isEmpty(strAccount)) {
			Log.D(TAG, "cancelAutoload get no account ");
			return 1;
		}
		ContentResolver cr = appContext.getContentResolver();
		ContentValues cv = new ContentValues();
		// LOGINTYPE 0 with an empty ENCRYPTPASSWORD stops queryAccountInfo from restoring a
		// password for this account, because it reads the stored password only when LOGINTYPE is
		// 1.
		cv.put("LOGINTYPE", 0);
		cv.put("ENCRYPTPASSWORD", "");
		int ret = cr.update(Constant.CloudProvider.ACCOUNTURI, cv,
				" NAME = ? AND PRODUCTTYPE = ? ",
				new String[] { strAccount, String.valueOf(productType) });
		// update returns the number of rows changed, so an account that matches no row (0 rows)
		// still yields 0 here; only -1 is passed through as a failure.
		if (ret != -1) {
			Log.D(TAG, "cancelAutoload user with name of : " + strAccount);
			return 0;
		} else {
			return ret;
		}
	}

	/**
	 * function : query specified account
	 */
	public static AccountInfo queryAccountInfo(Context appContext,int productType,
			String account) {
		// Returns null when the query fails, finds no row or cannot move to the first row;
		// otherwise builds the AccountInfo from the first matching row only.
		AccountInfo currentAccount = null;
		String strPassword = null;
		Cursor queryResult = appContext.getContentResolver().query(
				Constant.CloudProvider.ACCOUNTURI,
				null,
				" NAME = ? AND PRODUCTTYPE = ? ",
				new String[] { account, String.valueOf(productType) },
				null);
		if (queryResult == null) {
			Log.D(TAG, " queryResult failed =" + queryResult);
			return null;
		}
		if (queryResult.getCount() == 0) {
			Log.D(TAG, " queryResult failed =" + queryResult);
			queryResult.close();
			return null;
		}
		boolean isExist = queryResult.moveToFirst();
		if (!isExist) {
			Log.D(TAG, " queryResult moveToFirst failed ! ");
			queryResult.close();
			return null;
		}
		Log.D(TAG, "Init Product and excute login process !");
		currentAccount = new AccountInfo();
		int loginType = queryResult.getInt(queryResult
				.getColumnIndex("LOGINTYPE"));
		currentAccount.setEnumLoginType(ENUMLOGINTYPE.valueOf(loginType));
		// Only accounts saved with login type 1 carry a stored password, which is decrypted with
		// PasswordEncrypter; other types leave the password unset.
		if (1 == loginType) {
			strPassword = queryResult.getString(queryResult
					.getColumnIndex("ENCRYPTPASSWORD"));
			if (!StringUtils.isEmpty(strPassword)) {
				currentAccount.setPassword(PasswordEncrypter
						.decrypter(strPassword));
			}
		}
		currentAccount
				.setAccountName(queryResult.getString(queryResult
						.getColumnIndex("NAME")));
		currentAccount
				.setEnuProductType(ENUMPRODUCTTYPE.valueOf(queryResult
						.getInt(queryResult
								.getColumnIndex("PRODUCTTYPE"))));
		// ONLINE is read as an int, so any stored value other than 1 counts as logged out.
		boolean isLogin = queryResult.getInt(queryResult
				.getColumnIndex("ONLINE")) == 1;
		
		currentAccount.setLogined(isLogin);
		queryResult.close();
		return currentAccount;
	}

	public static ArrayList<AccountInfo> queryAccountsInfo(
			Context appContext) {
		// Reads every account row into a list in cursor order; an empty table gives null rather
		// than an empty list, so callers must check for null.
		ArrayList<AccountInfo> AccountInfoList = new ArrayList<AccountInfo>();
		AccountInfo currentAccount = null;
		String strPassword = null;
		Cursor queryResult = appContext.getContentResolver().query(
				Constant.CloudProvider.ACCOUNTURI,
				null,
				null,
				null,
				null);
		if (queryResult == null) {
			Log.D(TAG, " queryResult failed =" + queryResult);
			return null;
		}
		if (queryResult.getCount() == 0) {
			Log.D(TAG, " queryResult failed =" + queryResult);
			queryResult.close();
			return null;
		}
		boolean isExist = queryResult.moveToFirst();
		if (!isExist) {
			Log.D(TAG, " queryResult moveToFirst failed ! ");
			queryResult.close();
			return null;
		}
		Log.D(TAG, "Init Product and excute login process !");
		// Each row is decoded the same way as in queryAccountInfo, and the cursor is advanced at
		// the end of the loop body.
		while(!queryResult.isAfterLast()) {			
			currentAccount = new AccountInfo();
			int loginType = queryResult.getInt(queryResult
					.getColumnIndex("LOGINTYPE"));
			currentAccount.setEnumLoginType(ENUMLOGINTYPE.valueOf(loginType));
			if (1 == loginType) {
				strPassword = queryResult.getString(queryResult
						.getColumnIndex("ENCRYPTPASSWORD"));
				if (!StringUtils.isEmpty(strPassword)) {
					currentAccount.setPassword(PasswordEncrypter
							.decrypter(strPassword));
				}
			}
			currentAccount
					.setAccountName(queryResult.getString(queryResult
							.getColumnIndex("NAME")));
			currentAccount
					.setEnuProductType(ENUMPRODUCTTYPE.valueOf(queryResult
							.getInt(queryResult
									.getColumnIndex("PRODUCTTYPE"))));
			boolean isLogin = queryResult.getInt(queryResult
					.getColumnIndex("ONLINE")) == 1;
			
			currentAccount.setLogined(isLogin);
			AccountInfoList.add(currentAccount);
			queryResult.moveToNext();
		}
		queryResult.close();
		return AccountInfoList;
	}

	/**
	 * function: get current active Account ID
	 * return : 0,if no account active ,else the def account ID
	 */
	public static int getActiveAccount(Context appContext) {
		if(appContext == null){
			Log.D(TAG,"Please setApplicationContext !");
			return 0;
		}
		// Stays 0 when the service cannot be bound in time or throws, so 0 covers a missing
		// context, no binding and no active account alike.
		int activeAccountId = 0;
		Log.E(TAG,"getActiveAccount 1");
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
		}
		Log.E(TAG,"getActiveAccount 2");
		if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
			Log.E(TAG,"getActiveAccount 3");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
				try {
					activeAccountId = CloudServiceSdkInterface.getInstance().mICloudConnection.getActiveAccountID();
				} catch (RemoteException e) {
					e.printStackTrace();
					CloudServiceSdkInterface.getInstance().mICloudConnection = null;
				}
			}
		}//end if
		return activeAccountId;
	}
	
	/**
	 * function: confirm invite from friend
	 */
	public static int confirmFirendsInvite(Context appContext,String sharedPath , String sharedAccountName, int authority, String sharedDisplayName) {
		if(appContext == null){
			Log.D(TAG,"Please call setApplicationContext !");
			return 1;
		}
		// Defaults to 1, and only a normal return from the service replaces it. The service
		// receives the account name before the shared path, the reverse of this method's parameter
		// order.
		int ret = 1;
		Log.E(TAG,"confirmFirendsInvite 1");
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
		}
		Log.E(TAG,"confirmFirendsInvite 2");
		if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
			Log.E(TAG,"confirmFirendsInvite 3");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
				try {
					ret = CloudServiceSdkInterface.getInstance().mICloudConnection.confirmFirendsInvite(
							sharedAccountName, sharedPath, authority, sharedDisplayName);
				} catch (RemoteException e) {
					e.printStackTrace();
					CloudServiceSdkInterface.getInstance().mICloudConnection = null;
				}
			}
		}
		return ret;
	}


	/**
	 * function : share all media to friends
	 */
	public static int shareMeidaToReceiver(Context appContext,ArrayList<MediaInfo> miList, String friendAccount) {
		if(appContext == null){
			Log.D(TAG,"Please call setApplicationContext !");
			return 1;
		}
		int ret = 1;
		// The input is checked before any binding, so bad input never starts the service.
		if (StringUtils.isEmpty(friendAccount)) {
			Log.E(TAG,"empty friendAccount = " + friendAccount);
			return 1;
		}
		if ((miList == null) || (miList.size() == 0)) {
			Log.D(TAG, "shareMeidaToReceiver null input parameter ! miList = "
					+ miList);
			return 1;
		}
		Log.E(TAG,"shareMeidaToReceiver 1");
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
		}
		Log.E(TAG,"shareMeidaToReceiver 2");
		if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
			Log.E(TAG,"shareMeidaToReceiver 3");
			// Once the service is reachable the result starts at 0. It becomes the service's
			// answer if the call returns normally, and 1 if it throws.
			ret = 0;
			if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
				try {
					ret = CloudServiceSdkInterface.getInstance().mICloudConnection.shareMeidaToReceiver(miList, friendAccount);
				} catch (RemoteException e) {
					e.printStackTrace();
					ret = 1;
					CloudServiceSdkInterface.getInstance().mICloudConnection = null;
				}
			}
		}
		return ret;
	}

	/**
	 * function : check valid receive 
	 */
	public static int checkValidReceiver(Context appContext,ArrayList<String> friendAccountName) {
		int ret = 1;
		if(appContext == null){
			Log.D(TAG,"Please call setApplicationContext !");
			return ret;
		}
		if((friendAccountName == null) || (friendAccountName.size() == 0)){
			Log.D(TAG, "checkValidReceiver null input parameter ! friendAccountName = "
					+ friendAccountName);
			return ret;
		}
		// Only the first name is checked for emptiness; later entries reach the service as given.
		if(StringUtils.isEmpty(friendAccountName.get(0))){
			Log.D(TAG, "checkValidReceiver null input parameter ! friendAccountName = "
					+ friendAccountName);
			return ret;
		}
		
		Log.E(TAG,"checkValidReceiver 1");
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
			// ContextUtil is initialised only on this path, when a new binding is being started.
			ContextUtil.getSingleton().init(appContext);
		}
		Log.E(TAG,"checkValidReceiver 2");
		if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
			Log.E(TAG,"checkValidReceiver 3");
			// The result becomes 0 as soon as the service is reachable; the remote call's outcome
			// is not used, and a RemoteException still leaves 0.
			ret = 0;
			if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
				try {
					CloudServiceSdkInterface.getInstance().mICloudConnection.checkValidReceiver(
							friendAccountName);
				} catch (RemoteException e) {
					e.printStackTrace();
					CloudServiceSdkInterface.getInstance().mICloudConnection = null;
				}
			}//end if
		}
		return ret;
	}


	/**
	 * function : update receiver's permission
	 */
	public static int updateReceiver(Context appContext,FriendInfo fInfo) {
		if(appContext == null){
			Log.D(TAG,"Please call setApplicationContext !");
			return 1;
		}
		int ret = 1;
		// Both the shared account and the shared name are required, otherwise 1 is returned before
		// binding.
		if ((fInfo == null) || (StringUtils.isEmpty(fInfo.getSharedAccount()))
				|| (StringUtils.isEmpty(fInfo.getSharedName()))) {
			Log.D(TAG, "updateReceiver has null input parameter !"); 
			return ret;
		}
		Log.E(TAG,"updateReceiver 1");
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
		}
		Log.E(TAG,"updateReceiver 2");
		if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
			Log.E(TAG,"updateReceiver 3");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
				try {
					// The service's own return code replaces the default 1; a RemoteException
					// keeps 1.
					ret = CloudServiceSdkInterface.getInstance().mICloudConnection.updateReceiver(fInfo);
				} catch (RemoteException e) {
					e.printStackTrace();
					CloudServiceSdkInterface.getInstance().mICloudConnection = null;
				}
			}
		}
		return ret;
	}

	/**
	 * function : add receiver
	 */
	public static int addReceiver(Context appContext,FriendInfo fInfo) {
		if(appContext == null){
			Log.D(TAG,"Please call setApplicationContext !");
			return 1;
		}
		// fInfo is not checked here and goes to the service as given; 1 is returned when the
		// service is unreachable or throws.
		int ret = 1;
		Log.E(TAG,"addReceiver 1");
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
		}
		Log.E(TAG,"addReceiver 2");
		if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
			Log.E(TAG,"addReceiver 3");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
				try {
					ret = CloudServiceSdkInterface.getInstance().mICloudConnection.addReceiver(fInfo);
				} catch (RemoteException e) {
					e.printStackTrace();
					CloudServiceSdkInterface.getInstance().mICloudConnection = null;
				}
			}
		}
		return ret;
	}


	/**
	 * function : delete receiver
	 */
	public static int delReceiver(Context appContext,FriendInfo fInfo) {
		if(appContext == null){
			Log.D(TAG,"Please call setApplicationContext !");
			return 1;
		}
		// Same flow as addReceiver: 1 unless the service answers normally.
		int ret = 1;
		Log.E(TAG,"delReceiver 1");
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
		}
		Log.E(TAG,"delReceiver 2");
		if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
			Log.E(TAG,"delReceiver 3");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
				try {
					ret = CloudServiceSdkInterface.getInstance().mICloudConnection.delReceiver(fInfo);
				} catch (RemoteException e) {
					e.printStackTrace();
					CloudServiceSdkInterface.getInstance().mICloudConnection = null;
				}
			}
		}
		return ret;
	}

	/**
	 * function : query all friends list
	 */
	public static ArrayList<FriendInfo> queryShareFriendsList(Context appContext,int mediaType) {
		// mediaType 2 asks the service for the receivers of my shares; any other value builds the
		// list locally from the folder rows of friends who share with the active account.
		int accountId = 0;
		ArrayList<FriendInfo> mediaList = new ArrayList<FriendInfo>();
		
		if(mediaType == 2){
			if(appContext == null){
				Log.D(TAG,"Please call setApplicationContext !");
				return null;
			}
			Log.E(TAG,"queryShareFriendsList 1");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
				CloudServiceSdkInterface.getInstance().connect(appContext);
			}
			Log.E(TAG,"queryShareFriendsList 2");
			if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
				Log.E(TAG,"queryShareFriendsList 3");
				List<FriendInfo> receiveFriend = new ArrayList<FriendInfo>();
				if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
					try {
						receiveFriend = CloudServiceSdkInterface.getInstance().mICloudConnection.getMyShareReceiver();
						// A null or empty remote answer returns null; after a RemoteException
						// receiveFriend is still the empty list created above, so an empty list is
						// returned instead.
						if ((receiveFriend == null) || (receiveFriend.size() == 0)) {
							return null;
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						CloudServiceSdkInterface.getInstance().mICloudConnection = null;
					}
				}
				mediaList = (ArrayList<FriendInfo>) receiveFriend;
			} else {
				return null;
			}//end if
			
		} else {
			// get current active account id
			accountId = getActiveAccount(appContext);
			// The local path needs the active account id to find both the folder rows and the
			// per-account media table.
			if (accountId == 0) {
				Log.D(TAG, "queryShareFriendsList : No active account ！");
				return null;
			}
			// Each folder row with a friend name other than 0 yields one FriendInfo, so a friend
			// with several such rows appears several times.
			Cursor queryResult = appContext.getContentResolver()
					.query(Constant.CloudProvider.MEDIAFOLDERURI,
							null,
							" ACCOUNTID = ? AND FRIENDACCOUNTNAME != 0 ",
							new String[] { String.valueOf(accountId) }, null);
			if (queryResult == null) {
				Log.D(TAG, " queryResult failed =" + queryResult);
				return null;
			}
			if (queryResult.getCount() == 0 ||(!queryResult.moveToFirst())) {
				Log.D(TAG, " queryResult failed =" + queryResult);
				queryResult.close();
				return null;
			}
			Log.D(TAG, "Query receive friend !");
			// The media table name is looked up once and reused for every friend's cover query; an
			// empty name leaves every cover path unset.
			String currentTableName = DatabaseUtil.getMediaTableName(appContext, accountId);
			Uri mediUri = Uri.parse("content://com.huawei.stb.cloud.provider/"
					+ currentTableName);
			while (!queryResult.isAfterLast()) {
				FriendInfo curentFriendInfo = new FriendInfo();
				curentFriendInfo
						.setSharedAccount(queryResult.getString(queryResult
								.getColumnIndex("FRIENDACCOUNTNAME")));
				curentFriendInfo.setSharedName(queryResult.getString(queryResult.getColumnIndex("DISPLAYNAME")));
				if(!StringUtils.isEmpty(currentTableName)){
					Cursor mediaCur = appContext.getContentResolver()
							.query(mediUri,
									new String[]{"MEDIATHUMBURLLOCAL"},
									" FRIENDACCOUNTNAME = ? ",
									new String[] { curentFriendInfo
											.getSharedAccount() }, null);
					// The cover is the thumbnail of the first media row for that friend, in the
					// provider's order.
					if (!DatabaseUtil.isEmptyCursor(mediaCur)) {
						mediaCur.moveToFirst();
						curentFriendInfo
								.setCoverPath(mediaCur.getString(mediaCur
										.getColumnIndex("MEDIATHUMBURLLOCAL")));
					}
					CloseUtils.closeCursor(mediaCur);
				}
				mediaList.add(curentFriendInfo);
				queryResult.moveToNext();
			}
			queryResult.close();
		}//end else
		return mediaList;
	}

	/**
	 * function : upload media to cloud server
	 */
	public static void upLoad(Context appContext,int modeType, ArrayList<MediaInfo> miList) throws RemoteException {
		// Queues the valid items and starts the head upload. It does not bind: with no connection
		// yet it returns without queuing anything. A RemoteException from the start call
		// propagates to the caller.
		if (miList == null) {
			return;
		}
		// add media to upload request queue
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			return;
		}
		int size = miList.size();
		List<MediaInfo> requestList = CloudServiceSdkInterface.getInstance().getUploadRequeseList();
		MediaInfo media = null;
		synchronized (CloudServiceSdkInterface.class) {
			for (int n = 0; n < size; n++) {
				media = miList.get(n);
				// Items without a local path, with an empty path or without a folder are skipped,
				// so onNextRequest can rely on both fields when it starts later items.
				if ((media == null) || (media.getMediaUrlLocal() == null)
						|| (media.getMediaUrlLocal().equals(""))
						|| (media.getFolderName() == null)){
					continue;
				}
				requestList.add(media);
			}	
		}
		// The upload started next is always for the current head, the earliest queued item, which
		// is not necessarily one from miList.
		if (requestList.isEmpty()) {
			return;
		}
		// start uploading the first queued media
		CloudServiceSdkInterface.getInstance().mICloudConnection.upload(requestList.get(0).getMediaUrlLocal(), requestList.get(0).getFolderName(), 120L, 30L);
	}


	/**
	 * function : get CloudMediaFolderInfo
	 */
	public static List<FolderInfo> getMediaFolderInfo(Context appContext,int folderType) {
		// folderType 1 lists the account's own folders and 3 lists folders shared by friends; any
		// other value returns an empty list, and a failed query returns null.
		int accountId = 0;
		List<FolderInfo> folderList = null;
		accountId = getActiveAccount(appContext);
		if (accountId == 0) {
			Log.D(TAG, "getMediaFolderInfo failed :no active account !");
			return null;
		}
		String dbCloudGalleryTableName = DatabaseUtil.getMediaTableName(appContext,
				accountId);
		if (StringUtils.isEmpty(dbCloudGalleryTableName)) {
			Log.D(TAG, "Account has no media !");
			return null;
		}
		String url = "content://com.huawei.stb.cloud.provider/" + dbCloudGalleryTableName;
		folderList = new ArrayList<FolderInfo>();
		switch (folderType) {
		case 1:
			// The GROUP BY is appended to the selection text, so the query returns one row per
			// folder; FOLDERSUM is that folder's row count, e.g. a folder holding 3 own photos
			// gives one FolderInfo with pCount 3.
			String gallerySelection = " FRIENDACCOUNTNAME = 0 group by FOLDERNAME";
			Cursor CloudGalleryCursor = appContext.getContentResolver()
					.query(Uri.parse(url),
							new String[] { "FOLDERNAME",
									"MEDIATHUMBURLLOCAL",
									"count (FOLDERNAME) as FOLDERSUM" },
							gallerySelection, null,
							"MEDIAMODIFYTIME");
			if (CloudGalleryCursor == null) {
				folderList = null;
			} else {
				int cgrpCount = CloudGalleryCursor.getCount();
				Log.D(TAG, "CLOUD_GALLERY_TYPE get Media List size is : "
						+ cgrpCount);
				if (cgrpCount > 0) {
					CloudGalleryCursor.moveToFirst();
					while (!CloudGalleryCursor.isAfterLast()) {
						FolderInfo fInfo = new FolderInfo();
						fInfo.setCoverPath(CloudGalleryCursor
								.getString(CloudGalleryCursor
										.getColumnIndex("MEDIATHUMBURLLOCAL")));
						fInfo.setDisplayName(CloudGalleryCursor
								.getString(CloudGalleryCursor
										.getColumnIndex("FOLDERNAME")));
						fInfo.setpCount(CloudGalleryCursor
								.getInt(CloudGalleryCursor
										.getColumnIndex("FOLDERSUM")));
						folderList.add(fInfo);
						CloudGalleryCursor.moveToNext();
					}
				}
				CloudGalleryCursor.close();
			}
			break;
		case 3:
			String friendSelection = " FRIENDACCOUNTNAME != 0 group by FOLDERNAME";
			Cursor myFriendCursor = appContext.getContentResolver().query(Uri.parse(url),
					new String[]
							{
							"FOLDERNAME",
							"MEDIATHUMBURLLOCAL",
							"FRIENDACCOUNTNAME",
							"MEDIAISNEW",
							"count (FOLDERNAME) as FOLDERSUM" },
					 friendSelection, null, "MEDIAMODIFYTIME");
			if (myFriendCursor == null) {
				folderList = null;
			} else {
				int friendCount = myFriendCursor.getCount();
				Log.D(TAG, "CLOUD_GALLERY_TYPE get Media List size is : "
						+ friendCount);
				if (friendCount > 0) {
					myFriendCursor.moveToFirst();
					while (!myFriendCursor.isAfterLast()) {
						FolderInfo fInfo = new FolderInfo();
						fInfo.setCoverPath(myFriendCursor
								.getString(myFriendCursor
										.getColumnIndex("MEDIATHUMBURLLOCAL")));
						fInfo.setDisplayName(myFriendCursor
								.getString(myFriendCursor
										.getColumnIndex("FOLDERNAME")));
						fInfo.setpCount(myFriendCursor
								.getInt(myFriendCursor
										.getColumnIndex("FOLDERSUM")));
						fInfo.setSharedAccount(myFriendCursor
								.getString(myFriendCursor
										.getColumnIndex("FRIENDACCOUNTNAME")));
						// Any nonzero MEDIAISNEW on the grouped row marks the folder as new.
						if(myFriendCursor.getInt(myFriendCursor.getColumnIndex("MEDIAISNEW"))!= 0){
							fInfo.setNew(true);
						}else{
							fInfo.setNew(false);
						}
						folderList.add(fInfo);
						myFriendCursor.moveToNext();
					}
				}
				myFriendCursor.close();
			}
			break;
		default:
			break;
		}
		return folderList;
	}

	/**
	 * function : get media list
	 */
	public static ArrayList<MediaInfo> getMediaList(Context appContext,int mediaType,
			String dirPath,int orderBy,String account) {
		// A non-empty account asks the service for the media shared with that receiver; otherwise
		// mediaType 2 asks the service for my shared media in dirPath, and types 1 and 3 query the
		// local media table for own or friend media.
		int accountId = 0;
		accountId = getActiveAccount(appContext);
		ArrayList<MediaInfo> mediaList = new ArrayList<MediaInfo>();
		if (accountId == 0) {
			Log.D(TAG, "getMediaList failed :no active account !");
			return null;
		}
		if(!StringUtils.isEmpty(account)){
			Log.E(TAG,"getFriendMediaList 1");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
				CloudServiceSdkInterface.getInstance().connect(appContext);
			}
			Log.E(TAG,"getFriendMediaList 2");
			if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
				Log.E(TAG,"getFriendMediaList 3");
				if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
					try {
						mediaList = (ArrayList<MediaInfo>) CloudServiceSdkInterface.getInstance().mICloudConnection.getMyShareMediaInfoByReceiver(account, orderBy);
					} catch (RemoteException e) {
						e.printStackTrace();
						CloudServiceSdkInterface.getInstance().mICloudConnection = null;
					}
				}
			} else {
				return null;
			}
			return mediaList;
		}
		String mediaSelection = null;
		String[] mediaSelectionArgs = null;
		switch (mediaType) {
		case 1:
			mediaSelection = " FRIENDACCOUNTNAME = 0";
			break;
		case 2:
			Log.E(TAG,"getMediaList 1");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
				CloudServiceSdkInterface.getInstance().connect(appContext);
			}
			Log.E(TAG,"getMediaList 2");
			if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
				Log.E(TAG,"getMediaList 3");
				if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
					try {
						mediaList = (ArrayList<MediaInfo>) CloudServiceSdkInterface.getInstance().mICloudConnection.getMyShareMediaInfo(dirPath, orderBy);
					} catch (RemoteException e) {
						e.printStackTrace();
						CloudServiceSdkInterface.getInstance().mICloudConnection = null;
					}
				}
			}else {
				return null;
			}//end if
			return mediaList;
		case 3:
			mediaSelection = " FRIENDACCOUNTNAME != 0";
			break;
		default:
			break;
		}
		// dirPath narrows the local query to one folder, e.g. type 1 with dirPath "Trip" gives "
		// FRIENDACCOUNTNAME = 0 AND FOLDERNAME = ? " with the argument "Trip".
		if (dirPath != null) {
			mediaSelection += " AND FOLDERNAME = ? ";
			mediaSelectionArgs = new String[] { dirPath };
		}
		Log.D(TAG, "accountId = " + accountId);
		String dbCloudGalleryTableName = DatabaseUtil.getMediaTableName(appContext,
				accountId);
		if (StringUtils.isEmpty(dbCloudGalleryTableName)) {
			Log.D(TAG, "Account has no media !");
			return null;
		}
		Log.D(TAG, dbCloudGalleryTableName);
		String url = "content://com.huawei.stb.cloud.provider/" + dbCloudGalleryTableName;
		Cursor CloudGalleryCursor = null;
		// orderBy 0 sorts by modify time ascending and 1 descending; any other value runs no
		// query, and the method returns null.
		if (orderBy == 0) {
			CloudGalleryCursor = appContext.getContentResolver().query(Uri.parse(url), null,
					mediaSelection, mediaSelectionArgs,"MEDIAMODIFYTIME");
		} else if (orderBy == 1) {
			CloudGalleryCursor = appContext.getContentResolver().query(Uri.parse(url), null,
					mediaSelection, mediaSelectionArgs,"MEDIAMODIFYTIME DESC");
		}
		if (CloudGalleryCursor == null) {
			Log.D(TAG, "getAllMediaInfoByCursor curson ==null");
			return null;
		}
		// An empty result returns null, not an empty list.
		if(CloudGalleryCursor.getCount() <= 0) {
			Log.D(TAG, "getAllMediaInfoByCursor cursor size is 0");
			CloudGalleryCursor.close();
			CloudGalleryCursor = null;
			return null;
		}
		Log.D(TAG, "get Media List size is : " + CloudGalleryCursor.getCount());
		CloudGalleryCursor.moveToFirst();
		while (!CloudGalleryCursor.isAfterLast()) {
			MediaInfo mediaInfo = new MediaInfo();
			mediaInfo.setAccountId(CloudGalleryCursor.getInt(CloudGalleryCursor.getColumnIndex("ACCOUNTID")));
			mediaInfo.setMediaName(CloudGalleryCursor.getString(CloudGalleryCursor.getColumnIndex("MEDIANAME")));
			mediaInfo.setFolderName(CloudGalleryCursor.getString(CloudGalleryCursor.getColumnIndex("FOLDERNAME")));
			mediaInfo.setMediaCreateDate(CloudGalleryCursor.getString(CloudGalleryCursor.getColumnIndex("MEDIACREATEDATE")));
			mediaInfo.setMediaCreateTime(CloudGalleryCursor.getInt(CloudGalleryCursor.getColumnIndex("MEDIACREATETIME")));
			mediaInfo.setMediaModifyDate(CloudGalleryCursor.getString(CloudGalleryCursor.getColumnIndex("MEDIAMODIFYDATE")));
			mediaInfo.setMediaModifyTime(CloudGalleryCursor.getInt(CloudGalleryCursor.getColumnIndex("MEDIAMODIFYTIME")));
			mediaInfo.setMediaSize(CloudGalleryCursor.getString(CloudGalleryCursor.getColumnIndex("MEDIASIZE")));
			mediaInfo.setMediaThumbUrl(CloudGalleryCursor.getString(CloudGalleryCursor.getColumnIndex("MEDIATHUMBURL")));
			mediaInfo.setMediaUrl(CloudGalleryCursor.getString(CloudGalleryCursor.getColumnIndex("MEDIAURL")));
			mediaInfo.setMediaThumburlLocal(CloudGalleryCursor.getString(CloudGalleryCursor.getColumnIndex("MEDIATHUMBURLLOCAL")));
			mediaInfo.setMediaUrlLocal(CloudGalleryCursor.getString(CloudGalleryCursor.getColumnIndex("MEDIAURLLOCAL")));
			mediaInfo.setFriendName(CloudGalleryCursor.getString(CloudGalleryCursor.getColumnIndex("FRIENDACCOUNTNAME")));
			mediaInfo.setMediaSize(CloudGalleryCursor.getString(CloudGalleryCursor.getColumnIndex("MEDIASIZE")));
			mediaInfo.setMediaDesc(CloudGalleryCursor.getString(CloudGalleryCursor.getColumnIndex("MEDIADESC")));
			mediaInfo.setIsNew(CloudGalleryCursor.getInt(CloudGalleryCursor.getColumnIndex("MEDIAISNEW")));
			mediaList.add(mediaInfo);
			CloudGalleryCursor.moveToNext();
		}
		if (CloudGalleryCursor != null) {
			CloudGalleryCursor.close();
			CloudGalleryCursor = null;
		}
		return mediaList;
	}

	public static String getMediaInfo(Context appContext,MediaInfo mio) {
		if(appContext == null){
			Log.D(TAG,"Please setApplicationContext !");
			return null;
		}
		// Holds the service's cache path for mio; stays null when the service is unreachable or
		// throws.
		String path = null;
		Log.E(TAG,"getMediaInfo 1");
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
		}
		Log.E(TAG,"getMediaInfo 2");
		if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
			Log.E(TAG,"getMediaInfo 3");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
				try {
					path = CloudServiceSdkInterface.getInstance().mICloudConnection.getCacheDir(mio);
				} catch (RemoteException e) {
					e.printStackTrace();
					CloudServiceSdkInterface.getInstance().mICloudConnection = null;
				}
			}
		}
		return path;
	}

	/**
	 * Queues the media and starts a delete for the current head; the remaining items are issued
	 * one at a time by onNextRequest as each delete finishes. Nothing is queued while unbound.
	 */
	public static void delete(Context appContext,List<MediaInfo> mediaList) throws RemoteException {
		if (mediaList == null || mediaList.size() <= 0)
		{
			return;
		}
		// add media to delete request queue
		List<MediaInfo> deleteRequestList = CloudServiceSdkInterface.getInstance().getDeleteRequestList();
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			return;
		}
		int listSize = mediaList.size();
		MediaInfo deleteMediaInfo = null;
		synchronized (CloudServiceSdkInterface.class) {
			for (int i = 0; i < listSize; i++) {
				deleteMediaInfo = mediaList.get(i);
				if (deleteMediaInfo == null) {
					continue;
				}
				// Items without a folder are skipped; a null media name is kept and later means
				// the whole folder.
				if(deleteMediaInfo.getFolderName() == null){
					continue;
				}
				deleteRequestList.add(deleteMediaInfo);
			}
		}
		if (deleteRequestList.isEmpty()) {
			return;
		}
		// no media name means the whole folder is deleted
		if(deleteRequestList.get(0).getMediaName() == null)
		{
			CloudServiceSdkInterface.getInstance().mICloudConnection.delete(true, deleteRequestList.get(0).getFolderName(), deleteRequestList.get(0).getMediaName());
		}else
		{
			CloudServiceSdkInterface.getInstance().mICloudConnection.delete(false, deleteRequestList.get(0).getFolderName(), deleteRequestList.get(0).getMediaName());
		}
	}

	
	/**
	 * Counts media rows for the active account. Type 1 counts own media, type 2 returns the
	 * service's count for the receiver account, and type 3 counts one friend's media with
	 * MEDIAISNEW 1 or 0 depending on isNew; any other type leaves the selection null and counts
	 * every row. Every failure yields 0.
	 */
	public static int getStatics(Context appContext,int mediaType,String account,boolean isNew) {
		int accountId = 0;
		int photoNum = 0;
		accountId = getActiveAccount(appContext);
		if (accountId == 0) {
			Log.D(TAG, "getMediaList failed :no active account !");
			return photoNum;
		}
		String selection = null;
		String[] selectionArgs = null;
		switch (mediaType) {
		case 1:
			selection = " FRIENDACCOUNTNAME = 0";
			break;
		case 2:
			Log.E(TAG,"getStatics 1");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
				CloudServiceSdkInterface.getInstance().connect(appContext);
			}
			Log.E(TAG,"getStatics 2");
			if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
				Log.E(TAG,"getStatics 3");
				if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
					try {
						photoNum = CloudServiceSdkInterface.getInstance().mICloudConnection.getMyShareStaticsByReceiver(account);
					} catch (RemoteException e) {
						e.printStackTrace();
						CloudServiceSdkInterface.getInstance().mICloudConnection = null;
					}
				}
			}
			return photoNum;
		case 3:
			if(StringUtils.isEmpty(account)){
				Log.D(TAG,"Null input friendName !");
				return photoNum;
			}
			selection = " FRIENDACCOUNTNAME = ? ";
			selectionArgs = new String[]{account};
			// Example: friend account "X" with isNew true gives " FRIENDACCOUNTNAME = ?  AND
			// MEDIAISNEW =  1 " with the argument "X".
			if(isNew){
				selection += " AND MEDIAISNEW =  1 ";
			}else{
				selection += " AND MEDIAISNEW =  0 ";
			}
			
			break;
		default:
			break;
		}
		Log.D(TAG, "accountId = " + accountId);
		String dbCloudGalleryTableName = DatabaseUtil.getMediaTableName(appContext,
				accountId);
		if (StringUtils.isEmpty(dbCloudGalleryTableName)) {
			Log.D(TAG, "Account has no media !");
			return photoNum;
		}
		Log.D(TAG, dbCloudGalleryTableName);
		String url = "content://com.huawei.stb.cloud.provider/" + dbCloudGalleryTableName;
		Cursor CloudGalleryCursor = appContext.getContentResolver().query(Uri.parse(url), null,
				selection, selectionArgs,null);
		if (CloudGalleryCursor == null) {
			Log.D(TAG, "getAllMediaInfoByCursor curson ==null");
			return photoNum;
		}
		// The count is the number of rows the cursor holds.
		photoNum = CloudGalleryCursor.getCount();
		Log.D(TAG, "getAllMediaInfoByCursor cursor size is " + photoNum);
		CloudGalleryCursor.close();
		CloudGalleryCursor = null;
		return photoNum;
	}

	/**
	 * set download directory
	 */
	public static int setDir(Context appContext,String dirPath) {
		// Unlike the other remote calls, this one never binds or waits; with no current connection
		// it returns 1.
		int ret = 1;
		if(appContext == null){
			Log.D(TAG,"Please call setApplicationContext !");
			return ret;
		} 
		if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
			Log.E(TAG,"setDir 3");
			try {
				ret = CloudServiceSdkInterface.getInstance().mICloudConnection.setDir(dirPath);
			} catch (RemoteException e) {
				e.printStackTrace();
				CloudServiceSdkInterface.getInstance().mICloudConnection = null;
			}
		}	
		return ret;
	}


	/*
	 * function: set share new photo scanned mark
	 */
	public static void setSharePhotoScanned(Context ctx,String mediaUrl) {
		// Clears the new flag on the rows whose MEDIAURL matches, in the active account's media
		// table; that is the flag getStatics type 3 and the friend folder listing read.
		if (StringUtils.isEmpty(mediaUrl)) {
			Log.D(TAG, "No mediaUrlLocal ！");
			return;
		}
		int accountId = getActiveAccount(ctx);
		Log.D(TAG, "accountId = " + accountId);
		if (accountId == 0) {
			Log.D(TAG, "setSharePhotoScanned :No active account ！");
			return;
		}
		String dbCloudGalleryTableName = DatabaseUtil.getMediaTableName(ctx, accountId);
		if (StringUtils.isEmpty(dbCloudGalleryTableName)) {
			Log.D(TAG, "Account has no media !");
			return;
		}
		String url = "content://com.huawei.stb.cloud.provider/" + dbCloudGalleryTableName;
		ContentValues cv = new ContentValues();
		cv.put("MEDIAISNEW", Integer.valueOf(0));
		// The update count is ignored; no row matching leaves the table unchanged with no report.
		ctx.getContentResolver().update(Uri.parse(url),
				cv, " MEDIAURL = ? ",new String[]{mediaUrl});
	}

	/**
	 * Proxy for the bound service, set by onServiceConnected and cleared on disconnect or after a
	 * RemoteException; every remote call tests it for null first.
	 */
	public ICloudService mICloudConnection = null;
	/**
	 * Pending uploads in order, index 0 being the upload in progress; changed under the class lock
	 * in upLoad, onNextRequest and the cancel methods.
	 */
	private List<MediaInfo> uploadRequeseList = new ArrayList<MediaInfo>();
	/**
	 * Pending deletes in order, index 0 being the delete in progress.
	 */
	private List<MediaInfo> deleteRequestList = new ArrayList<MediaInfo>();
	
	
	public List<MediaInfo> getUploadRequeseList() {
		return uploadRequeseList;
	}


	/**
	 * Replacing the list swaps out whatever is queued; the next onNextRequest works on the new
	 * list.
	 */
	public void setUploadRequeseList(List<MediaInfo> uploadRequeseList) {
		this.uploadRequeseList = uploadRequeseList;
	}


	public List<MediaInfo> getDeleteRequestList() {
		return deleteRequestList;
	}


	public void setDeleteRequestList(List<MediaInfo> deleteRequestList) {
		this.deleteRequestList = deleteRequestList;
	}


	/**
	 * Polls the proxy every 100 ms. The counter is tested after each sleep with post-decrement and
	 * sees 5, 4, 3, 2, 1, 0 and then -1, so the wait gives up after seven sleeps, about 700 ms. It
	 * returns true at once when already bound, and an interrupt is only logged without ending the
	 * wait.
	 */
	public boolean blockWaitServer() {
		int iretrytime = 5;
		boolean connected = true;
		while (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (iretrytime-- < 0) {
				connected = false;
				break;
			}
		}
		return connected;
	}
	
	/**
	 * Starts the service and binds to it with BIND_AUTO_CREATE, limited to the caller's own
	 * package; the proxy arrives later in mAidlConnection, so callers follow this with
	 * blockWaitServer.
	 */
	public synchronized void connect(Context ctx) {
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			Intent service = new Intent("com.huawei.stb.cloud.ICloudService");
			service.setPackage(ctx.getPackageName());
			ctx.startService(service);
			ctx.bindService(service, mAidlConnection, Context.BIND_AUTO_CREATE);
		}
	}
	
	/**
	 * Only clears the proxy, without calling unbindService; the next remote call goes through
	 * connect again.
	 */
	public synchronized void disconnect(Context ctx){
		CloudServiceSdkInterface.getInstance().mICloudConnection = null;
	}
	
	private ServiceConnection mAidlConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			Log.I(TAG, "-----connect service------");
			// Registering mCloudCallback here is what lets the service deliver login results and
			// advance the upload and delete queues.
			CloudServiceSdkInterface.getInstance().mICloudConnection = ICloudService.Stub.asInterface(service);
			if(CloudServiceSdkInterface.getInstance().mICloudConnection == null){
				Log.D(TAG, "Error null mICloudConnection !");
			}else{
				try {
					CloudServiceSdkInterface.getInstance().mICloudConnection.registerCloudCallback(
							mCloudCallback);
					//set account cache directory , default is null
					CloudServiceSdkInterface.getInstance().mICloudConnection.setDir(null);
				} catch (RemoteException e) {
					// A RemoteException here keeps the proxy, unlike the other call sites, which
					// clear it.
					e.printStackTrace();
				}
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Log.D(TAG, "Enter in mLoginConnection onServiceDisconnected!");
			// Clearing the proxy makes the next call rebind through connect.
			CloudServiceSdkInterface.getInstance().mICloudConnection = null;
		}

	};

	/**
	 * Binds if needed, then empties the local upload queue before asking the service to cancel, so
	 * an onNextRequest arriving afterwards finds nothing to start.
	 */
	public void cancelAllUploadTask(Context appContext){
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
			if (!CloudServiceSdkInterface.getInstance().blockWaitServer()) {
				return;
			}
		}
		try {
			synchronized (CloudServiceSdkInterface.class) {
				// removeAll with the list itself clears every entry while keeping the same list
				// object.
				CloudServiceSdkInterface.getInstance().getUploadRequeseList().removeAll(CloudServiceSdkInterface.getInstance().getUploadRequeseList());
			}
			// A RemoteException here clears the proxy, but the local queue stays emptied.
			CloudServiceSdkInterface.getInstance().mICloudConnection.cancelAllUploadTask();
		} catch (RemoteException e) {
			e.printStackTrace();
			CloudServiceSdkInterface.getInstance().mICloudConnection = null;
		}
	}
	
	/**
	 * Asks the service to cancel the upload for this local path, then removes the first queued
	 * entry with the same path. Returns true when a queued entry was removed, otherwise the
	 * service's answer; an empty path, no binding or a RemoteException give false.
	 */
	public boolean cancelSingleUploadTask(Context appContext,String mediaUrlLocal){
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
			if (!CloudServiceSdkInterface.getInstance().blockWaitServer()) {
				return false;
			}
		}
		try {
			if (StringUtils.isEmpty(mediaUrlLocal)) {
				return false;
			}
			// This first size is only logged.
			int size = CloudServiceSdkInterface.getInstance().getUploadRequeseList().size();
			Log.D(TAG,"uploadrequestList- size--"+ size);
			// The remote cancel runs before the queue scan and outside the class lock.
			boolean isCancel = CloudServiceSdkInterface.getInstance().mICloudConnection.cancelSingleUploadTask(mediaUrlLocal);
			MediaInfo mi = null;
			// size is read again under the lock before the loop. That index stays valid because
			// the lock is held and the method returns right after removing one entry.
			synchronized (CloudServiceSdkInterface.class) {
				size = CloudServiceSdkInterface.getInstance().getUploadRequeseList().size();
				for(int i=0; i< size ; i++){
					mi = CloudServiceSdkInterface.getInstance().getUploadRequeseList().get(i);
					Log.D(TAG,"---upload currentmediaiNfo---"+ mi.getMediaUrlLocal());
					// The match is an exact string comparison against each entry's local path.
					if(mediaUrlLocal.equals(mi.getMediaUrlLocal())){
						Log.D(TAG,"is canceling upload");
						CloudServiceSdkInterface.getInstance().getUploadRequeseList().remove(i);
						// report the cancel when the service did not cancel it
						if(mCloudCallback != null && !isCancel){
							Log.D(TAG,"is cancel upload back");
							// The report goes through mCloudCallback, which forwards it to the
							// registered host receiver.
							mCloudCallback.onUploadReflush(0, 0, mi.getMediaUrlLocal());
						}
						return true;
					}
				}
			}
			return isCancel;
		} catch (RemoteException e) {
			e.printStackTrace();
			CloudServiceSdkInterface.getInstance().mICloudConnection = null;
			return false;
		}
	}
	
	/**
	 * function : delete share photo list  
	 */
	public static int deleteShareMeidaByType(Context appContext,ArrayList<MediaInfo> deletePhotoList,String friendAccount,int deleteType) {
		// deleteType 2 removes my shares: with no photo list it cancels all sharing with
		// friendAccount, otherwise it deletes the listed photos. deleteType 3 cancels sharing with
		// friendAccount. Other types, a missing friend where one is needed, no binding or a
		// RemoteException leave 1.
		int ret = 1;
		Log.E(TAG,"deleteShareMeidaByType 1");
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
		}
		Log.E(TAG,"deleteShareMeidaByType 2");
		if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
			Log.E(TAG,"deleteShareMeidaByType 3");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
				switch (deleteType) {
				case 2:
					try {
						if ((deletePhotoList == null)
								|| (deletePhotoList.size() == 0)) {
							if (StringUtils.isEmpty(friendAccount)) {
								Log.E(TAG,
										"delete input friendAccount is null");
								// This break leaves the switch, not only the try, so ret keeps 1.
								break;
							}
							// deleteType is passed on, so the service sees 2 here and 3 in the
							// next case.
							ret = CloudServiceSdkInterface.getInstance().mICloudConnection.cancelShareByFriend(
									friendAccount, deleteType);
						} else {
							ret = CloudServiceSdkInterface.getInstance().mICloudConnection.deleteMySharePhoto(deletePhotoList);
						}
					} catch (RemoteException e) {
						e.printStackTrace();
						CloudServiceSdkInterface.getInstance().mICloudConnection = null;
					}
					break;
				case 3:
					try {
						if (StringUtils.isEmpty(friendAccount)) {
							Log.E(TAG,
									"delete input friendAccount is null");
							break;
						}
						ret = CloudServiceSdkInterface.getInstance().mICloudConnection.cancelShareByFriend(
										friendAccount, deleteType);
					} catch (RemoteException e) {
						e.printStackTrace();
						CloudServiceSdkInterface.getInstance().mICloudConnection = null;
					}
					break;
				default:
					break;
				}
			}
		}
		return ret;
	}
	
	public static String getMyShareCoverPath(Context appContext) {
		if(appContext == null){
			Log.D(TAG,"Please setApplicationContext !");
			return null;
		}
		// Holds the service's cover path for my shared media; stays null when the service is
		// unreachable or throws.
		String path = null;
		Log.E(TAG,"getMyShareCoverPath 1");
		if (CloudServiceSdkInterface.getInstance().mICloudConnection == null) {
			CloudServiceSdkInterface.getInstance().connect(appContext);
		}
		Log.E(TAG,"getMyShareCoverPath 2");
		if (CloudServiceSdkInterface.getInstance().blockWaitServer()) {
			Log.E(TAG,"getMyShareCoverPath 3");
			if (CloudServiceSdkInterface.getInstance().mICloudConnection != null) {
				try {
					path = CloudServiceSdkInterface.getInstance().mICloudConnection.getMyShareCoverPath();
				} catch (RemoteException e) {
					e.printStackTrace();
					CloudServiceSdkInterface.getInstance().mICloudConnection = null;
				}
			}
		}
		return path;
	}
	
}
