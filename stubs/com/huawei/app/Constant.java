/*
 * Stand-in for the device gallery's constants (outside code that can't be had): the account
 * state broadcast and the preferences file of the account.
 */
package com.huawei.app;

public final class Constant {
    /** Broadcast of the account state (extra "AccountState": 0 signed out, 1 signed in). */
    public static final String AUTHER_TOKEN = "com.huawei.android.UnifiedAccount.Status";

    /** Preferences file holding the signed-in account. */
    public static final String ACCOUNT = "account";

    private Constant() {
    }
}
