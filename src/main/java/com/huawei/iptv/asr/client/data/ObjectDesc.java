/*
 * Parcelable holder for the name and code of a voice command's object, so it can be written to an
 * Android Parcel and read back.
 */
package com.huawei.iptv.asr.client.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The object of a voice command (what to play, search, launch): its name and code.
 */
public class ObjectDesc implements Parcelable {
    private String name;
    private String code;

    public static final Parcelable.Creator<ObjectDesc> CREATOR = new Parcelable.Creator<ObjectDesc>() {
        @Override
        public ObjectDesc createFromParcel(Parcel source) {
            ObjectDesc desc = new ObjectDesc();
            desc.name = source.readString();
            desc.code = source.readString();
            return desc;
        }

        @Override
        public ObjectDesc[] newArray(int size) {
            return new ObjectDesc[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public int describeContents() {
        // 0 because neither field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(code);
    }
}
