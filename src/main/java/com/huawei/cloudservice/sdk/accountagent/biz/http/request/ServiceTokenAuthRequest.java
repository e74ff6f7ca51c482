/*
 * Builds the XML body of a service token authentication request and reads the server's XML reply
 * into the inherited result and error fields. Callers fill the request through the setters before
 * pack runs, because pack reads every field at that moment and fields never set stay null.
 * getHostUrl gives the endpoint, a fixed serviceTokenAuth URL unless setHostUrl replaces it.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request;

import android.text.TextUtils;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.XMLPackUtil;
import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class ServiceTokenAuthRequest extends HttpRequset{
    private static final String TAG = "ServiceTokenAuthRequest";
    private static final String TAG_REQUESTNAME = "ServiceTokenAuthReq";
    
    private static final String INTERFACE_VERSION = "01.01";
    private  static final String TAG_SERVICE_TOKEN = "serviceToken";
    private static final String TAG_APP_ID = "appID";
    private static final String TAG_REGISTERCHANNEL = "loginChannel";
    private static final String TAG_CLIENT_IP = "clientIP";
    private static final String TAG_REQCLIENT_TYPE = "reqClientType";
    private static final String TAG_OSVERSION = "osVersion";

    private String mAppId = "";
    /**
     * Sent as the reqClientType value unless setReqClientType changes it.
     */
    private String mReqClientType = "0";
    private String mHostUrl = "https://account.example/AccountServer/IUserInfoMng/serviceTokenAuth";
    private String mServiceToken;
    private String mDeviceType;
    private String mDeviceId;
    private String MHID;
    private String UUID;
    private String mChannel;
    private String mOsVersion;

    public ServiceTokenAuthRequest() {
        super();
        mAuthType = 0;
    }

    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream oas = new ByteArrayOutputStream();
        XmlSerializer xs = XMLPackUtil.createXmlSerializer(oas);
        xs.startDocument("UTF-8", true);
        xs.startTag(null, TAG_REQUESTNAME);

        XMLPackUtil.setTextIntag(xs, "version", INTERFACE_VERSION);
        // The token goes through PasswordEncrypter.encrypter first, so the XML carries its output
        // rather than the raw field.
        XMLPackUtil.setTextIntag(xs, TAG_SERVICE_TOKEN, PasswordEncrypter.encrypter(mServiceToken));
        // A null or empty app ID, including the initial empty value, is replaced by the fixed
        // package name at pack time.
        XMLPackUtil.setTextIntag(xs, TAG_APP_ID, TextUtils.isEmpty(mAppId) ? "com.huawei.accountagent" : mAppId);
        // deviceInfo nests deviceID, deviceType and terminalType; the terminal type comes from
        // TerminalInfo, not from a setter.
        xs.startTag(null, "deviceInfo");
        XMLPackUtil.setTextIntag(xs, "deviceID", mDeviceId);
        XMLPackUtil.setTextIntag(xs, "deviceType", mDeviceType);
        XMLPackUtil.setTextIntag(xs, "terminalType", TerminalInfo.getTerminalType());
        xs.endTag(null, "deviceInfo");
        XMLPackUtil.setTextIntag(xs, TAG_REQCLIENT_TYPE, mReqClientType);
        // clientIP is always written with empty text; no field feeds it.
        XMLPackUtil.setTextIntag(xs, TAG_CLIENT_IP, "");
        XMLPackUtil.setTextIntag(xs, TAG_REGISTERCHANNEL, mChannel);
        XMLPackUtil.setTextIntag(xs, "mhid", MHID);
        XMLPackUtil.setTextIntag(xs, "uuid", UUID);
        XMLPackUtil.setTextIntag(xs, TAG_OSVERSION, mOsVersion);

        xs.endTag(null, TAG_REQUESTNAME);
        xs.endDocument();
        String packedString = oas.toString();
        // the packed request carries the service token, so only its size is logged
        LogX.i(TAG, "packedString length:" + packedString.length());
        return packedString;
    }

    @Override
    protected void unPack(String response) throws XmlPullParserException, IOException {
        // 解析xml
        XmlPullParser pu = XMLPackUtil.createXmlPullParser(response.getBytes());
        int event = pu.getEventType();
        // Walks every parser event until the end of the document; only start tags matter, and end
        // tags are passed over.
        while (event != XmlPullParser.END_DOCUMENT) {
            String nodeName = pu.getName();
            switch (event) {
            case XmlPullParser.START_TAG:
                if ("result".equals(nodeName)) {
                    // The resultCode attribute must be numeric; otherwise Integer.valueOf throws
                    // NumberFormatException out of unPack.
                    mResultCode = Integer.valueOf(pu.getAttributeValue(null, "resultCode"));
                }

                // errorCode and errorDesc are kept only while mResultCode differs from
                // RESPONSE_RESULT_OK, so a result tag should come before them for this check to
                // reflect the current reply.
                if (mResultCode != HttpStatusCode.RESPONSE_RESULT_OK) {
                    if ("errorCode".equals(nodeName)) {
                        // nextText consumes the element's text and leaves the parser on its end
                        // tag, and the pu.next() call below then moves past it.
                        mErrorCode = Integer.valueOf(pu.nextText());
                    } else if ("errorDesc".equals(nodeName)) {
                        mErrorDesc = pu.nextText();
                    }
                }
                break;
            case XmlPullParser.END_TAG:
                break;
            }
            event = pu.next();
        }
    }
    @Override
    public String getHostUrl() {
        return mHostUrl;
    }

    /**
     * Overrides the default endpoint returned by getHostUrl.
     */
    public void setHostUrl(String hostUrl) {
        mHostUrl = hostUrl;
    }
    
    

    /**
     * Passing null or an empty string restores the default app ID when pack runs.
     */
    public void setAppId(String mAppId) {
        this.mAppId = mAppId;
    }


    public void setReqClientType(String mReqClientType) {
        this.mReqClientType = mReqClientType;
    }

    public void setDeviceType(String mDeviceType) {
        this.mDeviceType = mDeviceType;
    }

    public void setServiceToken(String mServiceToken) {
        this.mServiceToken = mServiceToken;
    }


    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setMHID(String mHID) {
        MHID = mHID;
    }

    public void setUUID(String uUID) {
        UUID = uUID;
    }

    public void setChannel(String mChannel) {
        this.mChannel = mChannel;
    }

    public void setOsVersion(String mOsVersion) {
        this.mOsVersion = mOsVersion;
    }

    
}
