/*
 * Response body that maps each requested parameter name to its value as strings, built on
 * ClientBaseRsp.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取参数应答消息体
 * 
 */
public class ClientGetParameterRsp extends ClientBaseRsp {

    /**
     * Keys are the names sent in the request's parasName.
     */
    private Map<String, String> parasValue = new HashMap<String, String>();

    public Map<String, String> getParasValue() {
        return parasValue;
    }

    public void setParasValue(Map<String, String> parasValue) {
        this.parasValue = parasValue;
    }

    /**
     * Fills code 0, info "success" and four entries. Unlike the other samples, the output does not
     * go through Gson: the object is concatenated into the string, so what is printed is whatever
     * its toString returns.
     */
    public static void main(String[] args) {
        ClientGetParameterRsp jsonObj = new ClientGetParameterRsp();
        jsonObj.setCode(0);
        jsonObj.setInfo("success");
        
        jsonObj.getParasValue().put("dbank_sid", "SSSSSSSSSSSS");
        jsonObj.getParasValue().put("dbank_secret", "AAAAAAAAAA");
        jsonObj.getParasValue().put("photo_num", "1000");
        jsonObj.getParasValue().put("photo_exp", "30");

        System.out.println(ClientGetParameterRsp.class.getSimpleName()+":"+jsonObj);
    }
}
