/*
 * Mutable bean for one photo: its pName, dbankPath, labbrPath and lrealPath strings, a creation
 * time, a new-flag and a checked-flag, each read and written directly by plain accessors. toString
 * gathers the fields into one line, which PhotoLogic uses when it logs photo lists before
 * downloads and deletions.
 */
package com.huawei.hicloud.photosharesdk.api.vo;

/**
 * 
 * The SharePhoto contain the photo stream information</br>
 * 
 */
public class SharePhoto
{
    
    private String pName;
    
    private String dbankPath;
    
    private String labbrPath;
    
    private String lrealPath;
    
    private long createTime;
    
    private boolean isNew;
    
    /**
     * Left out of toString, so the checked state of photos does not show in logged lists.
     */
    private boolean isChecked;
    
    public boolean isChecked()
    {
        return isChecked;
    }
    
    public void setChecked(boolean isChecked)
    {
        this.isChecked = isChecked;
    }
    
    public String getpName()
    {
        return pName;
    }
    
    public void setpName(String pName)
    {
        this.pName = pName;
    }
    
    public String getDbankPath()
    {
        return dbankPath;
    }
    
    public void setDbankPath(String dbankPath)
    {
        this.dbankPath = dbankPath;
    }
    
    public String getLabbrPath()
    {
        return labbrPath;
    }
    
    public void setLabbrPath(String labbrPath)
    {
        this.labbrPath = labbrPath;
    }
    
    public String getLrealPath()
    {
        return lrealPath;
    }
    
    public void setLrealPath(String lrealPath)
    {
        this.lrealPath = lrealPath;
    }
    
    public long getCreateTime()
    {
        return createTime;
    }
    
    public void setCreateTime(long createTime)
    {
        this.createTime = createTime;
    }
    
    public boolean isNew()
    {
        return isNew;
    }
    
    public void setNew(boolean isNew)
    {
        this.isNew = isNew;
    }
    
    @Override
    public String toString()
    {
        // Any null string field prints as the text null, because StringBuilder.append writes that
        // for a null String reference.
        StringBuilder retStr = new StringBuilder(256);
        
        retStr.append("SharePhoto [pName=").append(pName).append(", dbankPath=").append(dbankPath).append(", labbrPath=").append(labbrPath).append(", lrealPath=").append(lrealPath);
        retStr.append(", createTime=").append(createTime).append(", isNew=").append(isNew).append("]");
        
        return retStr.toString();
    }
    
}
