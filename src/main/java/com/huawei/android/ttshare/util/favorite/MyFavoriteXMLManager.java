/*
 * Turns a list of favorite paths into an XML document and writes it through the inherited
 * writeXMLFile. convertToXMLString opens a "fileShare" root and writes each path through the
 * inherited writeFilePath. A failure on a single path is logged and that path is skipped, while an
 * IOException from the serializer produces empty text.
 */
package com.huawei.android.ttshare.util.favorite;

import android.util.Xml;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.FileUtil;
import com.huawei.android.ttshare.util.MemoryManager;
import com.huawei.android.ttshare.util.share.ShareSAXHandler;
import com.huawei.android.ttshare.util.share.XMLManager;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class MyFavoriteXMLManager extends XMLManager {

    private static MyFavoriteXMLManager instance;

    /**
     * Computed once at class load from the SD card path's volume id, so the file name depends on
     * the volume present at that moment.
     */
    public static final String FAVORITE_XML_NAME = FileUtil.getFatVolumeId(MemoryManager.SDCard_PATH) + "Fav.xml";

    protected MyFavoriteXMLManager() {
        super();
        mContext = DlnaApplication.getDlnaApplicationContext();
        mSAXHandler = new ShareSAXHandler();
    }

    public static MyFavoriteXMLManager getInstance() {
        // A new instance is built if the cached one has lost its context.
        if (instance == null || null == instance.mContext) {
            instance = new MyFavoriteXMLManager();
        }
        return instance;
    }

    public void saveFavoriteList(List<String> listFavorite) {

        // A null list writes nothing; an empty list writes a document with only the root element.
        if (listFavorite != null) {
            writeXMLFile(FAVORITE_XML_NAME, convertToXMLString(listFavorite));
        }
    }

    private synchronized String convertToXMLString(List<String> listFavorite) {
        String xmlText = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try {
            serializer.setOutput(writer);
            // Declares UTF-8 encoding and a standalone document.
            serializer.startDocument("UTF-8", true);

            serializer.startTag("", "fileShare");
            getSerializer(serializer, listFavorite);
            serializer.endTag("", "fileShare");
            serializer.endDocument();
            xmlText = writer.toString();
        } catch (IOException e) {
            DebugLog.e("IShare.XML", "IOException when convert SHARE TREE to XML.", e);

        } finally {
            try {
                writer.close();
            } catch (IOException e) {
                DebugLog.e("IShare.XML", "IOException when close StringWriter after convert SHARE TREE to XML." , e);
            }
        }
        // Remains empty if serialization failed, and saveFavoriteList writes that result.
        return xmlText;
    }

    private void getSerializer(XmlSerializer serializer, List<String> listFavorite) {

        if (listFavorite != null) {
            for (String path : listFavorite) {
                // The try is per path, so one failing path is logged and the remaining paths are
                // still serialized.
                try {

                    writeFilePath(serializer, path);
                } catch (IllegalArgumentException e) {
                    DebugLog.e("IShare.XML", "IllegalArgumentException when convert SHARE TREE to serializer.", e);
                } catch (IllegalStateException e) {
                    DebugLog.e("IShare.XML", "IllegalStateException when convert SHARE TREE to serializer.", e);
                } catch (IOException e) {
                    DebugLog.e("IShare.XML", "IOException when convert SHARE TREE to serializer.", e);
                }
            }
        }
    }
}
