/*
 * Sends an account type and an account name in a ResetPwdByEMailReq body. The reply goes to the
 * inherited unPackResult, so this class fills no fields of its own. Both values should be set
 * before pack, and the account type starts as "1".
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
 * Asks the server to mail a password reset link to the e-mail account.
 */
public class ResetPwdByEMailRequest extends HttpRequset {

    private static final String LOG_TAG = "ResetPwdByEMailRequest";

    private static final String TAG_REQUESTNAME = "ResetPwdByEMailReq";

    private String mHostUrl = BASEURL_HTTPS + "/IUserInfoMng/resetPwdByEMail";

    /**
     * The default equals the e-mail type value that RegisterRequest's documentation lists;
     * setAccountType can change it.
     */
    private String mAccountType = "1";
    private String mUserAccount;

    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        // Writes the literal version "01.01" instead of INTERFACE_VERSION, so changing that
        // constant does not affect this request.
        XMLPackUtil.setTextIntag(serializer, TAG_VERSION, "01.01");
        XMLPackUtil.setTextIntag(serializer, "accountType", mAccountType);
        XMLPackUtil.setTextIntag(serializer, "userAccount", mUserAccount);
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        // The whole body is logged; it holds only the version, the account type and the account
        // name.
        LogX.i(LOG_TAG, "packedString:" + packedString);
        return packedString;
    }

    @Override
    protected void unPack(String content) throws XmlPullParserException, IOException {
        // Result and error handling come from the base class; nothing specific to this request is
        // parsed.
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
}
