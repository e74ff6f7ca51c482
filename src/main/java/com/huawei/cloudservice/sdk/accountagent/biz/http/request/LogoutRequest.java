/*
 * Builds the XML body of a user logout request and reads the reply's result code, error fields and
 * deleted-TGC count. pack writes a UserLogoutReq document from the user ID, the client type and an
 * optional device info. unPack fills the inherited result and error fields, plus the count that
 * getDelTGCCount returns. setUserID and setDeviceInfo must be called before pack.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.DeviceInfo;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.XMLPackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class LogoutRequest extends HttpRequset {
    private static final String LOG_TAG = "UserLogoutRequset";
    private static final String TAG_DELTGCCOUNT = "delTGCCount";
    private static final String TAG_REQCLIENT_TYPE = "reqClientType";
    private static final String TAG_REQUESTNAME = "UserLogoutReq";
    private static final String TAG_USERID = "userID";
    private String mDelTGCCount;
    private DeviceInfo mDeviceInfo;
    private String mHostUrl;
    private String mReqClientType;
    private String mUserID;

    /**
     * The client type defaults to "0" and the device info starts null, so by default no deviceInfo
     * element is sent.
     */
    public LogoutRequest() {
        this.mReqClientType = "0";
        this.mHostUrl = "https://accounts.example/AccountServer/IUserInfoMng/userLogout";
    }

    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream xmlOutputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(xmlOutputStream);
        serializer.startDocument("UTF-8", Boolean.valueOf(true));
        serializer.startTag(null, TAG_REQUESTNAME);
        XMLPackUtil.setTextIntag(serializer, "version", "01.01");
        XMLPackUtil.setTextIntag(serializer, TAG_USERID, this.mUserID);
        XMLPackUtil.setTextIntag(serializer, TAG_REQCLIENT_TYPE, this.mReqClientType);
        // The deviceInfo element is written only when a DeviceInfo was supplied; its children come
        // from XMLPackUtil.setDeviceInfoInTag.
        if (this.mDeviceInfo != null) {
            serializer.startTag(null, "deviceInfo");
            XMLPackUtil.setDeviceInfoInTag(serializer, this.mDeviceInfo);
            serializer.endTag(null, "deviceInfo");
        }
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = xmlOutputStream.toString();
        LogX.i(LOG_TAG, "packedString:" + packedString);
        return packedString;
    }

    /**
     * Walks the reply with a pull parser, acting only on start tags. The result element's
     * resultCode attribute sets the result code, and a missing or non-numeric value makes
     * Integer.parseInt throw.
     */
    protected void unPack(String receivedString) throws XmlPullParserException, IOException {
        XmlPullParser parser = XMLPackUtil.createXmlPullParser(receivedString.getBytes());
        for (int eventType = parser.getEventType(); XmlPullParser.END_DOCUMENT != eventType; eventType = parser.next()) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if ("result".equals(name)) {
                        this.mResultCode = Integer.valueOf(Integer.parseInt(parser.getAttributeValue(null, "resultCode")));
                    }
                    // With a non-OK result, only errorCode and errorDesc are read. delTGCCount is
                    // taken only on the OK path, so it stays unset for a failed logout.
                    if (this.mResultCode != HttpStatusCode.RESPONSE_RESULT_OK) {
                        if (!"errorCode".equals(name)) {
                            if ("errorDesc".equals(name)) {
                                this.mErrorDesc = parser.nextText();
                            }
                            break;
                        }
                        this.mErrorCode = Integer.valueOf(Integer.parseInt(parser.nextText()));
                        break;
                    } else if (TAG_DELTGCCOUNT.equals(name)) {
                        this.mDelTGCCount = parser.nextText();
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public String getHostUrl() {
        return this.mHostUrl;
    }

    public void setDeviceInfo(DeviceInfo info) {
        this.mDeviceInfo = info;
    }

    public void setUserID(String id) {
        this.mUserID = id;
    }

    /**
     * Returns the count text as the server sent it, or null if no successful reply with
     * delTGCCount has been parsed.
     */
    public String getDelTGCCount() {
        return this.mDelTGCCount;
    }
}
