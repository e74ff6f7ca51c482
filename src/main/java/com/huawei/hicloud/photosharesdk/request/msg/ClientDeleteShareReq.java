/*
 * Request body that names one share path as a plain string; main prints a sample serialized with
 * Gson.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

/**
 * 客户端删除共享请求
 * 
 */
public class ClientDeleteShareReq extends ClientBaseReq {
    /**
     * Defaults to "", so the key is written even when the path is unset.
     */
    private String sharePath = "";

    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    
    /**
     * Uses code 3 and the class's simple name as info.
     */
    public static void main(String[] agrs){
        ClientDeleteShareReq jsonObj = new ClientDeleteShareReq();
        jsonObj.setCode(3);
        jsonObj.setInfo(ClientDeleteShareReq.class.getSimpleName());
        jsonObj.setSharePath("http://");
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(jsonObj);
        System.out.println(ClientDeleteShareReq.class.getSimpleName()+":"+jsonMsg);
    }
}
