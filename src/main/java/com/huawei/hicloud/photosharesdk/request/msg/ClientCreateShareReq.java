/*
 * Request body that wraps one ShareInfo, which itself holds the share name, the path and the
 * receivers. main shows how the nested objects are built and serialized with Gson.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

/**
 * 客户端创建共享请求（包含所有信息）
 * 
 */
public class ClientCreateShareReq extends ClientBaseReq {
    /**
     * Gson omits this key while it is null.
     */
    private ShareInfo shareInfo = null;

    
    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    
    /**
     * Builds one ReceiveStatus with status 0 and adds it through ShareInfo's receiver-list getter.
     * The ShareInfo is then attached to a request with code 1 and printed as JSON.
     */
    public static void main(String[] agrs){
        
        ReceiveStatus rs = new ReceiveStatus();
        rs.setAccount("sampleuser");
        rs.setStatus(0);
        
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setShareName("ShareName");
        shareInfo.setSharePath("http://");
        shareInfo.getReceiverList().add(rs);

        ClientCreateShareReq ccsr = new ClientCreateShareReq();
        ccsr.setCode(1);
        ccsr.setInfo("ClientCreateShareReq");
        ccsr.setShareInfo(shareInfo);
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(ccsr);
        System.out.println(ClientCreateShareReq.class.getSimpleName()+":"+jsonMsg);
    }
    
}
