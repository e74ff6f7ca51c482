/*
 * Reads the cloudservice_appinfo XML resource, located at run time through ResourceLoader, into
 * static AppInfo records. It answers two lookups from those records: the default channel for an
 * app ID and the request client type for the calling package. Both lookups parse the XML only
 * while the shared mAppInfos list is null or empty. Channels are cached in appInfoMap and a
 * matched client type in mClientType, so results persist for the process. Both lookups first map
 * "cloud" to a fixed package name, and fall back to "-1" or "0" on no match or on any exception.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 应用信息工具类
 * 
 * 
 */

public class AppInfoUtil
{

    private static final String TAG = "AppInfo";

    /**
     * Result of getAppChannel when the ID has no non-blank channel or the lookup throws.
     */
    private static final String errorChannel = "-1";

    // 默认请求客户端类型
    public final static String REQ_CLIENTTYP_DEFAULT = "0";

    // 以下为AppInfo xml文件结点名定义
    // 请求客户端类型
    public static final String TAG_CLIENTTYPE = "reqClientType";

    private static final String TAG_APPINFO = "appInfo";

    private static final String TAG_APPID = "appID";

    private static final String TAG_SERVICEID = "serviceID";

    private static final String TAG_DEFAULTCHANNEL = "defaultChannel";

    /**
     * Channel per app ID, filled by initAppInfoMap and refilled only while it stays empty.
     */
    private static Map<String, String> appInfoMap = new HashMap<String, String>();

    /**
     * Shared by both lookups; an empty parse result makes the next lookup parse again.
     */
    private static List<AppInfo> mAppInfos;
    
    // 不同类型用户使用不同的SERVERLOCALE
    private static String mClientType = null;    

    /**
     * One appInfo element; fields absent from the XML stay null, except the client type, which
     * defaults to "0".
     */
    static class AppInfo {
        private String mAppID;

        private String mServiceID;

        private String mDefaultChannel;

        private String mClientType = REQ_CLIENTTYP_DEFAULT;
    }

    /**
     * Exact, case-sensitive lookup: an appInfo with appID X and defaultChannel 7 gives "7" for X,
     * while a null ID, an unknown ID or a blank channel gives "-1".
     */
    public static String getAppChannel(Context paraContext, String appID) {
        String resultChannel = errorChannel;

        try {
            // 如果为cloud，替换为包名
            if ("cloud".equalsIgnoreCase(appID)) {
                appID = "com.huawei.accountagent";
            }
            LogX.v(TAG, "appID:" + appID);
            // While no record has both an ID and a channel the map stays empty, so each call
            // re-runs initAppInfoMap.
            if (null == appInfoMap || appInfoMap.isEmpty()) {
                initAppInfoMap(paraContext);
            }

            String defaultChannel = appInfoMap.get(appID);

            if (isEmpty(defaultChannel)) {
                defaultChannel = errorChannel;
            }
            LogX.v(TAG, "defaultChannel:" + defaultChannel);
            return defaultChannel;
        } catch (Exception e) {
            // A failure such as a missing resource is logged and ends in the "-1" returned below.
            LogX.e(TAG, e.toString());
        }

        return resultChannel;
    }

    /**
     * 获取应用请求服务器客户端类型
     * 
     * @param paraContext
     *            应用Contex
     * @return 应用请求服务器客户端类型
     */
    public static String getClientType(Context paraContext)
    {
        // 如果取到的clientType不为空，直接返回,不需要重复解析appinfo.xml文件
        String resultType;
        // A cached blank value counts as unset, so the parsed records are scanned again.
        if (!isEmpty(mClientType))
        {
            resultType = mClientType;
        }
        else
        {
            try
            {
                String pkgName = paraContext.getPackageName();

                // 如果为cloud，替换为包名
                if ("cloud".equalsIgnoreCase(pkgName))
                {
                    pkgName = "com.huawei.accountagent";
                }

                if (mAppInfos == null || mAppInfos.size() < 1)
                {
                    mAppInfos = getAppInfos(paraContext);
                }

                // 如果解析不到clientType，返回默认值“0”
                resultType = REQ_CLIENTTYP_DEFAULT;

                Iterator<AppInfoUtil.AppInfo> appInfoIter = mAppInfos.iterator();
                while (appInfoIter.hasNext()) {
                    AppInfo tmpAppInfo = appInfoIter.next();
                    // IDs compare case-insensitively here; the first match wins, and no match
                    // returns "0" without caching it, so the next call scans again.
                    if ((!isEmpty(tmpAppInfo.mAppID))
                            && tmpAppInfo.mAppID.equalsIgnoreCase(pkgName)) {
                        mClientType = tmpAppInfo.mClientType;
                        resultType = mClientType;
                        break;
                    }
                }
            }
            catch (Exception e)
            {
                LogX.e(TAG, e.toString());
                resultType = REQ_CLIENTTYP_DEFAULT;
            }
        }

        return resultType;
    }

