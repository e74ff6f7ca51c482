/*
 * Holds the database file name, the schema version and, for each table, the table and column
 * names. CloudSqliteHelper builds its schema from these constants and the DAO classes use them in
 * their queries, so changing a name here changes both the schema and the queries together.
 */
package com.huawei.android.ttshare.cloud;

public class DBConstants {
    /**
     * Raising this value makes CloudSqliteHelper.onUpgrade drop and recreate every table, losing
     * all rows.
     */
    public static final int DB_VERSION = 1;
    public static final String DATABASE_NAME = "ttshare_cloud.db";

    public static class MY_USER_INFO {
        public static final String TABLE_NAME = "MyUserInof";
        public static final String _ID = "_id";
        public static final String _USER_NAME = "_user_name";
        public static final String _PASS_WORD = "_user_password";
        public static final String _IS_REMEMBER = "_is_remember_password";
    }

    public static class MY_FRIENDS_INFO {
        public static final String TABLE_NAME = "MyFriendsInof";
        public static final String _ID = "_id";
        public static final String _FRIEND_NAME = "_friend_name";
        public static final String _SHARE_PATH = "_share_path";
        public static final String _DISPLAY_NAME = "_display_name";
    }

    public static class UPLOAD_CLOUD {
        public static final String TABLE_NAME = "_UPLOADED_IMAGE";
        public static final String _ID = "_id";
        public static final String _USER_NAME = "_user_name";
        public static final String _IMAGE_PATH = "_image_path";
        public static final String _IMAGE_FOLDER = "_image_folder";
    }
}
