/*
 * Packs the account type, account name, SMS auth code and new password into a ResetPwdBySMSReq
 * body, and passes the reply straight to the inherited unPackResult. The values come from setters
 * that must run before pack, and the account type starts as "2". The class stores nothing from the
 * reply.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.XMLPackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Sets a new (encrypted) password for a phone account with the SMS auth code the server sent.
 */
public class ResetPwdBySMSRequest extends HttpRequset {

    private static final String LOG_TAG = "ResetPwdBySMSRequest";

    private static final String TAG_REQUESTNAME = "ResetPwdBySMSReq";

    private String mHostUrl = BASEURL_HTTPS + "/IUserInfoMng/resetPwdBySMS";

    /**
     * The default equals the phone type value that RegisterRequest's documentation lists;
     * setAccountType overrides it.
     */
    private String mAccountType = "2";
    private String mUserAccount;
    private String mSmsAuthCode;
    private String mPassword;

    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        // Uses the fixed literal "01.01" rather than INTERFACE_VERSION, so this version does not
        // follow changes to that constant.
        XMLPackUtil.setTextIntag(serializer, TAG_VERSION, "01.01");
        XMLPackUtil.setTextIntag(serializer, "accountType", mAccountType);
        XMLPackUtil.setTextIntag(serializer, "userAccount", mUserAccount);
        // Elements are written in this order: version, account type, account, auth code, password.
        XMLPackUtil.setTextIntag(serializer, "smsAuthCode", mSmsAuthCode);
        XMLPackUtil.setTextIntag(serializer, "password", mPassword);
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        // the body carries a password, so only its length is logged
        LogX.i(LOG_TAG, "packedString length:" + packedString.length());
        return packedString;
    }

    @Override
    protected void unPack(String content) throws XmlPullParserException, IOException {
        // Only the base class's result handling runs. The class has no getters because it keeps
        // nothing from the reply.
        unPackResult(content);
    }

    @Override
    public String getHostUrl() {
        return mHostUrl;
    }

    public void setAccountType(String value) {
        mAccountType = value;
    }

    public void setUserAccount(String value) {
        mUserAccount = value;
    }

    public void setSmsAuthCode(String value) {
        mSmsAuthCode = value;
    }

    public void setPassword(String value) {
        mPassword = value;
    }
}
