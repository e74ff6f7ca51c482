/*
 * Asks for one user's data and splits the XML reply into a UserInfo, a UserLoginInfo and a list of
 * UserAccountInfo. setUserID and setQueryRangeFlag must be called before pack serializes them.
 * unPack checks the Result element and error tags first; otherwise it keeps the name of the open
 * section element in a local variable and hands each child tag to that section's XMLPackUtil
 * reader. The getters return what the last unPack built; a section missing from the reply leaves
 * its field as it was, which is null on a fresh request.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserAccountInfo;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserInfo;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserLoginInfo;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.XMLPackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Queries a user's profile (userInfo), login history (userLoginInfo) and bound accounts
 * (userAccountList of UserAccountInfo). queryRangeFlag selects which of them the server sends.
 */
public class GetUserInfoRequest extends HttpRequset {

    private static final String LOG_TAG = "GetUserInfoRequest";

    private static final String TAG_REQUESTNAME = "GetUserInfoReq";
    private static final String TAG_USERINFO = "userInfo";
    private static final String TAG_USERLOGININFO = "userLoginInfo";
    private static final String TAG_USERACCOUNTINFO = "UserAccountInfo";

    private String mHostUrl = BASEURL_HTTPS + "/IUserInfoMng/getUserInfo";

    private String mUserID;
    private String mQueryRangeFlag;

    private UserInfo mUserInfo;
    private UserLoginInfo mUserLoginInfo;
    private ArrayList<UserAccountInfo> mUserAccountInfoList;

    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        XMLPackUtil.setTextIntag(serializer, TAG_VERSION, INTERFACE_VERSION);
        XMLPackUtil.setTextIntag(serializer, "userID", mUserID);
        XMLPackUtil.setTextIntag(serializer, "queryRangeFlag", mQueryRangeFlag);
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        LogX.i(LOG_TAG, "packedString:" + packedString);
        return packedString;
    }

    /**
     * Child elements go to the object whose element encloses them; updateTime is read by both
     * userInfo and UserAccountInfo.
     */
    @Override
    protected void unPack(String content) throws XmlPullParserException, IOException {
        XmlPullParser parser = XMLPackUtil.createXmlPullParser(content.getBytes());
        int eventType = parser.getEventType();
        // Holds the tag name of the open userInfo, userLoginInfo or UserAccountInfo element, or
        // null between them. It decides which object receives a child tag.
        String section = null;
        UserAccountInfo accountInfo = null;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String tagName = parser.getName();
            // START_DOCUMENT is the parser's first event, so every unPack starts with a new, empty
            // list. A reply with no accounts, or an error reply, still leaves a non-null list.
            if (XmlPullParser.START_DOCUMENT == eventType) {
                mUserAccountInfoList = new ArrayList<UserAccountInfo>();
            } else if (XmlPullParser.START_TAG == eventType) {
                if (TAG_RESULT.equals(tagName)) {
                    mResultCode = Integer.valueOf(parser.getAttributeValue(null, TAG_RESULT_CODE));
                } else if (mResultCode != HttpStatusCode.RESPONSE_RESULT_OK) {
                    if (TAG_ERROR_CODE.equals(tagName)) {
                        mErrorCode = Integer.valueOf(parser.nextText());
                    } else if (TAG_ERROR_DESC.equals(tagName)) {
                        mErrorDesc = parser.nextText();
                    }
                } else if (TAG_USERINFO.equals(tagName)) {
                    section = tagName;
                    // Each opening userInfo tag replaces any earlier UserInfo with a new one.
                    mUserInfo = new UserInfo();
                } else if (TAG_USERLOGININFO.equals(tagName)) {
                    section = tagName;
                    mUserLoginInfo = new UserLoginInfo();
                } else if (TAG_USERACCOUNTINFO.equals(tagName)) {
                    section = tagName;
                    // The account object is held locally and reaches the list only at its end tag.
                    accountInfo = new UserAccountInfo();
                } else if (TAG_USERINFO.equals(section)) {
                    XMLPackUtil.getUserInfoIntag(parser, mUserInfo, tagName);
                } else if (TAG_USERLOGININFO.equals(section)) {
                    XMLPackUtil.getUserLoginInfoInTag(parser, mUserLoginInfo, tagName);
                } else if (TAG_USERACCOUNTINFO.equals(section)) {
                    XMLPackUtil.getUserAccInfoInTag(parser, accountInfo, tagName);
                }
            } else if (XmlPullParser.END_TAG == eventType) {
                // Adds the finished account and clears the reference, so the next UserAccountInfo
                // element starts from a fresh object. For example, a reply with three such
                // elements yields a three-item list.
                if (TAG_USERACCOUNTINFO.equals(tagName) && accountInfo != null) {
                    mUserAccountInfoList.add(accountInfo);
                    accountInfo = null;
                }
                // Closing the section element stops routing, so tags between sections go to no
                // object. The null check guards against a tag name that is null.
                if (tagName != null && tagName.equals(section)) {
                    section = null;
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public String getHostUrl() {
        return mHostUrl;
    }

    public void setUserID(String userID) {
        mUserID = userID;
    }

    public void setQueryRangeFlag(String queryRangeFlag) {
        mQueryRangeFlag = queryRangeFlag;
    }

    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public UserLoginInfo getUserLoginInfo() {
        return mUserLoginInfo;
    }

    /**
     * Returns the live list, not a copy. It is null only before the first unPack.
     */
    public ArrayList<UserAccountInfo> getUserAccountInfoList() {
        return mUserAccountInfoList;
    }
}
