/*
 * Request body that carries the client's key-value parameters as strings; main prints a sample
 * serialized with Gson.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 客户端注册请求
 * 
 */
public class ClientRegisterReq extends ClientBaseReq {
    //客户端上报的参数，如PushToken、固件版本、硬件版本、SW版本
    private Map<String, String> parameter = null;

    public Map<String, String> getParameter() {
        return parameter;
    }

    public void setParameter(Map<String, String> parameter) {
        this.parameter = parameter;
    }
    
    /**
     * Uses code 11 and the keys fwv, hwv, swv and pushtoken, then prints the name, a colon and the
     * JSON.
     */
    public static void main(String[] args) {
        ClientRegisterReq jsonObj = new ClientRegisterReq();
        jsonObj.setCode(11);
        jsonObj.setInfo("ClientRegisterReq");
        
        Map<String, String> para = new HashMap<String, String>();
        para.put("fwv", "1.0");
        para.put("hwv", "1.0");
        para.put("swv", "1.0");
        para.put("pushtoken", "AAAAAAAAAAAAAAAAAAAAAA");        
        jsonObj.setParameter(para);
        
        Gson gson = new Gson();
        String jsonMsg = gson.toJson(jsonObj);
        System.out.println(ClientRegisterReq.class.getSimpleName()+":"+jsonMsg);
    }
}
