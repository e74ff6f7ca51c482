/*
 * Pull-parses XML strings into data objects: a whole request into an XmlCommand, and the body of
 * an object element into an ObjectDesc. Each method walks the parser events, fills its result from
 * the text of the elements it knows, skips other tags, and returns as soon as the end tag of the
 * outer element is seen. parseCommonXmlObject and parseSearchXmlObject take an object body, a
 * fragment of sibling elements, and wrap it in an object element before parsing. Parser and IO
 * exceptions reach the caller, and the input stream is closed on every path.
 */
package com.huawei.iptv.asr.client.util;

import android.util.Xml;

import com.huawei.iptv.asr.client.data.ObjectDesc;
import com.huawei.iptv.asr.client.data.XmlCommand;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * MSC XML解析器
 * 
 * 
 * <request appId="100001">
 *      <cmd>asr</cmd>
 *      <param>
 *          <focus>com.example.Vod.MainActivity</focus>
 *          <action></action>
 *          <object></object>
 *          <flgCode>1000</flgCode>
 *      </param>
 * </request>
 * 例如：控制命令
 * <request appId="100001">
 *      <cmd>asr</cmd>
 *      <param>
 *          <focus>com.example.asr.MainActivity</focus>
 *          <action>play</action>
 *          <object>视频名字或者视频名字在列表中的名次</object>
 *          <flgCode>1000</flgCode>
 *      </param>
 * </request>
 * 例如：定制命令
 * <request appId="100001">
 *      <cmd>asr</cmd>       
 *      <param>
 *          <focus>com.example.asr.MainActivity</focus>
 *          <action>shake</action>
 *          <object>
 *              <code></code>
 *              <name>ddd</name>
 *          </object>
 *          <flgCode>1000</flgCode>
 *      </param>
 * </request> 
 * 
 *
 */
public final class AsrXmlParser {
    
    private static final String TAG = "Asr.AsrXmlParser";
    
    /**
     * MSC Xml指令 Pull解析器
     * @param xmlCommand
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static XmlCommand parseXmlCommand(String xmlCommand) throws XmlPullParserException, IOException {
        // 返回指令对象
        XmlCommand command = new XmlCommand();
        // The stream is built from the string's bytes and closed in the finally block, which runs
        // on the early return inside the loop as well as on an exception.
        ByteArrayInputStream bais = new ByteArrayInputStream(xmlCommand.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(bais, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startName = parser.getName();
                        if ("request".equals(startName)) {
                            LogUtil.d(TAG, "start tag.");
                        } else if ("cmd".equals(startName)) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, so the next() at the bottom of the loop moves past it and that
                            // END_TAG never reaches the switch.
                            command.setCommand(parser.nextText());
                        } else if ("param".equals(startName)) {
                        } else if ("focus".equals(startName)) {
                            command.setFocus(parser.nextText());
                        } else if ("action".equals(startName)) {
                            command.setAction(parser.nextText());
                        } else if ("object".equals(startName)) {
                            // When the object body is a CDATA section, as CommandUtil writes it,
                            // nextText returns the enclosed markup as plain text, such as
                            // "<code></code><name>ddd</name>".
                            command.setObject(parser.nextText());
                        } else if ("flgCode".equals(startName)) {
                            // Integer.parseInt throws NumberFormatException, which is unchecked
                            // and not caught here, for an empty or non-numeric flgCode.
                            command.setFlgCode(Integer.parseInt(parser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = parser.getName();
                        if ("request".equals(endName)) {
                            LogUtil.d(TAG, "end tag.");
                            // Parsing stops at the closing request tag, so anything after it is
                            // not read; a child tag that appears twice before it overwrites the
                            // first value.
                            return command;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            bais.close();
        }
        // Reached only if the document ends without any request end tag being seen.
        return null;
    }
    
    /**
     * MSC ObjectDesc Pull解析器,与服务器约定的对象类型
     * @param xmlObject
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static ObjectDesc parseCommonXmlObject(String xmlObject) throws XmlPullParserException, IOException {
        // The fragment may hold several sibling elements with no single root, like
        // "<code></code><name>ddd</name>", so the object wrapper makes it one document, and its
        // end tag is what ends the loop.
        String xml = "<object>" + xmlObject + "</object>";
        // 返回对象描述
        ObjectDesc objectDesc = new ObjectDesc();
        ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(bais, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startName = parser.getName();
                        if ("object".equals(startName)) {
                            LogUtil.d(TAG, "start tag.");
                        } else if ("name".equals(startName)) {
                            // A repeated name or code tag overwrites the earlier value.
                            objectDesc.setName(parser.nextText());
                        } else if ("code".equals(startName)) {
                            objectDesc.setCode(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = parser.getName();
                        if ("object".equals(endName)) {
                            LogUtil.d(TAG, "end tag.");
                            // If the fragment itself contains an object element, that element's
                            // end tag returns first and any later siblings are not read.
                            return objectDesc;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            bais.close();
        }
        return null;
    }
    
    /**
     * 语音搜索服务器返回内容
     * @param xmlObject
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static ObjectDesc parseSearchXmlObject(String xmlObject) throws XmlPullParserException, IOException {
        // Wraps and walks the fragment exactly as parseCommonXmlObject does and reads only name
        // and code from the search response.
        String xml = "<object>" + xmlObject + "</object>";
        // 返回对象描述
        ObjectDesc objectDesc = new ObjectDesc();
        ByteArrayInputStream bais = new ByteArrayInputStream(xml.getBytes());
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(bais, "UTF-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String startName = parser.getName();
                        if ("object".equals(startName)) {
                            LogUtil.d(TAG, "start tag.");
                        } else if ("name".equals(startName)) {
                            objectDesc.setName(parser.nextText());
                        } else if ("code".equals(startName)) {
                            objectDesc.setCode(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        String endName = parser.getName();
                        if ("object".equals(endName)) {
                            LogUtil.d(TAG, "end tag.");
                            return objectDesc;
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            throw e;
        } catch (IOException e) {
            throw e;
        } finally {
            bais.close();
        }
        return null;
    }
}
