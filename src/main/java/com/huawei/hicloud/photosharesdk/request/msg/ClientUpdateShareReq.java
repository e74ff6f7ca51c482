/*
 * Request message holding a share's name and path and two lists of receivers, one to add and one
 * to remove. main builds a sample with two users in each list and prints its Gson JSON, prefixed
 * by the class name.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class ClientUpdateShareReq extends ClientBaseReq{
    private String shareName = "";
    private String sharePath = "";
    /**
     * Both receiver lists start empty rather than null, so callers can add to them through the
     * getters, as main does, before any setter is called.
     */
    private List<String> addReceiverList = new ArrayList<String>();
    private List<String> delReceiverList = new ArrayList<String>();

    
    
    public ClientUpdateShareReq()
    {
        super();
    }
    
    /**
     * Passes length and msg unchanged to the ClientBaseReq constructor, which decides what they
     * mean.
     */
    public ClientUpdateShareReq(int length, String msg)
    {
        super(length, msg);
    }
    
    
    public String getShareName()
    {
        return shareName;
    }
    public void setShareName(String shareName)
    {
        this.shareName = shareName;
    }
    public String getSharePath()
    {
        return sharePath;
    }
    public void setSharePath(String sharePath)
    {
        this.sharePath = sharePath;
    }

    public List<String> getAddReceiverList()
    {
        return addReceiverList;
    }
    public void setAddReceiverList(List<String> addReceiverList)
    {
        this.addReceiverList = addReceiverList;
    }
    public List<String> getDelReceiverList()
    {
        return delReceiverList;
    }
    public void setDelReceiverList(List<String> delReceiverList)
    {
        this.delReceiverList = delReceiverList;
    }

    /**
     * Gson serializes fields by reflection, so the printed JSON holds shareName, sharePath and
     * both lists, plus any fields declared in ClientBaseReq.
     */
    public static void main(String [] agrs) {
        ClientUpdateShareReq jsonObj = new ClientUpdateShareReq();
        jsonObj.setShareName("shareName");
        jsonObj.setSharePath("http://");
        jsonObj.getAddReceiverList().add("user1");
        jsonObj.getAddReceiverList().add("user2");
        jsonObj.getDelReceiverList().add("user3");
        jsonObj.getDelReceiverList().add("user4");
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(jsonObj);

        System.out.println(ClientUpdateShareReq.class.getSimpleName() + ":" + jsonMsg);

    }
    
}
