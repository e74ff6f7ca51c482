/*
 * Holds everything one list or grid row may show: a media item, a folder or a device, with its
 * name, ids, icon, checked state, title and URL. Callers fill whichever fields apply through the
 * setters. Nothing in the class ties the fields together, for example it does not keep container
 * in line with folderItemNode.
 */
package com.huawei.android.ttshare.info;

import android.graphics.Bitmap;

import com.huawei.android.ttshare.device.Device;

/**
 * One row of a list or grid: a media item (itemNode), a folder (folderItemNode) or a device.
 */
public class DLNAListItemInfo {
    /**
     * Only stored here; its meaning is up to the caller.
     */
    private int id;

    private String itemName;

    /** "image", "video", "audio" or "file". */
    private String itemMediaType;

    /**
     * Tells folder rows from item rows; it is set on its own and not worked out from
     * folderItemNode.
     */
    private boolean container;

    private String folderId;

    private String containerId;

    private String parentFolderId;

    private DLNAMediaInfo itemNode;

    private DLNAFolderInfo folderItemNode;

    /**
     * Kept as a plain string; the class never checks it against the device field.
     */
    private String DMSUDNSource;

    private Device device;

    private String iconUri;

    /**
     * Holds an already loaded image, separate from iconUri, so a row can show an icon without
     * loading it again.
     */
    private Bitmap iconBitmap;

    /**
     * Boxed and starting at FALSE, so a new row is unchecked; code that unboxes getChecked() would
     * throw if setChecked(null) had been called.
     */
    private Boolean checked = Boolean.FALSE;

    private String title;

    private String url;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getItemMediaType() {
        return itemMediaType;
    }

    public void setItemMediaType(String itemMediaType) {
        this.itemMediaType = itemMediaType;
    }

    public boolean isContainer() {
        return container;
    }

    public void setContainer(boolean container) {
        this.container = container;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getContainerId() {
        return containerId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }

    public void setParentFolderId(String parentFolderId) {
        this.parentFolderId = parentFolderId;
    }

    public DLNAMediaInfo getItemNode() {
        return itemNode;
    }

    public void setItemNode(DLNAMediaInfo itemNode) {
        this.itemNode = itemNode;
    }

    public DLNAFolderInfo getFolderItemNode() {
        return folderItemNode;
    }

    public void setFolderItemNode(DLNAFolderInfo folderItemNode) {
        this.folderItemNode = folderItemNode;
    }

    public String getDMSUDNSource() {
        return DMSUDNSource;
    }

    public void setDMSUDNSource(String dMSUDNSource) {
        DMSUDNSource = dMSUDNSource;
    }

    public Device getDevice() {
        return device;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public String getIconUri() {
        return iconUri;
    }

    public void setIconUri(String iconUri) {
        this.iconUri = iconUri;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
