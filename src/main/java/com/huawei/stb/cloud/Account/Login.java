/*
 * Abstract base for accounts. It stores the LoginListenerInterface that receives login state
 * changes, and its setIProductAdapter does nothing unless a subclass overrides it.
 */
package com.huawei.stb.cloud.Account;

import com.huawei.stb.cloud.ProductAdapter.IProduct;

public abstract class Login implements ICloudAccount
{
    private LoginListenerInterface mLoginListener = null;

    public void setLoginListener(LoginListenerInterface listener)
    {
        mLoginListener = listener;
    }

    public LoginListenerInterface getLoginListener()
    {

        return mLoginListener;
    }

    @Override
    public void setIProductAdapter(IProduct product)
    {
    }
}
