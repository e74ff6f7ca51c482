/*
 * Normalises a service base URL by cutting a trailing file name whose text ends in xml back to its
 * last '/'. A null URL becomes an empty string.
 */
package com.huawei.android.ttshare.util.protocol;

public class ProtocolUtil
{
    private static final String XML_SUFFIX = "xml";
    
    /**
     *   BaseURL的标准化处理
     *   该URL应该是没有xml文件名字或者没有/结尾，如：http://203.0.113.1:1234/service
     * @param url  
     */
    public static String getStandardBaseURL(String url)
    {
        String lasturl = url;
        lasturl = (lasturl == null) ? "" : lasturl;
        
        // The test trims and lower-cases only a copy, so DESC.XML also matches. The cut is made on
        // the untrimmed original: x/service/desc.xml becomes x/service.
        if ((lasturl.toLowerCase().trim().endsWith(ProtocolUtil.XML_SUFFIX)))
        {
            int pos = lasturl.lastIndexOf("/");
            lasturl = (pos < 0) ? lasturl : lasturl.substring(0, pos);
        }
         
        return lasturl;
    }
}
