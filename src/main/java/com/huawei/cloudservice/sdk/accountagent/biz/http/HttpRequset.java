/*
 * Abstract base for the account server's XML-over-HTTP requests. Subclasses give the endpoint
 * through getHostUrl and the body through pack, and parse replies in unPack. unPackResult serves
 * replies that carry only a result, filling the result code, error code and description that
 * callers read back. setGlobalSiteId writes a site number into the host and caches the result for
 * getGlobalHostUrl. The mTgc string, the waiting prompt and the error-code exclusion settings are
 * only stored here for other code to read.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http;

import android.text.TextUtils;

import java.io.IOException;
import java.util.ArrayList;

import com.huawei.cloudservice.sdk.accountagent.util.XMLPackUtil;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class defines the basic functions for all kinds of HTTP request XML.
 */
public abstract class HttpRequset {

    /** tag for xml parsing: result */
    protected static final String TAG_RESULT = "result";

    /** tag for xml parsing: error code */
    protected static final String TAG_ERROR_CODE = "errorCode";

    /** tag for xml parsing: error desc */
    protected static final String TAG_ERROR_DESC = "errorDesc";

    /** tag for xml parsing: version */
    protected static final String TAG_VERSION = "version";

    /** tag for xml parsing: result code */
    protected static final String TAG_RESULT_CODE = "resultCode";

    public static final String BASEURL = "http://setting.hicloud.com:8080/AccountServer";

    public static final String BASEURL_HTTPS = "https://setting.hicloud.com/AccountServer";

    public static final String REQ_CLIENTTYP_HW_PORTAL = "1"; // Hw portal

    public static final String REQ_CLIENTTYP_DBANK = "2"; // DBank

    public static final String REQ_CLIENTTYP_SKY_BROWSER = "3"; // skyBrowser

    public static final String REQ_CLIENTTYP_HOTALK = "4"; // hiTalk
    
    public static final String REQ_CLIENTTYP_HW_TEMINAL = "0"; //Hw teminal
    
    /**
     * Site IDs 1 to 999 are written into the host; DEFAULT_GLOBAL_SITEID 0 lies outside that
     * range, so the default leaves the host unchanged.
     */
    public static final int MAX_GLOBAL_SITEID = 999;

    public static final int DEFAULT_GLOBAL_SITEID = 0;

    public static final int MIN_GLOBAL_SITEID = 1;

    public static final int ERROR = -1;

    private static final String HTTP_DOMAIN_PREFIX = "http://setting";

    private static final String HTTPS_DOMAIN_PREFIX = "https://setting";

    /** type of account */
    public static final String TYPE_CLOUDACCOUNT = "0";

    public static final String TYPE_EMAIL_CCOUNT = "1";

    public static final String TYPE_MOBILE_NUMBER_CCOUNT = "2";

    public static final String TYPE_SKY_BROWSER_ID = "3";

    public static final String TYPE_SINA_MB_USERID = "4";

    public static final String TYPE_SEC_EMAIL = "5";

    public static final String TYPE_MOBILE_PHONE_NUMBER = "6";

    public static final String INTERFACE_VERSION = "01.01";

    public static final String INTERFACE_VERSION_0201 = "02.01";

    public static final String RESPONSE_CODE = "responseCode";

    public static final int AUTH_TYPE_TIME = 0;

    public static final int AUTH_TYPE_DIGEST = 1;

    /**
     * Starts at -1, the same value as ERROR, until unPackResult or setErrorCode assigns it.
     */
    protected int mResultCode = -1;

    public int getResultCode() {
        return mResultCode;
    }

    protected int mErrorCode = -1;

    public int getErrorCode() {
        return mErrorCode;
    }

    protected String mErrorDesc;

    public String getErrorDesc() {
        return mErrorDesc;
    }

    protected String mTgc;

    private String mWaitingPrompt = "";

    /**
     * The getter returns this live list, so changes made through it affect this request.
     */
    private ArrayList<Integer> mExcludeErrorCodeList = new ArrayList<Integer>();

    private boolean mExcludeAllErrorCode = false;

    private boolean mExcludeTokenErrorCode = false;

    public abstract String getHostUrl();

    public void setTgc(String tgc) {
        mTgc = tgc;
    }

    public String getTgc() {
        return mTgc;
    }

    public void setWaitingPrompt(String msg) {
        mWaitingPrompt = msg;
    }

    public String getWaitingPrompt() {
        return mWaitingPrompt;
    }

    public void addExcludeErrorCode(int errorCode) {
        mExcludeErrorCodeList.add(Integer.valueOf(errorCode));
    }

    public ArrayList<Integer> getExcludeErrorCodeList() {
        return mExcludeErrorCodeList;
    }

    public void setExcludeAllErrorCode(boolean flag) {
        mExcludeAllErrorCode = flag;
    }

