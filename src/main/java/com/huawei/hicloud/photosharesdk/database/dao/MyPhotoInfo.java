/*
 * Plain holder for one photo in the user's own album: MD5, remote path, a new flag, creation time
 * and file name. Its fields correspond to the MyPhotoInfo columns in DAOConstants, except
 * fileName, which has no column there.
 */
package com.huawei.hicloud.photosharesdk.database.dao;

public final class MyPhotoInfo {
    private String photomd5;
    private String photopathRemote;
    private boolean isNew;
    private String createTime;
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPhotomd5() {
        return photomd5;
    }

    public void setPhotomd5(String photomd5) {
        this.photomd5 = photomd5;
    }

    /**
     * Lower-case "get"/"set" prefixes on this pair; callers must use these exact names.
     */
    public String getphotopathRemote() {
        return photopathRemote;
    }

    public void setphotopathRemote(String photopathRemote) {
        this.photopathRemote = photopathRemote;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    @Override
    public String toString() {
        // The isNew flag is not printed.
        return String.format("photomd5 %s;photopathRemote %s;createTime %s;fileName %s;",
                photomd5, photopathRemote, createTime, fileName);
    }
}
