/*
 * Watches a directory tree for file and directory changes and turns each event under a valid share
 * path into share-list updates, media-store updates and, for camera shots, pushes to renderer
 * devices. A root observer's startWatching builds one child LocalFileObserver per subdirectory in
 * mObserverList and starts them. Directory create, delete and move events then add or stop child
 * observers while it runs. onEvent first filters the path with ShareFileBuilder.isSharePathValid;
 * its switch then sets flags that the common tail after it acts on. mObserverList is non-null only
 * between startWatching and stopWatching, so outside that window the directory cases start and
 * drop no observers.
 */
package com.huawei.android.ttshare.util.share;

import android.app.ActivityManager;
import android.os.FileObserver;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.base.DLNAService;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.FileUtil;
import com.huawei.android.ttshare.util.MemoryManager;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Stack;

public class LocalFileObserver extends FileObserver
{
    public static final String TAG = "IShare.FileObserver";
    /*
    IN_ACCESS 0x00000001 File was accessed
    IN_MODIFY 0x00000002 File was modified
    IN_ATTRIB 0x00000004 Metadata changed
    IN_CLOSE_WRITE 0x00000008 Writtable file was closed
    IN_CLOSE_NOWRITE 0x00000010 Unwrittable file closed
    IN_OPEN 0x00000020 File was opened
    IN_MOVED_FROM 0x00000040 File was moved from X
    IN_MOVED_TO 0x00000080 File was moved to Y
    IN_CREATE 0x00000100 Subfile was created
    IN_DELETE 0x00000200 Subfile was deleted
    IN_DELETE_SELF 0x00000400 Self was deleted
    IN_MOVE_SELF 0x00000800 Self was moved
    IN_UNMOUNT 0x00002000 Backing fs was unmounted
    IN_Q_OVERFLOW 0x00004000 Event queued overflowed
    IN_IGNORED 0x00008000 File was ignored
    */
    
    public static final int CHANGES_ONLY   =   0x40000000 |
        FileObserver.CLOSE_WRITE |
        FileObserver.MOVED_FROM |
        FileObserver.MOVED_TO |
        FileObserver.CREATE |
        FileObserver.DELETE | 
        FileObserver.MOVE_SELF;
    
    /**
     * Each directory constant is the matching file event code with the 0x40000000 bit set, the
     * same bit CHANGES_ONLY adds. For example, 0x40000100 is CREATE (0x100) with it, and
     * 0x40000200 is DELETE with it. onEvent compares the whole event value, so these cases are
     * reached only for events carrying that bit, and the plain file cases only for events without
     * it.
     */
    public static final int CREATE_DIRECTORY = 0x40000100;
    public static final int DELETE_DIRECTORY = 0x40000200;
    public static final int MOVE_DIRECTORY_FROM = 0x40000040;
    public static final int MOVE_DIRECTORY_TO = 0x40000080;
    
    private static final String CAMERA_PROCESS_NAME = "com.android.camera";
    /**
     * Both spellings of the camera folder are matched by isCameraPic.
     */
    private static final String CAMAERA_DIRECTORY = "/DCIM";
    private static final String CAMAERA_DIRECTORY_MINU = "/dcim";
    private boolean isCreateByCamera = false;

    /**
     * Mask handed to every child observer this one creates, so the whole tree watches the same
     * events.
     */
    private int mMask;
    /**
     * onEvent prefixes this to the relative name it receives. removeFileObserver and
     * DELETE_DIRECTORY find children by exact string match on it.
     */
    private String mRootPath;
    /**
     * Child observers for subdirectories. It is created in startWatching and set to null in
     * stopWatching.
     */
    private List<LocalFileObserver> mObserverList;
    /**
     * Each observer gets its own ShareFileManagerEx unless the three-argument constructor supplies
     * one. Children created in this class use the two-argument constructor, so each gets a fresh
     * instance.
     */
    private IShareFileManager mShareFileManager = new ShareFileManagerEx();
    private ShareFileBuilder mShareFileBuilder = new ShareFileBuilder();
    private ActivityManager mActivityManager = null;
    
