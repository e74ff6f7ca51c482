/*
 * Plain holder for one queued photo task, filled from a cursor by TaskInfoOperator.cursor2TaskInfo
 * and written back by its insert and update. The remote path identifies the row, since that column
 * is unique.
 */
package com.huawei.hicloud.photosharesdk.database.dao;

public final class TaskInfo {
    private String photoName;
    private String photoPathLocal;
    private String photoPathRemote;
    private String createTime;
    /**
     * An OperationType code from DAOConstants: 0 add, 1 delete, 2 download.
     */
    private int operationType;
    /**
     * Upper-case field name. It is reached only through getCurrentStage and setCurrentStage.
     */
    private int CurrentStage;

    public int getCurrentStage() {
        return CurrentStage;
    }

    public void setCurrentStage(int currentStage) {
        CurrentStage = currentStage;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public String getPhotoPathLocal() {
        return photoPathLocal;
    }

    public void setPhotoPathLocal(String photoPathLocal) {
        this.photoPathLocal = photoPathLocal;
    }

    public String getPhotoPathRemote() {
        return photoPathRemote;
    }

    public void setPhotoPathRemote(String photoPathRemote) {
        this.photoPathRemote = photoPathRemote;
    }

    @Override
    public String toString() {
        // currentStage is not printed.
        return String.format("photoName %s;photoPathLocal %s;photoPathRemote %s;createTime %s;operationType %d;",
                photoName, photoPathLocal, photoPathRemote, createTime, operationType);
    }
}
