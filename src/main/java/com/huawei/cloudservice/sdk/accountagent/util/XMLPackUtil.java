/*
 * Writes account data objects as flat XML child elements and reads them back from a pull parser
 * one element at a time. The set methods turn each non-null field of a UserInfo or DeviceInfo into
 * an element named by a fixed tag. The get methods take the name of the element the caller's parse
 * loop is on and store its text in the matching field of the target object. Callers build the
 * UTF-8 serializer or parser with the two factory methods and write the outer document and tags
 * themselves. Everything is static, so no state is shared between calls.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.content.Context;
import android.util.Xml;

import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.DeviceInfo;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.SMSCountryInfo;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserAccountInfo;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserInfo;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.UserLoginInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Stateless holder of static helpers; the tag strings written by the set methods must stay
 * identical to the ones matched by the get methods, or data will not round-trip.
 */
public class XMLPackUtil {
    /**
     * Emits one element with the given tag and text, with no namespace. If the serializer, tag or
     * value is null, nothing is written, so a null field leaves out its element entirely rather
     * than writing an empty one. An empty string still writes an element with no text.
     */
    public static void setTextIntag(XmlSerializer xmlSerializer, String strTag, String strVaule)
            throws IllegalArgumentException, IllegalStateException, IOException {
        if (strVaule != null && xmlSerializer != null && strTag != null) {
            // startTag and text return the same serializer, which lets the three calls chain; any
            // exception the serializer raises propagates to the caller unchanged.
            xmlSerializer.startTag(null, strTag).text(strVaule).endTag(null, strTag);
        }
    }

    /**
     * Writes the UserInfo fields in the fixed order of the calls below, and that order is the
     * order they appear in the output. Tags such as "ServiceFlag" and "Inviter" keep their
     * capitalisation, because getUserInfoIntag matches names exactly and case-sensitively.
     */
    public static void setUserInfoIntag(XmlSerializer xmlSerializer, UserInfo mUserInfo)
            throws IllegalArgumentException, IllegalStateException, IOException {
        if (xmlSerializer != null && mUserInfo != null) {
            setTextIntag(xmlSerializer, "nickName", mUserInfo.getNickName());
            setTextIntag(xmlSerializer, "languageCode", mUserInfo.getLanguageCode());
            setTextIntag(xmlSerializer, "firstName", mUserInfo.getFirstName());
            setTextIntag(xmlSerializer, "lastName", mUserInfo.getLastName());
            setTextIntag(xmlSerializer, "userState", mUserInfo.getUserState());
            setTextIntag(xmlSerializer, "gender", mUserInfo.getGender());
            setTextIntag(xmlSerializer, "birthDate", mUserInfo.getBirthDate());
            setTextIntag(xmlSerializer, "address", mUserInfo.getAddress());
            setTextIntag(xmlSerializer, "occupation", mUserInfo.getOccupation());
            setTextIntag(xmlSerializer, "headPictureURL", mUserInfo.getHeadPictureURL());
            setTextIntag(xmlSerializer, "nationalCode", mUserInfo.getNationalCode());
            setTextIntag(xmlSerializer, "province", mUserInfo.getProvince());
            setTextIntag(xmlSerializer, "city", mUserInfo.getCity());
            setTextIntag(xmlSerializer, "passwordPrompt", mUserInfo.getPasswordPrompt());
            setTextIntag(xmlSerializer, "passwordAnswer", mUserInfo.getPasswordAnwser());
            setTextIntag(xmlSerializer, "cloudAccount", mUserInfo.getCloudAccount());
            setTextIntag(xmlSerializer, "ServiceFlag", mUserInfo.getServiceFlag());
            setTextIntag(xmlSerializer, "userValidStatus", mUserInfo.getUserValidStatus());
            setTextIntag(xmlSerializer, "Inviter", mUserInfo.getInviter());
            setTextIntag(xmlSerializer, "InviterUserID", mUserInfo.getInviterUserID());
            setTextIntag(xmlSerializer, "updateTime", mUserInfo.getUpdateTime());
        }

    }

