/*
 * Builds the EPG service's request URLs by appending fixed path templates, some with id
 * placeholders, to a base server held in a static field. confEpgServer resolves that base once and
 * caches it. It reads the setting from DebugSetting.getServer(), or DEFAULT_SERVER when that is
 * empty. An EPG: entry supplies host and port directly; an EDS: entry triggers an HTTP GET to a
 * dispatch URL, and host and port come from the 302 Location header. Any failure stores the
 * INVALID_SERVER sentinel, which isEpgServerValid reports, and appendParas adds an encoded query
 * string to any built URL.
 */
package com.huawei.ott.tj.util;

import android.content.Context;
import android.net.Uri;
import android.webkit.URLUtil;

import com.huawei.ott.tj.entity.EpgHttpResult;
import com.huawei.ott.tj.logic.UserManager;

import java.net.URL;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpStatus;

public class UrlUtils {
    // oauth urls
    private static final String REQUEST_TOKEN_URL = "/EPG/oauth/v2/authorize"
            + "?response_type=EncryToken";

    private static final String ACCESS_TOKEN_URL = "/EPG/oauth/v2/token";

    private static final String SERVICE_DOC_URL = "/EPG/jsp/oauth/atom.svc";

    private static final String CATEGORY_DOC_URL = "/EPG/jsp/oauth/categories.cat";

    private static final String SEARCH_URL = "/EPG/interEpg/feeds/search/contents";

    /**
     * Templates with [replace] are filled by String.replace, which substitutes every occurrence of
     * the placeholder.
     */
    private static final String SERIES_EPISODES_URL = "/EPG/interEpg/series/[replace]/episodes";

    private static final String SUB_CATEGORY_URL = "/EPG/interEpg/category/[replace]/categories";

    private static final String CATEGORY_CONTENTS_URL = "/EPG/interEpg/category/[replace]/contents";

    private static final String RELATED_VIDEO_URL = "/EPG/interEpg/video/[replace]/related";

    private static final String VIDEO_PRODUCT_URL = "/EPG/interEpg/video/[replace]/products";

    private static final String BOOKMARKS_URL = "/EPG/interEpg/user/default/bookmarks";

    private static final String SERIES_BOOKMARKS_URL = "/EPG/interEpg/user/default/seriesbookmarks";

    private static final String FAVORITES_URL = "/EPG/interEpg/user/default/favorites";

    private static final String USER_INFO_URL = "/EPG/interEpg/user/[replace]/entry";

    private static final String VIDEO_INFO_URL = "/EPG/interEpg/video/[replace]/entry";

    private static final String SERIES_INFO_URL = "/EPG/interEpg/series/[replace]/entry";

    private static final String CATEGORY_INFO_URL = "/EPG/interEpg/category/[replace]/entry";

    private static final String PRODUCT_INFO_URL = "/EPG/interEpg/product/[replace]/entry";

    private static final String ADD_FAVORITE_URL = "/EPG/interEpg/user/default/favorites";

    /**
     * Takes two values: [replace] and [replace2] are filled separately by getRemoveFavoriteUrl.
     */
    private static final String REMOVE_FAVORITE_URL = "/EPG/interEpg/favorite/[replace],[replace2]/entry";

    private static final String AUTHORIZE_URL = "/EPG/interEpg/user/default/authorize";

    private static final String EDS_DISPATCH_URL = "/EDS/jsp/AuthenticationURL?Action=Login&UserID=[replace]";

    private static final String REPLACE_PART_2 = "[replace2]";

    private static final String REPLACE_PART = "[replace]";

    private static String epgServer;

    private static final String INVALID_SERVER = "invalid_url";

    /**
     * Used when DebugSetting supplies no server; its EDS: prefix selects the dispatch branch in
     * confEpgServer.
     */
    public static final String DEFAULT_SERVER = "EDS:http://127.0.0.1:8082";

    /**
     * Resolves the server first if nothing is cached, so it can wait on the EDS request; it is
     * false only when the cached value is the INVALID_SERVER sentinel.
     */
    public static boolean isEpgServerValid(Context context)
    {
        confEpgServer(context, false);

        return !INVALID_SERVER.equals(epgServer);
    }

