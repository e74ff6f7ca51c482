package com.huawei.android.ttshare.info;

/**
 * An internet video provider shown on the home screen: its name and logo.
 */
public class DLNAVideoProvider {
    private String name;

    private int imageResId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
