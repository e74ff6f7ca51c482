/*
 * Asks the account server whether a user account of a given type exists, and keeps the answer from
 * the XML reply. The caller sets the account type (default "0") and the user account. pack() then
 * builds a CheckAccountReq document. unPack() reads the result code first, then either
 * existCloudAccount or the error code and description. After a successful parse,
 * getExistCloudAccount() returns the raw answer text, which callers can compare with EXIST or
 * NOTEXIST.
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

public class CheckAccountRequest extends HttpRequset {

    private static final String LOG_TAG = "CheckAccountRequest";

    private static final String TAG_REQUESTNAME = "CheckAccountReq";
    private static final String TAG_ACCOUNT_TYPE = "accountType";
    private static final String TAG_USER_ACCOUNT = "userAccount";
    private static final String TAG_EXISTCLOUDACCOUNT = "existCloudAccount";

    private String mHostUrl = "https://setting.hicloud.com/AccountServer/IUserInfoMng/checkAccount";
    
    private String mAccountType = "0";
    private String mUserAccount;
    
    public static final String EXIST = "1";
    public static final String NOTEXIST = "0";
  
    private String mExistCloudAccount;
    
    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        // The version value is taken from AddAccountRequest, so changing that constant changes
        // this request too.
        XMLPackUtil.setTextIntag(serializer, "version", AddAccountRequest.INTERFACE_VERSION);
        XMLPackUtil.setTextIntag(serializer, TAG_ACCOUNT_TYPE, this.mAccountType);
        XMLPackUtil.setTextIntag(serializer, TAG_USER_ACCOUNT, this.mUserAccount);
  
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        // Unlike AddAccountRequest, the whole body is logged here, user account included.
        LogX.i(LOG_TAG, "packedString:" + packedString);
        return packedString;
    }

    @Override
    protected void unPack(String data) throws XmlPullParserException, IOException {
        // The resultCode on the result element has to be parsed before the payload tags, because
        // it decides whether existCloudAccount or errorCode and errorDesc are taken from later
        // start tags.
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
                    if (TAG_EXISTCLOUDACCOUNT.equals(tagName)) {
                        // The text is stored as received. Values other than EXIST and NOTEXIST are
                        // kept unchecked.
                        this.mExistCloudAccount = parser.nextText();       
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
     * Returns null until a successful reply carrying existCloudAccount has been unpacked.
     */
    public String getExistCloudAccount() {
        return mExistCloudAccount;
    }
}
