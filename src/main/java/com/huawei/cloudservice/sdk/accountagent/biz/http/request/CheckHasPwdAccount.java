/*
 * Asks the account server whether a user account exists and whether a password is set on it, and
 * keeps the server's answer. The caller sets the account type (default "0") and the user account.
 * pack() sends them with this class's own version value in a ChkHasPasswdAcctReq document.
 * unPack() reads the result code, then either the existCloudAccount answer or the error code and
 * description. getCloudAccountType() returns that answer, which callers compare with the three
 * ACCOUNT_ constants.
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

public class CheckHasPwdAccount extends HttpRequset {

    private static final String LOG_TAG = "CheckHasPwdAccount";

    private static final String TAG_REQUESTNAME = "ChkHasPasswdAcctReq";
    private static final String TAG_ACCOUNT_TYPE = "accountType";
    private static final String TAG_USER_ACCOUNT = "userAccount";
    private static final String TAG_ISCLOUD_ACCOUNT = "existCloudAccount";

    private String mHostUrl = "https://setting.hicloud.com/AccountServer/IUserInfoMng/chkHasPasswdAcct";
    
    private String mAccountType = "0";
    private String mUserAccount;
    public static final String ACCOUNT_NOT_EXIST = "0";       //非Hottalk用户
    public static final String ACCOUNT_HOTTALK_EXIST_HASPWD = "1";    //是Hottalk用户且已设密码
    public static final String ACCOUNT_HOTTALK_EXIST_NOPWD = "2";     //是Hottalk用户，服务器未设置密码

    /**
     * Declared separately from AddAccountRequest.INTERFACE_VERSION, though both hold "01.01";
     * changing one does not change the other.
     */
    public static final String INTERFACE_VERSION = "01.01";

    /**
     * The answer is read from the existCloudAccount element, the same element name that
     * CheckAccountRequest uses, but here it can hold "0", "1" or "2".
     */
    private String isExistCloudAccountType;    
    
    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        XMLPackUtil.setTextIntag(serializer, "version", INTERFACE_VERSION);
        XMLPackUtil.setTextIntag(serializer, TAG_ACCOUNT_TYPE, this.mAccountType);
        XMLPackUtil.setTextIntag(serializer, TAG_USER_ACCOUNT, this.mUserAccount);
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        // The full request body is logged, user account included.
        LogX.i(LOG_TAG, "packedString:" + packedString);
        return packedString;
    }

    @Override
    protected void unPack(String data) throws XmlPullParserException, IOException {
        // The result element's resultCode must be parsed before existCloudAccount, because a
        // non-OK code sends later tags to the errorCode and errorDesc branch.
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
                    if (TAG_ISCLOUD_ACCOUNT.equals(tagName)) {
                        // Stored as raw text. A value outside the three constants is kept and
                        // logged without checking.
                        this.isExistCloudAccountType = parser.nextText();
                        LogX.i(LOG_TAG, "isExistCloudAccountType: "+this.isExistCloudAccountType);       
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
    
    public void setUserAccount(String userAccount) {
        this.mUserAccount = userAccount;
    }
    public void setAccountType(String accountType) {
        this.mAccountType = accountType;
    }
    
    /**
     * Returns null until a successful reply has been unpacked. After that, it returns the raw text
     * to compare with ACCOUNT_NOT_EXIST, ACCOUNT_HOTTALK_EXIST_HASPWD or
     * ACCOUNT_HOTTALK_EXIST_NOPWD.
     */
    public String getCloudAccountType() {
        return isExistCloudAccountType;
    }
}
