/*
 * Builds the XML body that asks the account server to delete a login account from a user, and
 * reads the server's reply. The caller sets the user ID, account type and user account.
 * reqClientType is fixed at "0" because it has no setter. pack() writes a DelLoginAcctReq
 * document. unPack() reads the result code first, then on success the userID and delCount values,
 * and otherwise the error code and description. mUserId is both sent and, after a successful
 * reply, overwritten with the server's userID.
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

public class DelAccountRequest extends HttpRequset {

    /**
     * The log tag repeats the request's root element name rather than the class name.
     */
    private static final String LOG_TAG = "DelLoginAcctReq";

    public static final String INTERFACE_VERSION = "01.01";
    public static final String INTERFACE_VERSION_0201 = "02.01";
    private static final String TAG_REQUESTNAME = "DelLoginAcctReq";
    private static final String TAG_USER_ID = "userID";
    private static final String TAG_DEL_COUNTS = "delCount";
    private static final String TAG_REQCLIENT_TYPE = "reqClientType";
    private static final String TAG_ACCOUNT_TYPE = "accountType";
    private static final String TAG_USER_ACCOUNT = "userAccount";

    private String mHostUrl = "https://setting.hicloud.com/AccountServer/IUserInfoMng/delLoginAcct";

    private String mUserId;

    private String mReqClientType = "0";
    private String mAccountType = "0";
    private String mUserAccount;
    /**
     * Kept as the raw delCount text from the reply; it is never parsed into a number.
     */
    private String delCounts;

    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        // Elements go out in a fixed order: version, userID, reqClientType, accountType,
        // userAccount. Fields never set reach setTextIntag as null.
        XMLPackUtil.setTextIntag(serializer, "version", INTERFACE_VERSION);
        XMLPackUtil.setTextIntag(serializer, TAG_USER_ID, this.mUserId);
        XMLPackUtil.setTextIntag(serializer, TAG_REQCLIENT_TYPE, this.mReqClientType);
        XMLPackUtil.setTextIntag(serializer, TAG_ACCOUNT_TYPE, this.mAccountType);
        XMLPackUtil.setTextIntag(serializer, TAG_USER_ACCOUNT, this.mUserAccount);
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        LogX.i(LOG_TAG, "packedString:" + packedString);
        return packedString;
    }

    @Override
    protected void unPack(String data) throws XmlPullParserException, IOException {
        // Only START_TAG events matter. The result element must precede userID and delCount,
        // because its resultCode picks the success or error branch for every later start tag.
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
                    if (TAG_USER_ID.equals(tagName)) {
                        // Replaces the ID given to setUerId with the one the server returns.
                        // nextText() leaves the parser on the end tag, so next() moves past this
                        // element.
                        this.mUserId = parser.nextText();
                        LogX.i(LOG_TAG, "mUserId: " + this.mUserId);
                    } else if (TAG_DEL_COUNTS.equals(tagName)) {
                        delCounts = parser.nextText();
                        LogX.i(LOG_TAG, "delCounts: " + this.delCounts);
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

    public void setUerId(String userId) {
        this.mUserId = userId;
    }

    /**
     * Returns the ID set by setUerId until a successful reply is parsed, then the server's userID.
     */
    public String getUerId() {
        return mUserId;
    }

    /**
     * Returns null unless a successful reply containing delCount has been unpacked.
     */
    public String getDelCounts() {
        return delCounts;
    }

    public void setUserAccount(String user) {
        this.mUserAccount = user;
    }
}
