/*
 * Packs an account name with the old and new passwords into an UpdateUserPwdByOldReq body and
 * hands the reply to the inherited unPackResult. The setters must be called before pack. The
 * values go to XMLPackUtil.setTextIntag exactly as they were set, with no checks in this class.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.XMLPackUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Changes an account's password, proving the old one (both encrypted).
 */
public class UpdateUserPwdByOldRequest extends HttpRequset {

    private static final String LOG_TAG = "UpdateUserPwdByOldRequest";

    private static final String TAG_REQUESTNAME = "UpdateUserPwdByOldReq";

    private String mHostUrl = BASEURL_HTTPS + "/IUserInfoMng/updateUserPwdByOld";

    private String mUserAccount;
    private String mOldPassword;
    private String mNewPassword;

    @Override
    protected String pack() throws IllegalArgumentException, IllegalStateException, IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlSerializer serializer = XMLPackUtil.createXmlSerializer(outputStream);
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, TAG_REQUESTNAME);
        // Uses the literal "01.01" rather than INTERFACE_VERSION, like the other password requests
        // here.
        XMLPackUtil.setTextIntag(serializer, TAG_VERSION, "01.01");
        XMLPackUtil.setTextIntag(serializer, "userAccount", mUserAccount);
        XMLPackUtil.setTextIntag(serializer, "oldPassword", mOldPassword);
        XMLPackUtil.setTextIntag(serializer, "newPassword", mNewPassword);
        serializer.endTag(null, TAG_REQUESTNAME);
        serializer.endDocument();
        String packedString = outputStream.toString();
        // the body carries a password, so only its length is logged
        LogX.i(LOG_TAG, "packedString length:" + packedString.length());
        return packedString;
    }

    @Override
    protected void unPack(String content) throws XmlPullParserException, IOException {
        // Only the base class's result and error handling runs. No field of this class changes
        // after the reply.
        unPackResult(content);
    }

    @Override
    public String getHostUrl() {
        return mHostUrl;
    }

    public void setUserAccount(String value) {
        mUserAccount = value;
    }

    public void setOldPassword(String value) {
        mOldPassword = value;
    }

    public void setNewPassword(String value) {
        mNewPassword = value;
    }
}
