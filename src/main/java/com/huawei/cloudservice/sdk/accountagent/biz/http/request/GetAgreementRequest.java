/*
 * Requests the agreement page for one language and stores what comes back. The constructor keeps
 * the context and sets mAuthType to AUTH_TYPE_TIME. pack sends the language code with the
 * agreement version that Util keeps on the device. unPack walks the reply with a pull parser: it
 * reads the result code, then either the error fields or the new version and the zipped content,
 * which it writes to a file. setLanguageCode must be called before the request is sent, because
 * the same code names the language asked for and the zip file that is written.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.cloudservice.sdk.accountagent.util.XMLPackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Fetches the user agreement and privacy policy for a language. The reply carries its version and
 * the page as a Base64 zip (agreementContent), which is written to files/privaces/<lang>.zip for
 * GetAgreementHelper to unpack.
 */
public class GetAgreementRequest extends HttpRequset {

    private static final String LOG_TAG = "GetAgreementRequest";

    private static final String TAG_REQUESTNAME = "GetAgreementReq";
    private static final String TAG_AGREEMENT_VERSION = "agreementVersion";
    private static final String TAG_AGREEMENT_CONTENT = "agreementContent";

    private String mHostUrl = BASEURL_HTTPS + "/IUserInfoMng/getAgreement";

    private Context mContext;

    private String mLanguageCode;

    private String mVersion;

    public GetAgreementRequest(Context context) {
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
        XMLPackUtil.setTextIntag(serializer, "languageCode", mLanguageCode);
        // Util.getAgreementVersion supplies the version already stored on the device.
        XMLPackUtil.setTextIntag(serializer, TAG_AGREEMENT_VERSION, Util.getAgreementVersion(mContext));
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        LogX.i(LOG_TAG, "packedString:" + packedString);
        return packedString;
    }

    @Override
    protected void unPack(String content) throws XmlPullParserException, IOException {
        XmlPullParser parser = XMLPackUtil.createXmlPullParser(content.getBytes());
        int eventType = parser.getEventType();
        // Each pass looks at the current event only; the parser moves on at the bottom of the
        // loop.
        while (XmlPullParser.END_DOCUMENT != eventType) {
            String tagName = parser.getName();
            if (XmlPullParser.START_TAG == eventType) {
                if (TAG_RESULT.equals(tagName)) {
                    // A missing or non-numeric resultCode attribute makes Integer.valueOf throw
                    // NumberFormatException, which unPack does not catch.
                    mResultCode = Integer.valueOf(parser.getAttributeValue(null, TAG_RESULT_CODE));
                } else if (mResultCode != HttpStatusCode.RESPONSE_RESULT_OK) {
                    if (TAG_ERROR_CODE.equals(tagName)) {
                        mErrorCode = Integer.valueOf(parser.nextText());
                    } else if (TAG_ERROR_DESC.equals(tagName)) {
                        mErrorDesc = parser.nextText();
                    }
                } else if (TAG_AGREEMENT_VERSION.equals(tagName)) {
                    // nextText leaves the parser on the end tag, so the next() below moves past it
                    // without skipping anything.
                    mVersion = parser.nextText();
                } else if (TAG_AGREEMENT_CONTENT.equals(tagName)) {
                    String zip = parser.nextText();
                    if (!TextUtils.isEmpty(zip)) {
                        String path = mContext.getFilesDir().getAbsolutePath() + "/privaces/";
                        // The Base64 text is trimmed, decoded by Util.decode and written as, for
                        // language "en", files/privaces/en.zip. Empty content writes no file.
                        Util.writeAgreement(mContext, path, mLanguageCode + ".zip", Util.decode(zip.trim().getBytes()));
                    }
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public String getHostUrl() {
        return mHostUrl;
    }

    public void setLanguageCode(String languageCode) {
        mLanguageCode = languageCode;
    }

    /**
     * Stays null until a reply with agreementVersion has been unpacked.
     */
    public String getVersion() {
        return mVersion;
    }
}
