package com.huawei.android.ttshare.util.share;

import com.huawei.android.ttshare.jni.DlnaDmsShareDir;
import com.huawei.android.ttshare.jni.DlnaDmsShareFile;
import com.huawei.android.ttshare.jni.DlnaUniswitch;
import com.huawei.android.ttshare.util.DebugLog;

public class ShareFileNotification {
    
    private static final String TAG = "IShare.Share"; // Log flag
    
    
    /**
     * Wait in ms before taking each batch, so changes arriving in quick succession go out in one
     * engine call.
     */
    private static int preDelayTime = 500;

    /** Update libraries, waiting timeout (ms)*/
    private static int proDelayTime = 4500;
    
    private static ShareFileNotification instance = null;
    private volatile boolean isProcess = false;
    private Object lock = new Object();
    
    private int logInt = 0;

    private OperationList updateOpsList;
    private ShareXMLManager mShareXMLManager ;
    
    protected ShareFileNotification() {
        updateOpsList = new OperationList();
        mShareXMLManager = ShareXMLManager.getInstance();
    }
    
    protected ShareFileNotification(OperationList _updateOpsList, ShareXMLManager _mShareXMLManager) {
        updateOpsList = _updateOpsList;
        mShareXMLManager = _mShareXMLManager;
    }  
    
    public static ShareFileNotification getInstance() {
        // Created on the first call and reused afterwards.
        if (instance == null) {  
            instance = new ShareFileNotification();
        }
        return instance;
    }
    
    /**
     * UDN update notification,mainly: 
     *      1. add the file / directory object to the operationList 
     *      2. schedule time-out handling 
     *      3. at this point, waiting timeout,the share files changes to notify
     *              DLNA engine,the establishment of new sharing
     * 
     * @param file specifying a file or directory object operation
     * @param operation Operation Code: add, delete
     */
    public void asynchronousSaveAndNotify(DlnaDmsShareFile file, int operation) {
        
        // A null file is ignored. A second thread started before isProcess is set waits on lock,
        // then exits once it finds the queue empty.
        if(file != null) {
            if(file.isDirectory()) {
                updateOpsList.addDirInUpdateList((DlnaDmsShareDir)file, operation);
            } else {
                updateOpsList.addFileInUpdateList(file, operation);
            }
            
            if(!isProcess) {
                Thread mThread = new Thread(new NotificationThread());
                mThread.start();
            }
        }
    }

    /**
     *Update Notice - the file for special show.These pictures, music and so on. An 
     *      event triggered by the screen, screen switching and so on, if managed  
     *      by the same asynchronous thread, it may cause delays in updating the  
     *      library. 
     * 
     * @param file Share File
     * @param operation Operation Code: Add, Delete
     */
    public void synchronousSaveAndNotify(DlnaDmsShareFile file, int operation) {
        if(file != null) {
            // The XML is saved before the engine is called, as in the list variant.
            mShareXMLManager.saveShareFileListToXml();
            
            DlnaDmsShareDir dir;
            if(file.isDirectory()) {
                dir = (DlnaDmsShareDir)file;
                // The passed directory itself is marked as fully shared.
                dir.setAllOrPartFlag(1);// full sharing
            } else {
                // The engine call takes directories, so a single file is wrapped in a new partial
                // directory for its parent that holds only that file.
                dir = new DlnaDmsShareDir(file.getParentPath());
                dir.setAllOrPartFlag(0);
                dir.getMapShareFiles().put(file.getFileName(), file);
            }
            dir.setOperateFlag(operation);
            dir.buildShareFiles();
            int pairCount = 1;
            DlnaUniswitch.getInstance().DlnaApiDmsUpdateSharedFiles(new DlnaDmsShareDir[]{dir}, pairCount);
        }
    }
    
    /**
     * Notification of UDN, mainly include:
     *      1. the establishment of all shares listed in the configuration file to an   
     *              array,the result is shared files and directories
     *      2. invoke JNI, the establishment of new sharing
     */
    public synchronized void synchronousSaveAndNotify(OperationList opsList) {
        if(opsList != null) {
            mShareXMLManager.saveShareFileListToXml();

            DlnaDmsShareDir[] dirList = opsList.toArray();
            // The count passed is opsList.size(), which must equal the array length.
            DlnaUniswitch.getInstance().DlnaApiDmsUpdateSharedFiles(dirList, opsList.size());
        }
    }

    public synchronized void synchronousSaveAndNotifyShareFiles(OperationList opsList) {
        // This variant skips the XML save and calls the engine directly.
        DlnaDmsShareDir[] dirList = opsList.toArray();
        DlnaUniswitch.getInstance().DlnaApiDmsUpdateSharedFiles(dirList, opsList.size());
    }
    
    
    /**
     * UDN timely processing related threads, mainly include: 
     *      1. wait for a timeout, check whether the list of files has been changed
     *      2. If changed, notify DLNA engine update database 
     */
    class NotificationThread implements Runnable {
        
        @Override
        public void run() {
            synchronized (lock) {
                DebugLog.d(TAG, "start NotificationThread!");
                if(updateOpsList != null) {
                    // isProcess is set only while lock is held, and cleared once the queue is
                    // empty.
                    isProcess = true;
                    while(updateOpsList.size() > 0) {
            
                        try {
                            // An interrupt only cuts the wait short, and the loop goes on.
                            Thread.sleep(preDelayTime);
                        } catch (InterruptedException e) {
                            DebugLog.w(TAG, "", e);
                        }
                
                        DebugLog.d(TAG, " start Process Operation!");
                        // The queue is copied and cleared, so operations queued during the engine
                        // call are taken in the next round.
                        OperationList tempList = updateOpsList.copyAndClear();
                        
                        // update UPnP engine
                        synchronousSaveAndNotify(tempList);
                        DebugLog.d(TAG, " end Process Operation!");
                        
                        try {
                            // With 500 ms before and 4500 ms after each batch, the engine gets at
                            // most one update about every 5000 ms while work keeps arriving.
                            Thread.sleep(proDelayTime);
                        } catch (InterruptedException e) {
                            DebugLog.w(TAG, "", e);
                        }
                    
                    }
                    isProcess = false;     
                    if(updateOpsList.size() > 0) {
                        new Thread(new NotificationThread()).start();
                    }
                    DebugLog.d(TAG, "end NotificationThread!");
                }
            }
        }
    }
}
