/*
 * Groups, by table, the column-name strings and integer codes that callers use to build selections
 * and interpret stored values. The string values must equal the names the operators write. For
 * example, SharedFolderConstans and TaskInfoConstans repeat the private constants in
 * SharedFolderOperator and TaskInfoOperator. Each nested class holds static constants only.
 */
package com.huawei.hicloud.photosharesdk.database.dao;

/**
 * 数据库表对应实体类DAO的常量类
 */
public final class DAOConstants {
    /**
     * Private so the holder class cannot be instantiated.
     */
    private DAOConstants() {}

    /**
     * SharedFolder 共享相册类
     */
    public static class SharedFolderConstans {
        public static final String FolderName = "FolderName"; // 共享相册名
        public static final String FolderPath_REMOTE = "FolderPathR"; // 共享相册 远程路径
        public static final String CreateTime = "CreateTime";
        public static final String SharerName = "SharerName"; // 共享人名称
        public static final String SharerAccount = "SharerAccount";
        public static final String FolderInfo = "FolderInfo";
        public static final String FolderType = "FolderType";
        public static final String SharePath = "SharePath";

        /**
         * Codes for the FolderType column. The value 0 is the column default and the value used
         * for the seeded MyPhoto row.
         */
        public static final int FolderType_AUTO = 0;
        public final static int FolderType_Shared = 1;
        public static final int FolderType_Received = 2;
        public static final int FolderType_ALL = 3;
    }

    /**
     * FolderPhoto
     */
    public static class FolderPhotoConstants {
        /**
         * The FolderPhoto index column is "SharedIndex".
         */
        public static final String SharedPath = "SharedPath";
        public static final String SharedPathIndex = "SharedIndex";
        public static final String PhotoPath_REMOTE = "PhotoPathR"; // 远程路径
        public static final String IsNew = "IsNew";
        public static final String CreateTime = "CreateTime";
    }

    /**
     * ReceiverInfo
     */
    public static class ReceiverInfoConstants {
        public static final String ReceiverAccount = "ReceiverAccount";
        public static final String ReceiverName = "ReceiverName";
    }

    /**
     * FolderReceiver
     */
    public static class FolderReceiverConstans {
        public static final String SharedPath = "SharedPath";
        /**
         * This string is "Sharedndex", which differs from FolderPhotoConstants.SharedPathIndex, so
         * the two constants are not interchangeable.
         */
        public static final String SharedPathIndex = "Sharedndex";
        public static final String ReceiverAccount = "ReceiverAccount";
        public static final String ReceiverState = "ReceiverState";
        public static final String StateChangedTime = "StateChangedTime";

        /**
         * 0：等待中 1：接受 2: 拒绝 3: 取消分享
         */
        public static final int ReceiverState_Waiting = 0;
        public static final int ReceiverState_Received = 1;
        public static final int ReceiverState_Declined = 2;
        public static final int ReceiverState_Canceled = 3;
    }

    /**
     * MyPhotoInfo
     */
    public static class MyPhotoInfoConstants {
        public static final String PhotoMD5 = "PhotoMD5";
        public static final String PhotoPath_REMOTE = "PhotoPathR";
        public static final String PhotoState = "PhotoState";
        public static final String IsNew = "IsNew";
        public static final String CreateTime = "CreateTime";
    }

    /**
     * TaskInfoConstans
     */
    public static class TaskInfoConstans {
        public static final String PhotoName = "PhotoName";
        public static final String PhotoPath_LOCAL = "PhotoPathL";
        public static final String PhotoPath_REMOTE = "PhotoPathR";
        public static final String CreateTime = "CreateTime";
        public static final String OperationType = "OperationType";
        public static final String CurrentStage = "CurrentStage";

        /**
         * Codes for TaskInfo's OperationType column. The value 0 is also the column default.
         */
        public static final int OperationType_Add = 0;
        public static final int OperationType_Del = 1;
        public static final int OperationType_Download = 2;

        /**
         * Codes for the CurrentStage column. The table default 0 matches neither of them.
         */
        public static final int CuttentState_REQUIRE_FROM_DBANK = 1;
        public static final int CuttentState_REQUIRE_FROM_DA = 2;
    }
}
