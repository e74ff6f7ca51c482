/*
 * Builds the XML body that asks the account server to add a login account for a user, and reads
 * the server's XML reply back into the same object. The caller sets the user ID, account type,
 * user account and auth code. The class overrides the protected pack() and unPack() hooks of
 * HttpRequset and supplies the target through getHostUrl(). mUserId works in both directions: it
 * is sent in the request and, after a successful reply, replaced by the userID the server returns.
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

public class AddAccountRequest extends HttpRequset {

    private static final String LOG_TAG = "AddAccountRequest";

    public static final String INTERFACE_VERSION = "01.01";
    public static final String INTERFACE_VERSION_0201 = "02.01";
    private static final String TAG_REQUESTNAME = "AddLoginAcctReq";
    private static final String TAG_USER_ID = "userID";
    private static final String TAG_REQCLIENT_TYPE = "reqClientType";
    private static final String TAG_ACCOUNT_TYPE = "accountType";
    private static final String TAG_USER_ACCOUNT = "userAccount";
    private static final String TAG_AUTHCODE = "authCode";

    private String mHostUrl = "https://setting.hicloud.com/AccountServer/IUserInfoMng/addLoginAcct";

    private String mUserId;

    /**
     * reqClientType has no setter here, so every request sends "0". accountType also starts as "0"
     * until setAccountType is called.
     */
    private String mReqClientType = "0";
    private String mAccountType = "0";
    private String mUserAccount;
    private String mAuthCode;

    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // Elements go out in a fixed order inside one AddLoginAcctReq root: version, userID,
        // reqClientType, accountType, userAccount, authCode. Fields that were never set reach
        // setTextIntag as null.
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        XMLPackUtil.setTextIntag(serializer, "version", INTERFACE_VERSION);
        XMLPackUtil.setTextIntag(serializer, TAG_USER_ID, this.mUserId);
        XMLPackUtil.setTextIntag(serializer, TAG_REQCLIENT_TYPE, this.mReqClientType);
        XMLPackUtil.setTextIntag(serializer, TAG_ACCOUNT_TYPE, this.mAccountType);
        XMLPackUtil.setTextIntag(serializer, TAG_USER_ACCOUNT, this.mUserAccount);
        XMLPackUtil.setTextIntag(serializer, TAG_AUTHCODE, this.mAuthCode);
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        // the packed request carries the auth code, so its content is not logged
        LogX.i(LOG_TAG, "packedString length:" + packedString.length());
        return packedString;
    }

    @Override
    protected void unPack(String data) throws XmlPullParserException,
            IOException {
        // Only START_TAG events are acted on. The result element must come before the payload
        // elements, because its resultCode attribute decides whether later tags are read as
        // success data or as errorCode and errorDesc.
        XmlPullParser parser = XMLPackUtil.createXmlPullParser(data.getBytes());
        int flag = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != flag) {
            String tagName = "";
            tagName = parser.getName();
            switch (flag) {
            case XmlPullParser.START_TAG:
                if ("result".equals(tagName)) {
                    // A missing or non-numeric resultCode attribute makes Integer.valueOf throw
                    // NumberFormatException, which propagates out of unPack.
                    mResultCode = Integer.valueOf(parser.getAttributeValue(null,
                            "resultCode"));
                }
                // This check runs for the result tag itself and for every later start tag. For
                // example, if resultCode equals RESPONSE_RESULT_OK, a following <userID> is
                // copied; with any other code, tags go to the error branch instead.
                if (this.mResultCode == HttpStatusCode.RESPONSE_RESULT_OK) {
                    if (TAG_USER_ID.equals(tagName)) {
                        // nextText() leaves the parser on the matching end tag, so the
                        // parser.next() below resumes after this element. The returned ID
                        // overwrites the one given to setUerId.
                        this.mUserId = parser.nextText();
                        LogX.i(LOG_TAG, "mUserId: " + this.mUserId);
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

    public void setAuthCode(String authcode) {
        this.mAuthCode = authcode;
    }

    public void setUerId(String userId) {
        this.mUserId = userId;
    }

    /**
     * Before a reply is parsed, this returns what setUerId stored; after a successful reply, it
     * returns the server's userID.
     */
    public String getUerId() {
        return mUserId;
    }

    public void setUserAccount(String useraccount) {
        this.mUserAccount = useraccount;
    }
}
