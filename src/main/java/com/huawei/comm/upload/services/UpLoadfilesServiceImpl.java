package com.huawei.comm.upload.services;

import com.huawei.comm.upload.network.ArgumentKeys;
import com.huawei.comm.upload.network.NetWorkAccess;
import com.huawei.comm.upload.pojos.UploadInfo;
import com.huawei.comm.upload.utils.UpLoadUitls;
import com.huawei.gallery.Gallery;
import com.huawei.gallery.datasource.configs.NetworkConfigs;
import com.huawei.gallery.exceptions.IllegalAgumentException;
import com.huawei.gallery.exceptions.NetworkException;
import com.huawei.gallery.utils.DeviceInfoUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class UpLoadfilesServiceImpl
{

  private static final String ReUpdataFileHost = "http://upload.files.example";

  private static final String ReUpdataFileUrl = "http://upload.files.example/up/up_retcon";

  private static final String InitUpdataHost = "http://upload.files.example";

  private static final String InitUpdataUrl = "http://upload.files.example/up/up_init";

  private static final String BlkUpdataHost = "http://upload.files.example";

  private static final String BlkUpdataUrl = "http://upload.files.example/up/up_blk";

  private static final String UpdataHost = NetworkConfigs.AppServerHostName;

  /**
   * Built once at class initialisation from the host name current at that moment, so a later
   * reassignment of NetworkConfigs.AppServerHostName does not change this string.
   */
  private static final String GetUpdataUrl = new StringBuilder(
      String.valueOf(UpdataHost)).append("/upload/getparams").toString();
  
  private static final String CreateFileHost = NetworkConfigs.AppServerHostName;

  /**
   * Built from UpdataHost, the same value CreateFileHost holds, and likewise fixed at class
   * initialisation.
   */
  private static final String CreateFileUrl = new StringBuilder(
	      String.valueOf(UpdataHost)).append("/album/addalbum").toString();

  private static final String InitUpdataUrl_Head = "http://";
 
  private static String addIfBeansToJson(String ifT, String param)
  {
    // Strips every backslash from param before wrapping it, so an escaped slash \/ becomes /; with
    // ifT "K" and param {"a":1} the result is {"K" : {"a":1}}.
    return "{\"" + ifT + "\" : " + param.replace("\\", "") + "}";
  }

  private static String addIfBeansToJsonWithOutDelete(String ifT, String param)
  {
    // Same wrapping as addIfBeansToJson but keeps any backslashes in param.
    return "{\"" + ifT + "\" : " + param + "}";
  }

  private static String combineAppServerHostName(int siteId)
  {
		String combineUrl;
	    // Site 0 resolves its server without touching shared state; any other id also writes the
	    // resolved host into NetworkConfigs.AppServerHostName, which every later reader of that
	    // field then sees.
	    if (siteId == 0) {
	    	 combineUrl = NetworkConfigs.siteServer(0);  
	       }else {
	    	   System.out.println("combineUrl===>>" + siteId);
	           combineUrl = NetworkConfigs.siteServer(siteId);
	           NetworkConfigs.AppServerHostName = combineUrl;
	           System.out.println("NetworkConfigs.AppServerHostName==>" + NetworkConfigs.AppServerHostName);
	      }
	    return combineUrl;
  }

  private static String convertMap2String(Map<String, String> initUpdataMap)
  {
    StringBuffer sbf = new StringBuffer();
    Set i = initUpdataMap.entrySet();
    Map.Entry me = null;
      // Entries follow the map's iteration order, each ending in "&": {a=1, b=2} gives "a=1&b=2&"
      // with a trailing ampersand, an empty map gives an empty string, and a null key or value is
      // appended as "null".
      for (Iterator localIterator = i.iterator(); localIterator.hasNext(); ) 
      {
    	  me = (Map.Entry) localIterator.next();
          sbf.append((String)me.getKey()).append("=");
          sbf.append((String)me.getValue()).append("&");
      }
      return sbf.toString();
  }

  public static String queryReUpdataFileIntoDBank(Map<String, String> out, UploadInfo inf)
    throws NetworkException, IOException
  {
    String params = convertMap2String(out);

    // If inf.nsp_host is null, string concatenation puts the literal "null" into the host part of
    // the URL.
    System.out.println("URL ReUpdataFileIntoDBank ==> " + 
      InitUpdataUrl_Head + inf.nsp_host + "/up/up_retcon");

    System.out.println("Paramet ReUpdataFileIntoDBank ==> " + params);

    return NetWorkAccess.accessDBankInitUpload(InitUpdataUrl_Head + inf.nsp_host + "/up/up_retcon", 
      params, 60000);
  }

  public static String updataFileIntoAppServer(Map<String, String> out)
    throws NetworkException
  {
     String params = addIfBeansToJsonWithOutDelete(ArgumentKeys.IfBeans.ADDALBUM, UpLoadUitls.convertMap2Json(out));
    int siteId = DeviceInfoUtils.getSiteId(Gallery.AppContext);
    // The host is resolved twice, once for this log line and once for the request; with a nonzero
    // site id each call rewrites the shared host name.
    System.out.println("URL UpdataFileIntoAppServer ==> " + combineAppServerHostName(siteId) + 
      "/album/addalbum");

    System.out.println("Paramet UpdataFileIntoAppServer ==> " + params);
    return NetWorkAccess.acessInternet(new StringBuilder(String.valueOf(combineAppServerHostName(siteId))).append("/album/addalbum").toString(),params,60000);
    
  }

  public String queryBlkUpdataInfoFromDBank(Map<String, String> out, String filePath, String range, UploadInfo inf)
    throws NetworkException, IllegalAgumentException, IOException
  {
    System.out.println("URL QueryBlkUpdataInfoFromDBank ==> " + 
      InitUpdataUrl_Head + inf.nsp_host + "/up/up_blk");
    // Unlike the init and retcon requests, the map goes to NetWorkAccess unconverted, together
    // with the file path and range, with null as the second argument.
    return NetWorkAccess.accessDBankBlkUpload(InitUpdataUrl_Head + inf.nsp_host + "/up/up_blk", out, null, filePath, range);
  }

  public String queryInitUpdataInfoFromDBank(String filePath, Map<String, String> out, UploadInfo inf)
    throws NetworkException, IllegalAgumentException
  {
    String params = convertMap2String(out);
    System.out.println("URL QueryInitUpdataInfoFromDBank ==> \n" + 
      InitUpdataUrl_Head + inf.nsp_host + "/up/up_init");

    System.out.println("Paramet QueryInitUpdataInfoFromDBank ==> \n" + params);

    return NetWorkAccess.accessDBankInitUpload(InitUpdataUrl_Head + inf.nsp_host + "/up/up_init", 
      params, 60000);
  }

  public String queryUpdataInfoFromAppServer(Map<String, String> out)
    throws NetworkException, IllegalAgumentException
  {
    // Uses addIfBeansToJson, which strips backslashes from the JSON, whereas
    // updataFileIntoAppServer keeps them.
    String params = addIfBeansToJson(ArgumentKeys.IfBeans.Getparams, UpLoadUitls.convertMap2Json(out));
    int siteId = DeviceInfoUtils.getSiteId(Gallery.AppContext);
    System.out.println("URL QueryUpdataInfo ==> \n" + combineAppServerHostName(siteId) + 
      "/upload/getparams");
    System.out.println("Paramet QueryUpdataInfo ==> \n" + params);

    return NetWorkAccess.acessInternet(new StringBuilder(String.valueOf(combineAppServerHostName(siteId))).append("/upload/getparams").toString(), 
          params,60000);
  }
}
