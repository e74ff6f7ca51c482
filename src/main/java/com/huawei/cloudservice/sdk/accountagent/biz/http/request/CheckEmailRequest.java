/*
 * Asks the account server whether an email address is already in use for an account, and keeps the
 * answer from the XML reply. The caller fills in the account type (default "0"), the user account
 * and the email through setters. pack() writes them into a CheckEMailReq document. unPack() first
 * reads the result code, then either existEMail or the error code and description. getExistEMail()
 * exposes the raw answer text once a successful reply has been parsed.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.XMLPackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class CheckEmailRequest extends HttpRequset {

    private static final String LOG_TAG = "CheckEmailRequest";

    private static final String TAG_REQUESTNAME = "CheckEMailReq";
    private static final String TAG_ACCOUNT_TYPE = "accountType";
    private static final String TAG_USER_ACCOUNT = "userAccount";
    private static final String TAG_EXISTEMAIL = "existEMail";
    private static final String TAG_EMAIL = "eMail";

    private String mHostUrl = "https://setting.hicloud.com/AccountServer/IUserInfoMng/checkEMail";
    
    private String mAccountType = "0";
    private String mUserAccount;
    private String mExistEMail;
    private String mEmail;
    
    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        // The version value is taken from AddAccountRequest, so both requests change together.
        XMLPackUtil.setTextIntag(serializer, "version", AddAccountRequest.INTERFACE_VERSION);
        XMLPackUtil.setTextIntag(serializer, TAG_ACCOUNT_TYPE, this.mAccountType);
        XMLPackUtil.setTextIntag(serializer, TAG_USER_ACCOUNT, this.mUserAccount);
        // eMail is written last, after userAccount. If setEmail was never called, null is handed
        // to setTextIntag.
        XMLPackUtil.setTextIntag(serializer, TAG_EMAIL, this.mEmail);
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        LogX.i(LOG_TAG, "packedString:" + packedString);
        return packedString;
    }

    @Override
    protected void unPack(String data) throws XmlPullParserException, IOException {
        // As in the other requests, the result element's resultCode must come before the payload
        // tags, since it decides which branch reads them.
        XmlPullParser parser = XMLPackUtil.createXmlPullParser(data.getBytes());
        int flag = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != flag) {
            String tagName = "";
            tagName = parser.getName();
            switch (flag) {
            case XmlPullParser.START_TAG:
                if ("result".equals(tagName)) {
                    // A missing or non-numeric resultCode attribute throws NumberFormatException
                    // out of unPack.
                    mResultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                }
                if (this.mResultCode == HttpStatusCode.RESPONSE_RESULT_OK) {
                    if (TAG_EXISTEMAIL.equals(tagName)) {
                        // nextText() consumes the element's text and leaves the parser on its end
                        // tag, so the following next() continues after it.
                        this.mExistEMail = parser.nextText();
                    }
                } else {
                    if ("errorCode".equals(tagName)) {
                        this.mErrorCode = Integer.valueOf(parser.nextText());
                    } else if ("errorDesc".equals(tagName)) {
                        this.mErrorDesc = parser.nextText();
                    }
                }
                break;
            default:
                break;
            }
            flag = parser.next();
        }
    }

    @Override
    public String getHostUrl() {
        return mHostUrl;
    }
    
    public void setAccountType(String accountType) {
        this.mAccountType = accountType;
    }

    public void setUserAccount(String userAccount) {
        this.mUserAccount = userAccount;
    }
  
    /**
     * Returns null until a successful reply containing existEMail has been unpacked. The text is
     * not checked against any set of values.
     */
    public String getExistEMail() {
        return mExistEMail;
    }
  
    public void setEmail(String email) {
        mEmail = email;
    }
}
