/*
 * Response body that holds two lists of ReturnShareInfo, one for the outbox and one for the inbox.
 * main prints a sample serialized with Gson.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户端查询共享应答
 * 
 */
public class ClientQueryShareRsp extends ClientBaseRsp {
    /**
     * Both lists start empty and are returned live by their getters, so callers can add entries in
     * place.
     */
    private List<ReturnShareInfo> outShareList = new ArrayList<ReturnShareInfo>();//查询到的发件箱数据
    private List<ReturnShareInfo> inShareList = new ArrayList<ReturnShareInfo>();//查询到的收件箱数据
    
    public List<ReturnShareInfo> getOutShareList() {
        return outShareList;
    }

    public void setOutShareList(List<ReturnShareInfo> outShareList) {
        this.outShareList = outShareList;
    }
    
    public List<ReturnShareInfo> getInShareList() {
        return inShareList;
    }

    public void setInShareList(List<ReturnShareInfo> inShareList) {
        this.inShareList = inShareList;
    }


    
    /**
     * Adds the same ReturnShareInfo instance to both lists, so the printed JSON shows identical
     * entries under the outbox and inbox keys. That share has one receiver with status 0.
     */
    public static void main(String[] agrs){
        ReceiveStatus rs = new ReceiveStatus();
        rs.setAccount("sampleuser");
        rs.setStatus(0);
        
        ReturnShareInfo shareInfo = new ReturnShareInfo();
        shareInfo.setShareName("ShareName");
        shareInfo.setSharePath("http://");
        shareInfo.getReceiverList().add(rs);

        ClientQueryShareRsp jsonObj = new ClientQueryShareRsp();
        jsonObj.setCode(0);
        jsonObj.setInfo(ClientQueryShareRsp.class.getSimpleName());
        jsonObj.getOutShareList().add(shareInfo);
        jsonObj.getInShareList().add(shareInfo);
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(jsonObj);
        System.out.println(ClientQueryShareRsp.class.getSimpleName()+":"+jsonMsg);
    }
}
