package com.huawei.android.ttshare.xml.SaxHandler;

import com.huawei.android.ttshare.db.BrowseResultDao;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Receives the SAX events of one item, from its opening tag to its closing tag, as ContainerHandler
 * does for a container: it collects [name, value] pairs of attributes and element text, adds one
 * insert for the item's table, ORs that table's bit (2 image, 4 video, 8 audio) into the parent's
 * event and hands the reader back.
 */
public class ItemHandler extends DefaultHandler {
    private DocHandler parentHandler;

    private XMLReader reader;

    private int deviceID;

    private List<String> sqls;

    private List<String[]> values;

    private List<String[]> tagAttrList;

    private String tagName;

    private String itemClass;

    /** Text of the current element; SAX may deliver it in several pieces. */
    private StringBuilder text = new StringBuilder();

    public ItemHandler setParentHandler(DocHandler _parentHandler) {
        parentHandler = _parentHandler;
        return this;
    }

    public ItemHandler setXMLReader(XMLReader _reader) {
        reader = _reader;
        return this;
    }

    public ItemHandler setDeviceID(int _deviceID) {
        deviceID = _deviceID;
        return this;
    }

    public ItemHandler setSQLList(List<String> sqls) {
        this.sqls = sqls;
        return this;
    }

    public ItemHandler setValueList(List<String[]> values) {
        this.values = values;
        return this;
    }

    /**
     * DocHandler calls this with the item's opening tag. Each item starts with a new list.
     */
    public void startElementFromParentHandler(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        tagName = qName;
        itemClass = null;
        text.setLength(0);
        tagAttrList = new ArrayList<String[]>();
        parseAttr(attributes);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        tagName = qName;
        text.setLength(0);
        parseAttr(attributes);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (null == ch || length < 0 || start < 0 || start + length > ch.length) {
            return;
        }
        text.append(ch, start, length);
    }

    private void parseAttr(Attributes attributes) {
        if (attributes == null || tagAttrList == null) {
            return;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            tagAttrList.add(new String[] {
                    attributes.getQName(i), attributes.getValue(i)
            });
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String tagText = text.toString().trim();
        text.setLength(0);
        if (qName == null) {
            return;
        }
        if (!tagText.equals("") && tagAttrList != null) {
            if (qName.trim().equals("upnp:class")) {
                itemClass = tagText;
            }
            tagAttrList.add(new String[] {
                    qName, tagText
            });
        }
        if (null != reader && qName.trim().equals("item")) {
            int tableType = BrowseResultDao.getTableType(itemClass);
            if (parentHandler != null) {
                parentHandler.setEvent((byte) (parentHandler.getEvent() | tableType));
            }
            String[][] ret = BrowseResultDao.getIntance().createInsertDataSql(tagAttrList, tableType,
                    deviceID);
            if (null != ret && null != sqls && null != values && ret.length > 1) {
                sqls.add(ret[0][0]);
                values.add(ret[1]);
            }
            reader.setContentHandler(parentHandler);
        }
    }
}
