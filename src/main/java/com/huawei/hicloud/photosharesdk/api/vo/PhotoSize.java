package com.huawei.hicloud.photosharesdk.api.vo;

/**
 * Width and height of a photo or thumbnail, in pixels.
 */
public class PhotoSize {
    private int width = 0;
    private int height = 0;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
