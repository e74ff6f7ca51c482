/*
 * Static helpers for a photo-sharing client's local files: measuring sizes (recursively for
 * directories), creating folders and files after a free-space check, recursive copy and delete,
 * appending writes, MD5 hex digests of whole files or byte ranges, deriving new names with
 * timestamp or device-ID suffixes, mapping between local paths and paths that start at a
 * "/Photoshare/" segment, and writing JPEG thumbnails. The free-space check is isHasEnoughSpace:
 * it sizes the source with getFileSize and compares that with free space under DirSetting's base
 * directory. createNewFolder, copySingleFile and createFile all run that check first, so each can
 * throw NoEnoughSpaceException. Copies flow from copyFileIntoFolder to copySingleFile, then
 * copyFile, then copyToFile. Apart from the log tag, the class holds no state.
 */
package com.huawei.hicloud.photosharesdk.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.os.FileUtils;
import android.os.ServiceManager;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.api.vo.PhotoSize;
import com.huawei.hicloud.photosharesdk.broadcast.sender.ErrorSender;
import com.huawei.hicloud.photosharesdk.exception.FileIncompleteException;
import com.huawei.hicloud.photosharesdk.exception.NoEnoughSpaceException;
import com.huawei.hicloud.photosharesdk.exception.SDUnavailableException;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class FileHelper
{
    /**
     * Log tag built from the simple class name; it is the only static state the helpers below
     * touch.
     */
    private static final String TAG = FileHelper.class.getSimpleName();

    public static final int ERROR = -1;

    public static final int NONE = 0;

    /**
     * A null file throws IllegalArgumentException rather than NullPointerException. Only the last
     * path component is examined, so dots in parent directory names never count.
     */
    public static String getExtension(File file)
    {
        if (file == null)
        {
            throw new IllegalArgumentException("The file is illegal argument:" + file);
        }
        return getExtension(file.getName());
    }

    /**
     * Returns the text after the last dot, lower-cased: "photo.JPG" gives "jpg", "a.tar.gz" gives
     * "gz", "README" and "a." give "". ".nomedia" gives "nomedia", because a dot at index 0 still
     * passes the index >= 0 test.
     */
    public static String getExtension(String filename)
    {
        String extension = "";
        // Null and empty names both throw here instead of yielding an empty extension.
        if (TextUtils.isEmpty(filename))
        {
            throw new IllegalArgumentException("The file name is illegal argument:" + filename);
        }
        int index = filename.lastIndexOf(".");
        if (index >= 0)
        {
            extension = filename.substring(index + 1).toLowerCase();
        }
        return extension;
    }

    /**
     * Formats the recursive byte total as a human-readable, locale-aware size string through
     * Formatter.
     */
    public static String getFileCapability(Context context, File file)
    {
        if (file == null)
        {
            throw new IllegalArgumentException("The file is illegal Argument:" + file);
        }
        return getFileCapability(context, file.getAbsolutePath());
    }

    public static long getFileSize(File file)
    {
        if (file == null)
        {
            throw new IllegalArgumentException("The file is illegal Argument:" + file);
        }
        // A missing file returns 0 at once, without the debug log that the path-based overload
        // writes.
        if (!file.exists())
        {
            return 0;
        }
        return getFileSize(file.getAbsolutePath());
    }

    /**
     * A directory's size is the sum of its children's recursive sizes plus the directory entry's
     * own length(). For example, a folder holding files of 100 and 250 bytes gives 350 plus the
     * folder's own length.
     */
    public static long getFileSize(String filePath)
    {
        long size = 0;
        File file = new File(filePath);
        if (file.isDirectory())
        {
            File[] subFileArray = file.listFiles();
            if (subFileArray != null)
            {
                for (File subFile : subFileArray)
                {
                    size += getFileSize(subFile.getAbsolutePath());
                }
                size += getSingleFileSize(filePath);
            }
            else
            {
                // listFiles returned null (for example, the directory could not be read), so only
                // the entry's own length is counted.
                size = getSingleFileSize(filePath);
            }
        }
        else
        {
            size = getSingleFileSize(filePath);
        }
        return size;
    }

    /**
     * Returns File.length() for an existing path. A missing or inaccessible path returns 0 and
     * logs a debug line when logging is on.
     */
    public static long getSingleFileSize(String filePath)
    {
        long size = 0;
        File file = new File(filePath);
        boolean isExists = file.exists();
        if (isExists)
        {
            size = file.length();
        }
        else
        {
            if (LogHelper.IS_LOG_OPEN)
            {
                LogHelper.d(TAG, "File(" + filePath + ")does not exist or you have no permission");
            }
        }
        return size;
    }

    public static String getFileCapability(Context context, String filePath)
    {
        // Uses the application context, so a short-lived context passed in is not kept by the
        // formatter.
        return Formatter.formatFileSize(context.getApplicationContext(), getFileSize(filePath));
    }

    public static boolean createNewFolder(Context context, String parentFolderPath,
                                       String newFolderName) throws NoEnoughSpaceException
    {
        File currentFolder = new File(parentFolderPath + File.separator + newFolderName);
        // Joins parent and name with the platform separator and delegates, including the space
        // check and the .nomedia step.
        return createNewFolder(context, currentFolder);

    }

    /**
     * Steps run in this order: space check (which may throw), mkdirs, permissions on the new
     * folder, a ".nomedia" entry inside it, then a broadcast. mkdirs returns false for a folder
     * that already exists, so an existing folder returns false and gets no .nomedia and no
     * broadcast.
     */
    public static boolean createNewFolder(Context context, File newFile) throws NoEnoughSpaceException
    {
        // The folder being created does not exist yet, so getFileSize reports 0. The check
        // therefore throws only when the base directory has no free bytes at all (0 >= 0).
        if (!FileHelper.isHasEnoughSpace(context, newFile))
        {
            throw new NoEnoughSpaceException(DirSetting.getDir(context).getBaseDir());
        }
        boolean isSuccess = false;
        // Paths of this length or longer are not created
        int maxPathLength = 255;
        String path = newFile.getAbsolutePath();
        // A path of 255 or more characters returns false without creating anything and without
        // throwing.
        if (path.length() < maxPathLength)
        {
            isSuccess = newFile.mkdirs();
            if (isSuccess)
            {
                // Only the leaf folder gets the permission mode. Any intermediate folders that
                // mkdirs created keep their default mode.
                FileHelper.setSinglePermission(newFile);
                // ".nomedia" is created as a directory with mkdir, not as an empty file. Its
                // presence is the standard Android signal for the media scanner to skip this
                // folder.
                File nomedia = new File(new StringBuilder(String.valueOf(newFile.getPath()))
                        .append("/")
                        .append(".nomedia")
                        .toString());
                boolean noMediaResult = nomedia.mkdir();
                if (noMediaResult)
                {
                    // The broadcast is sent only when the .nomedia entry was newly made. It is
                    // ACTION_MEDIA_MOUNTED for the external storage root and carries the boolean
                    // extra "filemanager.flag".
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_MEDIA_MOUNTED);
                    intent.setData(Uri.parse("file://" + Environment.getExternalStorageDirectory()));
                    intent.putExtra("filemanager.flag", true);
                    context.sendBroadcast(intent);
                }
            }
        }
        return isSuccess;
    }

    public static boolean isValidFileName(String name)
    {
        // The regex matches one or more characters, none of which are \ / : * ? < > " or |.
        // "a.jpg" passes, while "a/b" and "" fail. A null name throws NullPointerException from
        // the matcher.
        Pattern p = Pattern.compile("^[^\\\\/:*?<>\"|]+$");
        return p.matcher(name).matches();
    }

    public static boolean renameFile(File file, String newName)
    {
        // Renames within the same parent directory. The boolean comes straight from File.renameTo,
        // which returns false if the target already exists on most platforms or if the rename
        // otherwise fails.
        File newFile = new File(file.getParent() + File.separator + newName);
        return file.renameTo(newFile);
    }


    /**
     * Returns true or throws; it never returns false. The required size is srcFile's recursive
     * byte size. Equality counts as too little: 500 bytes required with 500 available sends the
     * no-space error broadcast through ErrorSender, then throws. SPACEMARGIN adds no headroom at
     * 0.
     */
    public static boolean isHasEnoughSpace(Context context, File srcFile) throws NoEnoughSpaceException
    {
        long requiredSpace = getFileSize(srcFile);
        int SPACEMARGIN = 0;
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.i(TAG, "DirSetting.getDir(context).getBaseDir(): " + DirSetting.getDir(context).getBaseDir());
        }
        StatFs statfs = new StatFs(DirSetting.getDir(context).getBaseDir());
        // The int block count is cast to long before multiplying. For example, 2,000,000 blocks
        // times 4096 bytes is 8,192,000,000, which exceeds the int range.
        long storageSize = (long) statfs.getAvailableBlocks() * statfs.getBlockSize();
        if (LogHelper.IS_LOG_OPEN)
        {
            LogHelper.i(TAG, "storageSize: " + storageSize);
        }
        if ((requiredSpace + SPACEMARGIN) >= storageSize)
        {
            ErrorSender.sendNoSpaceError(context);
            throw new NoEnoughSpaceException(DirSetting.getDir(context).getBaseDir());

        }
        return true;
    }

    /**
     * Recursive delete. A null or missing file counts as success. Each entry gets the permission
     * mode before it is deleted.
     */
    public static boolean deleteFile(File file)
    {
        boolean comResult = false;
        if ((file == null) || (!file.exists()))
        {
            comResult = true;
        }
        else
        {
            setSinglePermission(file);
            if (file.isFile())
            {
                comResult = file.delete();
            }
            else
            {
                File[] files = file.listFiles();
                if ((files != null) && (files.length > 0))
                {
                    for (File tmpFile : files)
                    {
                        // Child results are ignored. If a child survives, the directory stays
                        // non-empty and the final delete below returns false, so the result still
                        // reports the failure.
                        deleteFile(tmpFile);
                    }
                }
                comResult = file.delete();
            }
        }
        return comResult;
    }

    /**
     * Non-recursive: it removes a single file or an empty directory. A missing path returns true,
     * and a non-empty directory returns false.
     */
    public static boolean deleteFile(String filePath)
    {
        File file = new File(filePath);
        boolean isComplete = true;
        if (file.exists())
        {
            isComplete = file.delete();
        }
        return isComplete;
    }

    public static void setSinglePermission(String filePath)
    {
        // Mode 0775: owner and group get rwx, others get r-x. Passing -1 for uid and gid leaves
        // ownership unchanged. The result code from FileUtils is ignored.
        FileUtils.setPermissions(filePath,
                FileUtils.S_IRWXU | FileUtils.S_IRWXG | FileUtils.S_IROTH | FileUtils.S_IXOTH,
                -1,
                -1);

    }

    public static void setSinglePermission(File file)
    {
        // Null or missing files are skipped silently, so callers may pass a destination that a
        // failed copy has already deleted.
        if ((file != null) && file.exists())
        {
            setSinglePermission(file.getAbsolutePath());
        }
    }

    /**
     * Replaces the extension with extensionStr, which must carry its own dot. For "Photo.JPG" with
     * ".png": the extension is "jpg", its case-insensitive last index is 6, and the substring (0,
     * 5) gives "Photo", so the result is "Photo.png". Directories and names without an extension
     * just get extensionStr appended: "album" becomes "album.png". The result is trimmed.
     */
    public static String convertExtensionFileName(File file, String extensionStr)
    {
        StringBuilder outName = null;
        if (file.isDirectory())
        {
            outName = new StringBuilder(file.getName()).append(extensionStr);

        }
        else
        {
            String fileEx = FileHelper.getExtension(file).trim();
            if ((fileEx != null) && (!fileEx.equals("")))
            {
                String fileName = file.getName()
                        .substring(0,
                                (file.getName().toLowerCase().lastIndexOf(fileEx.toLowerCase()) - 1));
                outName = new StringBuilder(fileName).append(extensionStr);
            }
            else
            {
                outName = new StringBuilder(file.getName()).append(extensionStr);

            }
        }
        return outName.toString().trim();
    }

    /**
     * True only when the storage volume holding this path reports MEDIA_MOUNTED. A null or empty
     * path, or any exception from the lookup, gives false.
     */
    public static boolean getStorageState(String sdCardPath)
    {
        boolean result = false;
        if ((sdCardPath == null) || "".equals(sdCardPath))
        {
            return result;
        }
        try
        {
            result = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState(new File(sdCardPath)));
        }
        catch (Exception e)
        {
            return false;
        }
        return result;

    }

    /**
     * A file is copied to destFolder/name. A directory is recreated as destFolder/name, and its
     * non-hidden entries are copied into it recursively. Individual copy results are discarded, so
     * a partial copy is not reported. A NoEnoughSpaceException at any depth stops the remaining
     * work.
     */
    public static void copyFileIntoFolder(Context mContext, File srcFile, File destFolder)
            throws NoEnoughSpaceException
    {
        if ((srcFile == null) || (destFolder == null) || (!srcFile.exists()))
        {
            throw new IllegalArgumentException("The argument is illegal,Please check source file:"
                    + srcFile + "and dest file:" + destFolder + ",they have existed?");
        }
        // An existing regular file where the folder should be is rejected before anything is
        // created.
        if (destFolder.exists() && destFolder.isFile())
        {
            throw new IllegalArgumentException("Please check dest file:" + destFolder
                    + ",it should be a folder ,but a file now");
        }
        String destFolderPath = destFolder.getAbsolutePath();
        if (!destFolder.exists())
        {
            // Creates the destination and any missing parents. The space check inside may throw
            // before any copying starts.
            FileHelper.createNewFolder(mContext, destFolder);
        }
        if (srcFile.isFile())
        {
            copySingleFile(mContext,
                    srcFile,
                    new File(new StringBuilder(String.valueOf(destFolderPath)).append(
                            File.separator)
                            .append(srcFile.getName())
                            .toString()));
        }
        else
        {
            String srcFileName = srcFile.getName();
            String newDestFolderName = new StringBuilder(String.valueOf(destFolderPath)).append(
                    File.separator)
                    .append(srcFileName)
                    .toString();
            File newDestFolder = new File(newDestFolderName);
            if (!newDestFolder.exists())
            {
                FileHelper.createNewFolder(mContext, newDestFolder);
            }
            File[] files = srcFile.listFiles();
            // An empty source directory produces an empty copy, because the folder was already
            // created above.
            if ((files != null) && (files.length >= 1))
            {
                int len = files.length;
                for (int i = 0; i < len; i++)
                {
                    // isHidden is true for dot-named entries on Android, so names like ".nomedia"
                    // are never copied. The destination folder gets its own .nomedia from
                    // createNewFolder instead.
                    if (!files[i].isHidden())
                    {
                        if (files[i].isFile())
                        {
                            copySingleFile(mContext,
                                    files[i],
                                    new File(new StringBuilder(String.valueOf(newDestFolderName)).append(
                                            File.separator)
                                            .append(files[i].getName())
                                            .toString()));
                        }
                        else
                        {
                            copyFileIntoFolder(mContext, files[i], newDestFolder);
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts "_" plus a 12-digit timestamp (seconds, minutes, hour 1-24, day, month and two-digit
     * year, in the default time zone) before the extension. For example, "IMG.JPG" becomes
     * "IMG_<stamp>.jpg", since the extension comes back lower-cased. Names without an extension
     * are returned unchanged. The stamp has one-second resolution, so two calls within the same
     * second give the same name.
     */
    public static String getNewName(Context context, String name)
    {
        String newName;

        if (name == null || name.length() == 0)
        {
            throw new IllegalArgumentException(" name is empty");
        }
        newName = name;

        String fye = getExtension(newName);
        SimpleDateFormat sdf = new SimpleDateFormat("ssmmkkddMMyy");
        String id = sdf.format(new Date());
        // A name ending in a dot has an empty extension, so it skips the rewrite and is returned
        // unchanged.
        if (!"".equals(fye) && (fye.length() != 0))
        {
            newName = new StringBuilder(128).append(newName.subSequence(0, newName.lastIndexOf(".")))
                    .append("_")
                    .append(id)
                    .append(".")
                    .append(fye)
                    .toString();
        }
        return newName;
    }

    private static String getLocaldeviceId(Context context)
    {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns the telephony device identifier. It is used only as the fallback in
        // getNewNameForScan.
        return tm.getDeviceId();
    }

    /**
     * Works like getNewName, but the suffix is the account's device ID instead of a timestamp, so
     * a given name always maps to the same result on a given account. For example, "pic.PNG" with
     * ID D gives "pic_D.png".
     */
    public static String getNewNameForScan(Context context, String name)
    {
        String newName;
        if ((name == null) || (name.length() == 0))
        {
            throw new IllegalArgumentException(" name is empty");
        }
        newName = name;
        String fye = FileHelper.getExtension(newName);

        String deviceId = AccountHelper.getAccountInfo(context).getDeviceID();

        // When the account has no device ID, the telephony identifier is used instead, and an
        // error is logged along with the value that was found.
        if ((deviceId == null) || (deviceId.length() == 0))
        {
            deviceId = getLocaldeviceId(context);
            Log.e(TAG, "GetNewNameForScan error..id empty fk." + deviceId);
        }

        if (!"".equals(fye) && (fye.length() != 0))
        {
            newName = new StringBuilder(128).append(newName.subSequence(0, newName.lastIndexOf(".")))
                    .append("_")
                    .append(deviceId)
                    .append(".")
                    .append(fye)
                    .toString();
        }
        return newName;
    }

    public static void copyFileIntoFolder(Context mContext, String srcFilePath, String destFolderPath)
            throws NoEnoughSpaceException
    {
        // Null and empty paths are rejected here. Existence and type checks happen in the File
        // overload.
        if (TextUtils.isEmpty(srcFilePath) || TextUtils.isEmpty(destFolderPath))
        {
            throw new IllegalArgumentException("The argument is illegal ,please check the srouce file:"
                    + srcFilePath + " and the dest file:" + destFolderPath);
        }
        copyFileIntoFolder(mContext, new File(srcFilePath), new File(destFolderPath));
    }


    /**
     * Opens the source and streams it into destFile through copyToFile, closing the input in
     * finally. A source that cannot be opened makes the result false. Afterwards the destination's
     * modification time is set to the source's, and a failed copy deletes whatever partial
     * destination exists.
     */
    public static boolean copyFile(File srcFile, File destFile)
    {
        boolean result = true;
        try
        {
            FileInputStream in = new FileInputStream(srcFile);
            try
            {
                result = copyToFile(in, destFile);
            }
            finally
            {
                if (in != null)
                {
                    try
                    {
                        in.close();
                    }
                    catch (Exception e1)
                    {
                        LogHelper.e(TAG, "InputStream close : ", e1);
                    }
                }
            }
        }
        catch (IOException e)
        {
            LogHelper.e(TAG, "IOException : ", e);
            result = false;
        }

        destFile.setLastModified(srcFile.lastModified());
        // Removing a partial destination keeps a failed copy from leaving a truncated file behind
        // that would look complete by name.
        if (!result && destFile.exists())
        {
            FileHelper.deleteFile(destFile);
        }
        return result;
    }


    public static boolean copySingleFile(Context mContext, File srcFile, File destFile)
            throws NoEnoughSpaceException
    {
        // destFile.isDirectory() is false for a path that does not exist yet, so a new destination
        // is accepted. Only an existing folder is rejected.
        if ((srcFile == null) || (destFile == null) || srcFile.isDirectory() || destFile.isDirectory())
        {
            throw new IllegalArgumentException("Please check source:" + srcFile + " and dest file:"
                    + destFile + " ,and they must not be folder !");
        }
        if (!srcFile.exists())
        {
            throw new IllegalArgumentException("Source File:" + srcFile + "does not exist");
        }
        boolean isSuccess = false;
        // The space check either passes or throws, so isSuccess ends up reflecting copyFile's
        // result alone.
        if (FileHelper.isHasEnoughSpace(mContext, srcFile))
        {
            isSuccess = FileHelper.copyFile(srcFile, destFile);
        }
        // Permissions are applied even after a failed copy. Because copyFile deletes a failed
        // destination, this normally becomes a no-op through the existence check.
        FileHelper.setSinglePermission(destFile);
        return isSuccess;
    }

    /**
     * Creates destFile and its parents if needed, then copies through channels in 1 MiB chunks.
     * Opening FileOutputStream truncates any existing destination. The method returns true only
     * once end of input is reached and the output closes without error. The caller owns
     * inputStream and must close it. IOExceptions are logged, and the method returns false.
     */
    public static boolean copyToFile(FileInputStream inputStream, File destFile)
    {
        boolean isSuccess = false;
        try
        {
            if (!destFile.exists())
            {
                if (!destFile.getParentFile().exists())
                {
                    destFile.getParentFile().mkdirs();
                }
                destFile.createNewFile();
            }

            FileOutputStream out = new FileOutputStream(destFile);
            FileChannel inputFC = inputStream.getChannel();
            FileChannel outputFC = out.getChannel();
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 1024);
            try
            {
                while (true)
                {
                    // clear resets position to 0 and limit to capacity, so each read fills the
                    // buffer from the start.
                    buffer.clear();
                    int bytesRead = inputFC.read(buffer);
                    if (bytesRead == -1)
                    {
                        // The copy only counts as successful once the output is closed
                        out.close();
                        // Clearing the reference stops the finally block from closing the stream a
                        // second time.
                        out = null;
                        isSuccess = true;
                        break;
                    }
                    // These two lines do a manual flip: limit becomes the byte count just read and
                    // position returns to 0. After a 300-byte read, the write sends exactly bytes
                    // 0 to 299.
                    buffer.limit(buffer.position());
                    buffer.position(0);
                    outputFC.write(buffer);
                }
            }
            finally
            {
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (Exception e1)
                    {
                        LogHelper.e(TAG, "OutputStream close : ", e1);
                    }
                }
            }
        }
        catch (IOException e)
        {
            LogHelper.e(TAG, "IOException", e);
        }
        return isSuccess;
    }

    /**
     * Appends io at the current end of the file and returns io.length. It returns 0 when io is
     * null, and -1 when file is null or an IOException occurs. The file pointer is left at the new
     * end.
     */
    public static int writeFile(RandomAccessFile file, byte[] io) throws SDUnavailableException,
            NoEnoughSpaceException
    {
        int ret = 0;
        if (io != null)
        {
            if (file == null)
            {
                return -1;
            }
            try
            {
                file.seek(file.length());
                file.write(io);
                ret = io.length;
            }
            catch (IOException e)
            {
                LogHelper.e(TAG, "IOException", e);
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * Does a positional channel write at the current file length. This does not move the channel's
     * own position, but it does advance io's position by the number of bytes written. It returns
     * that count, which can be less than io.remaining(). A null io gives 0, and a null file or an
     * IOException gives -1.
     */
    public static int writeFileNIO(RandomAccessFile file, ByteBuffer io) throws SDUnavailableException,
            NoEnoughSpaceException
    {
        int ret = 0;
        if (io != null)
        {
            if (file == null)
            {
                return -1;
            }
            try
            {
                FileChannel fc = file.getChannel();
                ret = fc.write(io, file.length());
            }
            catch (IOException e)
            {
                LogHelper.e(TAG, "IOException", e);
                ret = -1;
            }
        }
        return ret;
    }

    /**
     * The space check sizes the target itself, which is 0 for a file that does not exist yet. A
     * missing file is created along with its parents. An existing file is returned untouched. An
     * IOException during creation is only logged and the File is still returned, so callers should
     * check that it exists.
     */
    public static File createFile(String fullFileName, Context context) throws NoEnoughSpaceException
    {
        File f = new File(fullFileName);
        if (!isHasEnoughSpace(context, f))
        {
            throw new NoEnoughSpaceException(fullFileName);
        }

        f = new File(fullFileName);
        if (!isFileExist(f))
        {
            try
            {
                if (!f.getParentFile().exists())
                {
                    f.getParentFile().mkdirs();
                }
                f.createNewFile();
            }
            catch (IOException e)
            {
                LogHelper.e(TAG, "createFile", e);
            }
        }
        return f;
    }

    /**
     * Null-tolerant exists check: null gives false.
     */
    public static boolean isFileExist(File f)
    {
        if (f != null)
        {
            return f.exists();
        }
        return false;
    }

    /**
     * Computes the MD5 of the whole file using 8 KiB reads and returns 32 lowercase hex characters
     * (16 digest bytes, two characters each). It returns null if MD5 is unavailable or on an I/O
     * error, such as a missing file. An empty file gives the digest of empty input.
     */
    public static String getMD5(File file)
    {
        String rCodeStr = null;
        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e1)
        {
            LogHelper.e(TAG, file.getAbsolutePath(), e1);
            return rCodeStr;
        }
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(file);
            FileChannel fc = fis.getChannel();
            ByteBuffer buffer = ByteBuffer.allocate(1024 * 8);
            byte[] byteArray = null;
            int nRead = 0;
            while ((nRead = fc.read(buffer)) != -1)
            {
                // array() exposes the backing array. Because the buffer is cleared after every
                // read, each read starts at index 0, and the first nRead bytes are exactly the
                // bytes just read.
                byteArray = buffer.array();
                md.update(byteArray, 0, nRead);
                buffer.clear();
            }
            byteArray = md.digest();
            rCodeStr = bytesToString(byteArray);
        }
        catch (IOException e)
        {
            LogHelper.e(TAG, file.getAbsolutePath(), e);
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    LogHelper.e(TAG, file.getAbsolutePath(), e);
                }
            }
        }
        return rCodeStr;
    }

    /**
     * Encodes each byte as two lowercase hex characters, high nibble first: (byte) -1 becomes "ff"
     * and 10 becomes "0a". The 0xff mask maps negative bytes into the range 0 to 255. An empty
     * array gives "".
     */
    public static String bytesToString(byte[] bytes)
    {
        char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f' };
        char str[] = new char[bytes.length * 2];
  
        int bi = 0;
        byte h = 0;
        byte l = 0;
        for (int i = 0; i < bytes.length; i++) {
              bi = 0xff & bytes[i];
              h = (byte) ((bi >>> 4) & 0x0f);
              l = (byte) ((bi) & 0x0f);
              str[i * 2] = hexDigits[h];
              str[(i * 2) + 1] = hexDigits[l];
        }
  
        return new String(str);
    }

    /**
     * Computes the MD5 of the inclusive byte range from startPos to endPos through a read-only
     * memory map. For example, 0 to 1023 hashes the first 1024 bytes. endPos must be at least
     * startPos - 1, because a negative length makes map throw IllegalArgumentException, which is
     * not caught here.
     */
    public static String getMD5(File file, int startPos, int endPos)
    {
        String rCodeStr = null;
        MessageDigest md;
        try
        {
            md = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e1)
        {
            LogHelper.e(TAG, file.getAbsolutePath(), e1);
            return rCodeStr;
        }
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(file);
            byte[] byteArray = null;
            // The end position is inclusive
            int len = endPos - startPos + 1;
            FileChannel ch = fis.getChannel();
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, startPos, len);
            md.update(byteBuffer);
            byteArray = md.digest();
            rCodeStr = bytesToString(byteArray);
        }
        catch (IOException e)
        {
            LogHelper.e(TAG, file.getAbsolutePath(), e);
            return rCodeStr;
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    LogHelper.e(TAG, file.getAbsolutePath(), e);
                }
            }
        }
        return rCodeStr;
    }

    /**
     * Returns the current length of the file at the path. A missing file is first created empty
     * (with its parents), so it reports 0 and exists afterwards. Any exception from createFile,
     * including NoEnoughSpaceException, is swallowed, which also yields 0.
     */
    public static long getLocalFileSize(String PathName, Context context)
    {
        File noFinishFile = null;
        try
        {
            noFinishFile = FileHelper.createFile(PathName, context);
        }
        catch (Exception e)
        {
            if (LogHelper.IS_LOG_OPEN)
            {
                LogHelper.e(TAG, "FileHelper.java getLocalFileSize() Exception");
            }
        }
        long localPicSize = 0;
        if (FileHelper.isFileExist(noFinishFile))
        {
            localPicSize = noFinishFile.length();
        }
        return localPicSize;
    }

    /**
     * Cuts the path at its last ".tmp" and renames the file to the remainder: "/a/b.jpg.tmp"
     * becomes "/a/b.jpg", and "x.tmp.bak" becomes "x". The path must contain ".tmp", because
     * otherwise substring throws StringIndexOutOfBoundsException. The rename result is ignored.
     */
    public static void resetFileName(String path)
    {

        if (path == null)
        {
            return;
        }
        File newFile = new File(path.substring(0, path.lastIndexOf(".tmp")));
        File oldFile = new File(path);
        oldFile.renameTo(newFile);

    }

    /**
     * Keeps the path from the first "/Photoshare/" onward (case-sensitive):
     * "/storage/x/Photoshare/album/a.jpg" gives "/Photoshare/album/a.jpg". A path without that
     * segment gives "".
     */
    public static String localPath2DbankPath(String localPath)
    {
        int index = localPath.indexOf("/Photoshare/");
        if (index == -1)
        {
            return "";
        }
        return localPath.substring(index);
    }

    /**
     * Prepends the configured base directory to the relative path. Before that, it rejects any
     * path whose ".." segments would climb above the base directory.
     */
    public static String dbankPath2LocalPath(Context context, String dbankPath)
    {
        String baseDir = DirSetting.getDir(context).getBaseDir();
        if ((dbankPath != null) && !staysInsideBaseDir(baseDir, dbankPath))
        {
            throw new IllegalArgumentException("The dbank path is illegal argument:" + dbankPath);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(baseDir).append(dbankPath);
        return sb.toString();
    }

    /**
     * Walks the "/"-separated segments while tracking depth. ".." subtracts one, empty and "."
     * segments are ignored, and every other segment adds one. The method fails as soon as depth
     * drops below 0. "/Photoshare/a/../b" goes 1, 2, 1, 2 and passes. "/Photoshare/../../x" goes
     * 1, 0, -1 and fails.
     */
    private static boolean staysInsideBaseDir(String baseDir, String relativePath)
    {
        String[] segments = relativePath.split("/");
        boolean joinsLastBaseName = !TextUtils.isEmpty(baseDir) && !baseDir.endsWith("/")
                && !relativePath.startsWith("/");
        int depth = 0;
        for (int i = 0; i < segments.length; i++)
        {
            String segment = segments[i];
            // When neither side supplies a slash, the first segment is glued onto the base
            // directory's last name ("base" + "x" becomes "basex"). It is therefore part of an
            // existing level, not a new one, and even ".." there is just text.
            if ((i == 0) && joinsLastBaseName)
            {
                continue;
            }
            if ("..".equals(segment))
            {
                depth--;
                if (depth < 0)
                {
                    return false;
                }
            }
            else if ((segment.length() > 0) && !".".equals(segment))
            {
                depth++;
            }
        }
        return true;
    }

    /**
     * Returns type followed by the same second-resolution 12-digit stamp as getNewName. For
     * example, "img" gives "img<stamp>", and calls within the same second collide.
     */
    public static String getUUID(String type)
    {
        SimpleDateFormat sdf = new SimpleDateFormat("ssmmkkddMMyy");
        String id = sdf.format(new Date());
        return type + id;
    }

    /**
     * Decodes the photo at 1/4 of its linear size (inSampleSize 4, so 4000x3000 becomes 1000x750).
     * ThumbnailUtils then scales and center-crops it to the configured thumbnail size. The result
     * is written as a quality-100 JPEG next to the original, overwriting any existing one. A
     * missing or undecodable photo throws FileIncompleteException. I/O errors while writing are
     * only logged.
     */
    public static void generateImage(Context context, String photoLocalPath) throws FileIncompleteException
    {
        PhotoSize photoSize = DirSetting.getDir(context).getAbbr_size();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(photoLocalPath, options);
        if (bitmap == null)
        {
            throw new FileIncompleteException(photoLocalPath);
        }
        // OPTIONS_RECYCLE_INPUT recycles the decoded bitmap when a new one is returned. The
        // isRecycled check at the end covers the case where it was not recycled.
        Bitmap scaleBitmap = ThumbnailUtils.extractThumbnail(bitmap,
                photoSize.getWidth(),
                photoSize.getHeight(),
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        FileOutputStream fos = null;
        File thumbFile = new File(FileHelper.generateThumbLocalPath(photoLocalPath));
        try
        {
            if (!thumbFile.exists())
            {
                if (!thumbFile.getParentFile().exists())
                {
                    thumbFile.getParentFile().mkdirs();
                }
                thumbFile.createNewFile();
            }
            fos = new FileOutputStream(thumbFile);
            scaleBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        }
        catch (IOException e)
        {
            LogHelper.e(TAG, "generateImage", e);
        }
        finally
        {
            if (fos != null)
            {
                try
                {
                    fos.flush();
                    fos.close();
                }
                catch (IOException e)
                {
                    LogHelper.e(TAG, "generateImage:finally", e);
                }
            }
        }
        if (!bitmap.isRecycled())
        {
            bitmap.recycle();
        }
    }

    /**
     * Stops at the first photo that cannot be decoded. Thumbnails already written for earlier
     * entries remain.
     */
    public static void generateImage(Context context, ArrayList<String> photoLocalPathList) throws FileIncompleteException
    {
        for (String photoLocalPath : photoLocalPathList)
        {
            generateImage(context, photoLocalPath);
        }
    }

    /**
     * Inserts "_thumb" before the final extension: "/a/b/IMG.jpg" becomes "/a/b/IMG_thumb.jpg".
     * The path must contain a slash with a dot after it. If there is no slash, or the last dot
     * comes before the last slash, substring throws.
     */
    public static String generateThumbLocalPath(String photoLocalPath)
    {
        int index = photoLocalPath.lastIndexOf("/");
        int indexOfDot = photoLocalPath.lastIndexOf(".");
        StringBuilder retStr = new StringBuilder(256);
        retStr.append(photoLocalPath.substring(0, index));
        retStr.append(photoLocalPath.substring(index, indexOfDot));
        retStr.append("_thumb");
        retStr.append(photoLocalPath.substring(indexOfDot));
        return retStr.toString();
    }

    /**
     * Case-sensitive substring test, so any path containing "/Photoshare/myphoto" matches,
     * including "/Photoshare/myphotos/...". A null path throws NullPointerException.
     */
    public static boolean isMyPhotoStreamPath(String path)
    {
        return path.contains("/Photoshare/myphoto");
    }

}
