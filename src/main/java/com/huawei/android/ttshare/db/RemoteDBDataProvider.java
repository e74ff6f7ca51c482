/*
 * Serves media and folder records stored for a given device id by calling DBManager's static
 * queries. The list-building methods turn each video, audio or image record into a
 * DLNAListItemInfo with DLNAInfoUtil.convert, keeping DBManager's order and producing one item per
 * record. Folder, search, child and count methods return DBManager's results as they are. The
 * paginated variants fix the limit at 100, while the StartAndLimit variants let the caller choose
 * it.
 */
package com.huawei.android.ttshare.db;

import android.database.Cursor;

import com.huawei.android.ttshare.info.DLNAAudioInfo;
import com.huawei.android.ttshare.info.DLNAFolderInfo;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.info.DLNAVideoInfo;
import com.huawei.android.ttshare.util.DLNAInfoUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RemoteDBDataProvider {

    /**
     * A new list is built on each call; a device with no videos yields an empty list.
     */
    public ArrayList<DLNAListItemInfo> getVideoInfoByDeviceId(int deviceId) {
        ArrayList<DLNAListItemInfo> listItemInfo = new ArrayList<DLNAListItemInfo>();
        List<DLNAVideoInfo> videos = DBManager.getVideoByDeviceId(deviceId);
        // The iterator walks the records in order and each converted entry is appended, so index i
        // of the result matches index i of DBManager's list.
        Iterator<DLNAVideoInfo> iter = videos.iterator();
        DLNAVideoInfo entry = null;
        while (iter.hasNext()) {
            entry = iter.next();
            listItemInfo.add(DLNAInfoUtil.convert(entry));
        }
        return listItemInfo;
    }
    
    /**
     * Returned unchanged from DBManager rather than computed from the size of the list above.
     */
    public int getTotalVideoByDeviceId(int deviceId) {
        return DBManager.getTotalVideoByDeviceId(deviceId);
    }
    
    /**
     * Same conversion as the video method, applied to audio records.
     */
    public ArrayList<DLNAListItemInfo> getAudioInfoByDeviceId(int deviceId) {
        ArrayList<DLNAListItemInfo> listItemInfo = new ArrayList<DLNAListItemInfo>();
        List<DLNAAudioInfo> audios = DBManager.getAudioByDeviceId(deviceId);
        Iterator<DLNAAudioInfo> iter = audios.iterator();
        DLNAAudioInfo entry = null;
        while (iter.hasNext()) {
            entry = iter.next();
            listItemInfo.add(DLNAInfoUtil.convert(entry));
        }
        return listItemInfo;
    }
    
    public int getTotalAudioByDeviceId(int deviceId) {
        return DBManager.getTotalAudioByDeviceId(deviceId);
    }
    
    /**
     * Same conversion again, applied to image records.
     */
    public ArrayList<DLNAListItemInfo> getImagesInfoByDeviceId(int deviceId) {
        ArrayList<DLNAListItemInfo> listItemInfo = new ArrayList<DLNAListItemInfo>();
        List<DLNAImageInfo> images = DBManager.getImagesByDeviceId(deviceId);
        Iterator<DLNAImageInfo> iter = images.iterator();
        DLNAImageInfo entry = null;
        while (iter.hasNext()) {
            entry = iter.next();
            listItemInfo.add(DLNAInfoUtil.convert(entry));
        }
        return listItemInfo;
    }
    
    public int getTotalImageByDeviceId(int deviceId) {
        return DBManager.getTotalImageByDeviceId(deviceId);
    }
    
    /**
     * Folder results are DLNAFolderInfo records as DBManager returns them, with no conversion to
     * list items.
     */
    public List<DLNAFolderInfo> getRootFoldersByDeviceId(int deviceId) {
        return DBManager.getRootFoldersByDeviceId(deviceId);
    }
    
    /**
     * The deviceId and folderId pair picks the parent whose children are returned; the image,
     * audio and video child methods below use the same pair.
     */
    public List<DLNAFolderInfo> getFolderChildrenByDeviceIdAndFolderId(int deviceId, String folderId) {
        return DBManager.getFolderChildrenByDeviceIdAndFolderId(deviceId, folderId);
    }
    
    public List<DLNAImageInfo> getImageChildrenByDeviceIdAndFolderId(int deviceId, String folderId) {
        return DBManager.getImageChildrenByDeviceIdAndFolderId(deviceId, folderId);
    }

    public List<DLNAAudioInfo> getAudioChildrenByDeviceIdAndFolderId(int deviceId, String folderId) {
        return DBManager.getAudioChildrenByDeviceIdAndFolderId(deviceId, folderId);
    }
    
    public List<DLNAVideoInfo> getVideoChildrenByDeviceIdAndFolderId(int deviceId, String folderId) {
        return DBManager.getVideoChildrenByDeviceIdAndFolderId(deviceId, folderId);
    }
    
    public int getTotalFolderByDeviceIdAndFolderId(int deviceId, String folderId) {
        return DBManager.getTotalFolderByDeviceIdAndFolderId(deviceId, folderId);
    }
    
    /**
     * Gives the parent_id that DBManager finds for the folder, which is what a caller needs to
     * move up one level.
     */
    public String getParentIdByDeviceIdAndFolderId(int deviceId, String folderId) {
        return DBManager.getParentIdByDeviceIdAndFolderId(deviceId, folderId);
    }
    
    /**
     * The Cursor comes back open, and as with any Android Cursor, whoever receives it must close
     * it; mType and mQuery are passed through unchanged.
     */
    public Cursor getMediasBySearchQuery(int deviceID, String mType, String mQuery) {
    	return DBManager.getMediasBySearchQuery(deviceID, mType, mQuery);
    }
    
    /**
     * Returns typed records without list-item conversion, unlike the device-wide and paginated
     * methods.
     */
    public List<DLNAVideoInfo> getVedioBySearchQuery(int deviceID, String mQuery) {
        return DBManager.getVedioBySearchQuery(deviceID, mQuery);
    }
    
    public List<DLNAAudioInfo> getAudioBySearchQuery(int deviceID, String mQuery) {
        return DBManager.getAudioBySearchQuery(deviceID, mQuery);
    }
    
    public List<DLNAImageInfo> getImageBySearchQuery(int deviceID, String mQuery) {
        return DBManager.getImageBySearchQuery(deviceID, mQuery);
    }
    
    /**
     * Takes only a device id, like getImagesInfoByDeviceId, but the records come back unconverted.
     */
    public List<DLNAImageInfo> getImagesById(int deviceId) {
        return DBManager.getImagesById(deviceId);
    }
    
    /**
     * Passes a fixed limit of 100 to DBManager; for startIndex 200 the call becomes
     * getAudioByDeviceIdWithPagination(deviceId, 200, 100), and each returned record is converted
     * in order.
     */
    public ArrayList<DLNAListItemInfo> getAudioInfoByDeviceIdWithPagination(int deviceId, int startIndex) {
        ArrayList<DLNAListItemInfo> listItemInfo = new ArrayList<DLNAListItemInfo>();
        List<DLNAAudioInfo> audios = DBManager.getAudioByDeviceIdWithPagination(deviceId, startIndex, 100);
        Iterator<DLNAAudioInfo> iter = audios.iterator();
        DLNAAudioInfo entry = null;
        while (iter.hasNext()) {
            entry = iter.next();
            listItemInfo.add(DLNAInfoUtil.convert(entry));
        }
        return listItemInfo;
    }
    
    /**
     * Image counterpart of the audio method above, with the same fixed limit of 100.
     */
    public ArrayList<DLNAListItemInfo> getImagesInfoByDeviceIdWithPagination(int deviceId, int startIndex) {
        ArrayList<DLNAListItemInfo> listItemInfo = new ArrayList<DLNAListItemInfo>();
        List<DLNAImageInfo> images = DBManager.getImagesByDeviceIdWithPagination(deviceId, startIndex, 100);
        Iterator<DLNAImageInfo> iter = images.iterator();
        DLNAImageInfo entry = null;
        while (iter.hasNext()) {
            entry = iter.next();
            listItemInfo.add(DLNAInfoUtil.convert(entry));
        }
        return listItemInfo;
    }
    
    /**
     * Video counterpart, again with the fixed limit of 100.
     */
    public ArrayList<DLNAListItemInfo> getVideoInfoByDeviceIdWithPagination(int deviceId, int startIndex) {
        ArrayList<DLNAListItemInfo> listItemInfo = new ArrayList<DLNAListItemInfo>();
        List<DLNAVideoInfo> videos = DBManager.getVideoByDeviceIdWithPagination(deviceId, startIndex, 100);
        Iterator<DLNAVideoInfo> iter = videos.iterator();
        DLNAVideoInfo entry = null;
        while (iter.hasNext()) {
            entry = iter.next();
            listItemInfo.add(DLNAInfoUtil.convert(entry));
        }
        return listItemInfo;
    }
    
    /**
     * Same DBManager query as the paginated audio method, but the caller's limit replaces 100, so
     * limit 100 gives exactly what getAudioInfoByDeviceIdWithPagination returns.
     */
    public ArrayList<DLNAListItemInfo> getAudioInfoByDeviceIdWithStartAndLimit(int deviceId, int startIndex, int limit) {
        ArrayList<DLNAListItemInfo> listItemInfo = new ArrayList<DLNAListItemInfo>();
        List<DLNAAudioInfo> audios = DBManager.getAudioByDeviceIdWithPagination(deviceId, startIndex, limit);
        Iterator<DLNAAudioInfo> iter = audios.iterator();
        DLNAAudioInfo entry = null;
        while (iter.hasNext()) {
            entry = iter.next();
            listItemInfo.add(DLNAInfoUtil.convert(entry));
        }
        return listItemInfo;
    }
    
    /**
     * Image counterpart of the caller-limited audio method; limit is passed to DBManager
     * unchanged.
     */
    public ArrayList<DLNAListItemInfo> getImagesInfoByDeviceIdWithStartAndLimit(int deviceId, int startIndex, int limit) {
        ArrayList<DLNAListItemInfo> listItemInfo = new ArrayList<DLNAListItemInfo>();
        List<DLNAImageInfo> images = DBManager.getImagesByDeviceIdWithPagination(deviceId, startIndex, limit);
        Iterator<DLNAImageInfo> iter = images.iterator();
        DLNAImageInfo entry = null;
        while (iter.hasNext()) {
            entry = iter.next();
            listItemInfo.add(DLNAInfoUtil.convert(entry));
        }
        return listItemInfo;
    }
    
    /**
     * Video counterpart of the caller-limited audio method; limit is passed to DBManager
     * unchanged.
     */
    public ArrayList<DLNAListItemInfo> getVideoInfoByDeviceIdWithStartAndLimit(int deviceId, int startIndex, int limit) {
        ArrayList<DLNAListItemInfo> listItemInfo = new ArrayList<DLNAListItemInfo>();
        List<DLNAVideoInfo> videos = DBManager.getVideoByDeviceIdWithPagination(deviceId, startIndex, limit);
        Iterator<DLNAVideoInfo> iter = videos.iterator();
        DLNAVideoInfo entry = null;
        while (iter.hasNext()) {
            entry = iter.next();
            listItemInfo.add(DLNAInfoUtil.convert(entry));
        }
        return listItemInfo;
    }
}