    /**
     * Precondition: the parser is on the START_TAG of the element named eltname. nextText returns
     * that element's text, or an empty string if it has none, and leaves the parser on the
     * matching END_TAG. If the element holds child elements, nextText throws
     * XmlPullParserException. For a name that matches no branch, the parser is not moved, so the
     * caller's loop must advance past that element itself.
     */
    public static void getUserInfoIntag(XmlPullParser xmlPullParser, UserInfo mUserInfo, String eltname)
            throws IllegalArgumentException, IllegalStateException, IOException, XmlPullParserException {
        // Null arguments return silently, leaving the target object unchanged.
        if (null == xmlPullParser || null == mUserInfo || null == eltname) {
            return;
        }

        if ("nickName".equals(eltname)) {
            mUserInfo.setNickName(xmlPullParser.nextText());
        } else if ("languageCode".equals(eltname)) {
            mUserInfo.setLanguageCode(xmlPullParser.nextText());
        } else if ("firstName".equals(eltname)) {
            mUserInfo.setFirstName(xmlPullParser.nextText());
        } else if ("lastName".equals(eltname)) {
            mUserInfo.setLastName(xmlPullParser.nextText());
        } else if ("userState".equals(eltname)) {
            mUserInfo.setUserState(xmlPullParser.nextText());
        } else if ("gender".equals(eltname)) {
            mUserInfo.setGender(xmlPullParser.nextText());
        } else if ("birthDate".equals(eltname)) {
            mUserInfo.setBirthDate(xmlPullParser.nextText());
        } else if ("address".equals(eltname)) {
            mUserInfo.setAddress(xmlPullParser.nextText());
        } else if ("occupation".equals(eltname)) {
            mUserInfo.setOccupation(xmlPullParser.nextText());
        } else if ("headPictureURL".equals(eltname)) {
            mUserInfo.setHeadPictureURL(xmlPullParser.nextText());
        } else if ("nationalCode".equals(eltname)) {
            mUserInfo.setNationalCode(xmlPullParser.nextText());
        } else if ("province".equals(eltname)) {
            mUserInfo.setProvince(xmlPullParser.nextText());
        } else if ("city".equals(eltname)) {
            mUserInfo.setCity(xmlPullParser.nextText());
        } else if ("passwordPrompt".equals(eltname)) {
            mUserInfo.setPasswordPrompt(xmlPullParser.nextText());
        } else if ("passwordAnswer".equals(eltname)) {
            mUserInfo.setPasswordAnwser(xmlPullParser.nextText());
        } else if ("cloudAccount".equals(eltname)) {
            mUserInfo.setCloudAccount(xmlPullParser.nextText());
        } else if ("ServiceFlag".equals(eltname)) {
            mUserInfo.setServiceFlag(xmlPullParser.nextText());
        } else if ("userValidStatus".equals(eltname)) {
            mUserInfo.setUserValidStatus(xmlPullParser.nextText());
        } else if ("InviterUserID".equals(eltname)) {
            mUserInfo.setInviterUserID(xmlPullParser.nextText());
        } else if ("Inviter".equals(eltname)) {
            mUserInfo.setInviter(xmlPullParser.nextText());
        } else if ("updateTime".equals(eltname)) {
            mUserInfo.setUpdateTime(xmlPullParser.nextText());
        }
    }

