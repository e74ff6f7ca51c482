/*
 * Packs a user ID, an application ID and a token into a ServiceLogoutReq body for the
 * serviceLogout endpoint, and passes the reply to the inherited unPackResult. The three values
 * come from setters called before pack. Nothing from the reply is stored in this class.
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
 * Ends an application's service session: the user, the application and its token (TGC or service token).
 */
public class ServiceLogoutRequest extends HttpRequset {

    private static final String LOG_TAG = "ServiceLogoutRequest";

    private static final String TAG_REQUESTNAME = "ServiceLogoutReq";

    private String mHostUrl = BASEURL_HTTPS + "/IUserInfoMng/serviceLogout";

    private String mUserID;
    private String mAppID;
    /**
     * Sent as given in a single tokenOrST element; the class does not tell the two kinds of token
     * apart.
     */
    private String mTokenOrST;

    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        // Uses the literal "01.01", independent of INTERFACE_VERSION.
        XMLPackUtil.setTextIntag(serializer, TAG_VERSION, "01.01");
        XMLPackUtil.setTextIntag(serializer, "userID", mUserID);
        XMLPackUtil.setTextIntag(serializer, "appID", mAppID);
        XMLPackUtil.setTextIntag(serializer, "tokenOrST", mTokenOrST);
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        // the body carries a password, so only its length is logged
        LogX.i(LOG_TAG, "packedString length:" + packedString.length());
        return packedString;
    }

    @Override
    protected void unPack(String content) throws XmlPullParserException, IOException {
        // The reply has no fields specific to this request; the result code and error come from
        // unPackResult.
        unPackResult(content);
    }

    @Override
    public String getHostUrl() {
        return mHostUrl;
    }

    public void setUserID(String value) {
        mUserID = value;
    }

    public void setAppID(String value) {
        mAppID = value;
    }

    public void setTokenOrST(String value) {
        mTokenOrST = value;
    }
}
