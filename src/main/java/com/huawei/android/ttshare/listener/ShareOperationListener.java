/*
 * Defines callbacks that mark the start and the finish of a share operation.
 */
package com.huawei.android.ttshare.listener;

public interface ShareOperationListener {
    public void ShareOperationStarted();

    public void ShareOperationFinished();
}
