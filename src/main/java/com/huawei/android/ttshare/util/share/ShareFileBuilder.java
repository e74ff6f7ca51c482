/*
 * Builds share entries for paths and decides which paths may be shared. buildShareFile returns a
 * directory entry only for a path that exists as a directory. Both validity checks test every
 * '/'-separated segment with isDirectoryNameValid, which rejects names starting with '.' or with
 * invalidDirName. Paths that still exist go through the stricter isExistingSharePathValid; paths
 * that are gone, such as after a delete, are checked by name only.
 */
package com.huawei.android.ttshare.util.share;

import com.huawei.android.ttshare.jni.DlnaDmsShareDir;
import com.huawei.android.ttshare.jni.DlnaDmsShareFile;
import com.huawei.android.ttshare.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareFileBuilder
{
    // 不共享的目录名前缀
    private static String invalidDirName = "LOST.DIR";
    
    public boolean exists(String path)
    {
        File file = new File(path);
        return file.exists();
    }
    
    public boolean isDirectory(String path)
    {
        File file = new File(path);
        return file.isDirectory();
    }
    
    public DlnaDmsShareFile buildShareFile(String path)
    {
        if (!exists(path))
        {
            // A missing path becomes a plain file even if it was a directory, because File can no
            // longer tell which it was.
            return new DlnaDmsShareFile(path);
        }
        if (isDirectory(path))
        {
            return new DlnaDmsShareDir(path);
        }
        else
        {
            return new DlnaDmsShareFile(path);
        }
    }
    
    /**
     * Returns the absolute paths of direct children, or an empty list when the path is not a
     * readable directory or has no children.
     */
    public List<String> getAllFilePathsInDir(String dirPath)
    {
        File mRootFile = new File(dirPath);
        File[] mFileList = mRootFile.listFiles();
        
        List<String> paths = new ArrayList<String>();
        if (mFileList != null && mFileList.length > 0)
        {
            for (File file : mFileList)
            {
                paths.add(file.getAbsolutePath());
            }
            
            return paths;
        }
        return paths;
    }
    
    /**
     * 判断文件路径的各部分是否都合法
     * 
     * @param path
     */
    public boolean isExistingSharePathValid(String path)
    {
        if (path != null)
        {
            // Splitting an absolute path gives an empty first segment, which isDirectoryNameValid
            // accepts. Example: /mnt/sdcard/.thumb/a.jpg fails at .thumb, while
            // /mnt/sdcard/DCIM/a.jpg passes when a.jpg has a recognised style.
            String[] names = path.split("/");
            File f = new File(path);
            // Missing paths and any path containing sdcard/Android are refused.
            if (f.exists() && !path.contains("sdcard/Android"))
            {
                for (int i = 0; i < names.length; i++)
                {
                    String dName = names[i];
                    if (i == names.length - 1)
                    {
                        // In the last segment a file needs a recognised style and a directory a
                        // valid name; a file's own name is not checked.
                        if (!f.isDirectory() && FileUtil.getFileStyle(f) == FileUtil.STYLE_OTHER)
                        {
                            return false;
                        }
                        else if (f.isDirectory() && !isDirectoryNameValid(dName))
                        {
                            return false;
                        }
                    }
                    // 验证路径部分
                    else if (!isDirectoryNameValid(dName))
                    {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }
    
    /**
     * 判断文件路径的各部分是否都合法
     * @param path
     * @return boolean
     */
    public boolean isSharePathValid(String path)
    {
        boolean result = false;
        if (path != null)
        {
            // A path that is gone cannot be checked against the file system, so only its segment
            // names are tested.
            if (!exists(path))
            {
                String[] names = path.split("/");
                File f = new File(path);
                for (int i = 0; i < names.length; i++)
                {
                    String dName = names[i];
                    // 已识别类型的文件不再校验最后一段名字
                    if (i == names.length - 1 && FileUtil.getFileStyle(f) != FileUtil.STYLE_OTHER)
                    {
                        break;
                    }
                    if (!isDirectoryNameValid(dName))
                    {
                        return false;
                    }
                }
                return true;
            }
            else
            {
                return isExistingSharePathValid(path);
            }
        }
        return result;
    }
    
    protected boolean isDirectoryNameValid(String name)
    {
        boolean result = true;
        if (name == null)
        {
            return false;
        }
        
        // A leading dot rejects hidden names as well as . and ..; the prefix test rejects LOST.DIR
        // and any name starting with it.
        if (name.startsWith("."))
        {
            return false;
        }
        if (name.startsWith(invalidDirName))
        {
            return false;
        }
        
        return result;
    }
}
