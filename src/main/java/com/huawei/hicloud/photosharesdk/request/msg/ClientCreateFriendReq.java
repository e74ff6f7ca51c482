/*
 * Request body that carries one FriendUser; main prints a sample serialized with Gson.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

public class ClientCreateFriendReq extends ClientBaseReq {
    /**
     * Not set by default; the friend to add is supplied with setFriendUser.
     */
    private FriendUser friendUser;

    public FriendUser getFriendUser() {
        return friendUser;
    }

    public void setFriendUser(FriendUser friendUser) {
        this.friendUser = friendUser;
    }


    /**
     * Uses code 6 and the class's simple name as info, then prints the name, a colon and the JSON.
     */
    public static void main(String[] agrs){
        ClientCreateFriendReq jsonObj = new ClientCreateFriendReq();
        jsonObj.setCode(6);
        jsonObj.setInfo(ClientCreateFriendReq.class.getSimpleName());
        jsonObj.setFriendUser(new FriendUser("demouser", "demouser@mail.example"));
        
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(jsonObj);
        System.out.println(ClientCreateFriendReq.class.getSimpleName()+":"+jsonMsg);
    }

}
