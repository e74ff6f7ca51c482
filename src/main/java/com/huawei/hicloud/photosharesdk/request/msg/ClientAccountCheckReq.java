/*
 * Request body that carries a list of account names and is serialized with Gson; main prints a
 * sample.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 检查给定的账号列表在服务器是否存在，并返回UID
 */
public class ClientAccountCheckReq extends ClientBaseReq {
    /**
     * Public and mutable, so it can be filled either directly or through the getter; it starts
     * empty, never null.
     */
    public List<String> accList = new ArrayList<String>();

    public List<String> getAccList() {
        return accList;
    }

    public void setAccList(List<String> accList) {
        this.accList = accList;
    }

    /**
     * Sets code 12 and info, adds two accounts, and prints the JSON without a prefix.
     */
    public static void main(String[] args) {
        ClientAccountCheckReq req = new ClientAccountCheckReq();
        req.setCode(12);
        req.setInfo("ClientAccountCheckReq");
        req.getAccList().add("sample.user");
        req.getAccList().add("examplecorp");
        
        System.out.println((new Gson()).toJson(req));
    }
}
