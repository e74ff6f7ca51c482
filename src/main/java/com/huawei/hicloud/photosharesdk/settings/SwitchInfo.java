/*
 * Plain holder for the photo stream, photo share, 3G-allowed and timer switches plus a period,
 * which SwitchHelper stores and caches. A new instance starts with every switch off and a period
 * of 0, and the five-argument SwitchHelper.updateSwitchInfo overwrites all of these.
 */
package com.huawei.hicloud.photosharesdk.settings;

/**
 * Switch settings
 * 
 */
public class SwitchInfo {

    private boolean  isPhotoStreamOn;
    private boolean  isSharePhotoOn;
    private boolean  is3GAllowOn;
    private boolean  isTimerOn;
    /**
     * The period is copied as given, with no range check.
     */
    private long     period;

    public boolean getPhotoStreamSwitch() {
        return isPhotoStreamOn;
    }

    public void setPhotoStreamSwitch(boolean isPhotoStreamOn) {
        this.isPhotoStreamOn = isPhotoStreamOn;
    }
    
    public boolean getSharePhotoSwitch() {
        return isSharePhotoOn;
    }

    public void setSharePhotoSwitch(boolean isSharePhotoOn) {
        this.isSharePhotoOn = isSharePhotoOn;
    }
    
    public boolean get3GAllowSwitch() {
        return is3GAllowOn;
    }

    public void set3GAllowSwitch(boolean is3GAllowOn) {
        this.is3GAllowOn = is3GAllowOn;
    }
    
    public boolean getTimerSwitch() {
        return isTimerOn;
    }

    public void setTimerSwitch(boolean isTimerOn) {
        this.isTimerOn = isTimerOn;
    }
    
    public long getPeriod() {
        return period;
    }

    public void setPeriod(long period) {
        this.period = period;
    }
    
}
