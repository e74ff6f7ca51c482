package com.huawei.hicloud.photosharesdk.request.msg;

/**
 * Common head of an answer from the share server: result code (0 success) and message name.
 */
public class ClientBaseRsp {
    private int code = 0;
    private String info = "";

    public ClientBaseRsp() {
    }

    public ClientBaseRsp(int code, String info) {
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
