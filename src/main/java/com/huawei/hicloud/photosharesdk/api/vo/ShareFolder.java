/*
 * Mutable bean describing one shared folder: display and share names, local, dbank and share
 * paths, creation time, photo count, description, type, the list of receiving friends, the
 * sharer's account, a new-flag, a cover path and a free-form info string. Each accessor reads or
 * writes its field directly, with no checks. toString builds one log line from most of the fields,
 * followed by each receiver's own text.
 */
package com.huawei.hicloud.photosharesdk.api.vo;

import java.util.ArrayList;

/**
 * 
 * The ShareFolder contain the shared folder information, including the
 * folderType, receivers and localPath.</br>
 * 
 */
public class ShareFolder
{
    
    private String displayName;
    private String localPath;
    private String dbankPath;
    private String sharePath;
    private long createTime;
    
    private int pCount;
    private String desc;
    private int folderType;
    /**
     * Holds exactly the list passed to setReceiver and stays null until then, so callers must
     * check for null before iterating.
     */
    private ArrayList<FriendsInfo> receiver;
    
    private String sharedName;
    private String sharedAccount;
    /**
     * Read through isNew() and written through setNew(boolean), following the boolean
     * bean-accessor naming rather than getIsNew.
     */
    private boolean isNew;
    private String coverPath;
    /**
     * The only field toString leaves out, so folder info never appears in logged output.
     */
    private String folderInfo;
    
    public String getDisplayName()
    {
        return displayName;
    }
    
    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }
    
    public String getLocalPath()
    {
        return localPath;
    }
    
    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }
    
    public String getDbankPath()
    {
        return dbankPath;
    }
    
    public void setDbankPath(String dbankPath)
    {
        this.dbankPath = dbankPath;
    }
    
    public long getCreateTime()
    {
        return createTime;
    }
    
    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }
    
    public int getpCount()
    {
        return pCount;
    }
    
    public void setpCount(int pCount)
    {
        this.pCount = pCount;
    }
    
    public String getDesc()
    {
        return desc;
    }
    
    public void setDesc(String desc)
    {
        this.desc = desc;
    }
    
    public int getFolderType()
    {
        return folderType;
    }
    
    public void setFolderType(int folderType)
    {
        this.folderType = folderType;
    }
    
    public ArrayList<FriendsInfo> getReceiver()
    {
        return receiver;
    }
    
    /**
     * Stores the caller's list reference itself, not a copy, so later changes to that list also
     * show through getReceiver and toString.
     */
    public void setReceiver(ArrayList<FriendsInfo> receiver)
    {
        this.receiver = receiver;
    }
    
    public String getSharedName()
    {
        return sharedName;
    }
    
    public void setSharedName(String sharedName)
    {
        this.sharedName = sharedName;
    }
    
    public String getSharedAccount()
    {
        return sharedAccount;
    }
    
    public void setSharedAccount(String sharedAccount)
    {
        this.sharedAccount = sharedAccount;
    }
    
    public boolean isNew()
    {
        return isNew;
    }
    
    public void setNew(boolean isNew)
    {
        this.isNew = isNew;
    }
    
    public String getCoverPath()
    {
        return coverPath;
    }
    
    public void setCoverPath(String coverPath)
    {
        this.coverPath = coverPath;
    }
    
    public String getSharePath()
    {
        return sharePath;
    }
    
    public void setSharePath(String sharePath)
    {
        this.sharePath = sharePath;
    }
    
    public void setFolderInfo(String folderInfo)
    {
        this.folderInfo = folderInfo;
    }
    
    public String getFolderInfo()
    {
        return folderInfo;
    }
    
    @Override
    public String toString()
    {
        // 512 is only the starting capacity; the builder grows as needed when long paths or many
        // receivers are appended.
        StringBuilder retStr = new StringBuilder(512);
        
        retStr.append("ShareFolder [displayName=").append(displayName).append(", localPath=").append(localPath).append(", dbankPath=").append(dbankPath).append(", sharePath=").append(sharePath).append(", createTime=").append(createTime).append(", pCount=").append(pCount).append(", desc=").append(desc);
        retStr.append(", folderType=").append(folderType).append(", sharedName=").append(sharedName).append(", sharedAccount=").append(sharedAccount);
        retStr.append(", isNew=").append(isNew).append("' coverPath=").append(coverPath).append("] ");
        // Receivers are appended after the closing bracket, each through its own toString with no
        // separator between them. A null or empty list adds nothing, so the line simply ends after
        // the cover path.
        if (receiver != null && receiver.size() > 0)
        {
            for (FriendsInfo fInfo : receiver)
            {
                retStr.append(fInfo);
            }
        }
        
        return retStr.toString();
    }
    
}
