/*
 * Plain holder for one row of the shared-folder table. SharedFolderOperator reads each getter into
 * the column of the same meaning when inserting or updating. Strings left null reach the row as
 * nulls, which the NOT NULL columns (name, remote path, create time) reject.
 */
package com.huawei.hicloud.photosharesdk.database.dao;

public final class SharedFolder {
    private String folderName; // 共享相册名
    private String folderPathRemote; // 共享相册 远程路径
    private String createTime;
    private String sharerName; // 共享人名称
    private String sharerAccount;
    private String folderInfo;
    /**
     * Expected to hold a FolderType code from DAOConstants; 0, the default for a new instance, is
     * the auto-upload value.
     */
    private int folderType;
    /**
     * Unique in the table, so objects with equal sharePath map to one stored row.
     */
    private String sharePath;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderPathRemote() {
        return folderPathRemote;
    }

    public void setFolderPathRemote(String folderPathRemote) {
        this.folderPathRemote = folderPathRemote;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getSharerName() {
        return sharerName;
    }

    public void setSharerName(String sharerName) {
        this.sharerName = sharerName;
    }

    public String getSharerAccount() {
        return sharerAccount;
    }

    public void setSharerAccount(String sharerAccount) {
        this.sharerAccount = sharerAccount;
    }

    public String getFolderInfo() {
        return folderInfo;
    }

    public void setFolderInfo(String folderInfo) {
        this.folderInfo = folderInfo;
    }

    public int getFolderType() {
        return folderType;
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }

    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    @Override
    public String toString() {
        // Prints all eight fields.
        return String.format("folderName %s;folderPathRemote %s;createTime %s;sharerName %s;sharerAccount %s;folderInfo %s;folderType %d;sharePath %s",
                folderName, folderPathRemote, createTime, sharerName, sharerAccount, folderInfo, folderType, sharePath);
    }
}
