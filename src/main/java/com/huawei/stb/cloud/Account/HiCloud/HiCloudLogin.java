/*
 * Logs a HiCloud account in and out through an injected IProduct adapter and keeps the account's
 * row in the cloud content provider in step with the results. login fills the single shared
 * mAccount, inserts or updates its database row and hands it to the adapter. The adapter reports
 * back through mProductListener, which sets the online flag, stores the auth token, notifies the
 * ICloudCallListener and the login-state listener, and starts or cancels precaching.
 * setIProductAdapter must run before login or getMediaList, because both call mProduct without a
 * null check.
 */
package com.huawei.stb.cloud.Account.HiCloud;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.RemoteException;

import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;
import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Account.ENUMLOGINTYPE;
import com.huawei.stb.cloud.Account.Login;
import com.huawei.stb.cloud.PreCache.PreCacheMgr;
import com.huawei.stb.cloud.ProductAdapter.ENUMEVENTTYPE;
import com.huawei.stb.cloud.ProductAdapter.ENUMPRODUCTTYPE;
import com.huawei.stb.cloud.ProductAdapter.IProduct;
import com.huawei.stb.cloud.ProductAdapter.IProductListener;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.ContextUtil;
import com.huawei.stb.cloud.Util.DatabaseUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;
import com.huawei.stb.cloud.aidl.ICloudCallListener;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;

public class HiCloudLogin extends Login
{
	protected static final String TAG = "HiCloudLogin";

	private PreCacheMgr mPrecache;
	private AccountInfo mAccount = null;
	private Context mContext = null;
	
	/**
	 * The context comes from the ContextUtil singleton at construction, and setContext can replace
	 * it later.
	 */
	public HiCloudLogin(){
		mContext = ContextUtil.getSingleton().getContext();
	}
	
	/**
	 * 使用帐号密码登录
	 * @param loginType 登录类型
	 * @param strAccount 帐号名称
	 * @param strPassword 密码
	 * 成功后触发onLoginCompleted
	 */
	@Override
	public void login(int loginType,String strAccount, String strPassword) {
	
		//获取帐号信息
		if( mAccount == null ){
			// The same AccountInfo object is reused across logins, so a second login overwrites
			// the first account's fields instead of creating a new object.
			mAccount = new AccountInfo();
		}
		
		mAccount.setAccountName(strAccount);
		ENUMLOGINTYPE logintye = ENUMLOGINTYPE.valueOf(loginType);
		Log.D(TAG, "current account login type is :"+logintye);
		mAccount.setEnumLoginType(logintye);
		// The password is encrypted before it is held in memory; initAccountValues writes it to
		// the database only for the auto-login type.
		mAccount.setPassword(PasswordEncrypter.encrypter(strPassword));
		mAccount.setEnuProductType(ENUMPRODUCTTYPE.HICLOUD);
		// The account is marked offline here, so the row gets ONLINE = 0. The listener sets it
		// online only when the adapter confirms the login.
		mAccount.setLogined(false);
		
		// 获取帐号在数据库中的AccountID
		int id = 0;
		ContentValues values = new ContentValues();
		// One set of values serves both the update branch and the insert branch below.
		initAccountValues(values, mAccount);

		// 添加判断当前账号是否存在
		id = DatabaseUtil.getAccountIDInDB(mAccount.getEnuProductType(),
				strAccount);
		// An ID of 0 is treated as having no row. An existing row is updated in place, so the
		// account keeps its ID.
		if (id != 0) {
			// Account is Existed，so Update
			int result = mContext.getContentResolver().update(
					Constant.CloudProvider.ACCOUNTURI, values, " ACCOUNTID = ? ",
					new String[] { String.valueOf(id) });
			Log.D(TAG, "The Record is existed, so update it; The result of updateAccountInfo is = "+result);
		} else {
			// Account is not existed, so insert new account data
			Uri result = mContext.getContentResolver().insert(
					Constant.CloudProvider.ACCOUNTURI, values);
			Log.D(TAG, "The result of initAccountInfo is = "+result);
			// insert returns a Uri rather than the ID, so the new ID is looked up again by product
			// type and name.
			id = DatabaseUtil.getAccountIDInDB(mAccount.getEnuProductType(),
					strAccount);
		}

		mAccount.setAccountId(id);

		mProduct.setContext(mContext);
		// The listener is bound to the account ID before login, so the asynchronous login or
		// failure event reaches mProductListener.
		mProduct.setProductListener(mProductListener, id);
		mProduct.login(mAccount);		
	}
	
