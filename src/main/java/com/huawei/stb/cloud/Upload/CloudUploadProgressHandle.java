/*
 * Turns the numeric messages of an upload into item status, progress and callbacks. handleMessage
 * records each message code as the upload state and sets the status on the shared UploadItem. It
 * tells UploadManager about progress or completion, and then reports status, progress and file
 * name through onUploadReflush to the registered ICloudCallListener. After codes 311, 0 and 8880
 * it also calls onNextRequest so the listener can start the next upload. setUploadItem must run
 * before messages arrive, registerCloudCallback is needed for any reporting, and
 * setDoHandler(false) makes every message a no-op.
 */
package com.huawei.stb.cloud.Upload;

import android.app.Notification;
import android.content.Context;
import android.os.Message;
import android.os.RemoteException;

import com.archermind.android.tools.json.JSONException;
import com.archermind.android.tools.json.JSONObject;
import com.huawei.gallery.fusion.FusionField;
import com.huawei.hidisk.logic.model.UploadItem;
import com.huawei.hidisk.logic.upload.UploadManager;
import com.huawei.hidisk.ui.upload.UploadProgress;
import com.huawei.hidisk.util.Util;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.aidl.ICloudCallListener;

/**
 * Upload progress monitor processing class The class manages upload progress
 * 
 */
public class CloudUploadProgressHandle extends UploadProgress {
    private static final String TAG = "CloudUploadProgressHandle";

    private Context mContext;

    /**
     * Last percentage computed in the 310 branch; the 4 and error branches report this stored
     * value again instead of computing a new one.
     */
    private int mProgress;

    private ICloudCallListener mIcloudCallback;

    public Notification notification = null;

    /**
     * Shared with UploadManager, which gets the same object through onUploadProcessing and
     * moveTask. Every branch except 0 and default dereferences it, so a message arriving before
     * setUploadItem throws a NullPointerException.
     */
    private UploadItem uploadItem;

    /**
     * Total size parsed from each 310 message; it is kept only as the divisor for the progress
     * calculation.
     */
    private long fileSize = 0;

    /**
     * Stays -1 until the first handled message and then holds the raw msg.what of the latest one,
     * whether or not a case below matches it. UploadMgr.getUploadState also falls back to -1 when
     * it has no handler.
     */
    private int uploadState = -1;

    /**
     * While false, handleMessage ignores every message, including the state update.
     */
    private boolean doHandler = true;

    /**
     * Passed as the file name in every callback; the no-argument constructor leaves it null, so
     * its callbacks carry null.
     */
    private String fileName = null;

    public CloudUploadProgressHandle(String str) {
        super(str);
        doHandler = true;
        fileName = str;
    }

    public CloudUploadProgressHandle() {
        super("");
        doHandler = true;
    }

    @Override
    public UploadItem getUploadItem() {
        return uploadItem;
    }

    @Override
    public void setUploadItem(UploadItem uploadItem) {
        this.uploadItem = uploadItem;
    }

    @Override
    public void setDoHandler(boolean doHandler) {
        this.doHandler = doHandler;
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (doHandler) {
            Log.D(TAG, "msg.what ==" + msg.what);
            // Recorded before the switch, so codes with no matching case still change
            // getUploadState.
            setUploadState(msg.what);

            switch (msg.what) {
            case 6:
                Log.D(TAG, "---DOWN_INIT");
                uploadItem.status = 6;
                if (getCloudCallback() != null) {
                    try {
                        getCloudCallback().onUploadReflush(uploadItem.status, 0,
                                fileName);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 4:
                uploadItem.status = 4;
                if (getCloudCallback() != null) {
                    try {
                        getCloudCallback().onUploadReflush(uploadItem.status,
                                getProgress(), fileName);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case 310:
                Log.D(TAG, "---UPLOADING");
                long progressNum = Long.valueOf(msg.arg1);
                // msg.obj must be a decimal String; anything else makes Long.valueOf throw
                // NumberFormatException.
                fileSize = Long.valueOf((String) msg.obj);
                // Keeps uploadLen from going backwards: with uploadLen 500 and arg1 400 it stays
                // 500, while arg1 600 raises it to 600.
                if (uploadItem.uploadLen <= progressNum) {
                    uploadItem.uploadLen = progressNum;
                }
                Log.D(TAG, "---UPLOADING  uploadLen ==" + uploadItem.uploadLen
                        + "---fileSize ==" + fileSize);
                int progress = Util.getProgress(
                        uploadItem.uploadLen, fileSize);
                Log.D(TAG, "---UPLOADING  progress ==" + progress);
                setProgress(progress);
                UploadManager.getInstance(FusionField.currentActivity)
                        .onUploadProcessing(uploadItem);
                // Status is set only after UploadManager has received the item, so
                // onUploadProcessing sees the status the item had before this message.
                uploadItem.status = 1;
                if (getCloudCallback() != null) {
                    try {
                        getCloudCallback().onUploadReflush(uploadItem.status,
                                progress, fileName);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }

                }

                break;

            case 311:
                Log.D(TAG, "---FINISHUPLOAD");
                uploadItem.status = 2;
                UploadManager.getInstance(FusionField.currentActivity)
                        .moveTask(uploadItem);
                if (getCloudCallback() != null) {
                    try {
                        // Progress is reported as 1 here, not as the stored percentage.
                        getCloudCallback().onUploadReflush(uploadItem.status, 1,
                                fileName);
                        getCloudCallback().onNextRequest(Constant.RequestType.UPLOAD_REQUEST);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 0:
                Log.D(TAG, "---DOWN_CANCEL");
                if (getCloudCallback() != null) {
                    try {
                        // Unlike the other cases, this reports status 0 without changing
                        // uploadItem.status.
                        getCloudCallback().onUploadReflush(
                                0, 1, fileName);
                        getCloudCallback().onNextRequest(Constant.RequestType.UPLOAD_REQUEST);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 8880:
                Log.D(TAG, "---DOWN_EXIST");
                uploadItem.status = 8880;
                if (getCloudCallback() != null) {
                    try {
                        getCloudCallback().onUploadReflush(
                                8880, 0, fileName);
                        getCloudCallback().onNextRequest(Constant.RequestType.UPLOAD_REQUEST);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }

                break;
            case 205:
            case 206:
            case 505:
            case 520:
            case 1001:
            case 1002:
                Log.D(TAG, "----msg" + msg.what);
                try {
                    if (JSONObject.isJSONObject((String) msg.obj)) {
                        JSONObject json = null;
                        json = new JSONObject((String) msg.obj);
                        if (json.has(FusionField.FAILLIST)) {
                            json.getJSONArray(FusionField.FAILLIST).length();
                        }
                    }
                    // The listener is told the status from before this message, because status is
                    // set to 5 only after the callback.
                    if (getCloudCallback() != null) {
                        try {
                            getCloudCallback().onUploadReflush(
                                    uploadItem.status, getProgress(), fileName);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even when parsing msg.obj throws JSONException, because the catch wraps
                // only the parsing and callback block.
                UploadManager.getInstance(FusionField.currentActivity)
                        .changeNotification();
                uploadItem.status = 5;

                if (msg.what != 205) {
                }
                break;

            default:
                break;
            }
        }
    }

    public int getUploadState()
    {
        return uploadState;
    }
    
    public void setUploadState(int uploadState){
        this.uploadState = uploadState;
    }
    
    public Context getContext() {
        return mContext;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        mProgress = progress;
    }

    public ICloudCallListener getCloudCallback() {
        return mIcloudCallback;
    }

    public void registerCloudCallback(ICloudCallListener listener) {
        mIcloudCallback = listener;
    }
}
