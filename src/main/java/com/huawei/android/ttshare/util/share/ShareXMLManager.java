/*
 * Serializes the set of shared files into an XML document whose root element is "fileShare",
 * stored in the app's private files directory. One route builds the whole document as a string
 * from the gShareFileList tree and passes it to the inherited writeXMLFile. Another streams the
 * same tree into a temporary file and renames it over the target only on success. A third, the
 * no-argument convertToXMLString, writes the flat list from getAllShareFileList in slices. A
 * single shared instance is obtained through getInstance.
 */
package com.huawei.android.ttshare.util.share;

import android.util.Xml;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.jni.DlnaDmsShareDir;
import com.huawei.android.ttshare.jni.DlnaDmsShareFile;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.FileUtil;
import com.huawei.android.ttshare.util.MemoryManager;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class ShareXMLManager extends XMLManager {

    /**
     * Computed once at class load: the SD card's FAT volume id plus ".xml", so each card volume
     * gets its own list file.
     */
    public static final String SHAREFILE_XML_NAME = FileUtil.getFatVolumeId(MemoryManager.SDCard_PATH) + ".xml";
    private static ShareXMLManager instance;

    /**
     * Takes the application context and installs a ShareSAXHandler in the inherited fields.
     */
    protected ShareXMLManager() {
        mContext = DlnaApplication.getDlnaApplicationContext();
        mSAXHandler = new ShareSAXHandler();
    }

    /**
     * Creates the instance on first use and rebuilds it whenever the cached one has lost its
     * context.
     */
    public static ShareXMLManager getInstance() {
        if (instance == null || instance.mContext == null) {
            instance = new ShareXMLManager();
        }
        return instance;
    }

    /***********************************************************************
     * @Title: saveShareFileList 
     * @Description: 将共享文件列表保存到xml文件中
     * @Return: void
     **********************************************************************/
    public void saveShareFileList() {
        // The whole document is built in memory by convertToXMLString(DlnaDmsShareDir) before
        // anything is written.
        writeXMLFile(SHAREFILE_XML_NAME, convertToXMLString(ShareFileManagerEx.gShareFileList));
    }

    /***********************************************************************
     * @Title: saveShareFileListToXml 
     * @Description: 将共享文件列表保存到xml文件中
     * @Return: void
     **********************************************************************/
    public synchronized void saveShareFileListToXml() {
        // Locks the instance, so it cannot interleave with the other synchronized serializers
        // here.
        writeToXml();
    }
    
    // Writes all shared paths to the XML file in chunks of 512 entries.
    private synchronized void convertToXMLString() {
        BufferedOutputStream bufferedOutputStream = null;
        int maxSize = 512;
        // Example: 1300 paths give division 2 and remain 276, so the slices are 0–512, 512–1024
        // and then 1024–1300. With 500 paths division is 0 and the else branch writes them in one
        // pass.
        int division = ShareFileManagerEx.getAllShareFileList().size() / maxSize;
        int remain = ShareFileManagerEx.getAllShareFileList().size() % maxSize;
        XmlSerializer serializer = Xml.newSerializer();
        try {
            OutputStream outPutStream = mContext.openFileOutput(SHAREFILE_XML_NAME, 0);
            BufferedOutputStream bufferedOutputStream2 = new BufferedOutputStream(outPutStream);
            bufferedOutputStream = bufferedOutputStream2;
            serializer.setOutput(bufferedOutputStream2, "UTF-8");

            if (division > 0) {
                for (int i = 0; i < division; i++) {
                    // The XML declaration and root tag are emitted once, before the first slice
                    // only.
                    if (i == 0) {
                        serializer.startDocument("UTF-8", true);
                        serializer.startTag("", "fileShare");
                    }

                    getSerializerXml(serializer, i * maxSize, (i + 1) * maxSize);

                    // When the count is an exact multiple of 512, such as 1024, there is no tail
                    // slice, so the document is closed after the last full slice.
                    if (i == division - 1 && remain == 0) {
                        serializer.endTag("", "fileShare");
                        serializer.endDocument();
                        bufferedOutputStream2.flush();
                        bufferedOutputStream2.close();
                    }
                }

                // The tail slice runs from the end of the last full slice to the current list
                // size.
                if (remain > 0) {
                    getSerializerXml(serializer, division * maxSize, ShareFileManagerEx.getAllShareFileList().size());
                    serializer.endTag("", "fileShare");
                    serializer.endDocument();
                }
            } else {
                bufferedOutputStream = new BufferedOutputStream(outPutStream);
                serializer.setOutput(bufferedOutputStream, "UTF-8");
                serializer.startDocument("UTF-8", true);
                serializer.startTag("", "fileShare");
                getSerializerXml(serializer, 0, ShareFileManagerEx.getAllShareFileList().size());
                serializer.endTag("", "fileShare");
                serializer.endDocument();
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            // Runs on success and on caught errors alike, pushing buffered bytes to the file
            // before closing.
            try {
                DebugLog.i("IShare.XML", "convertToXMLString focus to  end !!!");
                bufferedOutputStream.flush();
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void writeToXml() {
        OutputStream outPutStream = null;
        XmlSerializer serializer = Xml.newSerializer();
        // The document goes to a side file first so the existing list file is only replaced by a
        // complete one.
        String tempName = SHAREFILE_XML_NAME + ".tmp";
        boolean written = false;
        try {
            // Mode 0 is Context.MODE_PRIVATE, which truncates any leftover temporary file.
            outPutStream = mContext.openFileOutput(tempName, 0);  
            serializer.setOutput(outPutStream, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "fileShare");
            getSerializer(serializer, ShareFileManagerEx.gShareFileList);
            serializer.endTag("", "fileShare");
            serializer.endDocument();
            // Set only after endDocument returns, so any exception leaves it false.
            written = true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            if (outPutStream != null) {
                try {
                    outPutStream.flush();
                    outPutStream.close();
                } catch (IOException e) {
                    // A failed flush or close may have lost data, so the result is treated as not
                    // written.
                    written = false;
                    e.printStackTrace();
                }
            }
            // The rename happens only for a complete write; if writing or renaming fails, the
            // temporary file is deleted and this method does not touch the target file.
            if (!written || !mContext.getFileStreamPath(tempName).renameTo(mContext.getFileStreamPath(SHAREFILE_XML_NAME))) {
                DebugLog.e("IShare.XML", "Share list was not written to " + SHAREFILE_XML_NAME);
                mContext.deleteFile(tempName);
            }
        }
    }

    /**
     * Returns an empty string when serialization throws, so callers receive "" rather than partial
     * XML.
     */
    private synchronized String convertToXMLString(DlnaDmsShareDir shareDir) {
        String xml = "";
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter xmlWriter = new StringWriter();
        try {
            serializer.setOutput(xmlWriter);
            serializer.startDocument("UTF-8", true);
            serializer.startTag("", "fileShare");
            getSerializer(serializer, shareDir);
            serializer.endTag("", "fileShare");
            serializer.endDocument();
            xml = xmlWriter.toString();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                xmlWriter.close();
            } catch (IOException e) {
                DebugLog.e("IShare.XML", "IOException when close StringWriter after convert SHARE TREE to XML.", e);
            }
        }

        return xml;
    }

    /**
     * Recursive walk: a node contributes its path only when its all-or-part flag is 1, while
     * directories are always descended into, so a partly shared folder still yields its flagged
     * children. A failure writing one path is logged and the walk continues.
     */
    private void getSerializer(XmlSerializer serializer, DlnaDmsShareFile shareFile) {
        if (shareFile.getAllOrPartFlag() == 1) {
            try {
                writeFilePath(serializer, shareFile.getPath());
            } catch (IllegalArgumentException e) {
                DebugLog.e("IShare.XML", "IllegalArgumentException when convert SHARE TREE to serializer.", e);
            } catch (IllegalStateException e) {
                DebugLog.e("IShare.XML", "IllegalStateException when convert SHARE TREE to serializer.", e);
            } catch (IOException e) {
                DebugLog.e("IShare.XML", "IOException when convert SHARE TREE to serializer.", e);
            }
        }

        if (shareFile.isDirectory()) {
            // The cast relies on isDirectory being true only for DlnaDmsShareDir nodes.
            DlnaDmsShareDir shareDir = (DlnaDmsShareDir) shareFile;
            Collection<DlnaDmsShareFile> sonFiles = shareDir.getMapShareFiles().values();
            Iterator<DlnaDmsShareFile> it = sonFiles.iterator();
            while (it.hasNext()) {
                getSerializer(serializer, it.next());
            }
        }
    }

    /**
     * Writes the paths at positions fromIndex up to but excluding toIndex of the current shared
     * list.
     */
    private void getSerializerXml(XmlSerializer serializer, int fromIndex, int toIndex) {
        List<String> tempList = null;
        // Negative, reversed or oversized ranges write nothing instead of letting subList throw.
        if (fromIndex < 0 || fromIndex > toIndex) {
            return;
        }
        if (toIndex > ShareFileManagerEx.getAllShareFileList().size()) {
            return;
        }
        try {
            tempList = new ArrayList<String>();
            // Slices a copy of the list, so the indices refer to one snapshot for this slice.
            tempList.addAll(ShareFileManagerEx.getAllShareFileList());
            for (String s : tempList.subList(fromIndex, toIndex)) {
                writeFilePath(serializer, s);
            }
        } catch (IllegalArgumentException e) {
            DebugLog.e("IShare.XML", "IllegalArgumentException when convert SHARE TREE to serializer.", e);
        } catch (IllegalStateException e) {
            DebugLog.e("IShare.XML", "IllegalStateException when convert SHARE TREE to serializer.", e);
        } catch (IOException e) {
            DebugLog.e("IShare.XML", "IOException when convert SHARE TREE to serializer.", e);
        }
        // Only the local copy is cleared; the shared list is left intact.
        tempList.clear();
    }
}
