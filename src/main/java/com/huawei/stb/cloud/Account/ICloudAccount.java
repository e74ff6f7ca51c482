/*
 * Contract every cloud account object meets. AccountMgr creates it in getAccountByType, sets its
 * product adapter and calls login in autoLoad. It calls getMediaList on each timer refresh and
 * getAccountInfo in getSpace.
 */
package com.huawei.stb.cloud.Account;

import android.content.Context;

import com.huawei.stb.cloud.ProductAdapter.IProduct;
import com.huawei.stb.cloud.aidl.ICloudCallListener;

public interface ICloudAccount
{
    public void login(int loginType, String strAccount, String strPwd);

    public void logout(String strAccount);

    public void getMediaList();
    
    public AccountInfo getAccountInfo();
    
    public void setIProductAdapter(IProduct product);

	void setICloudListener(ICloudCallListener cloudCallListenerImpl);
	
	/**
	 * 设置context
	 * @param mContext
	 */
	void setContext(Context mContext);
}