    /**
     * 根据strTag的值把读取的数据填充到UserLoginInfo中
     *
     * @param xmlPullParser
     * @param mUserLoginInfo
     * @param strTag
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static void getUserLoginInfoInTag(XmlPullParser xmlPullParser, UserLoginInfo mUserLoginInfo, String strTag)
            throws XmlPullParserException, IOException {
        // Works like getUserInfoIntag. Null input is ignored, and an unknown tag leaves both the
        // parser and the object unchanged.
        if (null == xmlPullParser || null == mUserLoginInfo || null == strTag) {
            return;
        }

        if ("userID".equals(strTag)) {
            mUserLoginInfo.setUserID(xmlPullParser.nextText());
        } else if ("registerTime".equals(strTag)) {
            mUserLoginInfo.setRegisterTime(xmlPullParser.nextText());
        } else if ("unRegisterTime".equals(strTag)) {
            mUserLoginInfo.setUnRegisterTime(xmlPullParser.nextText());
        } else if ("lastLoginTime".equals(strTag)) {
            mUserLoginInfo.setLastLoginTime(xmlPullParser.nextText());
        } else if ("registerClientType".equals(strTag)) {
            mUserLoginInfo.setRegisterClientType(xmlPullParser.nextText());
        } else if ("lastLoginIP".equals(strTag)) {
            mUserLoginInfo.setLastLoginIP(xmlPullParser.nextText());
        } else if ("registerClientIP".equals(strTag)) {
            mUserLoginInfo.setRegisterClientIP(xmlPullParser.nextText());
        } else if ("registerFrom".equals(strTag)) {
            mUserLoginInfo.setRegisterFrom(xmlPullParser.nextText());
        }

    }

    /**
     * mContext is not checked for null here. It is passed straight to the country-name lookup
     * whenever a "countryCode" element is read.
     */
    public static void getCountryInfoInTag(XmlPullParser xmlPullParser, SMSCountryInfo smsCountryInfo, String strTag,
            Context mContext) throws XmlPullParserException, IOException {
        if (null == xmlPullParser || null == smsCountryInfo || null == strTag) {
            return;
        }
        if ("countryCallingCode".equals(strTag)) {
            smsCountryInfo.setCallingCode(xmlPullParser.nextText());
        } else if ("countryCode".equals(strTag)) {
            // The text is read once into a local, because each nextText call advances the parser.
            // Reading it a second time for the name lookup would move past this element.
            String code = xmlPullParser.nextText();
            smsCountryInfo.setCountryCode(code);
            // Derives the display name from the code just read. For example, an element
            // countryCode with text "CN" sets both the code and whatever name Util returns for
            // "CN".
            smsCountryInfo.setCountryName(Util.getCountryNameByCountryCode(mContext, code));
        }
    }

