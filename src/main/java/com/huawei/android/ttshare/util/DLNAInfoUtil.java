/*
 * Converts between the app's DLNA media and folder models, the list-item model used for display,
 * and the cloud SDK's MediaInfo records used for upload, sync and share, and formats file sizes
 * for display. A static map, guarded by its own lock, caches media items under trimmed ids so they
 * can be looked up later. convert looks up each item's device in DeviceManager, so the UDN and
 * device are set only if that device is already in the manager's map. Cloud-bound conversions take
 * the folder name from the caller, from the item's folder id, or from the first cloud album.
 */
package com.huawei.android.ttshare.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.android.ttshare.device.Device;
import com.huawei.android.ttshare.device.DeviceManager;
import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAFolderInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAMediaInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.stb.cloud.CloudServiceSdkInterface;
import com.huawei.stb.cloud.aidl.FolderInfo;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DLNAInfoUtil {
    /**
     * Shared across threads; every read and write synchronizes on this map, and keys are stored
     * trimmed.
     */
    private static HashMap<String, DLNAMediaInfo> itemNodeCache = new HashMap<String, DLNAMediaInfo>();

    public static void addItemToCache(String itemId, DLNAMediaInfo item) {
        // Null items and null or empty ids are ignored, so the cache never holds a null key or
        // value.
        if (itemId == null || item == null || TextUtils.isEmpty(itemId)) {
            return;
        }
        synchronized (itemNodeCache) {
            // Trimming makes " 12 " and "12" the same key, which matches the trim done on lookup.
            itemNodeCache.put(itemId.trim(), item);
        }
    }

    public static DLNAMediaInfo getItemNodeFromCache(String itemId) {
        // Empty or null ids return null without locking; an id that was never cached also yields
        // null.
        if (!TextUtils.isEmpty(itemId)) {
            synchronized (itemNodeCache) {
                return itemNodeCache.get(itemId.trim());
            }
        } else {
            return null;
        }
    }

    public static Device getDevice(DLNAMediaInfo item) {
        if (item == null) {
            return null;
        } else {
            // The item's device id is used as the key into DeviceManager's device map; a missing
            // entry gives null.
            Device tmpdev = DeviceManager.getInstance().getDeviceMap().get(item.getDeviceId());
            if (tmpdev == null) {
                return null;
            } else {
                return tmpdev;
            }
        }
    }

    /**
     * A null folder yields an empty list item rather than null, so callers can always add the
     * result.
     */
    public static DLNAListItemInfo folderConvert(DLNAFolderInfo dlnainfo) {
        DLNAListItemInfo info = new DLNAListItemInfo();

        if (null != dlnainfo) {
            info.setId(dlnainfo.getId());
            info.setItemName(dlnainfo.getName());

            if (dlnainfo instanceof DLNAFolderInfo) {
                info.setItemMediaType(ConstantValues.FILE);
                info.setContainer(true);
                info.setFolderId(dlnainfo.getFolderId());
                // The container id is the folder id turned into a string, e.g. id 7 gives "7".
                info.setContainerId("" + dlnainfo.getId());
                info.setParentFolderId(dlnainfo.getParentId());
            }
            info.setFolderItemNode(dlnainfo);

        }
        return info;
    }

    /**
     * The media type is chosen by subclass: video, audio or image. Any other subclass leaves the
     * type and icon unset but is still marked as a non-container with its node attached.
     */
    public static DLNAListItemInfo convert(DLNAMediaInfo dlnainfo) {
        DLNAListItemInfo info = new DLNAListItemInfo();

        if (null != dlnainfo) {
            info.setId(dlnainfo.getId());
            info.setItemName(dlnainfo.getName());
            Device dev = getDevice(dlnainfo);
            // Without a registered device, the UDN source and device stay unset.
            if (dev != null) {
                info.setDMSUDNSource(dev.getUDN());
                info.setDevice(dev);
            }
            if (dlnainfo instanceof DLNAVideoInfo) {
                info.setItemMediaType(ConstantValues.VIDEO);
                info.setIconUri(dlnainfo.getAlbumArtUri());
            } else if (dlnainfo instanceof DLNAAudioInfo) {
                info.setItemMediaType(ConstantValues.AUDIO);
                info.setIconUri(dlnainfo.getAlbumArtUri());
            } else if (dlnainfo instanceof DLNAImageInfo) {
                info.setItemMediaType(ConstantValues.IMAGE);
                info.setIconUri(dlnainfo.getAlbumArtUri());
            }

            info.setContainer(false);
            info.setItemNode(dlnainfo);
            info.setParentFolderId(dlnainfo.getParentId());
        }

        return info;
    }

    /**
     * get first album in cloud, or "Default" if there is none
     */
    public static String getFirstAlbumInCloud(Context context) {
        String folderName = "Default";
        List<FolderInfo> cloudFolderList = CloudServiceSdkInterface.getMediaFolderInfo(context, 1);
        if (cloudFolderList != null && cloudFolderList.size() > 0) {
            folderName = cloudFolderList.get(0).getDisplayName();
        }
        return folderName;
    }

    public static ArrayList<MediaInfo> convertToMediaInfo(
        ArrayList<DLNAListItemInfo> infoList, Context cx) {
        ArrayList<MediaInfo> uploadList = new ArrayList<MediaInfo>();
        // The cloud album is queried once per item, so each upload record gets the first album as
        // it stands at that moment.
        for (DLNAListItemInfo item : infoList) {
            MediaInfo uploadMediaInfo = new MediaInfo();
            uploadMediaInfo.setMediaUrlLocal(item.getItemNode().getData());
            uploadMediaInfo.setMediaName(item.getItemName());
            uploadMediaInfo.setFolderName(getFirstAlbumInCloud(cx));
            uploadList.add(uploadMediaInfo);
        }
        return uploadList;
    }

    /**
     * Each sync record becomes an image item whose node points either at a fully downloaded local
     * large image or at the remote media URL.
     */
    public static ArrayList<DLNAListItemInfo> convertSyncToDLNAListItemInfo(
        ArrayList<MediaInfo> mediaInfoList, Context context) {
        ArrayList<DLNAListItemInfo> dlnaInfoList = new ArrayList<DLNAListItemInfo>();
        for (MediaInfo mediaInfo : mediaInfoList) {
            DLNAListItemInfo dlnaListInfo = new DLNAListItemInfo();
            dlnaListInfo.setItemMediaType(ConstantValues.IMAGE);
            DLNAMediaInfo info = DLNAMediaInfo.getInstance(ConstantValues.IMAGE);
            String url = mediaInfo.getMediaThumburlLocal();
            // The large image sits in the thumbnail's directory under "big_" plus the media name,
            // e.g. thumbnail "/x/t.jpg" and name "a.jpg" give "/x/big_a.jpg".
            String localUri = url.substring(0, url.lastIndexOf("/") + 1);
            String name = mediaInfo.getMediaName();
            String bigImagePath = localUri + "big_" + name;
            File file = new File(bigImagePath);
            if (file.exists()) {
                SharedPreferences sharedPreference = context.getSharedPreferences("bigImage",
                    Context.MODE_PRIVATE);
                // The expected full size is stored in the "bigImage" preferences under the media
                // name; 0 is used when no size is recorded.
                long totalSize = sharedPreference.getLong(name, 0);
                DebugLog.i("convertSyncToDLNAListItemInfo", name + " totalSize:" + totalSize);
                long currentSize = file.length();
                DebugLog.i("convertSyncToDLNAListItemInfo", name + " currentSize:" + currentSize);
                // A matching length means the download finished; otherwise the partial file is
                // removed and the remote URL is used instead, so the next run starts fresh.
                if (currentSize == totalSize) {
                    url = bigImagePath;
                } else {
                    DebugLog.i("convertSyncToDLNAListItemInfo", "path:" + bigImagePath);
                    DebugLog.i("convertSyncToDLNAListItemInfo", "the image is not intact,delete it");
                    file.delete();
                    url = mediaInfo.getMediaUrl();
                }
            } else {
                url = mediaInfo.getMediaUrl();
            }
            DebugLog.i("convertSyncToDLNAListItemInfo", "url is:" + url);
            info.setName(url);
            info.setData(url);
            dlnaListInfo.setItemNode(info);

            dlnaInfoList.add(dlnaListInfo);
            // The icon always comes from the local thumbnail, whichever URL the node received.
            dlnaListInfo.setIconUri(mediaInfo.getMediaThumburlLocal());
            dlnaListInfo.setItemName(mediaInfo.getMediaName());
        }
        return dlnaInfoList;
    }

    public static ArrayList<DLNAListItemInfo> convertShareToDLNAListItemInfo(
        ArrayList<MediaInfo> mediaInfoList) {
        ArrayList<DLNAListItemInfo> dlnaInfoList = new ArrayList<DLNAListItemInfo>();
        for (MediaInfo mediaInfo : mediaInfoList) {
            DLNAListItemInfo dlnaListInfo = new DLNAListItemInfo();
            dlnaListInfo.setItemMediaType(ConstantValues.IMAGE);
            DLNAMediaInfo info = DLNAMediaInfo.getInstance(ConstantValues.IMAGE);
            // Name and data both hold the local path, and the remote URL is kept as the temp URL.
            info.setName(mediaInfo.getMediaUrlLocal());
            info.setData(mediaInfo.getMediaUrlLocal());
            info.setTempurl(mediaInfo.getMediaUrl());
            dlnaListInfo.setItemNode(info);

            dlnaListInfo.setIconUri(mediaInfo.getMediaThumburlLocal());
            dlnaListInfo.setItemName(mediaInfo.getMediaName());
            dlnaInfoList.add(dlnaListInfo);
        }
        return dlnaInfoList;
    }

    public static ArrayList<MediaInfo> convertStringListToMediaInfoList(
        ArrayList<String> infoList, Context cx, String folderName) {
        ArrayList<MediaInfo> uploadList = new ArrayList<MediaInfo>();
        // Each string is a local path; the media name is its last segment, e.g.
        // "/sdcard/DCIM/a.jpg" gives "a.jpg".
        for (String temp : infoList) {
            MediaInfo uploadMediaInfo = new MediaInfo();
            String path = temp;
            File file = new File(path);
            uploadMediaInfo.setMediaUrlLocal(path);
            uploadMediaInfo.setMediaName(file.getName());
            uploadMediaInfo.setFolderName(folderName);
            uploadList.add(uploadMediaInfo);
        }
        return uploadList;
    }

    /**
     * Wraps a single item in a one-element list, taking the cloud folder name from the item's
     * folder id and keeping the node's modify date.
     */
    public static ArrayList<MediaInfo> convertToMediaInfo(DLNAListItemInfo info, Context cx) {
        MediaInfo uploadMediaInfo = new MediaInfo();
        String path = info.getItemNode().getData();

        uploadMediaInfo.setMediaUrlLocal(path);
        uploadMediaInfo.setMediaName(info.getItemName());
        uploadMediaInfo.setFolderName(info.getFolderId());
        uploadMediaInfo.setMediaModifyDate(info.getItemNode().getModifyDate());

        ArrayList<MediaInfo> uploadList = new ArrayList<MediaInfo>();
        uploadList.add(uploadMediaInfo);

        return uploadList;
    }

    /**
     * cent is a percentage of the byte count that available() reports, e.g. 2000 bytes at 50 gives
     * 1000. If opening or reading fails, the size stays 0 and the formatted zero is returned.
     */
    public static String getUploadSizeAndSize(String path, int cent) {
        FileInputStream fis = null;
        long fileByteCovert = 0;
        try {
            fis = new FileInputStream(path);
            // Multiplying by 0.01 makes the result a double, and the long cast truncates it, so
            // 999 bytes at 50 gives 499.
            fileByteCovert = (long) ((long) fis.available() * cent * 0.01);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return FileUtil.getupLoadFileSize(fileByteCovert);
    }

    /**
     * Sums the reported byte counts of all paths; if one path fails, the loop stops and only the
     * files counted so far are included.
     */
    public static String getUploadSizeAndSize(List<String> list) {
        FileInputStream fis = null;
        int fileByte = 0;
        try {
            for (String path : list) {
                fis = new FileInputStream(path);
                fileByte += fis.available();
                // Closing each stream inside the loop keeps one open stream at a time; the finally
                // block closes the last stream if an exception skipped its close.
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return FileUtil.getupLoadFileSize(fileByte);
    }

    /**
     * The item's type string must have at least three colon-separated fields, and the third is
     * returned, e.g. "a:b:c:d" gives "c". A null item or a shorter string throws
     * IllegalArgumentException.
     */
    public static String getMimeType(DLNAMediaInfo item) {
        if (item == null) {
            throw new IllegalArgumentException("Input DLNAMediaInfo is null");
        }
        String[] fields = item.getType().split(":");
        if (fields.length < 3) {
            throw new IllegalArgumentException("Invalid DLNAMediaInfo.type input");
        } else {
            return fields[2];// 0:"xxx",1:"yyyyy";2:"**"
        }
    }

}
