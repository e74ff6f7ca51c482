package com.huawei.android.ttshare.util.share;

import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.jni.DlnaDmsShareDir;
import com.huawei.android.ttshare.jni.DlnaDmsShareFile;
import com.huawei.android.ttshare.listener.ListenerManager;
import com.huawei.android.ttshare.util.DebugLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * information about shared documents, local media information, information
 * about the database update
 */
public class ShareFileManagerEx implements IShareFileManager {
    private static final String TAG = "IShare.Share"; // Log flag

    /**
     * Global variable share path tree
     */
    public static DlnaDmsShareDir gShareFileList = new DlnaDmsShareDir("/");

    
    private static final String ROOT_PATH = "/"; // Root path

    private final String SPLIT_FLAG = "/";
    /**
     * While true, addPath and removePath change only gUpdateShareFileList and queue their
     * operations. gShareFileList and the DLNA engine are left alone until endTransaction.
     */
    private boolean transactionFlag = false;

    private boolean mIsFromDLNAService = false;

    /**
     * Operations queued during a transaction, with 1 for add and 0 for remove. endTransaction
     * sends them in one call and cancelTransaction drops them.
     */
    private OperationList updateOpsList = new OperationList();
    private ShareFileBuilder shareFileBuilder = new ShareFileBuilder();
    private DlnaDmsShareDir gUpdateShareFileList = new DlnaDmsShareDir(ROOT_PATH);
    private ShareFileNotification mShareFileNotification;
    
    public ShareFileManagerEx() {
        mShareFileNotification = ShareFileNotification.getInstance();
    }
    public ShareFileManagerEx(ShareFileBuilder _shareFileBuilder, ShareFileNotification _shareFileNotification) {
        // The default constructor runs first, which also creates the ShareFileNotification
        // singleton if none exists, before the given collaborators replace the defaults.
        this();
        shareFileBuilder = _shareFileBuilder;
        mShareFileNotification = _shareFileNotification;
    } 
    
    
    @Override
    public void addPath(String path) {
        if (transactionFlag) {
            // A non-null result means the path was accepted, including when a fully shared
            // ancestor already covers it. Only then is the add queued.
            if (addShareFile(path, gUpdateShareFileList) != null) {
                updateOpsList.addPathInUpdateList(path, 1);
            }
        } else {
            // Outside a transaction the live tree changes at once, and the engine is told at once
            // after the XML is saved.
            if (addShareFile(path, gShareFileList) != null) {
                mShareFileNotification.synchronousSaveAndNotify(shareFileBuilder.buildShareFile(path), 1);
            }
        }
    }

    @Override
    public void removePath(String path) {
        if (transactionFlag) {
            removeShareFile(path, gUpdateShareFileList);
            // The removal is queued even when the path was not in the tree.
            updateOpsList.addPathInUpdateList(path, 0);
        } else {
            removeShareFile(path, gShareFileList);
            mShareFileNotification.synchronousSaveAndNotify(shareFileBuilder.buildShareFile(path), 0);
        }
    }

    @Override
    public void startTransaction() {
        transactionFlag = true;
        
        if (gUpdateShareFileList != null) {
            gUpdateShareFileList.clear();
        }
        updateOpsList.clear();
        // The working tree starts as a clone of the live tree, so the transaction's changes apply
        // on top of what is shared now.
        gUpdateShareFileList = gShareFileList.clone();
    }

    @Override
    public void endTransaction() {
        if (transactionFlag) {
            gShareFileList.clear();
            // The old live tree is cleared and the working tree takes its place. gShareFileList is
            // static, so every instance sees the swap.
            gShareFileList = gUpdateShareFileList;

            // setmIsSharing is true, and listeners see start and finish, only around the engine
            // call below.
            GlobalVariables.setmIsSharing(true);
            ListenerManager.getInstance().notifyShareOperationStarted();
            // A fresh root is given to the working field so it no longer points at the live tree.
            // Otherwise the clear in the next startTransaction would empty gShareFileList.
            gUpdateShareFileList = new DlnaDmsShareDir(ROOT_PATH);
            // Only the non-service path saves the share list to XML before calling the engine.
            if (mIsFromDLNAService) {
                mShareFileNotification.synchronousSaveAndNotifyShareFiles(updateOpsList);
            } else {
                mShareFileNotification.synchronousSaveAndNotify(updateOpsList);
            }
            updateOpsList.clear();
            ListenerManager.getInstance().notifyShareOperationFinished();
            GlobalVariables.setmIsSharing(false);
            DebugLog.d("SHARE", "共享操作结束");
            transactionFlag = false;
        }
    }

