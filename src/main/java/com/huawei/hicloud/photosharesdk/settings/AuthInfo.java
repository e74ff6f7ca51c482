/*
 * Holds the authorization record that AccountHelper caches and stores: session ID, secret, client
 * ID, photo_num and photo_exp, all strings that start null. AccountHelper treats a null secret as
 * not loaded and rereads it from storage.
 */
package com.huawei.hicloud.photosharesdk.settings;

/**
 * Authorization information
 * 
 */
public class AuthInfo {

    private String  sid;
    private String  secret;
    private String  clientId;
    private String  photo_num;
    private String  photo_exp;
   
    
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getPhoto_num() {
        return photo_num;
    }

    public void setPhoto_num(String photo_num) {
        this.photo_num = photo_num;
    }

    public String getPhoto_exp() {
        return photo_exp;
    }

    public void setPhoto_exp(String photo_exp) {
        this.photo_exp = photo_exp;
    }

    @Override
    public String toString() {
        // The capacity of 128 is only a starting size; the builder grows for longer values, and
        // null fields print as null.
        final StringBuilder sb = new StringBuilder(128);
        sb.append("AuthInfo [sid=").append(sid).append(", secret=").append(secret).append(",clientId=").append(clientId)
                .append(", photo_num=").append(photo_num)
                .append(", photo_exp=").append(photo_exp).append("]");
        return sb.toString();
    }
}
