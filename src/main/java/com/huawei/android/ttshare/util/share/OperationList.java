/*
 * Collects pending share changes as a list of directory entries, each with an operation flag, a
 * whole-or-part flag and a map from file name to file. Paths enter through addPathInUpdateList,
 * which sends directories to addDirInUpdateList and everything else to addFileInUpdateList.
 * copyAndClear hands the pending entries to a new list and empties this one, and toArray completes
 * each entry before exporting it. The mutating methods synchronize on this object; size and
 * getUpdateOpsList do not, and the latter returns the live list.
 */
package com.huawei.android.ttshare.util.share;

import com.huawei.android.ttshare.jni.DlnaDmsShareDir;
import com.huawei.android.ttshare.jni.DlnaDmsShareFile;
import com.huawei.android.ttshare.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 保存等待更新的数据源
 * 
 */
public class OperationList
{
    private static final String TAG = "IShare.Share";
    
    private final List<DlnaDmsShareDir> updateOpsList;
    
    private ShareFileBuilder shareFileBuilder;
    
    public OperationList()
    {
        updateOpsList = new ArrayList<DlnaDmsShareDir>();
        shareFileBuilder = new ShareFileBuilder();
    }
    
    public synchronized void clear()
    {
        getUpdateOpsList().clear();
    }
    
    /**
     * 拷贝集合内容，并返回集合
     * @return OperationList
     */
    public synchronized OperationList copyAndClear()
    {
        // The copy gets its own ShareFileBuilder, but the entries are the same objects in both
        // lists, not clones.
        OperationList tempList = new OperationList();
        tempList.getUpdateOpsList().addAll(getUpdateOpsList());
        getUpdateOpsList().clear();
        return tempList;
    }
    
    public int size()
    {
        return updateOpsList.size();
    }
    
    public List<DlnaDmsShareDir> getUpdateOpsList()
    {
        return updateOpsList;
    }
    
    public synchronized DlnaDmsShareDir[] toArray()
    {
        // 把里面的字段完善
        for (DlnaDmsShareDir dir : getUpdateOpsList())
        {
            // buildShareFiles runs on every entry each time toArray is called, before the array is
            // made.
            dir.buildShareFiles();
        }
        return getUpdateOpsList().toArray(new DlnaDmsShareDir[0]);
    }
    
    public synchronized void addPathInUpdateList(String filePath, int operation)
    {
        DlnaDmsShareFile file = shareFileBuilder.buildShareFile(filePath);
        // ShareFileBuilder builds a missing path as a plain file, so a directory that is already
        // gone goes down the file branch.
        if (file.isDirectory())
        {
            addDirInUpdateList((DlnaDmsShareDir)file, operation);
        }
        else
        {
            addFileInUpdateList(file, operation);
        }
    }
    
    public synchronized void addFileInUpdateList(DlnaDmsShareFile file, int operation)
    {
        if (file == null)
        {
            return;
        }
        // Files are grouped under their parent directory; a file with no parent path is dropped
        // silently.
        String parentPath = file.getParentPath();
        if (parentPath == null)
        {
            return;
        }
        boolean findFile = false;
        // Every entry for the parent is visited, not just the first. Example: x is queued under /p
        // with operation 1 and later with operation 2. The flag-1 entry holds x, so x is removed
        // from it, and since findFile is set no new entry is made: no operation stays pending for
        // x.
        for (DlnaDmsShareDir dir : updateOpsList)
        {
            if (dir.getPath().equals(parentPath))
            {
                // 操作相同，加入文件（已存在则覆盖）
                if (dir.getOperateFlag() == operation)
                {
                    findFile = true;
                    dir.getMapShareFiles().put(file.getFileName(), file);
                }
                // RemovedFrom但存在，并且操作不同
                else if (dir.getMapShareFiles().containsKey(file.getFileName()) && dir.getOperateFlag() != operation)
                {
                    findFile = true;
                    dir.getMapShareFiles().remove(file.getFileName());
                }
            }
        }
        if (!findFile)
        {
            // 没有匹配的目录操作时，新建一个部分共享的目录操作
            DebugLog.d(TAG, file.getPath() + "没有符合");
            
            DlnaDmsShareDir newDir = new DlnaDmsShareDir(parentPath);
            // 0 marks a part-directory entry holding only the listed files; addDirInUpdateList
            // sets 1 for whole directories.
            newDir.setAllOrPartFlag(0);
            newDir.setOperateFlag(operation);
            newDir.getMapShareFiles().put(file.getFileName(), file);
            updateOpsList.add(newDir);
        }
    }
    
    public synchronized void addDirInUpdateList(DlnaDmsShareDir dir, int operation)
    {
        if (dir ==  null)
        {
            return;
        }
        dir.setAllOrPartFlag(1);
        dir.setOperateFlag(operation);
        // Older entries at or below this directory with the same operation are dropped before the
        // new one is appended, so the whole-directory entry replaces them.
        removeOps(updateOpsList, dir);
        updateOpsList.add(dir);
    }
    
    /**
     * 移除重复的操作
     */
    @SuppressWarnings("javadoc")
    private synchronized void removeOps(List<DlnaDmsShareDir> listDir, DlnaDmsShareDir newDir)
    {
        // A trailing '/' on both sides keeps "/a/b" from matching "/a/bc": "/a/bc/" does not
        // start with "/a/b/".
        String newDirPath = newDir.getPath() + '/';
        for (int i = 0; i < listDir.size(); i++)
        {
            DlnaDmsShareDir dir = listDir.get(i);
            // 如果操作一致，则移除旧的操作，因为在复合操作中新的操作(newDir)总是更完整的一个
            if ((dir.getPath() + '/').startsWith(newDirPath) && dir.getOperateFlag() == newDir.getOperateFlag())
            {
                // i is stepped back so the element that shifts into slot i is checked too.
                listDir.remove(i);
                i--;
                continue;
            }
        }
    }
}