    @Override
    public void cancelTransaction() {
        if (transactionFlag) {
            // Only the working tree and the queue are dropped, because gShareFileList was not
            // changed during the transaction.
            gUpdateShareFileList.clear();
            updateOpsList.clear();
            transactionFlag = false;
            GlobalVariables.setmIsSharing(false);
        }

    }

    @Override
    public int getState(String filePath) {
        return getShareTypeInTree(filePath, gShareFileList);
    }

    @Override
    public int getTransState(String filePath) {
        return getShareTypeInTree(filePath, gUpdateShareFileList);
    }
    
    @Override
    public boolean refreshShareList() {
        return refreshShareList(gShareFileList);
    }

    
    
    /** 
     * used for take the photo function
     *      Add a new share file or directory and notify the DLNA engine
     *      asynchronously
     * 
     * @param path new create file or directory path
     */
    @Override
    public void addNewShareFile(String path) {
        mShareFileNotification.asynchronousSaveAndNotify(shareFileBuilder.buildShareFile(path), 1);
    }
     
    /**
     * Delete the file from the share path tree and notify the DLNA engine
     * asynchronously
     */
    @Override
    public void deleteShareFile(String path) {
        deleteShareFile(path, gShareFileList);
        mShareFileNotification.asynchronousSaveAndNotify(new DlnaDmsShareFile(path), 0);
    }
     
    /**
     * Delete Directory
     * 
     * @param path deleted directories
     */
    @Override
    public void deleteShareDir(String path) {
        deleteShareFile(path, gShareFileList);
        mShareFileNotification.asynchronousSaveAndNotify(new DlnaDmsShareDir(path), 0);
    }
    
    
    
    
    /**
     * Returns the part of the file path below the given parent directory
     */
    private String getSubChild(String filePath, DlnaDmsShareDir parentDir) {
        // Precondition: filePath starts with parentDir's path. Under the root, "/mnt/a.jpg" gives
        // "mnt/a.jpg". Under "/mnt" the separator is skipped as well, giving "a.jpg".
        String subChild = "";
        if(parentDir.getPath().equals(ROOT_PATH)) {
            subChild = filePath.substring(parentDir.getPath().length());
        } else {
            subChild = filePath.substring(parentDir.getPath().length() + 1);
        }
        return subChild;
    }
     