    public static void confEpgServer(Context context, boolean clear)
    {
        Log.d("epg", "Enter confEpgServer");
        // Passing clear as true discards the cached base so it is resolved again.
        if (clear)
        {
            epgServer = null;
        }

        // The sentinel is non-empty too, so once resolution fails every later call returns here
        // until a caller passes clear as true.
        if (StringUtils.isNotEmpty(UrlUtils.epgServer))
        {
            Log.i("epg", "EPG server already configed: " + UrlUtils.epgServer);

            Log.d("epg", "Exit confEpgServer");

            return;
        }

        String serverInfo = DebugSetting.getServer();
        if (StringUtils.isEmpty(serverInfo))
        {
            serverInfo = DEFAULT_SERVER;
        }

        Log.d("epg", "origin serverInfo: " + serverInfo);

        // 如果为EPG:前缀，则认为是平台地址
        if (serverInfo.startsWith("EPG:"))
        {
            // Removes the four-character prefix; a value that is not an http URL, or fails to
            // parse, falls through to the sentinel at the end.
            String url = serverInfo.substring(4);
            if (URLUtil.isHttpUrl(url))
            {
                try
                {
                    URL epgUrl = new URL(url);
                    epgServer = "http://" + epgUrl.getHost() + ":"
                            + (epgUrl.getPort() == -1 ? epgUrl.getDefaultPort() : epgUrl.getPort());

                    Log.d("epg", "Exit confEpgServer");

                    return;
                }
                catch (Exception e)
                {
                }
            }
        }
        else if (serverInfo.startsWith("EDS:"))
        {
            String url = serverInfo.substring(4);
            // An EDS entry that is not an http URL is rejected at once, without any request.
            if (!URLUtil.isHttpUrl(url))
            {
                epgServer = INVALID_SERVER;

                Log.e("epg", "invalid server config");
                Log.d("epg", "Exit confEpgServer");

                return;
            }

            // An empty or missing user name leaves the UserID parameter of the dispatch URL empty.
            String userId = UserManager.getUserBO(context).getUserName();
            if (StringUtils.isEmpty(userId))
            {
                userId = "";
            }
            String edsDispatchUrl = getEdsDispatchUrl(url, userId);

            Log.d("epg", "edsDispatchUrl: " + edsDispatchUrl);

            try
            {
                EpgHttpResult response = EpgHttpUtils.doHttpGet(edsDispatchUrl);
                // Only a 302 whose Location is an http URL containing AuthenticationURL is
                // accepted; any other status, a null response or an exception ends at the sentinel
                // below.
                if (response != null && response.getHttpStatus() == HttpStatus.SC_MOVED_TEMPORARILY)
                {
                    String location = response.getHeaders().get("Location");
                    if (location != null && URLUtil.isHttpUrl(location)
                            && location.contains("AuthenticationURL"))
                    {
                        // location信息放在302头中
                        String epgUrl = location;{
                            URL urlEpg = new URL(epgUrl);
                            // Host and port are taken from the Location as in the EPG: branch, so
                            // the EPG base is the server the dispatcher points to.
                            epgServer = "http://" + urlEpg.getHost() + ":"
                                    + (urlEpg.getPort() == -1 ? urlEpg.getDefaultPort() : urlEpg.getPort());

                            URL edsUrl = new URL(url);
                            String edsServer = "http://" + edsUrl.getHost() + ":" + edsUrl.getPort();

                            Log.d("epg", "Exit confEpgServer");

                            return;
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }
        }

        // Reached for an unknown prefix, a bad EPG: URL or a rejected dispatch reply; the sentinel
        // then makes isEpgServerValid return false.
        Log.d("epg", "epg serverInfo: " + INVALID_SERVER);
        Log.d("epg", "Exit confEpgServer");

        epgServer = INVALID_SERVER;
    }

    /**
     * Each getter only concatenates onto epgServer, so it must be called after confEpgServer;
     * before that the result starts with the text null.
     */
    public static String getRequestTokenUrl()
    {
        return epgServer + REQUEST_TOKEN_URL;
    }

    public static String getAccessTokenUrl()
    {
        return epgServer + ACCESS_TOKEN_URL;
    }

    public static String getServiceDocUrl()
    {
        return epgServer + SERVICE_DOC_URL;
    }

    public static String getCagegoryDocUrl()
    {
        return epgServer + CATEGORY_DOC_URL;
    }

    public static String getSearchUrl()
    {
        return epgServer + SEARCH_URL;
    }

    public static String getSeriesEpisodesUrl(String seriesId)
    {
        return epgServer + SERIES_EPISODES_URL.replace(REPLACE_PART, seriesId);
    }

    public static String getSubCategoryUrl(String categoryId)
    {
        return epgServer + SUB_CATEGORY_URL.replace(REPLACE_PART, categoryId);
    }

    public static String getCategoryContentsUrl(String categoryId)
    {
        return epgServer + CATEGORY_CONTENTS_URL.replace(REPLACE_PART, categoryId);
    }

    public static String getRelatedVideoUrl(String cid)
    {
        return epgServer + RELATED_VIDEO_URL.replace(REPLACE_PART, cid);
    }

    public static String getVideoProductUrl(String videoId)
    {
        return epgServer + VIDEO_PRODUCT_URL.replace(REPLACE_PART, videoId);
    }

    public static String getBookmarksUrl(String userId)
    {
        return epgServer + BOOKMARKS_URL;
    }

    public static String getSeriesBookmarksUrl(String seriesId)
    {
        return epgServer + SERIES_BOOKMARKS_URL;
    }

    public static String getFavoritesUrl()
    {
        return epgServer + FAVORITES_URL;
    }

    public static String getUserInfoUrl(String userId)
    {
        return epgServer + USER_INFO_URL.replace(REPLACE_PART, userId);
    }

    public static String getVideoInfoUrl(String videoId)
    {
        return epgServer + VIDEO_INFO_URL.replace(REPLACE_PART, videoId);
    }

    public static String getSeriesInfoUrl(String seriesId)
    {
        return epgServer + SERIES_INFO_URL.replace(REPLACE_PART, seriesId);
    }

    public static String getCategoryInfoUrl(String categoryId)
    {
        return epgServer + CATEGORY_INFO_URL.replace(REPLACE_PART, categoryId);
    }

    public static String getProductInfoUrl(String productId)
    {
        return epgServer + PRODUCT_INFO_URL.replace(REPLACE_PART, productId);
    }

    public static String getAddFavoriteUrl()
    {
        return epgServer + ADD_FAVORITE_URL;
    }

    public static String getRemoveFavoriteUrl(String userId, String cid)
    {
        // For userId u1 and cid c9 this yields base/EPG/interEpg/favorite/u1,c9/entry.
        return epgServer + REMOVE_FAVORITE_URL.replace(REPLACE_PART, userId).replace(
                REPLACE_PART_2, cid);
    }

    public static String getAuthorizeUrl()
    {
        return epgServer + AUTHORIZE_URL;
    }

    /**
     * Unlike the other builders this takes its base as an argument, because confEpgServer calls it
     * before epgServer is set; the template starts with a slash, so edsServer should not end with
     * one.
     */
    public static String getEdsDispatchUrl(String edsServer, String userId) {
        return edsServer + EDS_DISPATCH_URL.replace(REPLACE_PART, userId);
    }

    /**
     * Values are percent-encoded with Uri.encode but keys are not, and entries with null or empty
     * values are left out; pairs follow the map's iteration order.
     */
    public static String appendParas(String url, Map<String, String> paras)
    {
        if (paras == null || paras.isEmpty())
        {
            return url;
        }

        StringBuffer sb = new StringBuffer(url);
        sb.append("?");
        Set<String> keys = paras.keySet();
        for (String key : keys)
        {
            String value = paras.get(key);
            if (StringUtils.isNotEmpty(value))
            {
                sb.append(key + "=" + Uri.encode(value) + "&");
            }
        }

        String retUrl = sb.toString();
        // Drops the trailing & after the last pair, or the lone ? when every value was empty: {a=x
        // y, b=} gives url?a=x%20y, and {b=} gives url.
        if (retUrl.endsWith("?") || retUrl.endsWith("&"))
        {
            retUrl = retUrl.substring(0, retUrl.length() - 1);
        }

        return retUrl;
    }
}
