package com.huawei.stb.cloud.ProductAdapter;

/**
 * Callback for login and logout results. ErrorStatus and CloudAccount are empty nested types here,
 * so callers get no fields from them.
 */
public interface LoginHandler  {

    /**
     * On request failed, this method will be called .
     *
     * @param errorStatus error status
     */
    void onError(ErrorStatus errorStatus);

    /**
     * On login, this method will be called.
     *
     * @param progress login request progress
     * @param cloudAccounts the cloud accounts
     */
    void onLogin(int progress, CloudAccount[] cloudAccounts);

    /**
     * On logout, this method will be called.
     *
     * @param progress logout request progress
     * @param cloudAccounts the cloud accounts
     */
    void onLogout(int progress, CloudAccount[] cloudAccounts);

    /**
     * ErrorStatus class passed when LoginHandler onError method is called.
     */
    class ErrorStatus {

    }

    /**
     * Cloud Account Information class
     *
     */
    class CloudAccount {

    }
}
