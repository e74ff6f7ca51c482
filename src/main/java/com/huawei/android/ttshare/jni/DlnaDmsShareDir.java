package com.huawei.android.ttshare.jni;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A directory of the share tree. allOrPartFlag 1 shares all it holds, 0 only the children in
 * mapShareFiles. As an update sent to the stack (DlnaApiDmsUpdateSharedFiles) it carries
 * operateFlag (1 add, 0 remove) and, for a partial entry, the names of its files in shareFiles.
 */
public class DlnaDmsShareDir extends DlnaDmsShareFile implements Cloneable {
    private int allOrPartFlag = 0;

    private int operateFlag = 1;

    private ConcurrentHashMap<String, DlnaDmsShareFile> mapShareFiles = new ConcurrentHashMap<String, DlnaDmsShareFile>();

    /** Names of the children, filled by buildShareFiles for the stack. */
    private String[] shareFiles = new String[0];

    private int shareFileNum;

    public DlnaDmsShareDir(String path) {
        super(path);
    }

    @Override
    public boolean isDirectory() {
        return true;
    }

    @Override
    public int getAllOrPartFlag() {
        return allOrPartFlag;
    }

    public void setAllOrPartFlag(int allOrPartFlag) {
        this.allOrPartFlag = allOrPartFlag;
    }

    public int getOperateFlag() {
        return operateFlag;
    }

    public void setOperateFlag(int operateFlag) {
        this.operateFlag = operateFlag;
    }

    public ConcurrentHashMap<String, DlnaDmsShareFile> getMapShareFiles() {
        return mapShareFiles;
    }

    /** Adds a child under name and makes this directory its parent. */
    public void addChild(String name, DlnaDmsShareFile child) {
        if (name == null || child == null) {
            return;
        }
        child.setParentDir(this);
        mapShareFiles.put(name, child);
    }

    /** Fills shareFiles/shareFileNum with the children's names (a whole directory sends none). */
    public void buildShareFiles() {
        if (allOrPartFlag == 1) {
            shareFiles = new String[0];
        } else {
            shareFiles = mapShareFiles.keySet().toArray(new String[0]);
        }
        shareFileNum = shareFiles.length;
    }

    public String[] getShareFiles() {
        return shareFiles;
    }

    public int getShareFileNum() {
        return shareFileNum;
    }

    /** Empties the subtree below this directory and cuts it off its parent. */
    @Override
    public void clear() {
        for (DlnaDmsShareFile f : mapShareFiles.values()) {
            f.clear();
        }
        mapShareFiles.clear();
        super.clear();
    }

    /** A deep copy of the subtree; the copy has no parent. */
    @Override
    public DlnaDmsShareDir clone() {
        DlnaDmsShareDir copy = new DlnaDmsShareDir(path);
        copy.allOrPartFlag = allOrPartFlag;
        copy.operateFlag = operateFlag;
        for (Map.Entry<String, DlnaDmsShareFile> e : mapShareFiles.entrySet()) {
            DlnaDmsShareFile f = e.getValue();
            DlnaDmsShareFile c = f instanceof DlnaDmsShareDir ? ((DlnaDmsShareDir) f).clone() : new DlnaDmsShareFile(f.getPath());
            copy.addChild(e.getKey(), c);
        }
        return copy;
    }

    @Override
    public String toString() {
        return "DlnaDmsShareDir [" + path + ", allOrPart=" + allOrPartFlag + ", op=" + operateFlag + ", files="
                + mapShareFiles.keySet() + "]";
    }
}
