/*
 * Holds the string keys used to read the gallery server's JSON answers. Top-level status and list
 * keys come first, followed by one nested class per kind of object.
 */
package com.huawei.gallery.datasource.parse;

/**
 * Key names of the gallery server's JSON answers.
 */
public final class JSONKeys {
    public static final String ReturnCode = "returnCode";
    public static final String ReturnDesc = "returnDesc";
    /**
     * Unlike its neighbours, this is a value rather than a key name, held as the string "0".
     */
    public static final String ReturnStateOK = "0";
    public static final String SuccessList = "successList";
    public static final String FailList = "failList";
    public static final String List = "list";
    public static final String ChildList = "childList";

    private JSONKeys() {
    }

    /**
     * Ten keys of an album or photo entry. Name and Type repeat with the same texts in
     * AlbumOrPhotoInfoKeys and MailLinkKeys, so changing one string here leaves the others
     * unchanged.
     */
    public static final class AlbumOrPhotoKeys {
        public static final String Type = "type";
        public static final String Name = "name";
        public static final String Size = "size";
        public static final String Url = "url";
        public static final String Md5 = "md5";
        public static final String IsShare = "isShare";
        public static final String CreateTime = "createTime";
        public static final String ModifyTime = "modifyTime";
        public static final String AccessTime = "accessTime";
        public static final String IsHidden = "isHidden";
    }

    public static final class AlbumOrPhotoInfoKeys {
        public static final String Name = "name";
        public static final String Type = "type";
    }

    public static final class MailLinkKeys {
        public static final String Type = "type";
        public static final String Name = "name";
        public static final String BreviaryUrl = "breviaryUrl";
        public static final String Url = "url";
    }

    /**
     * Shares BreviaryUrl's text with MailLinkKeys; Path is the only key here found in no other
     * group.
     */
    public static final class PhotoShortcutKeys {
        public static final String BreviaryUrl = "breviaryUrl";
        public static final String Path = "path";
    }

    public static final class ShareInfoKeys {
        public static final String Email = "email";
    }

    public static final class ShareInfoListKeys {
        public static final String Name = "name";
        public static final String LinkUrl = "linkUrl";
        public static final String StartTime = "startTime";
        public static final String EndTime = "endTime";
        public static final String AccessTimes = "accessTimes";
    }

    public static final class StoreKeys {
        public static final String Total = "total";
        public static final String Used = "used";
        public static final String Free = "free";
    }
}
