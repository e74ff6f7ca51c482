/*
 * A plain string holder that GetSMSCountryRequest creates for each CountryInfo element and that
 * Android can pass between components as a Parcelable. writeToParcel and CREATOR must handle the
 * three fields in the same order, because a Parcel stores values by position only.
 */
package com.huawei.cloudservice.sdk.accountagent.biz.http.request.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A country where accounts can get SMS auth codes: calling code ("+86"), country code ("cn") and name.
 */
public class SMSCountryInfo implements Parcelable {

    private String mCallingCode;
    private String mCountryCode;
    private String mCountryName;

    public SMSCountryInfo() {
    }

    public String getCallingCode() {
        return mCallingCode;
    }

    public void setCallingCode(String value) {
        mCallingCode = value;
    }

    public String getCountryCode() {
        return mCountryCode;
    }

    public void setCountryCode(String value) {
        mCountryCode = value;
    }

    public String getCountryName() {
        return mCountryName;
    }

    public void setCountryName(String value) {
        mCountryName = value;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flag mask is zero.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes calling code, country code and name in that order; createFromParcel reads them
        // back in exactly this order.
        dest.writeString(mCallingCode);
        dest.writeString(mCountryCode);
        dest.writeString(mCountryName);
    }

    public static final Parcelable.Creator<SMSCountryInfo> CREATOR = new Parcelable.Creator<SMSCountryInfo>() {
        @Override
        public SMSCountryInfo createFromParcel(Parcel source) {
            // Fields are read directly in the write order. A null string written by writeString is
            // read back as null.
            SMSCountryInfo info = new SMSCountryInfo();
            info.mCallingCode = source.readString();
            info.mCountryCode = source.readString();
            info.mCountryName = source.readString();
            return info;
        }

        @Override
        public SMSCountryInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable.Creator expects.
            return new SMSCountryInfo[size];
        }
    };
}
