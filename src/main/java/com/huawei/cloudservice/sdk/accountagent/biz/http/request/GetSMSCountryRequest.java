/*
 * Requests the list of countries that can receive SMS auth codes and turns the XML reply into
 * SMSCountryInfo objects. pack writes a GetSMSCountryReq element that holds only the interface
 * version. unPack walks the reply with a pull parser, builds one object per CountryInfo element
 * and stores the list for getSMSCountryList. A successful reply with at least one country is also
 * passed verbatim to Util.writeSMSAvailableCountryXML under COUNTRY_FILE_NAME, which needs the
 * Context given to the constructor. getSMSCountryList returns null until unPack has run.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request;

import android.content.Context;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.SMSCountryInfo;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.XMLPackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Fetches the countries where SMS auth codes can be sent: countryInfoList of CountryInfo
 * {countryCallingCode, countryCode}. A non-empty reply is also saved as files/countryInfolist.xml,
 * where Util.getSMSAvailableCountryInfo looks first.
 */
public class GetSMSCountryRequest extends HttpRequset {

    private static final String LOG_TAG = "GetSMSCountryRequest";

    private static final String TAG_REQUESTNAME = "GetSMSCountryReq";
    private static final String TAG_COUNTRYINFO = "CountryInfo";

    /**
     * Public so other classes can name the file that unPack writes the raw reply into.
     */
    public static final String COUNTRY_FILE_NAME = "countryInfolist.xml";

    private String mHostUrl = BASEURL_HTTPS + "/IUserInfoMng/getSMSCountry";

    /**
     * May be null: parsing still works, but unPack then does not save the reply. It is also passed
     * to XMLPackUtil.getCountryInfoInTag for each child tag.
     */
    private Context mContext;

    private ArrayList<SMSCountryInfo> mSMSCountryList;

    public GetSMSCountryRequest(Context context) {
        mContext = context;
        mAuthType = AUTH_TYPE_TIME;
    }

    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        XMLPackUtil.setTextIntag(serializer, TAG_VERSION, INTERFACE_VERSION);
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        LogX.i(LOG_TAG, "packedString:" + packedString);
        return packedString;
    }

    @Override
    protected void unPack(String content) throws XmlPullParserException, IOException {
        // getBytes() uses the platform default charset, so the reply text is re-encoded in it
        // before the parser reads it.
        XmlPullParser parser = XMLPackUtil.createXmlPullParser(content.getBytes());
        int eventType = parser.getEventType();
        // A new list is built on every call, so a second unPack replaces the earlier result rather
        // than adding to it.
        ArrayList<SMSCountryInfo> list = new ArrayList<SMSCountryInfo>();
        SMSCountryInfo info = null;
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String tagName = parser.getName();
            if (XmlPullParser.START_TAG == eventType) {
                if (TAG_RESULT.equals(tagName)) {
                    mResultCode = Integer.valueOf(parser.getAttributeValue(null, TAG_RESULT_CODE));
                } else if (mResultCode != HttpStatusCode.RESPONSE_RESULT_OK) {
                    if (TAG_ERROR_CODE.equals(tagName)) {
                        // nextText leaves the parser on the element's end tag, and the next() at
                        // the bottom of the loop continues after it. Integer.valueOf throws
                        // NumberFormatException on non-numeric text.
                        mErrorCode = Integer.valueOf(parser.nextText());
                    } else if (TAG_ERROR_DESC.equals(tagName)) {
                        mErrorDesc = parser.nextText();
                    }
                } else if (TAG_COUNTRYINFO.equals(tagName)) {
                    // An opening CountryInfo tag starts a new object, and one that is still
                    // unclosed is dropped.
                    info = new SMSCountryInfo();
                } else if (info != null) {
                    XMLPackUtil.getCountryInfoInTag(parser, info, tagName, mContext);
                }
            } else if (XmlPullParser.END_TAG == eventType && TAG_COUNTRYINFO.equals(tagName) && info != null) {
                list.add(info);
                info = null;
            }
            eventType = parser.next();
        }
        mSMSCountryList = list;
        // All three conditions must hold. For example, a successful reply with two countries is
        // saved, while a reply with zero countries or an error result leaves any earlier saved
        // file untouched.
        if (mResultCode == HttpStatusCode.RESPONSE_RESULT_OK && !list.isEmpty() && mContext != null) {
            Util.writeSMSAvailableCountryXML(mContext, COUNTRY_FILE_NAME, content);
        }
    }

    @Override
    public String getHostUrl() {
        return mHostUrl;
    }

    /**
     * Returns the stored list itself, not a copy, and null before unPack.
     */
    public ArrayList<SMSCountryInfo> getSMSCountryList() {
        return mSMSCountryList;
    }
}
