/*
 * Top-level SAX handler for a DIDL-Lite document. It owns the statement list, the value list and
 * an event byte, and shares them with one ContainerHandler and one ItemHandler. On each container
 * or item start tag, it hands the XMLReader to the matching child handler, which collects that
 * element and gives the reader back at its end tag. After parsing, the caller reads the collected
 * statements, values and event bits.
 */
package com.huawei.android.ttshare.xml.SaxHandler;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DocHandler extends DefaultHandler {
    private XMLReader reader;

    private ContainerHandler containerHandler;

    private ItemHandler itemHandler;

    /**
     * Index i of sqls pairs with index i of values; 50 is only the starting capacity.
     */
    private List<String> sqls = new ArrayList<String>(50);

    private List<String[]> values = new ArrayList<String[]>(50);

    /**
     * Bit flags for the tables touched, starting at 0; ContainerHandler sets bit 0 for folder
     * rows.
     */
    private byte event;

    /**
     * Both child handlers get the same reader, device id and lists, so their output is collected
     * in document order.
     */
    public DocHandler(XMLReader _reader, int _deviceID) {
        this.reader = _reader;
        containerHandler = new ContainerHandler();
        containerHandler.setXMLReader(_reader).setDeviceID(_deviceID).setParentHandler(this)
                .setSQLList(sqls).setValueList(values);

        itemHandler = new ItemHandler();
        itemHandler.setXMLReader(_reader).setDeviceID(_deviceID).setParentHandler(this)
                .setSQLList(sqls).setValueList(values);
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Both tests always run, but one name cannot match both, so at most one handover happens
        // per tag.
        if (qName != null && null != reader && null != containerHandler
                && qName.trim().equals("container")) {
            reader.setContentHandler(containerHandler);
            containerHandler.startElementFromParentHandler(uri, localName, qName, attributes);
        }
        if (qName != null && null != reader && null != itemHandler && qName.trim().equals("item")) {
            reader.setContentHandler(itemHandler);
            itemHandler.startElementFromParentHandler(uri, localName, qName, attributes);
        }
        if (qName != null && attributes != null && qName.trim().equals("DIDL-Lite")) {
            for (int i = 0; i < attributes.getLength(); i++) {
                String[] ss = new String[2];
                String attrName = attributes.getQName(i);
                String attrValue = attributes.getValue(i);
                ss[0] = attrName;
                ss[1] = attrValue;
            }
            return;
        }
    }

    public List<String> getSQLs() {
        return sqls;
    }

    public List<String[]> getValues() {
        return values;
    }

    public byte getEvent() {
        return event;
    }

    public void setEvent(byte _event) {
        this.event = _event;
    }
}
