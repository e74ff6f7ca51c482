/*
 * SAX handler that takes over from DocHandler for a single "container" element and gathers its
 * attributes and child text as [name, value] pairs. DocHandler switches the reader to it and calls
 * startElementFromParentHandler, which resets the pair list. The element's own attributes and
 * those of its children are added to that same list, while characters adds text entries and
 * captures the upnp:class value. At the closing container tag, it sets the folder bit in the
 * parent's event byte, builds an insert statement through BrowseResultDao into the shared lists,
 * and hands the reader back to the parent. The fluent setters must all be called before parsing
 * starts.
 */
package com.huawei.android.ttshare.xml.SaxHandler;

import com.huawei.android.ttshare.db.BrowseResultDao;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class ContainerHandler extends DefaultHandler {
    private DocHandler parentHandler;

    private XMLReader reader;

    private int deviceID;

    /**
     * Shared with DocHandler and ItemHandler. Each finished container appends one SQL string here
     * and its bound values at the same index in values.
     */
    private List<String> sqls;

    private List<String[]> values;

    /**
     * Created only in startElementFromParentHandler; until then it is null, and parseAttr and
     * characters record nothing.
     */
    private List<String[]> tagAttrList;

    private String tagName;

    /**
     * Text of the upnp:class child, which BrowseResultDao maps to a target table.
     */
    private String itemClass;

    /**
     * Entry for the current element's text. It stays null until the first non-blank chunk arrives,
     * and later chunks are appended to it.
     */
    private String[] tagTextEntry;

    public ContainerHandler setParentHandler(DocHandler _parentHandler) {
        parentHandler = _parentHandler;
        return this;
    }

    public ContainerHandler setXMLReader(XMLReader _reader) {
        reader = _reader;
        return this;
    }

    public ContainerHandler setDeviceID(int _deviceID) {
        deviceID = _deviceID;
        return this;
    }

    public ContainerHandler setSQLList(List<String> sqls) {
        this.sqls = sqls;
        return this;
    }

    public ContainerHandler setValueList(List<String[]> values) {
        this.values = values;
        return this;
    }

    /**
     * Entry point for the container's own start tag. A fresh list means each container's pairs
     * start empty, beginning with its own attributes.
     */
    public void startElementFromParentHandler(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        tagName = qName;
        tagTextEntry = null;
        tagAttrList = new ArrayList<String[]>();
        parseAttr(attributes);
    }

    /**
     * For child elements, attributes are added under their own names to the container's list, and
     * the text entry is reset so each child's text gets its own pair.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        tagName = qName;
        tagTextEntry = null;
        parseAttr(attributes);
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Arguments outside the array bounds are ignored rather than causing an exception.
        if (null == ch || length < 0 || start < 0 || start + length > ch.length) {
            return;
        }
        // A single call may carry only part of an element's text; later chunks are joined to the
        // same entry. Whitespace-only text that starts an element is dropped. Text is stored as
        // [tagName, text], the same shape as attributes.
        String tagText = new String(ch, start, length);
        StringBuffer tagTextBuffer = new StringBuffer();
        if (tagTextEntry != null || !tagText.trim().equals("")) {
            if (tagTextEntry != null) {
                tagTextBuffer.append(tagTextEntry[1]);
            }
            tagTextBuffer.append(tagText);
            // itemClass receives the text joined so far, so a class value split across several
            // chunks ends up whole.
            if (tagName != null && tagName.trim().equals("upnp:class")) {
                itemClass = tagTextBuffer.toString();
            }
            if (tagTextEntry != null) {
                tagTextEntry[1] = tagTextBuffer.toString();
            } else if (tagAttrList != null) {
                tagTextEntry = new String[] {
                        tagName, tagText
                };
                tagAttrList.add(tagTextEntry);
            }
        }
    }

    /**
     * Pairs are added in attribute index order, using the qualified name and its value.
     */
    public void parseAttr(Attributes attributes) {
        if (attributes == null || tagAttrList == null) {
            return;
        }
        for (int i = 0; i < attributes.getLength(); i++) {
            String[] attrArray = new String[2];
            String attrName = attributes.getQName(i);
            String attrValue = attributes.getValue(i);
            attrArray[0] = attrName;
            attrArray[1] = attrValue;
            tagAttrList.add(attrArray);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        // Clearing the entry makes any text after a child's end tag start a new pair;
        // whitespace-only text there is dropped.
        tagTextEntry = null;
        // Only the container's own end tag finishes the element; end tags of its children just
        // clear the text entry.
        if (null != reader && qName != null && qName.trim().equals("container")) {
            setAffectedTable(itemClass);
            addSQL(tagAttrList, itemClass);
            // Handing control back lets DocHandler receive the next container or item start tag.
            reader.setContentHandler(parentHandler);
        }
    }

    /**
     * Sets bit 0 of the parent's event when the class maps to the folder table, keeping any other
     * bits; for example, an event of 0 becomes 1. Other table types leave the event unchanged.
     */
    private void setAffectedTable(String itemClass) {
        int tableType = BrowseResultDao.getTableType(itemClass);
        if (parentHandler != null) {
            byte affectedTable = parentHandler.getEvent();
            switch (tableType) {
                case BrowseResultDao.TABLE_FOLDER:
                    affectedTable = (byte)(affectedTable | 1);
                    break;
                default:
                    break;
            }
            parentHandler.setEvent(affectedTable);
        }
    }

    public void addSQL(List<String[]> tagAttrList, String itemClass) {
        int tableType = BrowseResultDao.getTableType(itemClass);
        String[][] ret = BrowseResultDao.getIntance().createInsertDataSql(tagAttrList, tableType,
                deviceID);
        // The DAO result is read as rows, with ret[0][0] as the SQL text and ret[1] as its values.
        // A null result, one with fewer than two rows, or unset lists add nothing.
        if (null != ret && null != sqls && null != values && ret.length > 1) {
            String sql = ret[0][0];
            String[] value = ret[1];
            sqls.add(sql);
            values.add(value);
        }
    }

}
