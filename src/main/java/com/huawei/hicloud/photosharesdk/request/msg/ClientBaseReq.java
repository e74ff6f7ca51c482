package com.huawei.hicloud.photosharesdk.request.msg;

/**
 * Common head of a message to the share server: command code and message name.
 */
public class ClientBaseReq {
    private int code = 0;
    private String info = "";

    public ClientBaseReq() {
    }

    public ClientBaseReq(int code, String info) {
        this.code = code;
        this.info = info;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[code=" + code + ", info=" + info + "]";
    }
}
