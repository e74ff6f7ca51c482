/*
 * Builds the XML body for a user-info update call and reads back its status. pack writes an
 * UpdateUserInfoReq element with version, userID, reqClientType and clientIP, followed by optional
 * userInfo, emailList and mobilePhoneList blocks. unPack only records the result code and, when
 * that code is not OK, the error code and description. The setters fill the fields that pack
 * reads, so they must be called before pack. The email and phone setters each replace their list
 * with a one-entry array.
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

public class UpdateUserInfoRequest extends HttpRequset {

    private static final String LOG_TAG = "UpdateUserInfoRequest";
    
    private static final String TAG_REQUESTNAME = "UpdateUserInfoReq";
    private static final String TAG_USERID = "userID";
    private static final String TAG_REQCLIENT_TYPE = "reqClientType";
    private static final String TAG_CLIENT_IP = "clientIP";
    private static final String TAG_USERINFO = "userInfo";
    private static final String TAG_EMAIL_LIST = "emailList";
    private static final String TAG_MOBILE_PHONE_LIST = "mobilePhoneList";
    
    private static final String TAG_MOBILE_PHONE = "mobilePhone";
    private static final String TAG_EMAIL = "email";
    
    private static final String ATT_SIZE = "size";
    
    private String mUserID;
    private UserInfo mUserInfo;
    /**
     * Only setSecEmail assigns this field, so whenever it is non-null it holds exactly one entry.
     * mMobilePhoneList and setMobilePhone work the same way.
     */
    private String[] mEmailList;
    private String[] mMobilePhoneList;
    
    private String mReqClientType = "0";
    /**
     * Unlike mReqClientType, this has no default and stays null unless setClientIP is called.
     */
    private String mClientIP ;
    
    private String mHostUrl = "https://setting.service.example/AccountServer/IUserInfoMng/updateUserInfo";
    
    
    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException,
            IOException {
        String packedString = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(baos);        
        serializer.startDocument("UTF-8", true);
        
        serializer.startTag(null, TAG_REQUESTNAME);
        XMLPackUtil.setTextIntag(serializer, "version", "01.01");
        XMLPackUtil.setTextIntag(serializer, TAG_USERID, mUserID);
        XMLPackUtil.setTextIntag(serializer, TAG_REQCLIENT_TYPE, mReqClientType);
        XMLPackUtil.setTextIntag(serializer, TAG_CLIENT_IP, mClientIP);
        
        // Each optional block is written only when its data is present. An unset or empty list
        // produces no element at all rather than an empty one.
        if(mUserInfo != null) {
            serializer.startTag(null, TAG_USERINFO);
            XMLPackUtil.setUserInfoIntag(serializer, mUserInfo);
            serializer.endTag(null, TAG_USERINFO);
        }

        if((mEmailList != null) && (mEmailList.length > 0)) {
            // The size attribute carries the entry count. For example, one email set through
            // setSecEmail yields an emailList with size 1 and a single email child.
            serializer.startTag(null, TAG_EMAIL_LIST)
            .attribute(null, ATT_SIZE, String.valueOf(mEmailList.length));
            for(int i= 0;i < mEmailList.length; i++) {
                XMLPackUtil.setTextIntag(serializer, TAG_EMAIL, mEmailList[i]);
            }
            serializer.endTag(null, TAG_EMAIL_LIST);
        }
        
        if((mMobilePhoneList != null) && (mMobilePhoneList.length > 0)) {
            // Built the same way as the email list, with one mobilePhone child per entry.
            serializer.startTag(null, TAG_MOBILE_PHONE_LIST)
            .attribute(null, ATT_SIZE, String.valueOf(mMobilePhoneList.length));
            for(int i= 0;i < mMobilePhoneList.length; i++) {
                XMLPackUtil.setTextIntag(serializer, TAG_MOBILE_PHONE, mMobilePhoneList[i]);
            }
            serializer.endTag(null, TAG_MOBILE_PHONE_LIST);
        }
        
        serializer.endTag(null, TAG_REQUESTNAME);
        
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
        while (XmlPullParser.END_DOCUMENT != eventType) {
            tag = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if("result".equals(tag)) {
                        // The result code is taken from the attribute on the result element. After
                        // that, while the code differs from OK, the errorCode and errorDesc start
                        // tags are read. Under the OK code nothing else in the reply is kept.
                        mResultCode = Integer.valueOf(parser.getAttributeValue(null, "resultCode"));
                    }
                    if (HttpStatusCode.RESPONSE_RESULT_OK != mResultCode) {
                        if("errorCode".equals(tag)) {
                            // nextText leaves the parser on the end tag, which the parser.next()
                            // call below then steps past.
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
    
    /**
     * Returns the same object that setUserInfo stored, so any change made to it before pack alters
     * what is sent.
     */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    public void setUserInfo(UserInfo mUserInfo) {
        this.mUserInfo = mUserInfo;
    }
    
    public void setReqClientType(String reqClientType) {
        mReqClientType = reqClientType;
    }
    
    public void setClientIP(String clientIP) {
        mClientIP = clientIP;
    }
    
   /**
    * Replaces any earlier list rather than adding to it, so calling this twice leaves only the
    * second address. Passing null still creates a one-entry list, which pack then treats as
    * present.
    */
   public void setSecEmail(String email) {
        mEmailList = new String[1];
        mEmailList[0] = email;
    }

    public void setMobilePhone(String mobilePhone) {
        mMobilePhoneList = new String[1];
        mMobilePhoneList[0] = mobilePhone;
    }
    
    /**
     * Returns the single stored address, or null when setSecEmail has not been called.
     */
    public String getSecEmail() {
        if((mEmailList != null) && (mEmailList.length > 0)) {
            return mEmailList[0];
        } else {
            return null;
        }
    }
}
