package com.huawei.android.ttshare.util.share;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Collects the path attribute of every filePath element of a path list file.
 */
public class ShareSAXHandler extends DefaultHandler {
    private List<String> paths = new ArrayList<String>();

    /** Starts a new list for the next document. */
    public void reset() {
        paths = new ArrayList<String>();
    }

    public List<String> getPaths() {
        return paths;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        String name = qName != null && qName.length() > 0 ? qName : localName;
        if ("filePath".equals(name) && attributes != null) {
            String path = attributes.getValue("path");
            if (path != null) {
                paths.add(path);
            }
        }
    }
}