    /**
     * 根据strTag的值把读取的数据填充到DeviceInfo中
     *
     * @param xmlPullParser
     * @param mUserDeviceInfo
     * @param strTag
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static void getDeviceInfoInTag(XmlPullParser xmlPullParser, DeviceInfo mUserDeviceInfo, String strTag)
            throws XmlPullParserException, IOException {
        // Fills DeviceInfo from the current element. It recognises the same four tag names that
        // setDeviceInfoInTag writes.
        if (null == xmlPullParser || null == mUserDeviceInfo || null == strTag) {
            return;
        }

        if ("deviceID".equals(strTag)) {
            mUserDeviceInfo.setDeviceID(xmlPullParser.nextText());
        } else if ("deviceType".equals(strTag)) {
            mUserDeviceInfo.setDeviceType(xmlPullParser.nextText());
        } else if ("terminalType".equals(strTag)) {
            mUserDeviceInfo.setTerminalType(xmlPullParser.nextText());
        } else if ("deviceAliasName".equals(strTag)) {
            mUserDeviceInfo.setDeviceAliasName(xmlPullParser.nextText());
        }

    }

    /**
     * 将DeviceInfo数据填充到Tag中
     *
     * @param xmlSerializer
     * @param mUserDeviceInfo
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    public static void setDeviceInfoInTag(XmlSerializer xmlSerializer, DeviceInfo mUserDeviceInfo)
            throws IllegalArgumentException, IllegalStateException, IOException {
        // Writes the four DeviceInfo fields in this order. Null fields are skipped by
        // setTextIntag.
        if (xmlSerializer != null && mUserDeviceInfo != null) {
            setTextIntag(xmlSerializer, "deviceID", mUserDeviceInfo.getDeviceID());
            setTextIntag(xmlSerializer, "deviceType", mUserDeviceInfo.getDeviceType());
            setTextIntag(xmlSerializer, "terminalType", mUserDeviceInfo.getTerminalType());
            setTextIntag(xmlSerializer, "deviceAliasName", mUserDeviceInfo.getDeviceAliasName());
        }

    }

    /**
     * 创建向指定OutputStream以UTF-8输出XML的XmlSerializer
     *
     * @param os
     * @return serializer
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    public static XmlSerializer createXmlSerializer(OutputStream os)
            throws IllegalArgumentException, IllegalStateException, IOException {
        // Xml.newSerializer is Android's built-in serializer. This method only binds the output
        // stream and encoding. It does not call startDocument, so the caller must write the XML
        // declaration, the root element and endDocument or flush.
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(os, "UTF-8");
        return serializer;
    }

    /**
     * 创建以UTF-8解析指定字节数组的XmlPullParser
     *
     * @param httpMsg
     * @return parser
     * @throws XmlPullParserException
     */
    public static XmlPullParser createXmlPullParser(byte[] httpMsg) throws XmlPullParserException {
        // The default factory produces a parser that is not namespace-aware, so element names are
        // matched as plain local names by the get methods.
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser parser = factory.newPullParser();
        // The encoding is set explicitly, so the bytes are decoded as UTF-8 rather than by
        // detection. A null array fails here when the input stream is constructed.
        parser.setInput(new ByteArrayInputStream(httpMsg), "UTF-8");
        return parser;
    }

    /**
     * 根据strTag的值把读取的数据填充到对象中(UserAccountInfo data).
     *
     * @param xmlPullParser
     * @param mUserAccountInfo
     *            需要填充数据的对象(UserAccountInfo data).
     * @param strTag
     *            strTag的值.
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static void getUserAccInfoInTag(XmlPullParser xmlPullParser, UserAccountInfo mUserAccountInfo, String strTag)
            throws XmlPullParserException, IOException {
        // The "updateTime" tag also appears in getUserInfoIntag. The helper cannot tell which
        // object an element belongs to, so the caller must choose this method or that one based on
        // the enclosing element.
        if (null == xmlPullParser || null == mUserAccountInfo || null == strTag) {
            return;
        }
        if ("accountState".equals(strTag)) {
            mUserAccountInfo.setAccountState(xmlPullParser.nextText());
        } else if ("accountType".equals(strTag)) {
            mUserAccountInfo.setAccountType(xmlPullParser.nextText());
        } else if ("accountValidStatus".equals(strTag)) {
            mUserAccountInfo.setAccountValidStatus(xmlPullParser.nextText());
        } else if ("updateTime".equals(strTag)) {
            mUserAccountInfo.setUpdateTime(xmlPullParser.nextText());
        } else if ("userAccount".equals(strTag)) {
            mUserAccountInfo.setUserAccount(xmlPullParser.nextText());
        } else if ("userEMail".equals(strTag)) {
            mUserAccountInfo.setUserEMail(xmlPullParser.nextText());
        } else if ("mobilePhone".equals(strTag)) {
            mUserAccountInfo.setMobilePhone(xmlPullParser.nextText());
        } else if ("emailState".equals(strTag)) {
            // The tag "emailState" fills the field set by setUserEmailState. The tag name and the
            // setter name differ, so keep them paired if either one is renamed.
            mUserAccountInfo.setUserEmailState(xmlPullParser.nextText());
        } else if ("mobilePhoneState".equals(strTag)) {
            mUserAccountInfo.setMobilePhoneState(xmlPullParser.nextText());
        }
    }

}