    /**
     * Add shared path, the path sharing tree
     * 
     *      1. if the path you add a non-disk path, return;                 
     *      2. if the path that is already exists between the sharing tree and an expanded flag   
     *              directory on the return      
     *      3. find the parent directory sharing tree in the path, do not have set up a new     
     *              Directory
     *      4. the current directory if you do not have a shared file to add, if yes, the new one    
     *              replaces all the sharing directory or a single document to the shared file 
     *   
     * 
     * @param filePath file path to add
     * @return the built share file, or null if the path is not added
     */
    private DlnaDmsShareFile addShareFile(String filePath, DlnaDmsShareDir parentDir) {
        String[] names = null;
        String name = null;
        DlnaDmsShareDir currentDir = null;
        DlnaDmsShareDir newDir = null;
        DlnaDmsShareFile file = null;
        DlnaDmsShareFile f = null;
        DlnaDmsShareDir d = null;

        
        if (filePath == null) {
            // Null is not a valid path
            return null;
        }
        
        if(!shareFileBuilder.isExistingSharePathValid(filePath)){
            // drop "sdcard" directory and the media file share
            return null;
        }
        
        file = shareFileBuilder.buildShareFile(filePath);
        
        // A directory added by path is shared in full (flag 1), and its contents are not listed as
        // children.
        if (file.isDirectory() && file instanceof DlnaDmsShareDir) {
            ((DlnaDmsShareDir) file).setAllOrPartFlag(1);// full sharing
        }

        // A path no longer than parentDir's path, such as the parent itself, is rejected here
        // before getSubChild would index past its end.
        if ((parentDir.getPath().length() + 1) > filePath.length()) {
            return null;
        }

        names = getSubChild(filePath, parentDir).split(SPLIT_FLAG);

        currentDir = parentDir;

        for (int i = 0; i < names.length; i++) {
            
            name = names[i];
            
            if (i < names.length - 1) {
                if (currentDir.getMapShareFiles().containsKey(name)) {
                    f = currentDir.getMapShareFiles().get(name);
                    if (f.isDirectory()) {
                        // A fully shared ancestor already covers the path. The loop stops without
                        // inserting anything, yet file is still returned.
                        if (((DlnaDmsShareDir) f).getAllOrPartFlag() == 1) {
                            // All shared directories of the sub-object
                            // fields
                            break;
                        } 
                        currentDir = (DlnaDmsShareDir) f;
                    } else {
                        // A file standing where a directory is needed is replaced by a new
                        // directory of the same name.
                        currentDir.getMapShareFiles().remove(name);
                        newDir = new DlnaDmsShareDir(currentDir.getPath() + SPLIT_FLAG + name);
                        // the current directory add a sharing directory
                        currentDir.addChild(name, newDir);
                        currentDir = newDir;
                    }
                } else {// if there is no child node, to a new child node
                    // Missing intermediate directories are created so the target gets a parent
                    // chain up to parentDir.
                    newDir = new DlnaDmsShareDir(currentDir.getPath() + SPLIT_FLAG + name);
                    newDir.setParentDir(currentDir);
                    currentDir.addChild(newDir.getFileName(), newDir);
                    currentDir = newDir;
                }
            } else {// The final calculation of a child path
                if (!currentDir.getMapShareFiles().containsKey(name)) {// If the
                    // sharing tree there is no such node,add
                    currentDir.addChild(file.getFileName(), file);
                } else {
                    f = currentDir.getMapShareFiles().get(name);
                    if (f.isDirectory()) {
                        // File object is a directory for the underlying media files
                        d = (DlnaDmsShareDir) f;
                        // Only a partially shared directory is replaced. A fully shared one, or an
                        // existing file, is left as it is.
                        if (d.getAllOrPartFlag() == 0) {
                            // Sub-object fields to the whole loading share
                            currentDir.getMapShareFiles().remove(
                                    name);// delete the original directory, you cannot 
                            // directly for his set flag bits,The child must be set to Origin
                            d.clear();
                            currentDir.addChild(file.getFileName(), file);
                        }
                    } // else: an existing child object is a media
                    // object, the end of
                }
            }
        }
       // Non-null whenever the path passed the checks above, whether or not the tree changed.
       return file;
    }
     
    
    /**
     * Remove Shared Directory
     *      1. between the sharing configuration path file, if it contains in a    
     *              flag bit of the directory, and will remove the directory  
     *              Sent all the files    
     *      2. remove the file you want to shared   
     * 
     * @param filePath the path you want to remove
     */
    private void removeShareFile(String filePath, DlnaDmsShareDir parentDir) {

        String[] names = null;

        String name = null;
        DlnaDmsShareDir currentDir = null;
        DlnaDmsShareFile file = null;
        DlnaDmsShareDir fd = null;
        
        // filePath must be non-null and lie strictly below parentDir, as getSubChild requires.
        names = getSubChild(filePath, parentDir).split(SPLIT_FLAG);

        currentDir = parentDir;

        for (int i = 0; i < names.length; i++) {

            name = names[i];

            if (i < names.length - 1) {
                if (currentDir.getMapShareFiles().containsKey(name)) {
                    file = currentDir.getMapShareFiles().get(name);
                    if (file.isDirectory()) {
                        fd = (DlnaDmsShareDir) file;
                        // The fully shared ancestor becomes partial and its current files are
                        // added one by one. Everything except the removed path then stays shared.
                        if (fd.getAllOrPartFlag() == 1) {//If it is sharing and the sharing is set to full sharing, cancel 
                            fd.setAllOrPartFlag(0);
                            addAllFileShareInDirectory(fd);
                        } 
                        currentDir = (DlnaDmsShareDir) currentDir.getMapShareFiles().get(name);
                    } else {
                        // A file or a missing entry on the way means the path is not in the tree,
                        // so there is nothing to remove.
                        return;
                    }
                } else {
                    return;
                }
            } else {
                if (currentDir.getMapShareFiles().containsKey(name)) {
                    deleteShareFile(currentDir.getMapShareFiles().get(name));
                } 
            }
        }
    }
    
    
    /**
     * Find the file in the share path tree and remove it
     * 
     * @param filePath deleted path
     */

