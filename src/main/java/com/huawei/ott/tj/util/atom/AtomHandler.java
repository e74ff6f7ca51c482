/*
 * Builds an AtomFeed from Atom XML as a SAX parser drives the callbacks. startDocument creates the
 * feed. Each startElement picks a target field from the tag name and the current parent context,
 * and clears the text buffer. characters stores the text gathered so far into that field.
 * endElement stops capture and attaches finished entries and authors to the feed. The handler
 * keeps its context in shared fields, so one instance serves one parse at a time, and getFeed is
 * read once parsing ends.
 */
package com.huawei.ott.tj.util.atom;

import com.huawei.ott.tj.entity.AtomAuthor;
import com.huawei.ott.tj.entity.AtomEntry;
import com.huawei.ott.tj.entity.AtomFeed;
import com.huawei.ott.tj.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class AtomHandler extends DefaultHandler {
    /**
     * Parent-context codes held in fatherElement; FATHER_FEED equals 0, the field's initial value.
     */
    private final int FATHER_FEED = 0;

    private final int FATHER_ENTRY = 1;

    private final int FATHER_AUTHOR = 2;

    /**
     * Starts as feed context. "entry" and "author" start tags change it, and an author end tag
     * restores it; an entry end tag leaves it as FATHER_ENTRY until the next feed or entry start
     * tag.
     */
    private int fatherElement = 0;

    private final int READ_FEED_ID = 0;

    private final int READ_FEED_TITLE = 1;

    private final int READ_FEED_LINK = 2;

    private final int READ_FEED_UPDATED = 3;

    private final int READ_FEED_CATEGORY = 4;

    private final int READ_FEED_LOGO = 5;

    private final int READ_ENTRY_ID = 6;

    private final int READ_ENTRY_TITLE = 7;

    private final int READ_ENTRY_LINK = 8;

    private final int READ_ENTRY_UPDATED = 9;

    private final int READ_ENTRY_CATEGORY = 10;

    private final int READ_ENTRY_CONTENT = 11;

    private final int READ_ENTRY_LOGO = 12;

    private final int READ_ENTRY_PUBLISHED = 13;

    private final int READ_AUTHOR_NAME = 14;

    private final int READ_AUTHOR_URI = 15;

    /**
     * -1 means character data is ignored. Only startElement sets a READ_* code, and every
     * endElement resets it to -1.
     */
    private int readStatus = -1;

    private AtomFeed atomFeed;

    private AtomEntry atomEntry;

    private AtomAuthor atomAuthor;

    /**
     * Holds the context from before the author start tag, one level deep, so endElement can return
     * to feed or entry context.
     */
    private int authorParent = 0;

    /**
     * Text of the element now being read; cleared at each start tag so one element's text never
     * runs into the next.
     */
    private final StringBuilder textBuffer = new StringBuilder();

    private static final String LOGTAG = "ottClient";

    /**
     * Returns null until startDocument has run.
     */
    public AtomFeed getFeed() {
        return atomFeed;
    }

    @Override
    public void startDocument() throws SAXException {
        atomFeed = new AtomFeed();
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        Log.i(LOGTAG, "uri----------$" + uri + ",localName----------$"
                + localName + ",qName------$" + qName + ",attributes-------$"
                + attributes);
        // Lower-casing makes matching case-insensitive, so "Entry" and "ENTRY" both match.
        // Matching uses the qualified name, so a prefixed tag such as "atom:title" reaches the
        // final else branch.
        qName = qName.toLowerCase();
        textBuffer.setLength(0);
        // Every entry start tag creates a fresh object, so the entry already added to the feed at
        // its end tag is not overwritten.
        if (0 == qName.compareTo("entry")) {
            atomEntry = new AtomEntry();
            fatherElement = FATHER_ENTRY;
            readStatus = -1;
        } else if (0 == qName.compareTo("id")) {
            switch (fatherElement) {
            case FATHER_FEED:
                readStatus = READ_FEED_ID;
                break;
            case FATHER_ENTRY:
                readStatus = READ_ENTRY_ID;
                break;
            default:
                readStatus = -1;
                break;
            }
        } else if (0 == qName.compareTo("title")) {
            switch (fatherElement) {
            case FATHER_FEED:
                readStatus = READ_FEED_TITLE;
                break;
            case FATHER_ENTRY:
                readStatus = READ_ENTRY_TITLE;
                break;
            default:
                readStatus = -1;
                break;
            }
        } else if (0 == qName.compareTo("updated")) {
            switch (fatherElement) {
            case FATHER_FEED:
                readStatus = READ_FEED_UPDATED;
                break;
            case FATHER_ENTRY:
                readStatus = READ_ENTRY_UPDATED;
                break;
            default:
                readStatus = -1;
                break;
            }
        } else if (0 == qName.compareTo("feed")) {
            // Returns to feed context, so the id, title and similar tags that follow fill the
            // AtomFeed.
            fatherElement = 0;
            readStatus = -1;
        } else if (0 == qName.compareTo("link")) {
            switch (fatherElement) {
            case FATHER_FEED:
                readStatus = READ_FEED_LINK;
                break;
            case FATHER_ENTRY:
                readStatus = READ_ENTRY_LINK;
                break;
            default:
                readStatus = -1;
                break;
            }
        } else if (0 == qName.compareTo("logo")) {
            switch (fatherElement) {
            case FATHER_FEED:
                readStatus = READ_FEED_LOGO;
                break;
            case FATHER_ENTRY:
                readStatus = READ_ENTRY_LOGO;
                break;
            default:
                readStatus = -1;
                break;
            }
        } else if (0 == qName.compareTo("published")) {
            switch (fatherElement) {
            case FATHER_ENTRY:
                readStatus = READ_ENTRY_PUBLISHED;
                break;
            default:
                readStatus = -1;
                break;
            }
        } else if (0 == qName.compareTo("category")) {
            switch (fatherElement) {
            case FATHER_FEED:
                readStatus = READ_FEED_CATEGORY;
                break;
            case FATHER_ENTRY:
                readStatus = READ_ENTRY_CATEGORY;
                break;
            default:
                readStatus = -1;
                break;
            }
        } else if (0 == qName.compareTo("content")) {
            switch (fatherElement) {
            case FATHER_ENTRY:
                readStatus = READ_ENTRY_CONTENT;
                break;
            default:
                readStatus = -1;
                break;
            }
        } else if (0 == qName.compareTo("author")) {
            // The context is saved before switching, so the name and uri tags inside fill this
            // author.
            atomAuthor = new AtomAuthor();
            authorParent = fatherElement;
            fatherElement = FATHER_AUTHOR;
            readStatus = -1;
        } else if (0 == qName.compareTo("name")) {
            switch (fatherElement) {
            case FATHER_AUTHOR:
                readStatus = READ_AUTHOR_NAME;
                break;
            default:
                readStatus = -1;
                break;
            }
        } else if (0 == qName.compareTo("uri")) {
            switch (fatherElement) {
            case FATHER_AUTHOR:
                readStatus = READ_AUTHOR_URI;
                break;
            default:
                readStatus = -1;
                break;
            }
        } else {
            // Any unrecognised tag turns capture off, so its text, even inside an entry, is
            // dropped.
            readStatus = -1;
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        Log.i(LOGTAG, "uri----------$" + uri + ",localName----------$"
                + localName + ",qName------$" + qName + "------end");
        qName = qName.toLowerCase();
        // Cleared first, so text between this end tag and the next start tag is not stored into
        // the field just closed.
        readStatus = -1;
        if (0 == qName.compareTo("entry")) {
            atomFeed.addEntry(atomEntry);
        } else if (0 == qName.compareTo("author")) {
            // Each author is added to the feed's own list, whether it appeared under the feed or
            // inside an entry.
            atomFeed.addAuthor(atomAuthor);
            fatherElement = authorParent;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Logs the whole character array, not only the start-to-length slice passed in.
        Log.i(LOGTAG, "ch-----$" + String.valueOf(ch) + ",start---$" + start
                + ",length---------$" + length);
        // For example, title text delivered as "Hello" then " World" leads to setTitle("Hello")
        // and then setTitle("Hello World").
        String str = textBuffer.append(ch, start, length).toString();
        // Chunks since the start tag are accumulated and the field is stored again with the whole
        // text; readStatus is cleared at the end tag.
        switch (readStatus) {
        case READ_FEED_ID:
            atomFeed.setId(str);
            break;
        case READ_FEED_TITLE:
            atomFeed.setTitle(str);
            break;
        case READ_FEED_LINK:
            // Link text is not stored; this case only keeps the buffer growing.
            break;
        case READ_FEED_UPDATED:
            // XMLUtils.parse runs again on each chunk, each time on the whole text gathered so
            // far.
            atomFeed.setUpdated(XMLUtils.parse(str));
            break;
        case READ_FEED_CATEGORY:
            atomFeed.setCategory(str);
            break;
        case READ_FEED_LOGO:
            atomFeed.setLogo(str);
            break;
        case READ_ENTRY_ID:
            atomEntry.setId(str);
            break;
        case READ_ENTRY_TITLE:
            atomEntry.setTitle(str);
            break;
        case READ_ENTRY_LINK:
            break;
        case READ_ENTRY_UPDATED:
            atomEntry.setUpdated(XMLUtils.parse(str));
            break;
        case READ_ENTRY_CATEGORY:
            atomEntry.setCategory(str);
            break;
        case READ_ENTRY_CONTENT:
            atomEntry.setContent(str);
            break;
        case READ_ENTRY_LOGO:
            atomEntry.setLogo(str);
            break;
        case READ_ENTRY_PUBLISHED:
            atomEntry.setPublished(XMLUtils.parse(str));
            break;
        case READ_AUTHOR_NAME:
            // atomAuthor is set only by an author start tag, and READ_AUTHOR_NAME is set only in
            // author context.
            atomAuthor.setName(str);
            break;
        case READ_AUTHOR_URI:
            atomAuthor.setUri(str);
            break;
        default:
            break;
        }
    }
}