    /**
     * Records with a blank ID or channel are skipped, and a later duplicate ID overwrites an
     * earlier one. Errors propagate to getAppChannel.
     */
    private static void initAppInfoMap(Context paraContext) throws Exception {
        if (mAppInfos == null || mAppInfos.size() < 1) {
            mAppInfos = getAppInfos(paraContext);
        }

        Iterator<AppInfoUtil.AppInfo> appInfoIter = mAppInfos.iterator();
        while (appInfoIter.hasNext()) {
            AppInfo tmpAppInfo = appInfoIter.next();
            if (!isEmpty(tmpAppInfo.mAppID)
                    && !isEmpty(tmpAppInfo.mDefaultChannel)) {
                appInfoMap.put(tmpAppInfo.mAppID, tmpAppInfo.mDefaultChannel);
            }
        }
    }

    /**
     * Walks the pull events once: an appInfo start tag opens a record, known child tags fill it,
     * and the appInfo end tag appends it; other tags are ignored.
     */
    private static List<AppInfo> getAppInfos(Context paraContext) throws Exception {

        Resources res = paraContext.getResources();
        // 此临时变量用于保存从appInfo.xml文件中解析出来的一个AppInfo对象
        AppInfo tmpAppInfo = null;
        // 此变量用于保存从appInfo.xml文件中解析出来的全部的AppInfo
        List<AppInfo> appInfos = new ArrayList<AppInfo>();

        // 库工程中，不能直接使用R.xml.cloudservice_appinfo
        XmlResourceParser xmlParser = res.getXml(ResourceLoader.loadResourceId(paraContext,"xml","cloudservice_appinfo"));
        // The parser is closed whether parsing returns or throws.
        try {
        int xmlEventType = xmlParser.getEventType();
        // 当xml文件没有读取完时
        while (XmlPullParser.END_DOCUMENT != xmlEventType) {
            // 获取结点名称
            String name = xmlParser.getName();
            switch (xmlEventType) {
                // 文档开始时
                case XmlPullParser.START_DOCUMENT:
                    break;
                // 标签元素开始时
                case XmlPullParser.START_TAG:
                    // 如果为appInfo结点时
                    if (TAG_APPINFO.equals(name)) {
                        tmpAppInfo = new AppInfo();
                    } else if (TAG_APPID.equals(name)) { // 如果为appID结点时
                        // nextText leaves the parser on the element's end tag, which the next()
                        // below then steps past.
                        tmpAppInfo.mAppID = xmlParser.nextText();
                    } else if (TAG_SERVICEID.equals(name)) { // 如果为serviceID结点时
                        tmpAppInfo.mServiceID = xmlParser.nextText();
                    } else if (TAG_CLIENTTYPE.equals(name)) // 如果为clientType结点时
                    {
                        tmpAppInfo.mClientType = xmlParser.nextText();
                    } else if (TAG_DEFAULTCHANNEL.equals(name)) {
                        tmpAppInfo.mDefaultChannel = xmlParser.nextText();
                    }
                    break;
                // 一个元素遍历完毕
                case XmlPullParser.END_TAG:
                    // 如果为appInfo结点时
                    if (TAG_APPINFO.equals(name)) {
                        appInfos.add(tmpAppInfo); // 添加查找到的appInfo
                    }
                    break;
                case XmlPullParser.TEXT:
                    break;
                default:
                    break;
            }
            // 继续下一个元素解析
            xmlEventType = xmlParser.next();
        }
        return appInfos;
        } finally {
            xmlParser.close();
        }
    }

    /**
     * 判断是否为空
     * 
     * @param paraInput 待判断字符串
     * @return true表示空，false表示非空
     */
    private static boolean isEmpty(String paraInput) {
        // Whitespace-only strings count as empty, for example "  " trims to length 0.
        return (paraInput == null || paraInput.trim().length() < 1);
    }
}