    public LocalFileObserver(String path, int mask)
    {
        super(path, mask);
       
        this.mMask = mask;
        this.mRootPath = path;
    }

    public LocalFileObserver(String path)
    {
        this(path, CHANGES_ONLY);
        this.mRootPath = path;
        this.mMask = CHANGES_ONLY;
    }
    
    /**
     * Lets the caller give the root observer a specific manager; child observers still get their
     * own, as noted on the field.
     */
    public LocalFileObserver(String path, ShareFileManagerEx mShareFileManager)
    {
       this(path);
       this.mShareFileManager = mShareFileManager;
    }
    
    @Override
    public void onEvent(int event, String path)
    {
        // FileObserver reports names relative to the watched directory, so the absolute path is
        // rebuilt here. For example, root /mnt/sdcard/DCIM and name a.jpg give
        // /mnt/sdcard/DCIM/a.jpg.
        String filePath = this.mRootPath + "/" + path;
        // isPush asks for a push to the last-used renderer, and isPushToPC for a push to the
        // renderer whose UDN GlobalVariables holds. Both are acted on only after the switch.
        boolean isPush = false;

        boolean isPushToPC = false;
        //需要过滤非法路径的文件
        if(mShareFileBuilder.isSharePathValid(filePath)){
            
            // 判断是否是文件删除或者是文件移出
            boolean isUpdateOrRemoved = false;
            // 判断是否是新建文件或者文件移动过来
            boolean isCreateOrUpdateFile = false;
            // The cases only set flags and call the share manager. Media-store updates and deletes
            // and the pushes happen in the tail after the switch.
            switch (event)
            {
                case FileObserver.MODIFY:
                    DebugLog.i(TAG, "MODIFY:" + filePath);
                    break;

                // 文件写入完成
                case FileObserver.CLOSE_WRITE:
                    if (mShareFileManager != null)
                    {
                        if (FileUtil.isFilePathValid(filePath) && IFilePathCollection.EXISTS == mShareFileManager.getState(filePath))
                        {
                            mShareFileManager.addNewShareFile(filePath);
                        }

                        // Camera videos and images set isPush only when the camera source setting
                        // reads camera_from_video. Camera images also set isPushToPC when a PC
                        // renderer UDN other than un_init_udn is selected.
                        if (isCameraPic(filePath) && (FileUtil.getFileStyle(new File(filePath))) == FileUtil.STYLE_VIDEO)
                        {
                            if ((GlobalVariables.getCameraFromMediaContent()).equals("camera_from_video"))
                            {
                                isPush = true;
                            }
                        }

                        if (isCameraPic(filePath) && (FileUtil.getFileStyle(new File(filePath))) == FileUtil.STYLE_IMAGE)
                        {
                            if (!(GlobalVariables.getSelectPcDMRUDN()).equals("un_init_udn"))
                            {
                                isPushToPC = true;
                            }
                        }

                        if (isCameraPic(filePath) && (FileUtil.getFileStyle(new File(filePath))) == FileUtil.STYLE_IMAGE)
                        {
                            if ((GlobalVariables.getCameraFromMediaContent()).equals("camera_from_video"))
                            {
                                isPush = true;
                            }
                        }

                        // amr files keep isCreateOrUpdateFile false, so they get no media-store
                        // update; this break leaves the whole switch, not just the if.
                        if (FileUtil.isFileStytle(new File(filePath), "amr"))
                        {
                            isCreateOrUpdateFile = false;
                            break;
                        }
                        // Reached only when a share manager exists, so without one a written file
                        // is not sent to the media store.
                        isCreateOrUpdateFile = true;
                    }
                    break;

                case FileObserver.OPEN:
                    DebugLog.i(TAG, "OPEN:" + filePath);
                    break;

                // 文件移出
                case FileObserver.MOVED_FROM:
                    DebugLog.i("Test" + TAG, "MOVED_FROM:" + filePath);

                    // The flag is set before the null check, so a moved-out file is still removed
                    // from the media store in the tail even without a share manager.
                    isUpdateOrRemoved = true;
                    if (mShareFileManager != null)
                    {
                        DebugLog.i(TAG, "MOVED_FROM:" + filePath);
                        // TODO 修改共享状态，还需要根据交易标识进行判断，文件删除的事件是否已经被响应。
                        if(FileUtil.isFilePathValid(filePath)
                                && IFilePathCollection.EXISTS == mShareFileManager.getState(filePath))
                        {
                            mShareFileManager.deleteShareFile(filePath);

                        }
                    }
                    break;

                // 文件移到rootPath目录
                case FileObserver.MOVED_TO:
                    {
                        DebugLog.i("Test" + TAG, "MOVED_TO:" + filePath);
                        if(isCameraPic(filePath)&&(FileUtil.getFileStyle(new File(filePath)))==FileUtil.STYLE_VIDEO)
                        {
                            if ((GlobalVariables.getCameraFromMediaContent()).equals("camera_from_video"))
                            {
                                isPush = true;
                            } 
                        }

                        if(isCameraPic(filePath)&&(FileUtil.getFileStyle(new File(filePath)))==FileUtil.STYLE_IMAGE)
                        {
                            if ((GlobalVariables.getCameraFromMediaContent()).equals("camera_from_video"))
                            {
                               isPush = true;
                            } 
                        }

                        if (isCameraPic(filePath) && (FileUtil.getFileStyle(new File(filePath))) == FileUtil.STYLE_IMAGE)
                        {
                            if (!(GlobalVariables.getSelectPcDMRUDN()).equals("un_init_udn"))
                            {
                                isPushToPC = true;
                            }

                        }

                        // Unlike CLOSE_WRITE, MOVED_TO marks the file for a media-store update
                        // whatever its type and whether or not a share manager exists.
                        isCreateOrUpdateFile=true;
                        
                        if (mShareFileManager != null)
                        {
                            DebugLog.i(TAG, "MOVED_TO:" + filePath);
                            // TODO 修改共享状态，还需要根据交易标识进行判断，文件删除的事件是否已经被响应。
                            if (FileUtil.isFilePathValid(filePath) && IFilePathCollection.EXISTS == mShareFileManager.getState(filePath))
                            {
                                mShareFileManager.addNewShareFile(filePath);
                            }
                        }
                        break;
                    }

                // A new file is only logged; the share and media-store work for a written file is
                // done on CLOSE_WRITE.
                case FileObserver.CREATE:
                    DebugLog.i(TAG, "File CREATE: " + filePath);
                    break;

                // 文件删除
                case FileObserver.DELETE:
                    DebugLog.i("Test" + TAG, "DELETE:" + filePath);
                    if (mShareFileManager != null)
                    {
                        // Here the removal flag depends on a share manager existing, unlike
                        // MOVED_FROM.
                        isUpdateOrRemoved = true;
                        if (FileUtil.isFilePathValid(filePath)
                                && IFilePathCollection.EXISTS == mShareFileManager.getState(filePath))
                        {
                            mShareFileManager.deleteShareFile(filePath);
                        }
                    }
                    break;

                case FileObserver.MOVE_SELF:
                    DebugLog.i("Test" + TAG, "MOVE_SELF:" + filePath);
                    break;

                case CREATE_DIRECTORY:
                    {
                        DebugLog.i(TAG, "CREATE_DIRECTORY:" + filePath);
                        isCreateOrUpdateFile = true;
                        LocalFileObserver dlnaObserver;
                        // The child uses the same mask, but it is started and kept only when both
                        // mObserverList and the manager exist. Its own startWatching also covers
                        // any subdirectories already inside the new directory.
                        dlnaObserver = new LocalFileObserver(filePath, mMask);
                        if (mObserverList != null && mShareFileManager != null)
                        {
                            mObserverList.add(dlnaObserver);
                            dlnaObserver.startWatching();
                            
                            // TODO 修改共享状态，还需要根据交易标识进行判断，文件删除的事件是否已经被响应。
                            if (FileUtil.isDirPahtValid(filePath) && IFilePathCollection.EXISTS == mShareFileManager.getState(filePath))
                            {
                                mShareFileManager.addNewShareFile(filePath);
                            }
                        }
                        break;
                    }
                case DELETE_DIRECTORY:
                    {
                        DebugLog.i("Test" + TAG, "DELETE_DIRECTORY:" + filePath);

                        isUpdateOrRemoved = true;
                        if (mObserverList != null && mShareFileManager != null)
                        {
                            for (LocalFileObserver observer : mObserverList)
                            {
                                // Only the first child whose root equals the path is stopped and
                                // removed. The break right after remove ends the for-each before
                                // its iterator is used again on the changed list.
                                if (observer.getmRootPath().equals(filePath))
                                {
                                    observer.stopWatching();
                                    mObserverList.remove(observer);
                                    break;
                                }
                            }
                            // Unlike the file cases, any state above NOT_EXISTS leads to
                            // deleteShareDir, not only EXISTS.
                            if (FileUtil.isDirPahtValid(filePath) && mShareFileManager.getState(filePath) > IFilePathCollection.NOT_EXISTS)
                            {
                                mShareFileManager.deleteShareDir(filePath);
                            }
                        }
                        break;
                    }
                // A directory moved out is unshared and its observer dropped. Stopping the
                // observer here needs only mObserverList, not a share manager as DELETE_DIRECTORY
                // does.
                case MOVE_DIRECTORY_FROM:
                    isUpdateOrRemoved = true;
                    cancleDirectoryShare(filePath);
                    removeFileObserver(filePath);
                    break;
                case MOVE_DIRECTORY_TO:
                    isCreateOrUpdateFile = true;
                    // A directory moved in gets a new observer whether or not a share manager
                    // exists, unlike CREATE_DIRECTORY.
                    createDirectoryObserver(filePath);
                    if (mShareFileManager != null)
                    {
                        // TODO 修改共享状态，还需要根据交易标识进行判断，目录是否已经被处理。
                        if (FileUtil.isDirPahtValid(filePath) && IFilePathCollection.EXISTS == mShareFileManager.getState(filePath))
                        {
                            mShareFileManager.addNewShareFile(filePath);
                        }
                        isCreateOrUpdateFile = true;
                    }
                    break;
                default:
                    break;
            }
            
            // The tail looks at the path as it is now. A path that no longer exists is not a file,
            // so its removal goes through deleteDirFormMediaStore.
            File file=new File(filePath);
            // STYLE_OTHER paths are never sent to the media store. The push flags block the update
            // only when both are set, e.g. a camera image with camera_from_video and a selected PC
            // renderer.
            if(isCreateOrUpdateFile&& FileUtil.getFileStyle(file)!=FileUtil.STYLE_OTHER && (!isPush || !isPushToPC))
            {
                DLNAServiceManager.updateMdeidaStoreForFile(new File(filePath));
            }
            if (isUpdateOrRemoved && FileUtil.getFileStyle(file) != FileUtil.STYLE_OTHER)
            {
                if (file.isFile())
                {
                    DLNAProvider.delMediaFile(DlnaApplication.getDlnaApplicationContext(), filePath);
                }
                else
                {
                    deleteDirFormMediaStore(file);
                }
            }
            // The style is read again so that an image goes through playLocalImage and a video
            // through privatePlay; other styles are not pushed.
            if (isPush) 
            {
                if ((FileUtil.getFileStyle(new File(filePath))) == FileUtil.STYLE_IMAGE) 
                {
                     pushToDMR(filePath,"image");
                } 
                else if ((FileUtil.getFileStyle(new File(filePath))) == FileUtil.STYLE_VIDEO) 
                {
                    pushToDMR(filePath,"video");
                }
            }
            if (isPushToPC)
            {
                // Only camera images set isPushToPC, which matches the fixed image type passed
                // here.
                pushToPCDMR(filePath,"image");
            }
        }
        else
        {
            return;
        }
    }

