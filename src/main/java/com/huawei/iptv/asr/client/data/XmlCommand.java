/*
 * Plain bean with no logic; each field is set and read only through its own getter and setter, and
 * nothing checks or links the values.
 */
package com.huawei.iptv.asr.client.data;

/**
 * One voice-control command as sent to the box: the command name and the param fields
 * (focus, action, object, flgCode, language).
 */
public class XmlCommand {
    /**
     * Unset string fields stay null rather than empty, so readers must allow for null.
     */
    private String command;
    private String focus;
    private String action;
    private String object;
    /**
     * Defaults to 0 until set, since a primitive int can't be null.
     */
    private int flgCode;
    private String language;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getObject() {
        return object;
    }

    public void setObject(String object) {
        this.object = object;
    }

    public int getFlgCode() {
        return flgCode;
    }

    public void setFlgCode(int flgCode) {
        this.flgCode = flgCode;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
