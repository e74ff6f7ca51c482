/*
 * Message body that holds a list of FriendUser entries with code and info from ClientBaseReq; main
 * prints a two-entry sample serialized with Gson.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ClientQueryFriendRsp extends ClientBaseReq {
    /**
     * Starts empty, so it serializes as [] rather than being omitted.
     */
    private List<FriendUser> friendList = new ArrayList<FriendUser>();

    public List<FriendUser> getFriendList() {
        return friendList;
    }

    public void setFriendList(List<FriendUser> friendList) {
        this.friendList = friendList;
    }


    /**
     * Code 0 with info "success", plus two FriendUser entries built from a name and an address.
     */
    public static void main(String[] agrs){
        ClientQueryFriendRsp jsonObj = new ClientQueryFriendRsp();
        jsonObj.setCode(0);
        jsonObj.setInfo("success");
        jsonObj.getFriendList().add(new FriendUser("sampleuser", "sampleuser@mail.example"));
        jsonObj.getFriendList().add(new FriendUser("sampleuser2", "sampleuser2@mail.example"));
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(jsonObj);
        System.out.println(ClientQueryFriendRsp.class.getSimpleName()+":"+jsonMsg);
    }

}
