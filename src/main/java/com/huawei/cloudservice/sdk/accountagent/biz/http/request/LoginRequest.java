/*
 * Builds the XML body of a user login request from values set through its setters, and reads the
 * server's XML reply back into result, error and login fields. pack writes a UserLoginAuthReq
 * document in a fixed element order. unPack walks the reply with a pull parser: on success it
 * fills the user ID, TGC, site ID and service token, and otherwise the error code and description.
 * Setters must run before pack. setIfGetDeviceInfoList("1") must be called before unPack for
 * device entries to be built into the list that getResponseDeviceInfoList returns.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request;

import android.text.TextUtils;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.DeviceInfo;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.XMLPackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class LoginRequest extends HttpRequset {
    private static final String GET_DEVICEINFO_LIST = "1";
    private static final String LOG_TAG = "LoginRequest";
    private static final String NOT_GET_DEVICEINFO_LIST = "0";
    private static final String TAG_ACCOUNT_TYPE = "accountType";
    private static final String TAG_APP_ID = "appID";
    private static final String TAG_CLIENT_IP = "clientIP";
    public static final String TAG_DEVICE_ALIASNAME = "deviceAliasName";
    private static final String TAG_IFGETDEVICEINFOLIST = "ifGetDeviceInfoList";
    private static final String TAG_LOGINCHANNEL = "loginChannel";
    private static final String TAG_OSVERSION = "osVersion";
    private static final String TAG_PASSWORD = "password";
    private static final String TAG_PLMN = "plmn";
    private static final String TAG_REQCLIENT_TYPE = "reqClientType";
    private static final String TAG_REQUESTNAME = "UserLoginAuthReq";
    private static final String TAG_SERVICE_TOKEN = "ServiceToken";
    private static final String TAG_SITE_ID = "siteID";
    private static final String TAG_TGC = "TGC";
    private static final String TAG_USER_ACCOUNT = "userAccount";
    private static final String TAG_USER_ID = "userID";
    private String mAccountType;
    private String mAppId;
    private String mClientIP;
    private String mDeviceAliasName;
    private String mDeviceId;
    private String mDeviceType;
    private String mHostUrl;
    private String mIfGetDeviceInfoList;
    private String mLoginChannel;
    private String mMHID;
    private String mOsVersion;
    private String mPassword;
    private String mPlmn;
    /**
     * Device entries parsed from the reply. It is recreated at START_DOCUMENT on each parse, so it
     * stays null until unPack has run.
     */
    private List<DeviceInfo> mResponseDeviceInfoList;
    private String mReqClientType;
    private String mServiceToken;
    private String mSiteId;
    private String mUUID;
    private String mUserAccount;
    private String mUserID;

    /**
     * Client type, account type and the device-list flag all default to "0", so device entries are
     * not built unless the flag is changed. App ID and service token start null, and the
     * base-class mAuthType is set to 0.
     */
    public LoginRequest() {
        this.mReqClientType = NOT_GET_DEVICEINFO_LIST;
        this.mHostUrl = "https://accounts.example/AccountServer/IUserInfoMng/userLoginAuth";
        this.mAccountType = NOT_GET_DEVICEINFO_LIST;
        this.mIfGetDeviceInfoList = NOT_GET_DEVICEINFO_LIST;
        this.mAppId = null;
        this.mServiceToken = null;
        this.mAuthType = 0;
    }

    /**
     * Serializes the fields into a UTF-8 standalone XML document, with device details grouped in a
     * nested deviceInfo element. Each value goes through XMLPackUtil.setTextIntag, so how a null
     * field is written is decided by that helper.
     */
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream xmlOutputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(xmlOutputStream);
        serializer.startDocument("UTF-8", Boolean.valueOf(true));
        serializer.startTag(null, TAG_REQUESTNAME);
        XMLPackUtil.setTextIntag(serializer, "version", "01.01");
        XMLPackUtil.setTextIntag(serializer, TAG_ACCOUNT_TYPE, this.mAccountType);
        XMLPackUtil.setTextIntag(serializer, TAG_USER_ACCOUNT, this.mUserAccount);
        XMLPackUtil.setTextIntag(serializer, TAG_PASSWORD, this.mPassword);
        XMLPackUtil.setTextIntag(serializer, TAG_IFGETDEVICEINFOLIST, this.mIfGetDeviceInfoList);
        XMLPackUtil.setTextIntag(serializer, TAG_REQCLIENT_TYPE, this.mReqClientType);
        XMLPackUtil.setTextIntag(serializer, TAG_CLIENT_IP, this.mClientIP);
        XMLPackUtil.setTextIntag(serializer, TAG_OSVERSION, this.mOsVersion);
        XMLPackUtil.setTextIntag(serializer, TAG_PLMN, this.mPlmn);
        XMLPackUtil.setTextIntag(serializer, "mhid", this.mMHID);
        XMLPackUtil.setTextIntag(serializer, "uuid", this.mUUID);
        XMLPackUtil.setTextIntag(serializer, TAG_LOGINCHANNEL, this.mLoginChannel);
        serializer.startTag(null, "deviceInfo");
        XMLPackUtil.setTextIntag(serializer, TAG_DEVICE_ALIASNAME, this.mDeviceAliasName);
        XMLPackUtil.setTextIntag(serializer, "deviceID", this.mDeviceId);
        XMLPackUtil.setTextIntag(serializer, "deviceType", this.mDeviceType);
        // The terminal type comes from TerminalInfo when the request is packed, not from a field.
        XMLPackUtil.setTextIntag(serializer, "terminalType", TerminalInfo.getTerminalType());
        serializer.endTag(null, "deviceInfo");
        // An empty or null app ID is replaced by a fixed default string.
        XMLPackUtil.setTextIntag(serializer, TAG_APP_ID, TextUtils.isEmpty(this.mAppId) ? "APP_ID_PLACEHOLDER" : this.mAppId);
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = xmlOutputStream.toString();
        // The packed request carries the password, so its content is not logged
        LogX.i(LOG_TAG, "packedString length:" + packedString.length());
        return packedString;
    }

    /**
     * Parses the reply event by event. parser.nextText consumes a text element up to its end tag,
     * so the loop's next call moves past it. A missing or non-numeric resultCode attribute or
     * errorCode text makes Integer.parseInt throw NumberFormatException, which ends parsing.
     */
    protected void unPack(String receivedString) throws XmlPullParserException, IOException {
        XmlPullParser parser = XMLPackUtil.createXmlPullParser(receivedString.getBytes());
        int eventType = parser.getEventType();
        // tempInfo is the device entry being filled and tag records whether the parser is inside
        // deviceIDList; both persist across iterations.
        DeviceInfo tempInfo = null;
        boolean tag = false;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String name = parser.getName();
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    this.mResponseDeviceInfoList = new ArrayList<>();
                    break;
                case XmlPullParser.START_TAG:
                    if ("result".equals(name)) {
                        this.mResultCode = Integer.valueOf(Integer.parseInt(parser.getAttributeValue(null, "resultCode")));
                    }
                    // Once a non-OK result code is seen, only errorCode and errorDesc are read
                    // from later tags and the success fields are skipped.
                    if (this.mResultCode != HttpStatusCode.RESPONSE_RESULT_OK) {
                        if (!"errorCode".equals(name)) {
                            if ("errorDesc".equals(name)) {
                                this.mErrorDesc = parser.nextText();
                            }
                            break;
                        }
                        this.mErrorCode = Integer.valueOf(Integer.parseInt(parser.nextText()));
                        break;
                    }
                    if (TAG_USER_ID.equals(name)) {
                        this.mUserID = parser.nextText();
                    } else if (TAG_TGC.equals(name)) {
                        this.mTgc = parser.nextText();
                    } else if (TAG_SITE_ID.equals(name)) {
                        this.mSiteId = parser.nextText();
                    } else if (TAG_SERVICE_TOKEN.equals(name)) {
                        this.mServiceToken = parser.nextText();
                    }
                    // Device parsing runs only when the flag is "1". deviceIDList opens the
                    // section, each deviceInfo starts a fresh DeviceInfo, and other tags inside
                    // the section go to XMLPackUtil.getDeviceInfoInTag to fill the current entry.
                    // For example, the sequence deviceIDList, deviceInfo, deviceID, then the end
                    // of deviceInfo yields one list entry.
                    if (GET_DEVICEINFO_LIST.equals(this.mIfGetDeviceInfoList)) {
                        if ("deviceIDList".equals(name)) {
                            tag = true;
                            break;
                        } else if ("deviceInfo".equals(name)) {
                            tempInfo = new DeviceInfo();
                            break;
                        } else if (tag) {
                            XMLPackUtil.getDeviceInfoInTag(parser, tempInfo, name);
                            break;
                        } else {
                            break;
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Closing a deviceInfo element appends the entry built since its start tag;
                    // closing the device list clears the section flag.
                    if ("deviceInfo".equals(name)) {
                        this.mResponseDeviceInfoList.add(tempInfo);
                        break;
                    } else if ("deviceIDList".endsWith(name)) {
                        tag = false;
                        break;
                    }
                    break;
                default:
                    break;
            }
            eventType = parser.next();
        }
    }

    public String getHostUrl() {
        return this.mHostUrl;
    }

    public void setAccountType(String accountType) {
        this.mAccountType = accountType;
    }

    public void setUserAccount(String userAccount) {
        this.mUserAccount = userAccount;
    }

    /**
     * Returns null before unPack has run; otherwise the list created at the start of the last
     * parse.
     */
    public List<DeviceInfo> getResponseDeviceInfoList() {
        return this.mResponseDeviceInfoList;
    }

    public void setPassword(String password) {
        this.mPassword = password;
    }

    /**
     * Pass "1" before unPack to have device entries built; the value is also sent as
     * ifGetDeviceInfoList.
     */
    public void setIfGetDeviceInfoList(String ifGetDeviceInfoList) {
        this.mIfGetDeviceInfoList = ifGetDeviceInfoList;
    }

    public String getUserID() {
        return this.mUserID;
    }

    public String getDeviceType() {
        return this.mDeviceType;
    }

    public void setReqClientType(String reqClientType) {
        this.mReqClientType = reqClientType;
    }

    public void setClientIP(String clientIP) {
        this.mClientIP = clientIP;
    }

    public void setDeviceType(String deviceType) {
        this.mDeviceType = deviceType;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public void setMHID(String MHID) {
        this.mMHID = MHID;
    }

    public void setUUID(String UUID) {
        this.mUUID = UUID;
    }

    public void setLoginChannel(String mLoginChannel) {
        this.mLoginChannel = mLoginChannel;
    }

    public void setOsVersion(String mOsVersion) {
        this.mOsVersion = mOsVersion;
    }

    public void setPlmn(String mPlmn) {
        this.mPlmn = mPlmn;
    }

    /**
     * Converts the stored site ID text to an int. It returns 0 when the text is null or empty, and
     * also when it is not a number, after logging the error. For example, "12" gives 12 and "abc"
     * gives 0.
     */
    public int getSiteId() {
        int siteId = 0;
        if (!TextUtils.isEmpty(this.mSiteId)) {
            try {
                siteId = Integer.valueOf(this.mSiteId).intValue();
            } catch (NumberFormatException ex) {
                LogX.e(LOG_TAG, ex.toString());
            }
        }
        return siteId;
    }

    public void setDeviceAliasName(String aliasName) {
        this.mDeviceAliasName = aliasName;
        LogX.v("loginRequest: ", "setDeviceAliasName: " + this.mDeviceAliasName);
    }

    public void setAppId(String AppId) {
        this.mAppId = AppId;
    }

    /**
     * Null until a successful reply containing ServiceToken has been parsed, because the
     * constructor clears it.
     */
    public String getServiceToken() {
        return this.mServiceToken;
    }
}
