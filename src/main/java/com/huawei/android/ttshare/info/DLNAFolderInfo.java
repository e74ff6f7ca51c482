/*
 * Holds one Folder row of the browse database: the server's container id, its name and parent, and
 * the device it came from. getFolders builds one instance per cursor row, reading each column by
 * name, and closes the cursor. The getters and setters only read and write fields.
 */
package com.huawei.android.ttshare.info;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * A container of a media server (a row of the browse database's Folder table).
 */
public class DLNAFolderInfo {
    private int id;

    private String folderId;

    private String name;

    private String parentId;

    private int deviceId;

    /**
     * Read from the operateType column; nothing in this class gives it a meaning.
     */
    private int operateType;

    /**
     * One folder per row; the cursor is closed. A null cursor gives an empty list.
     */
    public static List<DLNAFolderInfo> getFolders(Cursor c) {
        // A null cursor gives an empty list, never null.
        List<DLNAFolderInfo> list = new ArrayList<DLNAFolderInfo>();
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                DLNAFolderInfo info = new DLNAFolderInfo();
                // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing,
                // so a query must select all six columns, operateType included. DLNAMediaInfo's
                // readers instead default a missing column to null or 0.
                info.id = c.getInt(c.getColumnIndexOrThrow("_id"));
                info.folderId = c.getString(c.getColumnIndexOrThrow("folder_id"));
                info.name = c.getString(c.getColumnIndexOrThrow("_display_name"));
                info.parentId = c.getString(c.getColumnIndexOrThrow("parent_id"));
                info.deviceId = c.getInt(c.getColumnIndexOrThrow("device_id"));
                info.operateType = c.getInt(c.getColumnIndexOrThrow("operateType"));
                list.add(info);
            }
        } finally {
            // The cursor is closed even when a row fails to read, so callers must not use it after
            // this call.
            c.close();
        }
        return list;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }
}
