/*
 * Mutable holder for one cloud account's state: the login and expiry flags, login and product
 * type, name, password, token, numeric id and nick name. Setters store values exactly as given,
 * without checks. Fields start as false, null or 0. AccountMgr reads the token in getSpace, and
 * onStateChanged needs the product type and the name to be set.
 */
package com.huawei.stb.cloud.Account;

import com.huawei.stb.cloud.ProductAdapter.ENUMPRODUCTTYPE;

public class AccountInfo
{
    private boolean             bLogined        = false;

    private boolean             bLoginExpired   = false;
    
    private ENUMLOGINTYPE       mEnumLoginType  = null;
    
    /**
     * AccountMgr.onStateChanged uses this value, together with the account name, to find the
     * per-product account map. An event where either one is still null is ignored.
     */
    private ENUMPRODUCTTYPE     mEnuProductType = null;

    private String              strAccount      = null;

    private String              strPwd          = null;

    /**
     * getSpace passes this token to DataSourceServiceImpl. While the token is null, getSpace
     * returns null and makes no request.
     */
    private String              strToken        = null;
    
    private int mAccountId = 0;
    
    private String mNickName = null;

    public String getAccountName()
    {
        return strAccount;
    }

    public String getPassword()
    {
        return strPwd;
    }

    public String getStrToken()
    {
        return strToken;
    }

    public boolean isLogined()
    {
        return bLogined;
    }

    public boolean isLoginExpired()
    {
        return bLoginExpired;
    }

    public void setAccountName(String newVal)
    {
        strAccount = newVal;
    }

    public void setLogined(boolean newVal)
    {
        bLogined = newVal;
    }

    public void setLoginExpired(boolean newVal)
    {
        bLoginExpired = newVal;
    }

    public void setPassword(String newVal)
    {
        strPwd = newVal;
    }

    public void setStrToken(String newVal)
    {
        strToken = newVal;
    }
    public void setEnumLoginType(ENUMLOGINTYPE enumLoginType)
    {
        mEnumLoginType = enumLoginType;
    }

    public ENUMLOGINTYPE getEnumLoginType()
    {
        return mEnumLoginType;
    }
    
    public void setEnuProductType(ENUMPRODUCTTYPE enuProductType)
    {
        mEnuProductType = enuProductType;
    }

    public ENUMPRODUCTTYPE getEnuProductType()
    {
        return mEnuProductType;
    }
    
    public int getAccountId()
    {
		return mAccountId;
    }
    
    public void setAccountId(int accountID) 
    {
		mAccountId = accountID;
	}
    
    public String getNickName()
    {
		return mNickName;
	} 
    public void setNickName(String nickName) 
    {
		mNickName = nickName;
	}
}
