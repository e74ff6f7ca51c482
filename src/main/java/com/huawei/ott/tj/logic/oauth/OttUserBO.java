/*
 * A mutable holder for one user's sign-in state, filled by setters with no checks. Success and
 * failure share one object: the isLogin flag says which, and errorTag and errorDescription carry
 * the server's reason. Nothing links the fields, so a caller that changes one must keep the others
 * consistent itself. On a new object the flag is false and every string is null.
 */
package com.huawei.ott.tj.logic.oauth;

/**
 * The signed-in internet-video user: name, password and the OAuth access token, whether the
 * sign-in succeeded, the request (EncryToken) and refresh tokens, and the server's error tag and description when it did not.
 */
public class OttUserBO {
    private String userName;
    /**
     * Held exactly as set, with no encoding applied here.
     */
    private String password;
    private String accessToken;
    private String requestToken;
    private String refreshToken;
    /**
     * Starts false. Setting the tokens does not change it, so it becomes true only through
     * setLogin(true).
     */
    private boolean isLogin;
    /**
     * This field and errorDescription are not cleared when isLogin turns true, so an earlier error
     * stays until it is overwritten.
     */
    private String errorTag;
    private String errorDescription;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRequestToken() {
        return requestToken;
    }

    public void setRequestToken(String requestToken) {
        this.requestToken = requestToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    public String getErrorTag() {
        return errorTag;
    }

    public void setErrorTag(String errorTag) {
        this.errorTag = errorTag;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
