/*
 * Receives login and logout events with the affected AccountInfo; AccountMgr implements it.
 */
package com.huawei.stb.cloud.Account;

import com.huawei.stb.cloud.ProductAdapter.ENUMEVENTTYPE;

public interface LoginListenerInterface
{
    void onStateChanged(ENUMEVENTTYPE event, AccountInfo accountInfo);
}
