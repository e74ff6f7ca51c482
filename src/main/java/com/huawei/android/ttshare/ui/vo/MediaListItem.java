package com.huawei.android.ttshare.ui.vo;

/**
 * One row of an editable media list: the media's id and file, the texts shown, whether it is
 * shared, and its check state. backendChecked is the state stored in the back end, checked the
 * state the user chose; rows where they differ are the user's changes.
 */
public class MediaListItem {
    private int id;
    private String path;
    private String name;
    private String desc;
    private boolean isSharing;
    private boolean isChecked;
    private boolean isBackendChecked;

    /** The row starts with the user's check equal to the stored one. */
    public MediaListItem(int id, String path, String name, String desc, boolean isSharing, boolean isBackendChecked) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.desc = desc;
        this.isSharing = isSharing;
        this.isBackendChecked = isBackendChecked;
        this.isChecked = isBackendChecked;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isSharing() {
        return isSharing;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isBackendChecked() {
        return isBackendChecked;
    }
}
