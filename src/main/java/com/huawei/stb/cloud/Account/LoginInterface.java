/*
 * Minimal login contract: register a state listener, then log in with credentials.
 */
package com.huawei.stb.cloud.Account;

public interface LoginInterface
{
    public void setListener(LoginListenerInterface listener);

    public void login(String strAccount, String strPwd);
}
