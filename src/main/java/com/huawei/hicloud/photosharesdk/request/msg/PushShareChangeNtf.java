package com.huawei.hicloud.photosharesdk.request.msg;

/**
 * Push notice that a folder's content changed: scope 1 own/shared folder, 2 and 3 the sync
 * scopes; type 0 content, 1 to 3 folder changes.
 */
public class PushShareChangeNtf extends PushBaseCmd {
    private String scope = "";
    private String type = "";
    private String sharePath = "";

    public PushShareChangeNtf() {
        super("1", "PushShareChangeNtf");
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }
}
