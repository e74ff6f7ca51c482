/*
 * Parses a DIDL-Lite XML string for a device into a ParseResult holding insert statements, their
 * values and the affected-table event byte. It sets up a SAX reader and installs a DocHandler,
 * which hands work to the container and item handlers during the parse. The handler's collected
 * output is then returned.
 */
package com.huawei.android.ttshare.xml;

import android.text.TextUtils;

import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.xml.SaxHandler.DocHandler;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * DIDL XML SAX PARSER
 */
public final class XmlSAXParser {
    private static final String TAG = "IShare.XML";

    private XmlSAXParser() {

    }

    /**
     * Returns null for empty input, a missing parser or reader, or any exception during parsing;
     * in that last case, any partial results are discarded.
     */
    public static ParseResult parseXML(String strReceive, int deviceID) {
        if (TextUtils.isEmpty(strReceive)) {
            return null;
        }
        // The string is encoded with the platform default charset. The InputSource has no encoding
        // set, so the parser works out the encoding from the bytes and the XML declaration.
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(strReceive.getBytes());
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            SAXParser parser = factory.newSAXParser();
            if (null == parser) {
                return null;
            }
            XMLReader reader = parser.getXMLReader();
            if (null == reader) {
                return null;
            }
            // do not resolve external entities from remote content, where the parser allows it
            try {
                reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (SAXException e) {
                DebugLog.w(TAG, "", e);
            }
            DocHandler handler = new DocHandler(reader, deviceID);
            // The handler must be installed before parse. The child handlers swap the content
            // handler during the parse and restore DocHandler when each element closes.
            reader.setContentHandler(handler);
            reader.parse(new InputSource(byteInputStream));
            List<String> sqls = handler.getSQLs();
            List<String[]> values = handler.getValues();
            byte affectedTableEvent = handler.getEvent();
            return new ParseResult(sqls, values, affectedTableEvent);
        } catch (Exception e) {
            DebugLog.e(TAG, "XmlSAXParser.parseXml", e);
            return null;
        } finally {
            // The stream is closed on every path, including the early null returns inside the try.
            try {
                byteInputStream.close();
            } catch (IOException e) {
                DebugLog.w(TAG, "", e);
            }
        }
    }

}
