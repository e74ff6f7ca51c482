/*
 * Builds the XML body for a device-info update call and reads back its reply. pack writes an
 * UpdDeviceInfoReq element with version, userID, reqClientType and, when set, a nested deviceInfo
 * block. unPack walks the reply and fills the inherited result and error fields plus the update
 * count. The setters must run before pack because it reads the fields directly, and getUpdateCount
 * only has a value after unPack has seen a success result followed by an updCount element.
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

public class UpdateDeviceInfoRequest extends HttpRequset {

    private static final String LOG_TAG = "UpdDeviceInfoRequest";
    
    private static final String TAG_REQUESTNAME = "UpdDeviceInfoReq";
    private static final String TAG_USERID = "userID";
    private static final String TAG_REQCLIENT_TYPE = "reqClientType";
    
    private static final String TAG_UPDATE_COUNT = "updCount";
    
    private String mUserID;
    /**
     * Defaults to "0" and is sent as reqClientType unless setReqClientType replaces it.
     */
    private String mReqClientType = "0";
    
    /**
     * Filled only by unPack, and stays null if the reply has no updCount element under the OK
     * result code.
     */
    private String mUpdateCount; //返回参数
    
    private DeviceInfo mDeviceInfo;
    
    private String mHostUrl = "https://setting.service.example/AccountServer/IUserDeviceMng/updDeviceInfo";
    
    
    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException,
            IOException {
        String packedString = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The serializer writes into baos, so baos only holds the complete document after
        // endDocument below.
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(baos);        
        serializer.startDocument("UTF-8", true);
        
        serializer.startTag(null, TAG_REQUESTNAME);
        XMLPackUtil.setTextIntag(serializer, "version", "01.01");
        XMLPackUtil.setTextIntag(serializer, TAG_USERID, mUserID);
        XMLPackUtil.setTextIntag(serializer, TAG_REQCLIENT_TYPE, mReqClientType);

        // When no DeviceInfo was set, the deviceInfo element is left out entirely rather than
        // written empty.
        if(mDeviceInfo != null) {
            serializer.startTag(null, "deviceInfo");
            XMLPackUtil.setDeviceInfoInTag(serializer, mDeviceInfo);
            serializer.endTag(null, "deviceInfo");
        }
        
        serializer.endTag(null, TAG_REQUESTNAME);
        
        // endDocument closes any open tags and flushes the output, so it must come before baos is
        // read.
        serializer.endDocument();
        packedString = baos.toString();
        LogX.i(LOG_TAG,"packedString:" + packedString);
        
        return packedString;
    }

    @Override
    protected void unPack(String packedString) throws XmlPullParserException, IOException {
        XmlPullParser parser = XMLPackUtil.createXmlPullParser(packedString.getBytes());
        int eventType = parser.getEventType();
        String tag = null;
        // Every parser event up to END_DOCUMENT is visited, but only START_TAG events do any work.
        while (XmlPullParser.END_DOCUMENT != eventType) {
            tag = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    // The result code comes from the resultCode attribute of the result element,
                    // and every later start tag is routed by it. Under the OK code only updCount
                    // is taken; otherwise errorCode and errorDesc are. A tag is therefore handled
                    // according to the result element that appears before it.
                    if("result".equals(tag)) {
                        mResultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                    }
                    if (HttpStatusCode.RESPONSE_RESULT_OK == mResultCode) {
                        if(TAG_UPDATE_COUNT.equals(tag)) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the parser.next() call at the bottom of the loop moves past
                            // that tag.
                            mUpdateCount = parser.nextText();
                        }
                    } else {
                        if("errorCode".equals(tag)) {
                            // The errorCode text must be a decimal integer; any other text makes
                            // Integer.valueOf throw NumberFormatException.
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
    
    
    public void setUserID(String mUserID) {
        this.mUserID = mUserID;
    }

    public void setDeviceInfo(DeviceInfo mDeviceInfo) {
        this.mDeviceInfo = mDeviceInfo;
    }
    
    public String getUpdateCount() {
        return mUpdateCount;
    }
    
    public void setReqClientType(String reqClientType) {
        mReqClientType = reqClientType;
    }
}
