/*
 * Push command of type "3" that carries a receiver's answer about a share, together with the
 * share's path and name. result holds ACCEPT or DECLINE, and every field defaults to a non-null
 * string.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

public class PushShareInviteResult extends PushBaseCmd {
    /**
     * Values for result: "0" accepts and "1" declines, which makes the field's default an
     * acceptance.
     */
    public static final String ACCEPT = "0";
    public static final String DECLINE = "1";
    
    private String receiver = "";
    private String result = "0";    //0--accept, 1--decline
    private String sharePath = "";
    private String shareName = "";
    
    public PushShareInviteResult()
    {
        // The command name comes from the class's simple name, so renaming the class changes the
        // name that is sent.
        super("3",PushShareInviteResult.class.getSimpleName());
    }

    public String getReceiver()
    {
        return receiver;
    }

    public void setReceiver(String receiver)
    {
        this.receiver = receiver;
    }

    public String getResult()
    {
        return result;
    }

    public void setResult(String result)
    {
        this.result = result;
    }

    public String getSharePath()
    {
        return sharePath;
    }

    public void setSharePath(String sharePath)
    {
        this.sharePath = sharePath;
    }

    public String getShareName()
    {
        return shareName;
    }

    public void setShareName(String shareName)
    {
        this.shareName = shareName;
    }
    
}
