/*
 * Plain holder for one photo inside a shared folder, with its remote path, MD5, creation time,
 * URL, size and file name. It carries no logic beyond accessors and a toString used for logging.
 */
package com.huawei.hicloud.photosharesdk.database.dao;

public final class FolderPhoto {
    private String sharedPath;
    private String photoPathRemote;
    private boolean isNew;
    private String md5;
    private String createTime;
    private String photoUrl;
    /**
     * Boxed Long, so the size may be null when unset; unboxing it into a long then throws
     * NullPointerException.
     */
    private Long photoSize;
    private String fileName;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPhotoPathRemote() {
        return photoPathRemote;
    }

    public void setPhotoPathRemote(String photoPathRemote) {
        this.photoPathRemote = photoPathRemote;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public Long getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(Long photoSize) {
        this.photoSize = photoSize;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getSharedPath() {
        return sharedPath;
    }

    public void setSharedPath(String sharedPath) {
        this.sharedPath = sharedPath;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getMd5() {
        return md5;
    }

    @Override
    public String toString() {
        // Leaves out photoUrl and photoSize.
        return String.format ("sharedPath %s;photoPathRemote %s;isNew %b;createTime %s;md5 %s;fileName %s;",
                sharedPath, photoPathRemote, isNew, createTime, md5, fileName);
    }
}