    private void deleteShareFile(String filePath, DlnaDmsShareDir parentDir) {

        String[] names = null;

        String name = null;
        DlnaDmsShareDir currentDir = null;
        
        // Unlike removeShareFile, fully shared directories on the way are not expanded. The walk
        // returns as soon as a name is missing.
        names = getSubChild(filePath, parentDir).split(SPLIT_FLAG);

        currentDir = parentDir;

        for (int i = 0; i < names.length; i++) {
            name = names[i];
            if (i < names.length - 1) {
                if (currentDir.getMapShareFiles().containsKey(name)) {
                    currentDir = (DlnaDmsShareDir) currentDir.getMapShareFiles().get(name);
                } else {
                    return;
                }
            } else {
                if (currentDir.getMapShareFiles().containsKey(name)) {
                    deleteShareFile(currentDir.getMapShareFiles().get(name));
                } 
            }
        }
    }
    
    
    /**
     * Remove the specified file shared directory,
     *      recursive
     * 
     * @param file deleted document objects
     */
    private void deleteShareFile(DlnaDmsShareFile file) {
        DlnaDmsShareDir parentDir = file.getParentDir();
        if (parentDir != null) {
            parentDir.getMapShareFiles().remove(file.getFileName());
            // A partial directory only holds shared children, so once it is empty it is removed
            // too, recursing upward. A fully shared directory stays even when empty. The walk ends
            // at a node without a parent.
            if (parentDir.getAllOrPartFlag() == 0
                    && parentDir.getMapShareFiles().size() == 0) {
                deleteShareFile(parentDir);
            }
        }
    }
    
    /**
     * Add all the files in the directory do not share, as follows: 
     *      1. get all the files in this path
     *      2. adds the configuration path list file directory would 
     *              duplicate deleted
     *      3. call the test results share state of all files added to the share, the display        
     *              images, video, or file directory
     * 
     * @param dir Root directory path
     */
    private void addAllFileShareInDirectory(DlnaDmsShareDir dir) {
        // A null or empty listing adds nothing. Each path is added relative to dir, so it must lie
        // below dir's path.
        List<String> paths = shareFileBuilder.getAllFilePathsInDir(dir.getPath());
        if (null != paths && paths.size() > 0) {
            for (int i = 0; i < paths.size(); i++) {
                addShareFile(paths.get(i), dir);
            }
        } // add files end

    }
    
