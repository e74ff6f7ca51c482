/*
 * Request body that names one account by a plain string; main prints a sample serialized with
 * Gson.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

public class ClientQueryFriendReq extends ClientBaseReq {
    /**
     * Defaults to "", so the key is always present in the JSON.
     */
    private String account = "";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }


    /**
     * Uses code 8 and the class's simple name as info.
     */
    public static void main(String[] agrs){
        ClientQueryFriendReq jsonObj = new ClientQueryFriendReq();
        jsonObj.setCode(8);
        jsonObj.setInfo(ClientQueryFriendReq.class.getSimpleName());
        jsonObj.setAccount("demouser@mail.example");
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(jsonObj);
        System.out.println(ClientQueryFriendReq.class.getSimpleName()+":"+jsonMsg);
    }

}
