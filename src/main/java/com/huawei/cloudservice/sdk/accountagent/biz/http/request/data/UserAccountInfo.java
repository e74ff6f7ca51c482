/*
 * Holds the nine string fields of one account bound to a user, each with a getter and a setter.
 * GetUserInfoRequest creates one object per UserAccountInfo element and has
 * XMLPackUtil.getUserAccInfoInTag fill it tag by tag. The object can then cross component
 * boundaries as a Parcelable, with writeToParcel and CREATOR sharing one field order.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One account (user name, e-mail or phone) bound to a user, as GetUserInfo replies it.
 */
public class UserAccountInfo implements Parcelable {

    private String mAccountType;
    private String mUserAccount;
    private String mAccountState;
    private String mAccountValidStatus;
    /**
     * Kept as the reply's text, with no date parsing here.
     */
    private String mUpdateTime;
    private String mUserEMail;
    private String mMobilePhone;
    private String mUserEmailState;
    private String mMobilePhoneState;

    /**
     * Both the reply parser and CREATOR create an empty object and fill its fields afterwards, so
     * every field starts null.
     */
    public UserAccountInfo() {
    }

    public String getAccountType() {
        return mAccountType;
    }

    public void setAccountType(String value) {
        mAccountType = value;
    }

    public String getUserAccount() {
        return mUserAccount;
    }

    public void setUserAccount(String value) {
        mUserAccount = value;
    }

    public String getAccountState() {
        return mAccountState;
    }

    public void setAccountState(String value) {
        mAccountState = value;
    }

    public String getAccountValidStatus() {
        return mAccountValidStatus;
    }

    public void setAccountValidStatus(String value) {
        mAccountValidStatus = value;
    }

    public String getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(String value) {
        mUpdateTime = value;
    }

    public String getUserEMail() {
        return mUserEMail;
    }

    public void setUserEMail(String value) {
        mUserEMail = value;
    }

    public String getMobilePhone() {
        return mMobilePhone;
    }

    public void setMobilePhone(String value) {
        mMobilePhone = value;
    }

    public String getUserEmailState() {
        return mUserEmailState;
    }

    public void setUserEmailState(String value) {
        mUserEmailState = value;
    }

    public String getMobilePhoneState() {
        return mMobilePhoneState;
    }

    public void setMobilePhoneState(String value) {
        mMobilePhoneState = value;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel values are positional: these nine writes and the nine reads in createFromParcel
        // must list the fields in the same order.
        dest.writeString(mAccountType);
        dest.writeString(mUserAccount);
        dest.writeString(mAccountState);
        dest.writeString(mAccountValidStatus);
        dest.writeString(mUpdateTime);
        dest.writeString(mUserEMail);
        dest.writeString(mMobilePhone);
        dest.writeString(mUserEmailState);
        dest.writeString(mMobilePhoneState);
    }

    public static final Parcelable.Creator<UserAccountInfo> CREATOR = new Parcelable.Creator<UserAccountInfo>() {
        @Override
        public UserAccountInfo createFromParcel(Parcel source) {
            // For example, adding a write after mUpdateTime with no matching read here would load
            // that value into mUserEMail. The e-mail, phone and both state values would then shift
            // one field later, and the last value would be lost.
            UserAccountInfo info = new UserAccountInfo();
            info.mAccountType = source.readString();
            info.mUserAccount = source.readString();
            info.mAccountState = source.readString();
            info.mAccountValidStatus = source.readString();
            info.mUpdateTime = source.readString();
            info.mUserEMail = source.readString();
            info.mMobilePhone = source.readString();
            info.mUserEmailState = source.readString();
            info.mMobilePhoneState = source.readString();
            return info;
        }

        @Override
        public UserAccountInfo[] newArray(int size) {
            return new UserAccountInfo[size];
        }
    };
}
