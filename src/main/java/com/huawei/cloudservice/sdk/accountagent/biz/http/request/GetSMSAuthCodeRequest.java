/*
 * Builds the XML body of the SMS auth code request from the values given through the setters. The
 * body is sent under the fixed interface version "01.01" to the getSMSAuthCode endpoint that
 * getHostUrl names. The verify code is sent exactly as set, so the caller has to compute the MD5
 * value before the request is packed. unPack passes the reply to the base class's unPackResult, so
 * only the shared result and error fields are filled in. All setters must be called before pack,
 * because pack reads the fields only at that time.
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
 * Asks the server to send an SMS auth code to a phone (requestType: what the code is for: register, reset password, bind), with the MD5 verify code of "phone:Realm".
 */
public class GetSMSAuthCodeRequest extends HttpRequset {

    private static final String LOG_TAG = "GetSMSAuthCodeRequest";

    private static final String TAG_REQUESTNAME = "GetSMSAuthCodeReq";

    private String mHostUrl = BASEURL_HTTPS + "/IUserInfoMng/getSMSAuthCode";

    /**
     * Defaults to "2", whereas GetActivateEMailURLRequest defaults to "1"; setAccountType
     * overrides it.
     */
    private String mAccountType = "2";
    private String mUserAccount;
    private String mMobilePhone;
    private String mRequestType;
    private String mVerifyCode;
    private String mLanguageCode;
    private String mPlmn;

    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        // Child elements are written in this fixed order, each named as the server's field.
        serializer.startTag(null, TAG_REQUESTNAME);
        XMLPackUtil.setTextIntag(serializer, TAG_VERSION, "01.01");
        XMLPackUtil.setTextIntag(serializer, "accountType", mAccountType);
        XMLPackUtil.setTextIntag(serializer, "userAccount", mUserAccount);
        XMLPackUtil.setTextIntag(serializer, "mobilePhone", mMobilePhone);
        XMLPackUtil.setTextIntag(serializer, "requestType", mRequestType);
        // Sent as given; no hashing happens in this class.
        XMLPackUtil.setTextIntag(serializer, "verifyCode", mVerifyCode);
        XMLPackUtil.setTextIntag(serializer, "languageCode", mLanguageCode);
        XMLPackUtil.setTextIntag(serializer, "plmn", mPlmn);
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        LogX.i(LOG_TAG, "packedString:" + packedString);
        return packedString;
    }

    @Override
    protected void unPack(String content) throws XmlPullParserException, IOException {
        // Only the shared result and error parts are parsed, by the base class.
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

    public void setMobilePhone(String value) {
        mMobilePhone = value;
    }

    public void setRequestType(String value) {
        mRequestType = value;
    }

    /**
     * Stores the value unchanged; pack sends it as it is.
     */
    public void setVerifyCode(String value) {
        mVerifyCode = value;
    }

    public void setLanguageCode(String value) {
        mLanguageCode = value;
    }

    public void setPlmn(String value) {
        mPlmn = value;
    }
}
