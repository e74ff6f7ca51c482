package com.huawei.android.ttshare.util.share;

import android.content.Context;
import android.util.Xml;

import com.huawei.android.ttshare.util.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xmlpull.v1.XmlSerializer;

/**
 * Base of the path lists kept as XML files in the app's private files (shared paths, favourites,
 * uploads): &lt;fileShare&gt;&lt;filePath path="..."/&gt;...&lt;/fileShare&gt;.
 */
public class XMLManager {
    private static final String TAG = "IShare.XML";

    protected Context mContext;

    protected ShareSAXHandler mSAXHandler;

    /**
     * Writes one &lt;filePath path="..."/&gt; entry. The entry is tried on a scratch serializer
     * first, so a path the serializer rejects throws before the real output is touched.
     */
    protected static void writeFilePath(XmlSerializer serializer, String path) throws IOException {
        XmlSerializer probe = Xml.newSerializer();
        probe.setOutput(new StringWriter());
        probe.startTag("", "filePath");
        probe.attribute("", "path", path);
        serializer.startTag("", "filePath");
        serializer.attribute("", "path", path);
        serializer.endTag("", "filePath");
    }

    /** Replaces the file's contents with text. */
    public synchronized void writeXMLFile(String fileName, String text) {
        if (mContext == null || fileName == null || text == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
            out.write(text.getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            DebugLog.e(TAG, "writeXMLFile " + fileName, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    DebugLog.w(TAG, e);
                }
            }
        }
    }

    /** The paths the file lists, in order; null when there is no such file or it can't be read. */
    public synchronized List<String> readXML(String fileName) {
        if (mContext == null || fileName == null || mSAXHandler == null) {
            return null;
        }
        File file = new File(mContext.getFilesDir(), fileName);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
            mSAXHandler.reset();
            reader.setContentHandler(mSAXHandler);
            reader.parse(new InputSource(in));
            return mSAXHandler.getPaths();
        } catch (Exception e) {
            DebugLog.e(TAG, "readXML " + fileName, e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    DebugLog.w(TAG, e);
                }
            }
        }
    }
}