    public boolean getExcludeAllErrorCode() {
        return mExcludeAllErrorCode;
    }

    public void setExcludeTokenErrorCode(boolean flag) {
        mExcludeTokenErrorCode = flag;
    }

    public boolean getExcludeTokenErrorCode() {
        return mExcludeTokenErrorCode;
    }

    /**
     * Defaults to digest; protected so subclasses may assign AUTH_TYPE_TIME.
     */
    protected int mAuthType = AUTH_TYPE_DIGEST;
    
    public int getAuthorizationType() {
        return mAuthType;
    }

    public String getRequestOpName() {
        String url = getHostUrl();
        return TextUtils.isEmpty(url) ? "" : url.substring(url.lastIndexOf("/") + 1);
    }

    /**
     * Packs HTTP body XML.
     */
    protected abstract String pack() throws IllegalArgumentException, IllegalStateException, IOException;

    /**
     * Unpacks XML from HTTP response and extracts required fields.
     */
    protected abstract void unPack(String content) throws XmlPullParserException, IOException;

    /**
     * Unpacks a response that carries only the result code and, on failure, the error code and
     * description.
     */
    protected void unPackResult(String content) throws XmlPullParserException, IOException {
        XmlPullParser parser = XMLPackUtil.createXmlPullParser(content.getBytes());
        int eventType = parser.getEventType();
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String tagName = parser.getName();
            if (XmlPullParser.START_TAG == eventType) {
                if (TAG_RESULT.equals(tagName)) {
                    // A missing or non-numeric resultCode attribute makes Integer.valueOf throw
                    // NumberFormatException, which escapes unPackResult.
                    mResultCode = Integer.valueOf(parser.getAttributeValue(null, TAG_RESULT_CODE));
                } else if (mResultCode != HttpStatusCode.RESPONSE_RESULT_OK) {
                    if (TAG_ERROR_CODE.equals(tagName)) {
                        // nextText returns the element's text and leaves the parser on its end
                        // tag, so the following next() continues after it.
                        mErrorCode = Integer.valueOf(parser.nextText());
                    } else if (TAG_ERROR_DESC.equals(tagName)) {
                        mErrorDesc = parser.nextText();
                    }
                }
            }
            eventType = parser.next();
        }
    }

    protected void setErrorCode(int errorCode) {
        // Result and error code take the same value, so getResultCode stops reporting success
        // unless errorCode equals RESPONSE_RESULT_OK; a null description becomes empty so callers
        // building an ErrorStatus get a string.
        mResultCode = errorCode;
        mErrorCode = errorCode;
        if (mErrorDesc == null) {
            mErrorDesc = "";
        }
    }

    // Global site ID.
    private int mGlobalSiteId = DEFAULT_GLOBAL_SITEID;

    // Hicloud host URL with world site supported.
    private String mGlobalHostUrl;

    /**
     * Set global site id. It will generate the global URL accord to the
     * specified site id.
     * 
     * @param siteId the global site id
     */
    public void setGlobalSiteId(int siteId) {
        mGlobalSiteId = siteId;
        // The URL is taken from getHostUrl at call time and cached, so the result does not follow
        // later changes to getHostUrl; it must be non-null when the ID is in range.
        String hostUrl = getHostUrl();

        if (mGlobalSiteId >= MIN_GLOBAL_SITEID && mGlobalSiteId <= MAX_GLOBAL_SITEID) {
            String httpWorldSiteDomainPrefix = "";
            if (hostUrl.startsWith(HTTP_DOMAIN_PREFIX)) {
                httpWorldSiteDomainPrefix = HTTP_DOMAIN_PREFIX;
            } else if (hostUrl.startsWith(HTTPS_DOMAIN_PREFIX)) {
                httpWorldSiteDomainPrefix = HTTPS_DOMAIN_PREFIX;
            }

            if (!TextUtils.isEmpty(httpWorldSiteDomainPrefix)) {
                int insertPos = httpWorldSiteDomainPrefix.length();
                hostUrl = hostUrl.substring(0, insertPos) + mGlobalSiteId + hostUrl.substring(insertPos);
            }
        }

        // Out-of-range IDs still store the unmodified host, replacing any URL set through
        // setGlobalHostUrl.
        mGlobalHostUrl = hostUrl;
    }

    public int getGlobalSiteId() {
        return mGlobalSiteId;
    }

    public String getGlobalHostUrl() {
        // Falls back to getHostUrl while no global URL is cached or the cached one is empty.
        return TextUtils.isEmpty(mGlobalHostUrl) ? getHostUrl() : mGlobalHostUrl;
    }

    public void setGlobalHostUrl(String hostUrl) {
        mGlobalHostUrl = hostUrl;
    }
}