	/**
	 * The method ignores its parameter and reads the field. It returns null when there is no
	 * account or no name, and then the listener's name checks treat every event as a mismatch.
	 */
	private String checkForAccount(AccountInfo account) {
		String strAccount = null;
		if (mAccount == null || mAccount.getAccountName() == null) {
			Log.D(TAG, "Login account is null");
		} else {
			strAccount = mAccount.getAccountName();
		}
		return strAccount;
	}
	
	/**
	 * The parameter mAccount hides the field of the same name; only the argument is read.
	 */
	private void initAccountValues(ContentValues values, AccountInfo mAccount) {

		if (values == null) {
			Log.D(TAG, "initial account values is null !");
			return;
		} else {
			values.put("NAME", mAccount.getAccountName());

			// If the account has checked auto login, it need store the
			// encrypt pwd
			ENUMLOGINTYPE type = mAccount.getEnumLoginType();
			values.put("LOGINTYPE", type.toInt());
			// Only auto-login accounts keep the encrypted password in ENCRYPTPASSWORD; every other
			// type stores an empty string.
			if (ENUMLOGINTYPE.LOGINTYPE_AUTO == type) {
				values.put("ENCRYPTPASSWORD",
						mAccount.getPassword());
			} else {
				values.put("ENCRYPTPASSWORD", "");
			}
			values.put("PRODUCTTYPE", mAccount
					.getEnuProductType().toInt());
			if (mAccount.isLogined()) {
				values.put("ONLINE", 1);
			} else {
				values.put("ONLINE", 0);
			}

		}
	}
	
	/**
	 * 注销帐号
	 * @param strAccount 帐号名称
	 * 成功后触发onLogoutCompleted 
	 */
	@Override
	public void logout(String strAccount) 
	{  
		// Before any login, mAccount is null, so the method returns without calling the adapter
		// and no callback fires.
		if( strAccount == null || mProduct == null || mAccount == null || mProductListener == null ){
			Log.D(TAG, "logout meet null strAccount !");
			return;
		}
		
		mProduct.setContext(mContext);
		mProduct.setProductListener(mProductListener, mAccount.getAccountId());
		
		// The outcome arrives later as EVENTTYPE_LOGOUT, and it is acted on only if the name
		// matches the current account.
		mProduct.logout(strAccount, mAccount.getAccountId());
	}
	
	private IProduct mProduct;
	@Override
	public void setIProductAdapter(IProduct product){
		mProduct = product;
	}
	
	/** 
	 * 命令:
	 * 1、登录成功后发送onLoginCompleted
	 * 2、注销成功后发送onLogoutCompleted 
	 */
	private ICloudCallListener mAccountCallBack = null;
	@Override
	public void setICloudListener(ICloudCallListener Listener){
		Log.D(TAG, "setICloudListener");
		mAccountCallBack = Listener;
	}
	
	/** 
	 * 登录成功后调用，获得用户所有媒体信息
	 */
	@Override
	public void getMediaList(){
		// The token is set only in the login handler, so media is fetched only after the adapter
		// has confirmed a login.
		if( mAccount == null || mAccount.isLogined() == false || StringUtils.isEmpty(mAccount.getStrToken())){
			return ;
		}
		
		Log.D(TAG, "mProduct.getMediaList = " + mAccount.getAccountName());
		mProduct.setContext(mContext);
		mProduct.setProductListener(mProductListener, mAccount.getAccountId());
		
		mProduct.getMediaList(mAccount, false);
	}
	
	/**
	 * 返回当前帐号信息
	 */
	@Override
	public AccountInfo getAccountInfo(){
		return mAccount;
	}
	
	@Override
	public void setContext(Context context){
		mContext = context;
	}
	
