/*
 * Builds a UserRegisterReq body from values given through the setters and reads the new userID
 * from the reply. pack writes the scalar fields in a fixed order and appends a userInfo element
 * only when a UserInfo was supplied. unPack reads the Result code and, while that code is OK, the
 * userID text. All setters must run before pack, and getUserID stays null until a successful reply
 * containing userID has been unpacked.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserInfo;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.XMLPackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Registers a new account (e-mail "1" or phone "2") with its encrypted password, the SMS auth
 * code for a phone, and the user's profile. The reply carries the new userID.
 */
public class RegisterRequest extends HttpRequset {

    private static final String LOG_TAG = "RegisterRequest";

    private static final String TAG_REQUESTNAME = "UserRegisterReq";
    private static final String TAG_USERINFO = "userInfo";
    private static final String TAG_USER_ID = "userID";

    private String mHostUrl = BASEURL_HTTPS + "/IUserInfoMng/userRegister";

    /**
     * Starts as the inherited TYPE_EMAIL_CCOUNT, and setAccountType overrides it.
     */
    private String mAccountType = TYPE_EMAIL_CCOUNT;
    private String mUserAccount;
    private String mPassword;
    private String mAuthCode;
    /**
     * The inherited default client type is sent unless setReqClientType changes it.
     */
    private String mReqClientType = REQ_CLIENTTYP_HW_TEMINAL;
    private String mRegisterChannel;
    private String mOsVersion;
    private String mPlmn;
    private UserInfo mUserInfo;

    /**
     * Only unPack sets this, from the reply.
     */
    private String mUserID;

    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        XMLPackUtil.setTextIntag(serializer, TAG_VERSION, INTERFACE_VERSION);
        XMLPackUtil.setTextIntag(serializer, "accountType", mAccountType);
        XMLPackUtil.setTextIntag(serializer, "userAccount", mUserAccount);
        XMLPackUtil.setTextIntag(serializer, "password", mPassword);
        XMLPackUtil.setTextIntag(serializer, "authCode", mAuthCode);
        XMLPackUtil.setTextIntag(serializer, "reqClientType", mReqClientType);
        XMLPackUtil.setTextIntag(serializer, "registerChannel", mRegisterChannel);
        XMLPackUtil.setTextIntag(serializer, "osVersion", mOsVersion);
        XMLPackUtil.setTextIntag(serializer, "plmn", mPlmn);
        // Without a UserInfo the userInfo element is left out entirely rather than written empty.
        // XMLPackUtil.setUserInfoIntag writes its children.
        if (mUserInfo != null) {
            serializer.startTag(null, TAG_USERINFO);
            XMLPackUtil.setUserInfoIntag(serializer, mUserInfo);
            serializer.endTag(null, TAG_USERINFO);
        }
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        // the body carries the password, so only its length is logged
        LogX.i(LOG_TAG, "packedString length:" + packedString.length());
        return packedString;
    }

    @Override
    protected void unPack(String content) throws XmlPullParserException, IOException {
        // getBytes() re-encodes the reply in the platform default charset before parsing.
        XmlPullParser parser = XMLPackUtil.createXmlPullParser(content.getBytes());
        int eventType = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String tagName = parser.getName();
            if (XmlPullParser.START_TAG == eventType) {
                if (TAG_RESULT.equals(tagName)) {
                    mResultCode = Integer.valueOf(parser.getAttributeValue(null, TAG_RESULT_CODE));
                } else if (mResultCode != HttpStatusCode.RESPONSE_RESULT_OK) {
                    if (TAG_ERROR_CODE.equals(tagName)) {
                        // Integer.valueOf throws NumberFormatException when the error code text is
                        // not a number.
                        mErrorCode = Integer.valueOf(parser.nextText());
                    } else if (TAG_ERROR_DESC.equals(tagName)) {
                        mErrorDesc = parser.nextText();
                    }
                } else if (TAG_USER_ID.equals(tagName)) {
                    mUserID = parser.nextText();
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public String getHostUrl() {
        return mHostUrl;
    }

    public void setAccountType(String accountType) {
        mAccountType = accountType;
    }

    public void setUserAccount(String userAccount) {
        mUserAccount = userAccount;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setAuthCode(String authCode) {
        mAuthCode = authCode;
    }

    public void setReqClientType(String reqClientType) {
        mReqClientType = reqClientType;
    }

    public void setRegisterChannel(String registerChannel) {
        mRegisterChannel = registerChannel;
    }

    public void setOsVersion(String osVersion) {
        mOsVersion = osVersion;
    }

    public void setPlmn(String plmn) {
        mPlmn = plmn;
    }

    public void setUserInfo(UserInfo userInfo) {
        mUserInfo = userInfo;
    }

    /**
     * Null until unPack has read a userID from a successful reply.
     */
    public String getUserID() {
        return mUserID;
    }
}
