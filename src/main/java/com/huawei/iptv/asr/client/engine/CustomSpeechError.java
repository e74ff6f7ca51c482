/*
 * Carries an integer error code and a text description for a failed or empty recognition, and can
 * travel in an Android Parcel. writeToParcel and readFromParcel handle the two fields in the same
 * order, and CREATOR rebuilds an instance through the Parcel constructor.
 */
package com.huawei.iptv.asr.client.engine;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomSpeechError implements Parcelable
{
    private int errorCode;
    private String errorDesc;
    
    /**
     * Leaves the code at 0 and the description null.
     */
    public CustomSpeechError() {
    }
    
    public CustomSpeechError(int errorCode, String errorDesc) {
        this.errorCode = errorCode;
        this.errorDesc = errorDesc;
    }

    /**
     * Used by CREATOR; fills both fields straight from the parcel.
     */
    public CustomSpeechError(Parcel in) {
        readFromParcel(in);
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorDesc() {
        return errorDesc;
    }

    public void setErrorDesc(String errorDesc) {
        this.errorDesc = errorDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int must come before the string: readFromParcel reads in this order, and swapping
        // one side alone would misread the parcel.
        dest.writeInt(errorCode);
        dest.writeString(errorDesc);
    }
    
    public void readFromParcel(Parcel source) {
        errorCode = source.readInt();
        errorDesc = source.readString();
    }
    
    public static final Parcelable.Creator<CustomSpeechError> CREATOR = new Parcelable.Creator<CustomSpeechError> () {

        @Override
        public CustomSpeechError createFromParcel(Parcel in) {
            
            return new CustomSpeechError(in);
        }

        @Override
        public CustomSpeechError[] newArray(int size) {
        
            return new CustomSpeechError[size];
        }
        
    };
    
    @Override
    public String toString() {
    
        return "errorCode: " + errorCode + ", errorDesc: " + errorDesc;
    }
    
}