    /**
     * Path search file sharing configuration status
     * 
     *      1. if the input file path is invalid directory or path, 
     *              such as: / mnt, SDCard, obb ...
     *      2. if this path is to share the root directory, return value -1, not shared;
     *      3. according to the file path, the tree from the sharing configuration   
     *              directory in a whole search;  
     *      4. if the final results contain files, returns the file shared, or does not    
     *              contain, and return to sharing directory flag position
     * 
     * @param filePath path to look up
     * @return share flag of the path, or -1 if it is not shared
     */
    private int getShareTypeInTree(String filePath, DlnaDmsShareDir parentDir) {
        String[] names = null;
        String name = null;
        DlnaDmsShareDir currentDir = null;
        DlnaDmsShareFile file = null;
        DlnaDmsShareDir fd = null;
        int output = -1;
        
        // Returns -1 for an invalid path, null, the root, and any path no longer than parentDir's
        // path plus one. Under "/mnt", for example, that means anything up to 5 characters.
        if(!shareFileBuilder.isSharePathValid(filePath)) {
            return output;
        }
        
        if(filePath == null || filePath.equals(ROOT_PATH) || 
                (filePath.length() <= (parentDir.getPath().length() + 1))) {
            return output;
        }
        
        names = getSubChild(filePath, parentDir).split(SPLIT_FLAG);
        
        currentDir = parentDir;
        
        for(int i = 0; i < names.length; i++) {
            name = names[i];
            
            if (currentDir.getMapShareFiles().containsKey(name)) {
                file = currentDir.getMapShareFiles().get(name);
            } else {
                break;
            }
            
            // The exact node gives its own flag and a fully shared ancestor gives 1. A missing
            // name, or a file in the middle of the path, leaves -1.
            if(i == (names.length - 1)) {
                output = file.getAllOrPartFlag();
                break;
            }
            
            if(file.isDirectory()) {
                fd = (DlnaDmsShareDir)file;
                if(fd.getAllOrPartFlag() == 1) {
                    output = 1;
                    break;
                }
                currentDir = (DlnaDmsShareDir) currentDir.getMapShareFiles().get(name);
                continue;
            }
            
            break;

        }
        
        return output;
    }
    
     

    /**
     * Recursively backward to detect shared folder file information is valid
     * 
     * @param directoryPath
     * @return if returns true, there is a shared list of files or the file path has changed, 
     *              if no changes to the return false
     *              
     */
    private  boolean refreshShareList(DlnaDmsShareDir directoryPath) {
        
        boolean isChangeFlag = false;
        
        ConcurrentHashMap<String, DlnaDmsShareFile> mapFile = directoryPath.getMapShareFiles();
        DlnaDmsShareFile file = null;
        Iterator<Map.Entry<String, DlnaDmsShareFile>> it = mapFile.entrySet().iterator();
        while (it.hasNext()) {

            Map.Entry<String, DlnaDmsShareFile> entry = it.next();
        
            file = entry.getValue();
            
            // ConcurrentHashMap's iterator tolerates removals during the loop, including a partial
            // parent emptied and removed by deleteShareFile.
            if(!shareFileBuilder.exists(file.getPath())) {
                deleteShareFile(mapFile.get(file.getFileName()));
                file.clear();
                isChangeFlag = true;
            } else {
                if(file.isDirectory()) {
                   // True if any entry at any depth below was removed.
                   if(refreshShareList((DlnaDmsShareDir)file)) {
                       isChangeFlag = true;
                   }
                }
            }
        }
        
        return isChangeFlag;
    }

    /** 
     * clean sharing tree status 
     */
    public void cleanShareState() {
        DlnaDmsShareFile file = null;
        ConcurrentHashMap<String, DlnaDmsShareFile> mapFile = gShareFileList.getMapShareFiles();
        Iterator<Map.Entry<String, DlnaDmsShareFile>> it = mapFile.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, DlnaDmsShareFile> entry = it.next(); 
            file = entry.getValue();
            // Each top-level entry is removed from the live tree. Afterwards only the XML is
            // saved, and the engine is not notified here.
            removeShareFile(file.getPath(), gShareFileList);
        }
        
        refreshShareList();
        
        ShareXMLManager.getInstance().saveShareFileListToXml();
    }

    /** @return all shared files */
    public static HashSet<String> getAllShareFileList() {
        return new HashSet<String>();
    }

    public void setIsFromDLNAService(boolean isFromDLNAService) {
        mIsFromDLNAService = isFromDLNAService;
    }

}
