/*
 * Holds twenty-one string fields of a user's profile, each with a getter and a setter.
 * GetUserInfoRequest creates one per userInfo element and fills it through
 * XMLPackUtil.getUserInfoIntag. RegisterRequest writes a caller-built instance into its request
 * body with XMLPackUtil.setUserInfoIntag. The object can also travel in a Parcel, for which
 * writeToParcel and CREATOR must handle the fields in one shared order. Nothing here validates,
 * trims or converts values; each getter returns exactly what was set, parsed or unparcelled.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user's profile as GetUserInfo replies it and Register/UpdateUserInfo send it (see XMLPackUtil).
 */
public class UserInfo implements Parcelable {

    private String mNickName;
    private String mLanguageCode;
    private String mFirstName;
    private String mLastName;
    private String mUserState;
    private String mGender;
    private String mBirthDate;
    private String mAddress;
    private String mOccupation;
    private String mHeadPictureURL;
    private String mNationalCode;
    private String mProvince;
    private String mCity;
    private String mPasswordPrompt;
    private String mPasswordAnwser;
    private String mCloudAccount;
    private String mServiceFlag;
    private String mUserValidStatus;
    private String mInviter;
    private String mInviterUserID;
    private String mUpdateTime;

    /**
     * GetUserInfoRequest and CREATOR both create an empty object and fill its fields afterwards,
     * so every field starts null.
     */
    public UserInfo() {
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String value) {
        mNickName = value;
    }

    public String getLanguageCode() {
        return mLanguageCode;
    }

    public void setLanguageCode(String value) {
        mLanguageCode = value;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public void setFirstName(String value) {
        mFirstName = value;
    }

    public String getLastName() {
        return mLastName;
    }

    public void setLastName(String value) {
        mLastName = value;
    }

    public String getUserState() {
        return mUserState;
    }

    public void setUserState(String value) {
        mUserState = value;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String value) {
        mGender = value;
    }

    /**
     * A plain string with no date parsing, so its format is whatever the reply or the caller
     * supplied.
     */
    public String getBirthDate() {
        return mBirthDate;
    }

    public void setBirthDate(String value) {
        mBirthDate = value;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String value) {
        mAddress = value;
    }

    public String getOccupation() {
        return mOccupation;
    }

    public void setOccupation(String value) {
        mOccupation = value;
    }

    /**
     * Only the address text is stored; nothing here loads the picture.
     */
    public String getHeadPictureURL() {
        return mHeadPictureURL;
    }

    public void setHeadPictureURL(String value) {
        mHeadPictureURL = value;
    }

    public String getNationalCode() {
        return mNationalCode;
    }

    public void setNationalCode(String value) {
        mNationalCode = value;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String value) {
        mProvince = value;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String value) {
        mCity = value;
    }

    public String getPasswordPrompt() {
        return mPasswordPrompt;
    }

    public void setPasswordPrompt(String value) {
        mPasswordPrompt = value;
    }

    public String getPasswordAnwser() {
        return mPasswordAnwser;
    }

    public void setPasswordAnwser(String value) {
        mPasswordAnwser = value;
    }

    public String getCloudAccount() {
        return mCloudAccount;
    }

    public void setCloudAccount(String value) {
        mCloudAccount = value;
    }

    public String getServiceFlag() {
        return mServiceFlag;
    }

    public void setServiceFlag(String value) {
        mServiceFlag = value;
    }

    public String getUserValidStatus() {
        return mUserValidStatus;
    }

    public void setUserValidStatus(String value) {
        mUserValidStatus = value;
    }

    public String getInviter() {
        return mInviter;
    }

    public void setInviter(String value) {
        mInviter = value;
    }

    public String getInviterUserID() {
        return mInviterUserID;
    }

    public void setInviterUserID(String value) {
        mInviterUserID = value;
    }

    /**
     * Kept as text with no parsing, like the birth date.
     */
    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String value) {
        mUpdateTime = value;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The twenty-one writes follow the field declaration order, and createFromParcel reads in
        // that same order. A Parcel carries no field names, so any mismatch silently moves values
        // into the wrong fields.
        dest.writeString(mNickName);
        dest.writeString(mLanguageCode);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mUserState);
        dest.writeString(mGender);
        dest.writeString(mBirthDate);
        dest.writeString(mAddress);
        dest.writeString(mOccupation);
        dest.writeString(mHeadPictureURL);
        dest.writeString(mNationalCode);
        dest.writeString(mProvince);
        dest.writeString(mCity);
        dest.writeString(mPasswordPrompt);
        dest.writeString(mPasswordAnwser);
        dest.writeString(mCloudAccount);
        dest.writeString(mServiceFlag);
        dest.writeString(mUserValidStatus);
        dest.writeString(mInviter);
        dest.writeString(mInviterUserID);
        dest.writeString(mUpdateTime);
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            // For example, adding a write after mGender with no matching read here would put that
            // value into mBirthDate. Every later field would shift by one, leaving mUpdateTime
            // with mInviterUserID's value. A null written by writeString is read back as null.
            UserInfo info = new UserInfo();
            info.mNickName = source.readString();
            info.mLanguageCode = source.readString();
            info.mFirstName = source.readString();
            info.mLastName = source.readString();
            info.mUserState = source.readString();
            info.mGender = source.readString();
            info.mBirthDate = source.readString();
            info.mAddress = source.readString();
            info.mOccupation = source.readString();
            info.mHeadPictureURL = source.readString();
            info.mNationalCode = source.readString();
            info.mProvince = source.readString();
            info.mCity = source.readString();
            info.mPasswordPrompt = source.readString();
            info.mPasswordAnwser = source.readString();
            info.mCloudAccount = source.readString();
            info.mServiceFlag = source.readString();
            info.mUserValidStatus = source.readString();
            info.mInviter = source.readString();
            info.mInviterUserID = source.readString();
            info.mUpdateTime = source.readString();
            return info;
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new UserInfo[size];
        }
    };
}
