/*
 * Description of one share: sharer, name, path, a physical path and a status entry for each
 * receiver. Every field defaults to an empty string or an empty list, so the getters return null
 * only after a setter has stored null.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import java.util.ArrayList;
import java.util.List;

public class ShareInfo {
    
    private String sharer = "";  
    private String shareName = "";  
    private String sharePath = "";
    private String physicsPath = "";
    /**
     * Starts as an empty list, so it can be iterated or added to straight away; setReceiverList
     * replaces it with the caller's list object.
     */
    private List<ReceiveStatus> receiverList = new ArrayList<ReceiveStatus>();
    
    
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
    /**
     * The physical path has lower-case accessor names, getphysicsPath and setphysicsPath, and
     * callers must use them as spelled.
     */
    public String getphysicsPath() {
        return physicsPath;
    }
    public void setphysicsPath(String physicsPath) {
        this.physicsPath = physicsPath;
    }

    public String getSharePath()
    {
        return sharePath;
    }
    public void setSharePath(String sharePath)
    {
        this.sharePath = sharePath;
    }
    public List<ReceiveStatus> getReceiverList()
    {
        return receiverList;
    }
    public void setReceiverList(List<ReceiveStatus> receiverList)
    {
        this.receiverList = receiverList;
    }
}
