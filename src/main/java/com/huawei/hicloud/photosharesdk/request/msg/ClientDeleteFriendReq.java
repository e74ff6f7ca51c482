/*
 * Request body that names one account by a plain string; main prints a sample serialized with
 * Gson.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

public class ClientDeleteFriendReq extends ClientBaseReq {
    /**
     * Defaults to "", so the key is always written.
     */
    private String account = "";

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }


    /**
     * Uses code 7 and the class's simple name as info.
     */
    public static void main(String[] agrs){
        ClientDeleteFriendReq jsonObj = new ClientDeleteFriendReq();
        jsonObj.setCode(7);
        jsonObj.setInfo(ClientDeleteFriendReq.class.getSimpleName());
        jsonObj.setAccount("demouser@mail.example");
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(jsonObj);
        System.out.println(ClientDeleteFriendReq.class.getSimpleName()+":"+jsonMsg);
    }

}
