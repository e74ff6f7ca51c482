/*
 * Defines callbacks for the DLNA service changing, having started, or having stopped.
 */
package com.huawei.android.ttshare.listener;

public interface DLNAServiceStateListener {
    public void onDLNAServiceChanging();

    public void onDLNAServiceStarted();

    public void onDLNAServiceStopped();
}