    /**
     * Removes a directory from the media store depth first: files directly, subdirectories by
     * recursion, then the directory's own path. ret is never changed, so the result is always -1.
     * A null getSubFiles result skips all removal, including the directory itself.
     */
    public int deleteDirFormMediaStore(File file)
    {
        
        int ret = -1;
        ArrayList<File> fileList = FileUtil.getSubFiles(file);
        if(fileList!=null)
        {
            for( File aFile : fileList)
            {
                if(aFile.isDirectory())
                {
                    deleteDirFormMediaStore(aFile);
                }
                else
                {
                    DLNAProvider.delMediaFile(DlnaApplication.getDlnaApplicationContext(), aFile.getAbsolutePath());
                }
                
            }
            
            DLNAProvider.delMediaFile(DlnaApplication.getDlnaApplicationContext(), file.getAbsolutePath());
        }
        else
        {
            return -1;
        }
        return ret;
    }
    /**
     * startWatching runs before the add, so the child has already built its own subtree of
     * observers when it joins the list. With a null list nothing is created.
     */
    public void createDirectoryObserver(String filePath){

        LocalFileObserver dlnaObserver;
        if (mObserverList != null)
        {
            dlnaObserver = new LocalFileObserver(filePath, mMask);
            dlnaObserver.startWatching();
            mObserverList.add(dlnaObserver);

        }
    }
    