	/**
	 * msg holds the account name for login and logout, an Integer error code for failures, and a
	 * MediaInfo list for photo events.
	 */
	private IProductListener mProductListener = new IProductListener(){

		@Override
		public void onEvent(ENUMEVENTTYPE result, Object msg) {
			if( result == null || msg == null ){
				Log.D(TAG, "ProductListener has got null pointer !");
				return ;
			}
			
			String strAccount = null;
			Log.D(TAG, "Result ==" + result);
			try {
				switch( result ){
				case EVENTTYPE_LOGIN:
				{
					//login callback, mark account online and save token
					strAccount = checkForAccount(mAccount);
					String strName = (String)msg;
					// An event for a different name than the current account is dropped. For
					// example, a late callback for an account that a newer login replaced is
					// ignored.
					if( !strName.equals(strAccount) ){
						Log.D(TAG, "Login account dismatch ! "+strAccount+"!!!!!!!!!!"+strName);
						return;
					}
					
					mAccount.setLogined(true);
					DatabaseUtil.updateCloudAccountState(mContext, "ONLINE",
		                    mAccount.getAccountId(), true);
					
					//Add Auth Token
	                String sToken = Util.getAuthToken(mContext);
	                mAccount.setStrToken(sToken);
	                
	                ContentValues accValues = new ContentValues();
	                accValues.put("STRTOKEN",sToken);
	                mContext.getContentResolver().update(Constant.CloudProvider.ACCOUNTURI, accValues, " ACCOUNTID = ? ",
	                        new String[] {String.valueOf(mAccount.getAccountId())});
	                                  
					Log.D(TAG, strAccount+mAccount.getEnuProductType());
					if (null != mAccountCallBack) {
						try {
							mAccountCallBack.onLoginCompleted(strAccount, mAccount.getEnuProductType().toInt());// 通知用户页面
						} catch (RemoteException e) {
							e.printStackTrace();
						}
					}
					
					// Precaching starts after the user page has been told, and it reports through
					// the same listener.
					mPrecache = PreCacheMgr.getSingleton();
					mPrecache.setICloudCallListener(mAccountCallBack);
					mPrecache.cache(mAccount);
					
					//通知登录状态监听者
					getLoginListener().onStateChanged(result, mAccount);
				}
				break;
				case EVENTTYPE_LOGOUT:
				{
					//logout callback and clear login acount
					strAccount = checkForAccount(mAccount);
					String strName = (String)msg;
					if( !strName.equals(strAccount) ){
						Log.D(TAG, "Logout account dismatch ! ");
						return;
					}
					
					mAccount.setLogined(false);
					// Clearing the token blocks getMediaList until the next confirmed login.
					mAccount.setStrToken(null);
					
					DatabaseUtil.updateCloudAccountState(mContext, "ONLINE",
	                        mAccount.getAccountId(), false);

					mPrecache = PreCacheMgr.getSingleton();
					mPrecache.cancel(mAccount);
					
					if (null != mAccountCallBack) {
						mAccountCallBack.onLogoutCompleted(strAccount, mAccount.getEnuProductType().toInt());
					}
					
					//通知登录状态监听者
					getLoginListener().onStateChanged(result, mAccount);
				}
				break;
				case EVENTTYPE_FAILED:
				{
					strAccount = checkForAccount(mAccount);
					// A failure carries no account name, so it always applies to whichever account
					// is current.
					if( !(msg instanceof Integer) ){
						Log.D(TAG, "Login errorcode dismatch ! ");
						return;
					}
					
					int errorCode = (Integer)msg;
					// A failed login deletes the account's row, so the next login inserts it again
					// and looks up a fresh ID.
					DatabaseUtil.deleteCloudAccount(mContext,strAccount,mAccount.getEnuProductType().toInt());
					mAccount.setLogined(false);
					mAccount.setStrToken(null);
					
					if (null != mAccountCallBack) {
						mAccountCallBack.onError(errorCode, strAccount);
					}
					
					//通知登录状态监听者
					getLoginListener().onStateChanged(result, mAccount);
				}
				break;
				case EVENTTYPE_PHOTO_LIST:
				case EVENTTYPE_PHOTO_REFRESH:{
					ArrayList<MediaInfo> l = (ArrayList<MediaInfo>)msg;
					if( l != null && l.size() > 0 ){
						//might be empty
						MediaInfo mediaInfo = l.get(0);
						// Only the first item's account ID is used for the broadcast, and nothing
						// is sent when that ID is -1.
						if (null != mediaInfo && mediaInfo.getAccountId() != -1){
							Intent mIntent = new Intent();
				    		mIntent.setAction("com.huawei.stb.cloud.photo");
				    		// The account ID is sent as a string extra, not as an int.
				    		mIntent.putExtra("ACCOUNTID", String.valueOf(mediaInfo.getAccountId()));
							mContext.sendBroadcast(mIntent);  
						}
						
					}
				}

				// The photo cases have no break and fall through to here, where default only
				// breaks.
				default:
					break;
				
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
}
