/*
 * Request body that names a share path and the accounts to add to it and remove from it as
 * receivers. It is serialized with Gson, and both lists start empty so callers can fill them
 * through the getters.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class AddOrDelFriendReq extends ClientBaseReq {
    /**
     * Defaults to "" rather than null, so Gson writes the key even when the path is never set.
     */
    private String sharePath = "";
    //添加的接收方账号列表
    private List<String> addReceiverList = new ArrayList<String>();
    //删除的接收方账号列表
    private List<String> delReceiverList = new ArrayList<String>();

    public AddOrDelFriendReq(){
    }

    /**
     * Hands code and info to ClientBaseReq.
     */
    public AddOrDelFriendReq(int code, String info){
    	super(code, info);
    }
    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    /**
     * Returns the live list, so entries added through it appear in the serialized JSON.
     */
    public List<String> getAddReceiverList() {
        return addReceiverList;
    }

    public void setAddReceiverList(List<String> addReceiverList) {
        this.addReceiverList = addReceiverList;
    }

    public List<String> getDelReceiverList() {
        return delReceiverList;
    }

    public void setDelReceiverList(List<String> delReceiverList) {
        this.delReceiverList = delReceiverList;
    }


    /**
     * Builds a sample with two added and two removed accounts, then prints the class name, a colon
     * and the Gson JSON.
     */
    public static void main(String[] agrs){
        AddOrDelFriendReq jsonObj = new AddOrDelFriendReq();
        jsonObj.setSharePath("http://");
        jsonObj.getAddReceiverList().add("user1");
        jsonObj.getAddReceiverList().add("user2");
        jsonObj.getDelReceiverList().add("user3");
        jsonObj.getDelReceiverList().add("user4");
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(jsonObj);
        System.out.println(AddOrDelFriendReq.class.getSimpleName()+":"+jsonMsg);
    }

}
