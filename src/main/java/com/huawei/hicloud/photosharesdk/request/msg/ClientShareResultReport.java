/*
 * Message body that reports one receiver, a numeric outcome and the share path and name it refers
 * to. It can be built with all four values at once or field by field, and main prints a sample
 * serialized with Gson.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

/**
 * 上报解密结果
 * 
 */
public class ClientShareResultReport extends ClientBaseReq {
    /**
     * The string fields default to null and are omitted by Gson until set; result defaults to 0.
     */
    private String receiver = null;//接收者（邮箱地址，不能为自己的邮箱地址）
    private int result = 0;//0：成功解密； 1：没有可解密的密钥； 2：其他原因错误
    private String sharePath = null;//接收者上传时的共享路径
    private String shareName = null;//接收者上传时的共享名称

    public ClientShareResultReport(){
    }
    
    /**
     * Sets all four report fields in one call; code and info still have to be set separately.
     */
    public ClientShareResultReport(String receiver, int result, String sharePath, String shareName){
        this.receiver = receiver;
        this.result = result;
        this.sharePath = sharePath;
        this.shareName = shareName;
    }
    
    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getSharePath() {
        return sharePath;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    public String getShareName() {
        return shareName;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }


    /**
     * Uses code 9 with result 0. shareName is never set, so the printed JSON has no shareName key.
     */
    public static void main(String[] args) {
        ClientShareResultReport jsonObj = new ClientShareResultReport();
        jsonObj.setCode(9);
        jsonObj.setInfo("ClientShareResultReport");
        
        jsonObj.setReceiver("sampleuser@mail.example");
        jsonObj.setResult(0);
        jsonObj.setSharePath("http://");
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(jsonObj);
        System.out.println(ClientShareResultReport.class.getSimpleName()+":"+jsonMsg);
    }
    
}
