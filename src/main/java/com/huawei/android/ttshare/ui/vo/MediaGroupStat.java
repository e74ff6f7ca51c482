package com.huawei.android.ttshare.ui.vo;

import android.graphics.drawable.Drawable;

import com.huawei.android.ttshare.device.Device;

/**
 * Plain value object holding one device's media counts. Setters store values as given, with no
 * range checks, so counts may be zero or negative.
 */
public class MediaGroupStat {
    /**
     * The getter is isMyPhone and the setter is setMyPhone, which is the bean pattern for a
     * boolean property.
     */
    private boolean isMyPhone;
    private Device device;
    private Drawable defaultDrawable;
    /**
     * All counts start at 0 until they are set.
     */
    private int pictureCount;
    private int videoCount;
    private int musicCount;
    private int folderCount;
	/**
	 * @return the isMyPhone
	 */
	public boolean isMyPhone() {
		return isMyPhone;
	}
	/**
	 * @param isMyPhone the isMyPhone to set
	 */
	public void setMyPhone(boolean isMyPhone) {
		this.isMyPhone = isMyPhone;
	}
	/**
	 * @return the device
	 */
	public Device getDevice() {
		return device;
	}
	/**
	 * @param device the device to set
	 */
	public void setDevice(Device device) {
		this.device = device;
	}
	/**
	 * @return the defaultDrawable
	 */
	public Drawable getDefaultDrawable() {
		return defaultDrawable;
	}
	/**
	 * @param defaultDrawable the defaultDrawable to set
	 */
	public void setDefaultDrawable(Drawable defaultDrawable) {
		this.defaultDrawable = defaultDrawable;
	}
	/**
	 * @return the pictureCount
	 */
	public int getPictureCount() {
		return pictureCount;
	}
	/**
	 * @param pictureCount the pictureCount to set
	 */
	public void setPictureCount(int pictureCount) {
		this.pictureCount = pictureCount;
	}
	/**
	 * @return the videoCount
	 */
	public int getVideoCount() {
		return videoCount;
	}
	/**
	 * @param videoCount the videoCount to set
	 */
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	/**
	 * @return the musicCount
	 */
	public int getMusicCount() {
		return musicCount;
	}
	/**
	 * @param musicCount the musicCount to set
	 */
	public void setMusicCount(int musicCount) {
		this.musicCount = musicCount;
	}
	/**
	 * @return the folderCount
	 */
	public int getFolderCount() {
		return folderCount;
	}
	/**
	 * @param folderCount the folderCount to set
	 */
	public void setFolderCount(int folderCount) {
		this.folderCount = folderCount;
	}

 
}