    /**
     * Unshares a directory when the manager reports any state above NOT_EXISTS; it does nothing
     * when there is no manager.
     */
    public void cancleDirectoryShare(String filePath){
        if (mShareFileManager != null)
        {
            if (FileUtil.isDirPahtValid(filePath) && mShareFileManager.getState(filePath) > IFilePathCollection.NOT_EXISTS)
            {
                mShareFileManager.deleteShareDir(filePath);
            }
        }
    }
    /**
     * Uses the same first-match, break-after-remove loop as the DELETE_DIRECTORY case, but needs
     * only mObserverList to exist.
     */
    public void removeFileObserver(String filePath) {
        if (mObserverList != null)
        {
            for (LocalFileObserver observer : mObserverList)
            {
                if (observer.getmRootPath().equals(filePath))
                {
                    observer.stopWatching();
                    mObserverList.remove(observer);
                    break;
                }
            }
        }
    }
        
    @Override
    public void startWatching() throws ConcurrentModificationException
    {
        // Starts this observer first, then builds a fresh list of child observers for its direct
        // subdirectories and starts each of them.
        super.startWatching();
        mObserverList = new ArrayList<LocalFileObserver>();
        if (mObserverList != null && mRootPath != null)
        {
            // Only mRootPath is ever pushed and nothing is pushed inside the loop, so the body
            // runs once and lists only direct children. Deeper levels get observers because each
            // child's own startWatching, called below, repeats this walk for its subtree.
            Stack<String> directoryStack = new Stack<String>();
            directoryStack.push(mRootPath);
            String currentFilePath = "";
            // 循环处理，创建目录观察者
            while (!directoryStack.isEmpty())
            {
                String parentFilePath = directoryStack.pop();
                if (!parentFilePath.equals(mRootPath))
                {
                    mObserverList.add(new LocalFileObserver(parentFilePath, mMask));
                }

                File fpParent = new File(parentFilePath);
                // listFiles gives null when the directory cannot be read, in which case no
                // children are added.
                File[] filesArray = fpParent.listFiles();
                // 无法列出子文件时直接下一次循环
                if (filesArray == null)
                {
                    continue;
                }
                try
                {
                    for (File fpSon : filesArray)
                    {
                        if (fpSon.isDirectory())
                        {
                            // Subdirectories whose style is not STYLE_DIR get no observer.
                            if (FileUtil.getFileStyle(fpSon) != FileUtil.STYLE_DIR)
                            {
                                continue;
                            }
                            // currentFilePath only records the last valid path for the error log.
                            // Every directory passing the style check gets an observer, whether or
                            // not isExistingSharePathValid accepts it.
                            if (mShareFileBuilder.isExistingSharePathValid(fpSon.getAbsolutePath()))
                            {
                                currentFilePath = fpSon.getAbsolutePath();
                            }
                            mObserverList.add(new LocalFileObserver(fpSon.getAbsolutePath(), mMask));
                        }
                    }
                }
                catch (NullPointerException exception)
                {
                    DebugLog.e(TAG, exception.toString() + "File Path:" + currentFilePath);
                }
            }
            try
            {
                for (LocalFileObserver observer : mObserverList)
                {
                    if (observer != null)
                    {
                        observer.startWatching();
                    }
                    else
                    {
                        DebugLog.e(TAG, "observer object is null!");
                    }
                }
            }
            catch (NullPointerException exception)
            {
                DebugLog.e(TAG, exception.toString());
            }
        }
    }
    
