/*
 * Plain mutable holder for a base directory path, a maximum storage figure and two PhotoSize
 * values, with a getter and setter per field and a toString for logging. Nothing is validated, so
 * any field stays null or zero until its setter is called.
 */
package com.huawei.hicloud.photosharesdk.api.vo;

/**
 * 
 * The DirInfo contain the photo stream path information</br>
 * 
 */
public class DirInfo
{
    
    private String baseDir; 
    private int maxStorage;
    private PhotoSize abbr_size; 
    private PhotoSize big_size; 
    
    public String getBaseDir()
    {
        return baseDir;
    }
    
    public void setBaseDir(String baseDir)
    {
        this.baseDir = baseDir;
    }
    
    public int getMaxStorage()
    {
        return maxStorage;
    }
    
    public void setMaxStorage(int maxStorage)
    {
        this.maxStorage = maxStorage;
    }
    
    public PhotoSize getAbbr_size()
    {
        return abbr_size;
    }
    
    public void setAbbr_size(PhotoSize abbr_size)
    {
        this.abbr_size = abbr_size;
    }
    
    public PhotoSize getBig_size()
    {
        return big_size;
    }
    
    public void setBig_size(PhotoSize big_size)
    {
        this.big_size = big_size;
    }
    
    @Override
    public String toString()
    {
        StringBuilder retStr = new StringBuilder(128);
        
        retStr.append("DirInfo [baseDir=").append(baseDir).append(", maxStorage=").append(maxStorage);
        // Null sizes print as an empty string, while a null baseDir above prints as the text null,
        // so the two cases look different in logs.
        retStr.append(", abbr_size=").append(abbr_size == null ? "" : abbr_size);
        retStr.append(", big_size=").append(big_size == null ? "" : big_size);
        retStr.append("]");
        
        return retStr.toString();
    }
    
}
