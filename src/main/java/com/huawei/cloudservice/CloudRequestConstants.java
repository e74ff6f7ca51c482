package com.huawei.cloudservice;

public class CloudRequestConstants {
    /**
     * Constants for key
     * 
     */
    public static class Keys {
        /**
         * The Constant USER_INFO.
         */
        public static final String USER_INFO = "userInfo";

        /**
         * The Constant ACCOUNT_IS_EXIST_KEY.
         */
        public static final String ACCOUNT_IS_EXIST_KEY = "accountIsExist";
    }

    /**
     * Constants for Value
     * 
     */
    public static class Values {

    }
}
