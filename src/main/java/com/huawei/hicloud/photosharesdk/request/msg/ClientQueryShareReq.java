/*
 * Request body that selects which shares to query with a scope flag and an optional path; main
 * prints a sample serialized with Gson.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

/**
 * 客户端查询共享请求
 * 
 */
public class ClientQueryShareReq extends ClientBaseReq {
    /**
     * Defaults to querying everything, so a request built without setScope ignores sharePath.
     */
    private int scope = 0;//0：查询所有与该HTYID有关的共享；1：指定共享
    private String sharePath = "";//scope=1时，表示杳询的共享路径

    public int getScope() {
        return scope;
    }

    public void setScope(int scope) {
        this.scope = scope;
    }

    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    
    /**
     * Sets scope 1 so that the path is taken into account.
     */
    public static void main(String[] agrs){
        ClientQueryShareReq jsonObj = new ClientQueryShareReq();
        jsonObj.setCode(3);
        jsonObj.setInfo(ClientQueryShareReq.class.getSimpleName());
        jsonObj.setScope(1);
        jsonObj.setSharePath("http://");
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(jsonObj);
        System.out.println(ClientQueryShareReq.class.getSimpleName()+":"+jsonMsg);
    }
}
