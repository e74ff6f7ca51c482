/*
 * Push command of type "2" that carries a sharer and a share's name and path as strings, each
 * defaulting to empty.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

public class PushShareInvite extends PushBaseCmd {
    
    private String sharer = "";  
    private String shareName = "";  
    private String sharePath = "";
    
    
    /**
     * Fixes the two base values to "2" and "PushShareInvite"; PushBaseCmd decides how they are
     * used.
     */
    public PushShareInvite()
    {
        super("2","PushShareInvite");
    }

    public String getSharer()
    {
        return sharer;
    }

    public void setSharer(String sharer)
    {
        this.sharer = sharer;
    }

    public String getShareName()
    {
        return shareName;
    }

    public void setShareName(String shareName)
    {
        this.shareName = shareName;
    }

    public String getSharePath()
    {
        return sharePath;
    }

    public void setSharePath(String sharePath)
    {
        this.sharePath = sharePath;
    }
    
}