    @Override
    public void stopWatching()
    {
        // Stopping each child runs that child's stopWatching too, so the whole subtree stops.
        // Dropping the list then makes the directory cases in onEvent add or stop no children
        // until the next startWatching.
        super.stopWatching();
        if (mObserverList != null)
        {
            for (LocalFileObserver observer : mObserverList)
            {
                observer.stopWatching();
            }
            mObserverList.clear();
            mObserverList = null;
        }
    }
    
    public void setmRootPath(String mRootPath)
    {
        // Changing the root affects only the prefix onEvent builds and later child lookups; the
        // path given to the superclass constructor stays the one being watched.
        this.mRootPath = mRootPath;
    }
    
    public String getmRootPath()
    {
        return mRootPath;
    }

    /**
     * Picks a renderer from DeviceManager: the one whose id GlobalVariables.getLastPushDMR returns
     * when that id is above 0, otherwise the first in the map's value order. Nothing is sent when
     * the map is empty or the stored id is not found in it.
     */
    public void pushToDMR(String filePath,String fileType)
    {
        Device mOtherDevice = null;
        DeviceManager.getInstance().getDeviceDMRMap().values().iterator();
        int mOtherDeviceID = GlobalVariables.getLastPushDMR();
        List<Device> list = new ArrayList<Device>();
        list.addAll(DeviceManager.getInstance().getDeviceDMRMap().values());
        if (list.size() > 0) 
        {
            if (mOtherDeviceID > 0) 
            {
                mOtherDevice= DeviceManager.getInstance().getDeviceDMRMap().get(mOtherDeviceID);
            } 
            else 
            {
                mOtherDevice = list.get(0);
            }

            if (mOtherDevice != null) 
            {
                if(fileType.equals("image"))
                {
                    DLNAService.getInstance().playLocalImage(mOtherDevice.getDeviceID(),filePath);
                    DebugLog.i("AVTransportImpl", "imageurl="+filePath);
                }
                else if (fileType.equals("video")) 
                {
                    DLNAService.getInstance().privatePlay(mOtherDevice.getDeviceID(), filePath, "00:00:00.000", false);
                }                
            }
        }
    }

