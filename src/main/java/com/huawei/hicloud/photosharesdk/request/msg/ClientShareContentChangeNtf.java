/*
 * Message body that names the share path whose content changed; main prints a sample serialized
 * with Gson.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

/**
 * 客户端共享内容变更通知
 * 
 */
public class ClientShareContentChangeNtf extends ClientBaseReq {
    /**
     * Defaults to "", so the key is always written.
     */
    private String sharePath = "";

    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }


    /**
     * Uses code 5 and the class's simple name as info.
     */
    public static void main(String[] agrs){
        ClientShareContentChangeNtf jsonObj = new ClientShareContentChangeNtf();
        jsonObj.setCode(5);
        jsonObj.setInfo(ClientShareContentChangeNtf.class.getSimpleName());
        jsonObj.setSharePath("http://");
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(jsonObj);
        System.out.println(ClientShareContentChangeNtf.class.getSimpleName()+":"+jsonMsg);
    }

}
