/*
 * Builds the XML body for a TGC-based user authentication call and reads back its status. The
 * constructor sets the inherited mAuthType to 0. pack writes a UserTGCAuthReq element holding the
 * inherited mTgc, version, reqClientType and a deviceInfo block of device fields. unPack records
 * the result code, plus the error details when that code is not OK. All setters must run before
 * pack, which reads the fields directly.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.XMLPackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class UserTGCAuthRequest extends HttpRequset {
    
    private static final String LOG_TAG = "UserTGCAuthRequest";  
    private static final String TAG_REQUESTNAME = "UserTGCAuthReq";
    private static final String TAG_VERSION = "version";
    private static final String TAG_REQCLIENT_TYPE = "reqClientType";
    private static final String TAG_LOGINCHANNEL = "loginChannel";
    /**
     * Element name under which the inherited mTgc value is sent.
     */
    private static final String TGC = "TGCID";

    private String mReqClientType = "0";
    private String mLoginChannel;

    //deviceInfo
    String mDeviceId;
    /**
     * These device fields are package-private, unlike the other fields, and pack writes them only
     * inside the deviceInfo element.
     */
    String mDeviceType;
    String mMHID;
    String mUUID;
    
    private String mHostUrl = "https://setting.service.example/AccountServer/IUserInfoMng/userTGCAuth";
    
    public UserTGCAuthRequest() {
        // authenticate with the TGC
        mAuthType = 0;
    }
    
    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException,
            IOException {
        String packedString = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(baos);        
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        // mTgc is inherited and never assigned in this class, so it must be filled through the
        // base class before pack runs.
        XMLPackUtil.setTextIntag(serializer, TGC, mTgc);
        // Logs only whether a TGC is present, never its value.
        LogX.e(LOG_TAG,"tgc set: " + (mTgc != null));
        XMLPackUtil.setTextIntag(serializer, TAG_VERSION, "01.01");
        XMLPackUtil.setTextIntag(serializer, TAG_REQCLIENT_TYPE, mReqClientType);
        
        // The deviceInfo element itself is always written here, even when every device field is
        // null.
        serializer.startTag(null, "deviceInfo");
        
        XMLPackUtil.setTextIntag(serializer, "deviceID", mDeviceId);
        XMLPackUtil.setTextIntag(serializer, "deviceType", mDeviceType);
        // terminalType comes from TerminalInfo rather than from a field, so this request has no
        // setter for it.
        XMLPackUtil.setTextIntag(serializer, "terminalType", TerminalInfo.getTerminalType());
        // The login channel is sent inside deviceInfo, next to the device identifiers.
        XMLPackUtil.setTextIntag(serializer, TAG_LOGINCHANNEL, mLoginChannel);
        XMLPackUtil.setTextIntag(serializer, "mhid", mMHID);
        XMLPackUtil.setTextIntag(serializer, "uuid", mUUID);
        
        
        serializer.endTag(null, "deviceInfo");
        serializer.endTag(null, TAG_REQUESTNAME);
       
        serializer.endDocument();
        packedString = baos.toString();
        // the packed request carries the TGC, so only its length is logged
        LogX.i(LOG_TAG,"packedString length:" + packedString.length());
        
        return packedString;
    }

    @Override
    protected void unPack(String packedString) throws XmlPullParserException, IOException {
        XmlPullParser parser = XMLPackUtil.createXmlPullParser(packedString.getBytes());
        int eventType = parser.getEventType();
        String tag = null;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            tag = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if("result".equals(tag)) {
                        // The resultCode attribute must be a decimal integer; any other value
                        // makes Integer.valueOf throw NumberFormatException.
                        mResultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                    }
                    // Tags are checked against the code from the most recent result element, so
                    // errorCode and errorDesc are kept only when they follow a non-OK result.
                    if (HttpStatusCode.RESPONSE_RESULT_OK != mResultCode) {
                        if("errorCode".equals(tag)) {
                            mErrorCode = Integer.valueOf(parser.nextText());
                        }else if("errorDesc".equals(tag)) {
                            mErrorDesc = parser.nextText();
                        }
                    }
                    break;

                default:
                    break;
            }
            eventType = parser.next();
        }

    }
    
    @Override
    public String getHostUrl() {
        return mHostUrl;
    }
    
    /**
     * Lets callers send the request to a different endpoint; getHostUrl returns whatever was set
     * last.
     */
    public void setHostUrl(String hostUrl) {
        mHostUrl = hostUrl;
    }
    
    public void setReqClientType(String reqClientType) {
        mReqClientType = reqClientType;
    }
    
    public void setDeviceType(String deviceType) {
        mDeviceType =deviceType;
    }
    
    public void setDeviceId(String deviceID){
    	mDeviceId = deviceID;
    }
    
    public void setMHID(String mhid){
    	mMHID =mhid;
    }
    
    public void setUUID(String uuid){
    	mUUID = uuid;
    }
    
    public void setLoginChannel(String mLoginChannel){
    	this.mLoginChannel = mLoginChannel;
    }

}