    /**
     * Sends the image to each renderer whose UDN equals the selected PC UDN; if none matches,
     * nothing is sent.
     */
    public void pushToPCDMR(String filePath, String fileType)
    {
        List<Device> list = new ArrayList<Device>();

        list.addAll(DeviceManager.getInstance().getDeviceDMRMap().values());

        for (Device tmpDev : list)
        {
            if (tmpDev.getUDN().equals(GlobalVariables.getSelectPcDMRUDN()))
            {
                DLNAService.getInstance().playLocalImage(tmpDev.getDeviceID(), filePath);
            }
        }
    }

    /**
     * Looks only at the parent directory string. It counts as a camera path when it contains
     * SDCard_PATH followed by /DCIM or /dcim, or contains /mnt/sdcard2/DCIM or
     * /mnt/ext_sdcard/DCIM. E.g. /mnt/sdcard2/DCIM/Camera/a.jpg has parent
     * /mnt/sdcard2/DCIM/Camera, which matches; a path without '/' gives false.
     */
    private boolean isCameraPic(String filePath)
    {
        boolean isCreateByCamera = false;
        if (filePath != null)
        {
            int lastIndex = filePath.lastIndexOf('/');
            if (lastIndex != -1)
            {
                String parentName = filePath.substring(0,lastIndex);

                if (parentName != null && (parentName.contains(MemoryManager.SDCard_PATH + CAMAERA_DIRECTORY) || parentName.contains(MemoryManager.SDCard_PATH + CAMAERA_DIRECTORY_MINU) || parentName.contains("/mnt/sdcard2" + CAMAERA_DIRECTORY)|| parentName.contains("/mnt/ext_sdcard" + CAMAERA_DIRECTORY)))
                {
                    isCreateByCamera = true;
                }
            }
        }
        return isCreateByCamera;
    }
}
