/*
 * Maps a MediaInfo to local file paths under a temp directory and a pre-cache directory, and
 * creates the parent directories and empty files those paths need. Each path is built as
 * dir/accountId/[folderName/]name and is replaced by null unless its canonical form lies strictly
 * inside the base directory. getCachePath and getTempFilePath only compute paths, while
 * getPreCacheFile and getLocalPathbyRemotePath also create directories and files, locking on the
 * singleton while making directories. The directory settings are static fields shared by all
 * callers, so the setters change the result of every later call.
 */
package com.huawei.stb.cloud.Download;

import android.util.Log;

import com.huawei.stb.cloud.Util.FileBuilderUtil;
import com.huawei.stb.cloud.Util.StringUtils;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.io.File;
import java.io.IOException;

public class DownLoadFileMgr
    implements IFileSave
{
    private DownLoadFileMgr()
    {
    }

    public static String getCacheDir()
    {
        return mCacheDir;
    }

    public boolean deleteFile(File file)
    {
        return file.delete();
    }

    /**
     * Resolves the temp path for info and creates its parent directories. It returns the File only
     * if the temp file already exists. It returns null when the file is absent or when no temp
     * path could be built.
     */
    public static File getInterim(MediaInfo info)
    {
        File file = null;
        String interimPath = getTempFilePath(info);
        if(interimPath == null)
            return file;
        file = new File(interimPath);
        if(!file.getParentFile().exists())
            file.getParentFile().mkdirs();
        if(!file.exists())
            file = null;
        return file;
    }

    /**
     * This writes a static field, so the new directory applies to every caller and not just this
     * instance. Until it is set, temp paths are rooted at "", which isWithinDir treats as "/".
     */
    public void setTempFileDir(String tempFileDir)
    {
        mTempFileDir = tempFileDir;
    }

    public void setPreCacheFileDir(String preCacheFileDir)
    {
        mPreCacheFileDir = preCacheFileDir;
    }

    /**
     * Returns the File for the cache path, creating missing parent directories and an empty file.
     * A failed create is only logged, so the returned File may not exist. The result is null when
     * info is null or no path could be built.
     */
    public static File getPreCacheFile(MediaInfo info, boolean isThum)
    {
        File file = null;
        if(info == null)
            return file;
        String cachePath = getCachePath(info, isThum);
        if(StringUtils.isEmpty(cachePath))
            return file;
        file = new File(cachePath);
        // the singleton instance serves as lock for directory creation
        synchronized(getInstance())
        {
            if(!file.getParentFile().exists())
            {
                boolean made = file.getParentFile().mkdirs();
                Log.i(TAG, (new StringBuilder("getPreCacheFile :")).append(made).toString());
            }
        }
        if(!file.exists())
            try
            {
                file.createNewFile();
            }
            catch(IOException ioexception)
            {
                Log.e(TAG, ioexception.getLocalizedMessage());
                ioexception.printStackTrace();
            }
        return file;
    }

    /**
     * Builds dir/accountId/[folderName/]mediaName, where dir is the pre-cache dir plus
     * "/thumbnail" or "/original". For example, account 7, folder "pics", name "a.jpg" and isThum
     * true give <preCacheDir>/thumbnail/7/pics/a.jpg. A null media name yields null.
     */
    public static String getCachePath(MediaInfo info, boolean isThum)
    {
        String path = null;
        if(info == null)
            return path;
        String dir = mPreCacheFileDir;
        if(isThum)
            dir = (new StringBuilder(String.valueOf(dir))).append("/").append(THUMBNAILDIRINDICATE).toString();
        else
            dir = (new StringBuilder(String.valueOf(dir))).append("/").append(ORIGINALDIRINDICATE).toString();
        Log.e(TAG, (new StringBuilder("getPreCacheFile getCachePath dir==")).append(dir).toString());
        String fileName = info.getMediaName();
        Log.e(TAG, (new StringBuilder("getPreCacheFile getCachePath fileName==")).append(fileName).toString());
        if(fileName != null)
        {
            Log.e(TAG, (new StringBuilder("getPreCacheFile getCachePath fileName.substring==")).append(fileName).toString());
            if(info.getFolderName() == null)
            {
                Log.e(TAG, "getPreCacheFile getCachePath getFolderName is null");
                path = (new StringBuilder(String.valueOf(dir))).append("/").append(info.getAccountId()).append("/").append(fileName).toString();
            } else
            {
                path = (new StringBuilder(String.valueOf(dir))).append("/").append(info.getAccountId()).append("/").append(info.getFolderName()).append("/").append(fileName).toString();
                Log.e(TAG, (new StringBuilder("getPreCacheFile getCachePath path==")).append(path).toString());
            }
        } else
        {
            Log.e(TAG, "getPreCacheFile getCachePath fileName.is null");
            path = null;
        }
        // A name or folder such as "../x" that resolves outside dir turns the result into null.
        if(path != null && !isWithinDir(dir, path))
        {
            Log.e(TAG, "getPreCacheFile getCachePath path outside cache dir");
            path = null;
        }
        return path;
    }

    /**
     * Compares canonical paths, so ".." segments are resolved first. The target must start with
     * the base plus a separator and be longer than that prefix, so the base itself is rejected.
     * For example, with base /c, /c/1/a passes but /cache2/a fails because the prefix is "/c/". An
     * empty base means root, and an IOException counts as outside.
     */
    private static boolean isWithinDir(String baseDir, String path)
    {
        try
        {
            String base = (new File(baseDir.length() == 0 ? "/" : baseDir)).getCanonicalPath();
            String target = (new File(path)).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : (new StringBuilder(String.valueOf(base))).append(File.separator).toString();
            return target.startsWith(prefix) && target.length() > prefix.length();
        }
        catch(IOException ioexception)
        {
            Log.e(TAG, ioexception.getLocalizedMessage());
            return false;
        }
    }

    /**
     * Uses the same layout as getCachePath but under the temp dir, with the name cut at its first
     * dot and "temp" appended: "a.b.jpg" becomes "atemp" and "song" becomes "songtemp". Null info,
     * a null name or a path escaping the dir gives null.
     */
    public static String getTempFilePath(MediaInfo info)
    {
        String path = null;
        if(info != null)
        {
            String dir = mTempFileDir;
            String fileName = info.getMediaName();
            if(fileName != null)
            {
                // strip the extension when present
                int dotIndex = fileName.indexOf(".");
                String baseName = dotIndex >= 0 ? fileName.substring(0, dotIndex) : fileName;
                fileName = (new StringBuilder(String.valueOf(baseName))).append("temp").toString();
                if(info.getFolderName() == null)
                    path = (new StringBuilder(String.valueOf(dir))).append("/").append(info.getAccountId()).append("/").append(fileName).toString();
                else
                    path = (new StringBuilder(String.valueOf(dir))).append("/").append(info.getAccountId()).append("/").append(info.getFolderName()).append("/").append(fileName).toString();
                if(!isWithinDir(dir, path))
                    path = null;
            } else
            {
                path = null;
            }
        }
        return path;
    }

    /**
     * Works like getPreCacheFile but returns the path string and sets permissions: newly made
     * directories get "755" through FileBuilderUtil.chmod with its flag true, and a newly created
     * file gets "644". The inner lock on the instance is the one getPreCacheFile uses, so
     * directory creation in both methods is serialized. The path is returned even if file creation
     * fails.
     */
    public static synchronized String getLocalPathbyRemotePath(MediaInfo info, boolean isThum)
    {
        String path;
        if(info == null)
        {
            path = null;
        } else
        {
            path = getCachePath(info, isThum);
            if(!StringUtils.isEmpty(path))
            {
                File file = new File(path);
                synchronized(getInstance())
                {
                    Log.i(TAG, "getPreCacheFile synchronized == ");
                    if(!file.getParentFile().exists())
                    {
                        boolean bmk = file.getParentFile().mkdirs();
                        if(bmk)
                        {
                            // The parent is cut at the last '/', which the path builder always
                            // puts before the file name.
                            String strLastPath = path.substring(0, path.lastIndexOf("/"));
                            Log.d(TAG, "last parent path ==" + strLastPath);
                            FileBuilderUtil.chmod(strLastPath, "755", true);
                        }
                    }
                }
                Log.i(TAG, "getPreCacheFile file =exists ");
                if(!file.exists())
                {
                    try
                    {
                        file.createNewFile();
                        boolean bRet = FileBuilderUtil.chmod(path, "644", false);
                        Log.d(TAG, "CHMOD 644 localpath:" + path + " - ret:" + bRet);
                    }
                    catch(IOException ioexception)
                    {
                        Log.e(TAG, ioexception.getLocalizedMessage());
                        ioexception.printStackTrace();
                    }
                }
                else
                {
                    Log.i(TAG, "file:" + path + " has existed!");
                }
            }
        }
        return path;
    }

    /**
     * Lazily creates the single instance; the class lock stops two threads from each creating one.
     */
    public static synchronized DownLoadFileMgr getInstance()
    {
        if(mDownLoadFileMgr == null)
            mDownLoadFileMgr = new DownLoadFileMgr();
        return mDownLoadFileMgr;
    }

    public static String mMediaDir = FileBuilderUtil.getExternalStoragePath();
    /**
     * These are derived once at class load, making <external storage>/cloudService/cache the
     * default pre-cache root.
     */
    public static String mCacheDir = (new StringBuilder(String.valueOf(mMediaDir))).append("/cloudService").toString();
    public static String mTempFileDir = "";
    public static String mPreCacheFileDir = (new StringBuilder(String.valueOf(mCacheDir))).append("/cache").toString();
    private static DownLoadFileMgr mDownLoadFileMgr = null;
    private static String TAG = "DownLoadFileMgr";
    private static String THUMBNAILDIRINDICATE = "thumbnail";
    private static String ORIGINALDIRINDICATE = "original";

}
