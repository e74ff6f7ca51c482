/*
 * ShareInfo extended with a creation time that starts at 0 and is set from a primitive long.
 */
package com.huawei.hicloud.photosharesdk.request.msg;

public class ReturnShareInfo extends ShareInfo {
    private Long createTime = 0L;

    public void setCreateTime(long cretime) {
        this.createTime= cretime; 
    }
    
    public Long getCreateTime() {
        return this.createTime;
    }
}
