/*
 * Serializes an XmlCommand into the child elements of a request's param element, one per line, in
 * the order focus, action, object, flgCode, with language added last in the second variant. Only
 * the param body is built; the cmd, param and request tags are not part of the result.
 */
package com.huawei.iptv.asr.client.util;

import com.huawei.iptv.asr.client.data.XmlCommand;

/**
 * 命令帮助类
 * 
 * 
 */
public class CommandUtil {

    // 指令参数封装
    public static String createXmlCommandParam(XmlCommand xmlCommand) {
        StringBuffer sb = new StringBuffer();
        sb.append("<focus>");
        // Values are appended as they are, without escaping, and a null value appears as the text
        // "null".
        sb.append(xmlCommand.getFocus());
        sb.append("</focus>\n");
        sb.append("<action>");
        sb.append(xmlCommand.getAction());
        sb.append("</action>\n");
        sb.append("<object>");
        // The object value goes into a CDATA section so markup inside it, such as a custom
        // command's nested code and name, stays text and parseXmlCommand reads it back whole with
        // nextText.
        sb.append("<![CDATA[");
        sb.append(xmlCommand.getObject());
        sb.append("]]>");
        sb.append("</object>\n");
        sb.append("<flgCode>");
        sb.append(xmlCommand.getFlgCode());
        sb.append("</flgCode>\n");
        return sb.toString();
    }
    
    // 指令参数封装(带语言)
    public static String createXmlCommandParamWithLanguage(XmlCommand xmlCommand) {
        StringBuffer sb = new StringBuffer();
        sb.append("<focus>");
        sb.append(xmlCommand.getFocus());
        sb.append("</focus>\n");
        sb.append("<action>");
        sb.append(xmlCommand.getAction());
        sb.append("</action>\n");
        sb.append("<object>");
        sb.append("<![CDATA[");
        sb.append(xmlCommand.getObject());
        sb.append("]]>");
        sb.append("</object>\n");
        sb.append("<flgCode>");
        sb.append(xmlCommand.getFlgCode());
        sb.append("</flgCode>\n");
        // The only difference from createXmlCommandParam is this language element after flgCode.
        sb.append("<language>");
        sb.append(xmlCommand.getLanguage());
        sb.append("</language>\n");
        return sb.toString();
    }
}
