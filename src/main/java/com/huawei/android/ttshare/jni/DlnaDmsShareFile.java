package com.huawei.android.ttshare.jni;

/**
 * A shared file in the share tree the media server publishes. Files are always shared as a whole
 * (flag 1); a directory (DlnaDmsShareDir) may be shared in part.
 */
public class DlnaDmsShareFile {
    protected String path;

    protected String fileName;

    protected String parentPath;

    protected DlnaDmsShareDir parentDir;

    public DlnaDmsShareFile(String path) {
        setPath(path);
    }

    protected void setPath(String path) {
        this.path = path;
        if (path == null) {
            fileName = null;
            parentPath = null;
            return;
        }
        int i = path.lastIndexOf('/');
        if (path.equals("/") || i < 0) {
            fileName = path;
            parentPath = null;
        } else {
            fileName = path.substring(i + 1);
            parentPath = i == 0 ? "/" : path.substring(0, i);
        }
    }

    public boolean isDirectory() {
        return false;
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        return fileName;
    }

    public String getParentPath() {
        return parentPath;
    }

    public DlnaDmsShareDir getParentDir() {
        return parentDir;
    }

    public void setParentDir(DlnaDmsShareDir parentDir) {
        this.parentDir = parentDir;
    }

    /** 1: shared as a whole. */
    public int getAllOrPartFlag() {
        return 1;
    }

    /** Cuts the file off its tree. */
    public void clear() {
        parentDir = null;
    }

    @Override
    public String toString() {
        return "DlnaDmsShareFile [" + path + "]";
    }
}
