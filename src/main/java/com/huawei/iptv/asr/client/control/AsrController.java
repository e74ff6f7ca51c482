/*
 * Sends ASR lifecycle, result and error messages through a Communicateable sender. Each public
 * send method builds an XmlCommand from COMMAND_ASR, an empty focus string, an action, an object
 * XML, a flag code and the current language. CommandUtil turns that command into a string, and the
 * private overload hands the string to sendAsrXmlCommand. That method forwards it only when the
 * sender exists and reports sendable; otherwise it logs and drops the message. Language and focus
 * center are read at send time, so their setters affect only later sends, and only
 * sendRecognizeResult consults the focus center.
 */
package com.huawei.iptv.asr.client.control;

import android.content.Context;

import com.huawei.iptv.asr.client.communicate.Communicateable;
import com.huawei.iptv.asr.client.data.XmlCommand;
import com.huawei.iptv.asr.client.util.AsrFormatter;
import com.huawei.iptv.asr.client.util.CommandUtil;
import com.huawei.iptv.asr.client.util.LogUtil;

/**
 * API Layer, should implement through singleton
 * 
 */
public final class AsrController extends AsrSuperController {

    private static final String TAG = "AsrController";
    private Context mContext;
    /**
     * Decides the action and object XML for recognition results; when null, results fall back to
     * the common action.
     */
    private FocusCenter mFocusCenter ;
    /**
     * Copied into every outgoing command; defaults to "zh" in the constructor.
     */
    private String mLanguage;
    //get from instance()
    private Communicateable mMessageSender;

    /**
     * Encapsulate AsrController as singleton. So use getInstance for new.
     * @param con
     *            the Context
     * @param messageSender
     *            Implement when get instance.
     */
    public AsrController(Context con, Communicateable messageSender) {
        mContext = con;
        mMessageSender = messageSender;
        mLanguage = "zh";
        // The default focus is search, so results go out with action_asr_search until
        // setFocusCenter replaces it.
        this.mFocusCenter = new FocusCenter(new AsrIntent(AsrIntent.ACTION_ASR_SEARCH));
    }

    /**
     * if set Language
     */
    @Override
    public void setLanguage(String language) {
        // No check is made, so a null language is passed unchanged into every later command.
        mLanguage = language;
    }
    /**
     * Change Focus Center with ASR Intent
     * @param focusCenter
     */
    @Override
    public void setFocusCenter(FocusCenter focusCenter) {
        // Passing null makes sendRecognizeResult use action_asr_common with a plain common XML
        // object.
        this.mFocusCenter = focusCenter;
    }
    /*
     * Send ASR Communication Xml String.
     *  
     *  <name></name>
     *  <code></code>
     *  
     */

    @Override
    public void sendCommandOnStart() {
        // A null code becomes the text "null" through string concatenation, giving
        // "<name>recognize_start</name><code>null</code>".
        String desc = AsrIntent.createCommonXML(AsrIntent.EXTRA_RECOGNIZE_START, null);
        XmlCommand xmlCommand = new XmlCommand();
        xmlCommand.setCommand(AsrIntent.COMMAND_ASR);
        xmlCommand.setFocus(AsrFormatter.createFocusCNString(null, null));
        xmlCommand.setAction(AsrIntent.ACTION_ASR_COMMON);
        xmlCommand.setObject(desc);
        // Flag 10100 marks the start; the end and exit methods differ only in name and flag
        // (10101, 10102).
        xmlCommand.setFlgCode(AsrIntent.FLAG_ASR_START);
        xmlCommand.setLanguage(mLanguage);
        sendAsrXmlCommand(CommandUtil.createXmlCommandParamWithLanguage(xmlCommand));
    }

    @Override
    public void sendCommandOnEnd() {
        String desc = AsrIntent.createCommonXML(AsrIntent.EXTRA_RECOGNIZE_END, null);
        XmlCommand xmlCommand = new XmlCommand();
        xmlCommand.setCommand(AsrIntent.COMMAND_ASR);
        xmlCommand.setFocus(AsrFormatter.createFocusCNString(null, null));
        xmlCommand.setAction(AsrIntent.ACTION_ASR_COMMON);
        xmlCommand.setObject(desc);
        xmlCommand.setFlgCode(AsrIntent.FLAG_ASR_END);
        xmlCommand.setLanguage(mLanguage);
        sendAsrXmlCommand(CommandUtil.createXmlCommandParamWithLanguage(xmlCommand));
    }

