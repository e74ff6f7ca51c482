/*
 * Plain holder for one receiver of a shared folder: the folder path, the receiver account, an
 * integer state and the time that state changed.
 */
package com.huawei.hicloud.photosharesdk.database.dao;

public final class FolderReceiver {
    private String sharedPath;
    private String receiverAccount;
    /**
     * Holds one of the ReceiverState codes in DAOConstants.FolderReceiverConstans (0 waiting, 1
     * received, 2 declined, 3 canceled). Its default is 0, the waiting code.
     */
    private int receiverState;
    private String stateChangedTime;

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
    }

    public int getReceiverState() {
        return receiverState;
    }

    public void setReceiverState(int receiverState) {
        this.receiverState = receiverState;
    }

    public String getStateChangedTime() {
        return stateChangedTime;
    }

    public void setStateChangedTime(String stateChangedTime) {
        this.stateChangedTime = stateChangedTime;
    }

    public String getSharedPath() {
        return sharedPath;
    }

    public void setSharedPath(String sharedPath) {
        this.sharedPath = sharedPath;
    }

    @Override
    public String toString() {
        return String.format("sharedPath %s;receiverAccount %s;receiverState %d;stateChangedTime %s;",
                sharedPath, receiverAccount, receiverState, stateChangedTime);
    }
}
