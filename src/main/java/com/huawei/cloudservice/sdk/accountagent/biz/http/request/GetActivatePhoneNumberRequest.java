/*
 * Builds the XML body that activates a mobile phone number for a user with an SMS auth code, and
 * reads the site ID or error details back from the server's reply. Callers set the phone number,
 * user ID and auth code before the base class calls pack. unPack then fills the site ID and the
 * inherited result and error fields, which getSiteId and the base class expose afterwards.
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

/**
 * 
 *  激活（绑定）手机号请求，成功时返回站点ID
 *
 */
public class GetActivatePhoneNumberRequest extends HttpRequset
{
    private static final String LOG_TAG = "GetActivatePhoneNumberRequest";
    
    private static final String TAG_SMS_AUTHCODE = "smsAuthCode";
    
    private static final String TAG_MOBILE_PHONENUMBER = "mobilePhone";
    
    private static final String TAG_USER_ID = "userID";
    
    private static final String TAG_SITE_ID = "siteID";
    
    private static final String TAG_REQCLIENT_TYPE = "reqClientType";
    
    private static final String TAG_REQUESTNAME = "ActivateMsisdnReq";
    
    public static final String INTERFACE_VERSION = "01.01"; 
    public static final String INTERFACE_VERSION_0201 = "02.01"; 
    private String mHostUrl = "https://account.example/AccountServer/IUserInfoMng/activateMsisdn";
    
    private String mPhoneNumber;
    
    private String mUserId;
    
    private String mSMSAuthCode;
    
    /**
     * No setter exists for this field, so every packed request carries client type "0".
     */
    private String mReqClientType = "0";
    
    /**
     * Stays null until unPack meets a siteID element after a successful result.
     */
    private String mSiteId;
    
    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(out);
        // Declares UTF-8 and standalone="yes" in the XML prolog.
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        // The version element always carries INTERFACE_VERSION, "01.01".
        XMLPackUtil.setTextIntag(serializer, "version", INTERFACE_VERSION);
        
        XMLPackUtil.setTextIntag(serializer, TAG_MOBILE_PHONENUMBER, mPhoneNumber);
        
        XMLPackUtil.setTextIntag(serializer, TAG_USER_ID, mUserId);
        
        XMLPackUtil.setTextIntag(serializer, TAG_SMS_AUTHCODE, mSMSAuthCode);
        
        XMLPackUtil.setTextIntag(serializer, TAG_REQCLIENT_TYPE, mReqClientType);
        
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        // ByteArrayOutputStream.toString() decodes the buffered bytes with the platform default
        // charset.
        String packedString = out.toString();
        // The packed body carries the SMS auth code, so only the request name is logged
        LogX.i(LOG_TAG, "packed request: " + TAG_REQUESTNAME);
        return packedString;
    }
    
    @Override
    protected void unPack(String response) throws XmlPullParserException, IOException
    {
        // String.getBytes() also uses the platform default charset, matching how pack decoded its
        // output.
        XmlPullParser parser = XMLPackUtil.createXmlPullParser(response.getBytes()); 
        int eventType = parser.getEventType();
        String nodeName = null;
        while (XmlPullParser.END_DOCUMENT != eventType)
        {
            // getName is null for non-tag events, so the string comparisons below put the constant
            // first to avoid a NullPointerException.
            nodeName = parser.getName();
            switch (eventType)
            {
                case XmlPullParser.START_TAG:
                    if ("result".equals(nodeName))
                    {
                        // For <result resultCode="0">, mResultCode becomes 0. A missing or
                        // non-numeric attribute makes Integer.valueOf throw NumberFormatException
                        // out of unPack.
                        mResultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                        
                    }
                    // Runs on every start tag, so siteID is read only when the result element
                    // appears earlier in the reply. Until then, mResultCode keeps its prior value
                    // and routes tags to the error branch.
                    if (mResultCode == HttpStatusCode.RESPONSE_RESULT_OK)
                    {
                        if (TAG_SITE_ID.equals(nodeName))
                        {
                            // nextText leaves the parser on the matching end tag, so the
                            // parser.next() at the bottom moves past it.
                            mSiteId = parser.nextText();
                            LogX.i(LOG_TAG, "siteID: " + TAG_SITE_ID);
                            
                        }
                    }
                    else
                    {
                        if ("errorCode".equals(nodeName))
                        {
                            // A non-numeric errorCode throws NumberFormatException, which
                            // propagates to the caller.
                            mErrorCode = Integer.valueOf(parser.nextText());
                        }
                        else if ("errorDesc".equals(nodeName))
                        {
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
    public String getHostUrl()
    {
        return mHostUrl;
    }
    
    public void setPhoneNumber(String phonenumber)
    {
        this.mPhoneNumber = phonenumber;
    }
    
    public void setUserId(String userId)
    {
        this.mUserId = userId;
    }
    
    public void setSMSAuthCode(String smsAuthCode)
    {
        this.mSMSAuthCode = smsAuthCode;
    }
    
    /**
     * Returns null unless unPack found a siteID element under a successful result.
     */
    public String getSiteId()
    {
        return mSiteId;
    }
    
}
