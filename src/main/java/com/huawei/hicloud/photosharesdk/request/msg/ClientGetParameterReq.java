/*
 * Request body that lists parameter names; its main goes the other way from the other samples and
 * parses JSON into the class.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取参数请求消息体
 * 
 */
public class ClientGetParameterReq extends ClientBaseReq {
    /**
     * Starts empty, so a parsed message without the key still yields a usable list.
     */
    private List<String> parasName = new ArrayList<String>();

    
    public List<String> getParasName() {
        return parasName;
    }

    public void setParasName(List<String> parasName) {
        this.parasName = parasName;
    }

    
    public static void main(String[] args) {
        Gson gson = new Gson();

        // The input has four names in parasName; Gson skips keys with no matching field, such as
        // "test".
        String test = "{\"test\":\"test\",\"parasName\":[\"dbank_sid\",\"dbank_secret\",\"photo_num\",\"photo_exp\"],\"info\":\"ClientGetParameterReq\"}";
        ClientGetParameterReq req = gson.fromJson(test, ClientGetParameterReq.class);
        
        // Prints the object through its toString, not as JSON.
        System.out.println(req);
    }
}
