package com.huawei.comm.upload.network;

/**
 * Bean names of the upload requests to the gallery server and the storage server's upload
 * commands.
 */
public final class ArgumentKeys {
    private ArgumentKeys() {
    }

    public static final class IfBeans {
        public static final String ADDALBUM = "addalbum";
        public static final String Getparams = "getparams";
    }

    public static final class UpCmd {
        /** The server asks for the next block. */
        public static final String REQTBLK = "REQTBLK";
        /** The server asks for a content check of a range. */
        public static final String REQTCON = "REQTCON";
        /** The upload is complete. */
        public static final String UPSTAT = "UPSTAT";
    }
}
