/*
 * Writes the finished upload path list to an XML file named after the signed-in account.
 * saveUploadPathList builds the text with convertToXMLString, which wraps each path written by
 * getSerializer in a fileShare root element. It then picks the file name from getAccountName and
 * passes both to writeXMLFile. A single instance is reused until its context is found to be null.
 */
package com.huawei.android.ttshare.util.uploadlist;

import android.content.Context;
import android.util.Xml;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.share.ShareSAXHandler;
import com.huawei.android.ttshare.util.share.XMLManager;

import java.io.IOException;
import java.io.StringWriter;
import java.util.List;

import org.xmlpull.v1.XmlSerializer;

public class UploadPathXMLManager extends XMLManager {

	private static UploadPathXMLManager instance;
	public static String UPLOADPATH_XML_NAME = "noLogin_InCloud.xml";

	/**
	 * Fills the inherited context and SAX handler fields, taking the context from the application.
	 */
	protected UploadPathXMLManager() {
		mContext = DlnaApplication.getDlnaApplicationContext();
		mSAXHandler = new ShareSAXHandler();
	}
    /**
     * Gives the "NAME" preference, or "noLogin" when it is absent or mContext is null.
     */
    public String getAccountName()
    {
        String accountName = "noLogin";
        try
        {
            accountName = mContext.getSharedPreferences("Login",
                    Context.MODE_PRIVATE).getString("NAME", accountName);
        }
        catch (NullPointerException nullException)
        {
            // no context, keep the default account name
        }
        return accountName;
    }
	public static UploadPathXMLManager getInstance() {
		// A null context on the cached instance also triggers a rebuild, so a context that was not
		// ready at first creation is picked up on a later call.
		if (instance == null || instance.mContext == null) {
			instance = new UploadPathXMLManager();
		}
		return instance;

	}
	/**
	 * A null list is ignored and nothing is written.
	 */
	public void saveUploadPathList(List<String> listFavorite) {
		if (null != listFavorite) {
			final String mFileShareText = convertToXMLString(listFavorite);
			// The file name is recomputed on every save, e.g. account "abc" gives
			// "abc_InCloud.xml", and no signed-in account gives "noLogin_InCloud.xml".
			UPLOADPATH_XML_NAME = getAccountName()+"_InCloud.xml";
			DebugLog.d("WILK", "xml_path======================" + UPLOADPATH_XML_NAME);
			writeXMLFile(UPLOADPATH_XML_NAME, mFileShareText);
		}
	}

	  /**
    * 
    * 描述: 将当前文件共享信息list转化为xml文本
    * 
    * @param listFavorite
    * 
    * @return
    */
   private synchronized String convertToXMLString(List<String> listFavorite) {
       // Stays empty when serialization throws IOException, and in that case the empty string is
       // what gets written to the file.
       String output = "";
       final XmlSerializer serializer = Xml.newSerializer();
       final StringWriter writer = new StringWriter();
       try {
           try {
               serializer.setOutput(writer);
               // Declares UTF-8 encoding and standalone="yes" in the XML prolog.
               serializer.startDocument("UTF-8", true);
               serializer.startTag("", "fileShare");
               // Write paths
               getSerializer(serializer, listFavorite);
               serializer.endTag("", "fileShare");
               serializer.endDocument();
               output = writer.toString();
           } catch (IOException e) {
               DebugLog.e("IShare.XML",
                       "IOException when convert SHARE TREE to XML.", e);
           }
       } finally {
           try {
               // Closing a StringWriter has no effect on the text already taken from it.
               writer.close();
           } catch (IOException e) {
               DebugLog.e("IShare.XML","IOException when close StringWriter after convert SHARE TREE to XML.",
                               e);
           }
       }
       return output;
   }
   
   /**
    * 
    * 描述: 将list信息转换为xml流
    * 
    * @param serializer
    * @param listFavorite
    */
   private void getSerializer(XmlSerializer serializer,List<String> listFavorite) {
       if (null != listFavorite)
       {
           for (String path : listFavorite)
           {
               // Each path is written in its own try, so an exception on one path is logged and
               // the loop goes on with the next.
               try
               {
                   writeFilePath(serializer, path);
               }
               catch (IllegalArgumentException e)
               {
                   DebugLog.e("IShare.XML", "IllegalArgumentException when convert SHARE TREE to serializer.", e);
               }
               catch (IllegalStateException e)
               {
                   DebugLog.e("IShare.XML", "IllegalStateException when convert SHARE TREE to serializer.", e);
               }
               catch (IOException e) 
               {
                   DebugLog.e("IShare.XML", "IOException when convert SHARE TREE to serializer.", e);
               }
           }
       }
   }
}
