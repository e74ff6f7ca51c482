/*
 * Routes cloud-album calls to per-product account objects. Login and LogOff resolve an IProduct
 * adapter and an account from AccountMgr for the product type and user, hand over the stored
 * listener, then pass the operation to that account. Upload and delete ignore mICAccount and build
 * Hicloud requests from AccountMgr's current account instead. setContext and setICloudListener
 * only store values that a later Login hands on, so they must be called before Login to reach the
 * account.
 */
package com.huawei.stb.cloud.CSFadace;

import android.content.Context;

import com.huawei.stb.cloud.Account.AccountMgr;
import com.huawei.stb.cloud.Account.ICloudAccount;
import com.huawei.stb.cloud.ProductAdapter.ENUMEVENTTYPE;
import com.huawei.stb.cloud.ProductAdapter.ENUMPRODUCTTYPE;
import com.huawei.stb.cloud.ProductAdapter.Hicloud.HicloudDeletePhotoRequest;
import com.huawei.stb.cloud.ProductAdapter.Hicloud.HicloudUploadRequest;
import com.huawei.stb.cloud.ProductAdapter.IProduct;
import com.huawei.stb.cloud.ProductAdapter.ProductFactory;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.aidl.ICloudCallListener;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.List;

public class HWCloud implements ICloud {

	/**
	 * Account resolved by the latest Login or LogOff; each of those calls replaces it.
	 */
	private ICloudAccount mICAccount;
	private ICloudCallListener mICloudCallListener;   
	private static final String TAG = "HWHiCloud";
	private Context mContext;

	public void setContext(Context c){
		mContext = c;
	}
	@Override
	public void Login(int login_type, String username, String pwd,int productType) {
		Log.D(TAG,"Login album by productType ! ");
		IProduct product = ProductFactory.getIProduct(ENUMPRODUCTTYPE
				.valueOf(productType));
		mICAccount = AccountMgr.getSingleton().getAccountByType(ENUMPRODUCTTYPE.valueOf(productType), username);
		mICAccount.setContext(mContext);
		mICAccount.setIProductAdapter(product);
		mICAccount.setICloudListener(mICloudCallListener);
		mICAccount.login(login_type, username, pwd);
	}
	
	@Override
	public void onEvent(ENUMEVENTTYPE type, String desc) {
		switch (type) {
		default:
			break;
		}
	}
	@Override
	public void reciveShareRequest(String ServerName, String username, int op) {

	}
	@Override
	public void rejectShareRequest(String ServerName, String username, int op) {

	}
	@Override
	public void preLoad(List<MediaInfo> lst) {

	}
	@Override
	public void setICloudListener(ICloudCallListener cloudlistener) {
		Log.D(TAG,"setICloudListener");
		// Only stores the listener; an account already obtained by an earlier Login keeps whatever
		// listener it was given then.
		mICloudCallListener = cloudlistener;
	}

	/**
	 * Looks the account up again by product and user the same way Login does, rather than reusing
	 * mICAccount; no context is set on it here.
	 */
	public void LogOff(int productType, String userName) {
		Log.D(TAG,"Logout by productType ! ");
		IProduct product = ProductFactory.getIProduct(ENUMPRODUCTTYPE
				.valueOf(productType));
		mICAccount = AccountMgr.getSingleton().getAccountByType(	ENUMPRODUCTTYPE.valueOf(productType), userName);
		mICAccount.setIProductAdapter(product);
		mICAccount.setICloudListener(mICloudCallListener);
		mICAccount.logout(userName);
	}


	@Override
	public void upload(Context c,final String path, final String setname,final long location_x, final long location_y) {
		Log.D(TAG,"HWCLOUD  upload");
		HicloudUploadRequest ur=new HicloudUploadRequest(AccountMgr.getSingleton().getCurrentAccout().getAccountInfo(),
				setname,path,c,location_x,location_y);
		ur.sendUploadPhotoRequest();
	}

	@Override
	public void delete(Context c,String hwuri, String filename,boolean iscategory) {
		HicloudDeletePhotoRequest dr=new HicloudDeletePhotoRequest(AccountMgr.getSingleton().getCurrentAccout().getAccountInfo(),
				iscategory,hwuri,filename,c);
		dr.sendDeletePhotoRequest();
	}

}
