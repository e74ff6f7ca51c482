package com.huawei.hicloud.photosharesdk.request.msg;

/**
 * Common head of a push message: command code ("1" change notice, "2" invite, "3" invite result)
 * and message name.
 */
public class PushBaseCmd {
    private String code = "";
    private String info = "";

    public PushBaseCmd() {
    }

    public PushBaseCmd(String code, String info) {
        this.code = code;
        this.info = info;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
