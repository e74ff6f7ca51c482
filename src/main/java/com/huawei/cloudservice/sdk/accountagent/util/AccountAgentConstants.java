package com.huawei.cloudservice.sdk.accountagent.util;

/**
 * Keys of the "AccountAgent" preferences that Util reads and writes.
 */
public final class AccountAgentConstants {

    /** type of the account that logged in last ("0" user name, "1" e-mail, "2" phone) */
    public static final String PREFERENCES_KEY_LAST_ACCOUNTTYPE = "lastAccountType";

    /** calling code of the phone account that logged in last, e.g. "+86" */
    public static final String PREFERENCES_KEY_LAST_COUNTRYCALLINGCODE = "lastCountryCallingCode";

    /** calling code of the country the network reports */
    public static final String PREFERENCES_KEY_IP_COUNTRYCALLING = "ipCountryCallingCode";

    /** int: the LogX level */
    public static final String PREF_KEY_LOG_LEVEL = "logLevel";

    private AccountAgentConstants() {
    }
}
