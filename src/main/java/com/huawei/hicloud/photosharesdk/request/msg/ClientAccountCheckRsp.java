/*
 * Response body mapping each checked account to its UID, built on ClientBaseRsp.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

import java.util.HashMap;
import java.util.Map;

public class ClientAccountCheckRsp extends ClientBaseRsp {
    //Key:账号; Value:UID
    private Map<String, String> accUidMap = new HashMap<String, String>();

    public Map<String, String> getAccUidMap() {
        return accUidMap;
    }

    public void setAccUidMap(Map<String, String> accUidMap) {
        this.accUidMap = accUidMap;
    }
    
    /**
     * Empty; running it does nothing.
     */
    public static void main(String[] args) {
    }
}