    @Override
    public void sendCommandOnExit() {
        String desc = AsrIntent.createCommonXML(AsrIntent.EXTRA_RECOGNIZE_EXIT, null);
        XmlCommand xmlCommand = new XmlCommand();
        xmlCommand.setCommand(AsrIntent.COMMAND_ASR);
        xmlCommand.setFocus(AsrFormatter.createFocusCNString(null, null));
        xmlCommand.setAction(AsrIntent.ACTION_ASR_COMMON);
        xmlCommand.setObject(desc);
        xmlCommand.setFlgCode(AsrIntent.FLAG_ASR_EXIT);
        xmlCommand.setLanguage(mLanguage);
        sendAsrXmlCommand(CommandUtil.createXmlCommandParamWithLanguage(xmlCommand));
    }

    @Override
    public void sendRecognizeResult(String result) {
        XmlCommand xmlCommand = new XmlCommand();
        xmlCommand.setCommand(AsrIntent.COMMAND_ASR);
        xmlCommand.setFocus(AsrFormatter.createFocusCNString(null, null));
        String object = null;
        String action= null;
        // The focus center must hold an intent here, because its action is read without a null
        // check.
        if(mFocusCenter!=null){
            action = this.mFocusCenter.getAsrIntent().getAction();
            // Only search, common and launch produce an object; for example, search with "news"
            // gives "<name>news</name><code>null</code>", while video or any other action gives a
            // null object.
            object = FocusCenter.createObjectDescXml(action , result);
        }else{
            object = AsrIntent.createCommonXML(result, null);
            action = AsrIntent.ACTION_ASR_COMMON;
        }
        xmlCommand.setAction(action);
        xmlCommand.setObject(object);
        // Flag 0 marks a successful result, whichever branch chose the action.
        xmlCommand.setFlgCode(AsrIntent.FLAG_ASR_SUCCESS);
        xmlCommand.setLanguage(mLanguage);
        sendAsrXmlCommand(CommandUtil.createXmlCommandParamWithLanguage(xmlCommand));
    }

    @Override
    public void sendRecognizeError(String errorDesc, String errorCode) {
        // The error code fills the code element, so ("timeout", "3") gives
        // "<name>timeout</name><code>3</code>", sent with flag -1.
        String desc = AsrIntent.createCommonXML(errorDesc, errorCode);
        XmlCommand xmlCommand = new XmlCommand();
        xmlCommand.setCommand(AsrIntent.COMMAND_ASR);
        xmlCommand.setFocus(AsrFormatter.createFocusCNString(null, null));
        xmlCommand.setAction(AsrIntent.ACTION_ASR_COMMON);
        xmlCommand.setObject(desc);
        xmlCommand.setFlgCode(AsrIntent.FLAG_ASR_ERROR_FAIL);
        xmlCommand.setLanguage(mLanguage);
        sendAsrXmlCommand(CommandUtil.createXmlCommandParamWithLanguage(xmlCommand));
    }

    private void sendAsrXmlCommand(String xmlString) {
        sendAsrXmlCommand(AsrIntent.COMMAND_ASR, xmlString);
    }

    @Override
    public void sendAsrXmlCommand(String command, String content) {
        // A missing or unsendable sender drops the message after logging, so callers get no
        // exception and no retry.
        if (mMessageSender == null || !mMessageSender.isSendable()) {
            LogUtil.e(TAG, "No correct MessageSender.");
            return;
        }
        mMessageSender.sendAsrXmlCommand(command, content);
    }

    @Override
    public boolean isSendable() {
        return (mMessageSender != null) ? mMessageSender.isSendable() : false;
    }

    @Override
    public String getError() {
        // This returns null when there is no sender, the same value the interface uses for no
        // error, so check isSendable to tell the two apart.
        return (mMessageSender != null) ? mMessageSender.getError() : null;
    }

}
