/*
 * Implements the EPG feed operations: category and video lookups, paged listings, search, play
 * authorization and favorites management against the configured EPG server. Each public method
 * first checks the server configuration through UrlUtils, builds a URL (adding paging parameters
 * for list queries), and sends a GET, POST or DELETE that carries the logged-in user's access
 * token. GET responses are parsed from XML by EpgXmlParser, while the authorization and favorite
 * requests send JSON bodies. The class keeps no instance state; user data is read from UserManager
 * on every call. IDs that the listing methods stamp onto each VideoBO are later read by
 * playAuthorize.
 */
package com.huawei.ott.tj.logic.impl;

import android.content.Context;

import com.huawei.ott.tj.entity.CategoryBO;
import com.huawei.ott.tj.entity.CategorySearchResult;
import com.huawei.ott.tj.entity.EpgHttpResult;
import com.huawei.ott.tj.entity.VideoAuthResult;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.entity.VideoSearchResult;
import com.huawei.ott.tj.logic.EpgFeedManager;
import com.huawei.ott.tj.logic.UserManager;
import com.huawei.ott.tj.logic.oauth.OttUserBO;
import com.huawei.ott.tj.util.EpgHttpException;
import com.huawei.ott.tj.util.EpgHttpStatus;
import com.huawei.ott.tj.util.EpgHttpUtils;
import com.huawei.ott.tj.util.EpgXmlParser;
import com.huawei.ott.tj.util.JsonUtils;
import com.huawei.ott.tj.util.Log;
import com.huawei.ott.tj.util.NumberUtils;
import com.huawei.ott.tj.util.StringUtils;
import com.huawei.ott.tj.util.UnauthorizedException;
import com.huawei.ott.tj.util.UrlUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.message.BasicHeader;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless, so one instance can serve any number of callers; shared data comes only from
 * UserManager and the URL settings behind UrlUtils.
 */
public class EpgFeedManagerImpl implements EpgFeedManager
{
    /**
     * Page size used by appendPagingInfo when the caller asks for fewer than two items per page.
     */
    private static final int DEFAULT_ITEMS_PER_PAGE = 10;
    
    /**
     * Upper bound on max-results; larger requested page sizes are clamped to this value.
     */
    private static final int MAX_ITEMS_PER_PAGE = 1000;
    
    /**
     * Fetches one video by ID; the answer is null unless the server replies 200 with a non-empty
     * body that the XML parser can read.
     */
    @Override
    public VideoBO getVideoInfo(Context context, String videoId) throws EpgHttpException
    {
        Log.d("epg", "Enter getVideoInfo with videoId: " + videoId);
        
        // 检查服务器配置数据是否有效
        if (!UrlUtils.isEpgServerValid(context))
        {
            // Every public method except removeFavorites stops here with this exception before any
            // URL is built, so callers always see a configuration problem as an EpgHttpException.
            throw new EpgHttpException("invalid server info");
        }
        
        String urlStr = UrlUtils.getVideoInfoUrl(videoId);
        Log.i("epg", "videoInfoUrl: " + urlStr);
        
        // 发送请求获取视频相关信息
        VideoBO videoInfo = getVideoInfoByUrl(context, urlStr);
        
        Log.d("epg", "Exit getVideoInfo with videoInfo: " + videoInfo);
        
        return videoInfo;
    }
    
    /**
     * Same flow as getVideoInfo, but with the series URL; the result is parsed as a VideoBO by the
     * same helper.
     */
    @Override
    public VideoBO getSeriesInfo(Context context, String seriesId) throws EpgHttpException
    {
        Log.d("epg", "Enter getSeriesInfo with seriesId: " + seriesId);
        
        // 检查服务器配置数据是否有效
        if (!UrlUtils.isEpgServerValid(context))
        {
            throw new EpgHttpException("invalid server info");
        }
        
        String urlStr = UrlUtils.getSeriesInfoUrl(seriesId);
        Log.d("epg", "SeriesInfoUrl: " + urlStr);
        
        // 发送请求获取连续剧相关信息
        VideoBO videoInfo = getVideoInfoByUrl(context, urlStr);
        
        Log.d("epg", "Exit getSeriesInfo with videoInfo: " + videoInfo);
        
        return videoInfo;
    }
    
    /**
     * Lists the episodes of a series, one page at a time; throws UnauthorizedException when the
     * server answers 401.
     */
    @Override
    public VideoSearchResult getEpisodeList(Context context, VideoBO series, int startIndex, int itemsPerPage)
        throws EpgHttpException, UnauthorizedException
    {
        Log.d("epg",
            "Enter getEpisodeList with series: " + series + ", startIndex: " + startIndex + ", itemsPerPage: "
                + itemsPerPage);
        
        // 检查服务器配置数据是否有效
        if (!UrlUtils.isEpgServerValid(context))
        {
            throw new EpgHttpException("invalid server info");
        }
        
        // Only the series' cid is used to build the URL, so series must be non-null and already
        // loaded.
        String urlStr = UrlUtils.getSeriesEpisodesUrl(series.getCid());
        Map<String, String> paras = new HashMap<String, String>();
        // Paging values are normalised before they go into the query string; for example,
        // startIndex 0 and itemsPerPage 1 become start-index=1 and max-results=10.
        appendPagingInfo(paras, startIndex, itemsPerPage);
        urlStr = UrlUtils.appendParas(urlStr, paras);
        Log.i("epg", "seriesEpisodesUrl: " + urlStr);
        
        VideoSearchResult result = getVideoSearchResultByUrl(context, urlStr);
        
        if (result != null)
        {
            // Each episode gets the series cid as its superId and the series category ID;
            // playAuthorize later sends these as supercid and tid instead of its "-1" fallbacks.
            for (VideoBO video : result.getVideoList())
            {
                // 附加超级点播的ID
                video.setSuperId(series.getCid());
                // 附加分类ID
                video.setCategoryId(series.getCategoryId());
            }
        }
        
        Log.d("epg", "Exit getEpisodeList()");
        
        return result;
    }
    
    /**
     * Fetches category metadata. A 401 is not handled separately here: any status other than 200,
     * or an empty body, gives a null result.
     */
    @Override
    public CategoryBO getCategoryInfo(Context context, String categoryId) throws EpgHttpException
    {
        Log.d("epg", "Enter getCategoryInfo with categoryId: " + categoryId);
        
        // 检查服务器配置数据是否有效
        if (!UrlUtils.isEpgServerValid(context))
        {
            throw new EpgHttpException("invalid server info");
        }
        
        String url = UrlUtils.getCategoryInfoUrl(categoryId);
        Log.i("epg", "categoryInfoUrl: " + url);
        
        // Header array may be null when no access token is stored; it is passed to doHttpGet
        // as-is.
        Header[] headers = getAuthHeader(context);
        
        // 发送请求查询分类相关信息
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(url, headers);
        
        CategoryBO categoryInfo = null;
        if ((httpResult != null) && (EpgHttpStatus.SC_OK == httpResult.getHttpStatus())
            && (StringUtils.isNotEmpty(httpResult.getHttpContent())))
        {
            categoryInfo = EpgXmlParser.xmlToCategoryInfo(httpResult.getHttpContent());
        }
        
        Log.d("epg", "Exit getCategoryInfo with categoryInfo: " + categoryInfo);
        
        return categoryInfo;
    }
    
    /**
     * Pages through the child categories of categoryId; like getCategoryInfo, any non-200 or empty
     * reply yields null and not an exception.
     */
    @Override
    public CategorySearchResult getSubCategoryInfo(Context context, String categoryId, int startIndex, int itemsPerPage)
        throws EpgHttpException
    {
        Log.d("epg", "Enter getSubCategoryInfo with categoryId: " + categoryId + ", startIndex: "
            + startIndex + ", itemsPerPage: " + itemsPerPage);
        
        // 检查服务器配置数据是否有效
        if (!UrlUtils.isEpgServerValid(context))
        {
            throw new EpgHttpException("invalid server info");
        }
        
        String urlStr = UrlUtils.getSubCategoryUrl(categoryId);
        Map<String, String> paras = new HashMap<String, String>();
        appendPagingInfo(paras, startIndex, itemsPerPage);
        urlStr = UrlUtils.appendParas(urlStr, paras);
        Log.i("epg", "subCategoryUrl: " + urlStr);
        
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(urlStr, getAuthHeader(context));
        
        CategorySearchResult searchResult = null;
        if ((httpResult != null) && (EpgHttpStatus.SC_OK == httpResult.getHttpStatus())
            && (StringUtils.isNotEmpty(httpResult.getHttpContent())))
        {
            // 将响应字符串转换分类列表对象
            searchResult = EpgXmlParser.xmlToCategorySearchResult(httpResult.getHttpContent());
        }
        
        Log.d("epg", "Exit getSubCategoryInfo with searchResult: " + searchResult);
        
        return searchResult;
    }
    
    /**
     * Lists the videos of a category, one page at a time, and tags each one with the category ID
     * that was queried.
     */
    @Override
    public VideoSearchResult getVideoList(Context context, String categoryId, int startIndex, int itemsPerPage)
        throws EpgHttpException, UnauthorizedException
    {
        Log.d("epg", "Enter getVideoList with categoryId: " + categoryId + ", startIndex: " + startIndex
            + ", itemsPerPage: " + itemsPerPage);
        
        // 检查服务器配置数据是否有效
        if (!UrlUtils.isEpgServerValid(context))
        {
            throw new EpgHttpException("invalid server info");
        }
        
        String urlStr = UrlUtils.getCategoryContentsUrl(categoryId);
        Map<String, String> paras = new HashMap<String, String>();
        appendPagingInfo(paras, startIndex, itemsPerPage);
        urlStr = UrlUtils.appendParas(urlStr, paras);
        Log.d("epg", "categoryUrl: " + urlStr);
        
        VideoSearchResult searchResult = getVideoSearchResultByUrl(context, urlStr);
        
        if (searchResult != null)
        {
            // The list is only tagged when parsing succeeded; a null result is returned untouched,
            // so callers must check for null before iterating.
            for (VideoBO video : searchResult.getVideoList())
            {
                // 附加分类ID
                video.setCategoryId(categoryId);
            }
        }
        
        Log.d("epg", "Exit getVideoList()");
        
        return searchResult;
    }
    
    /**
     * Searches videos by any mix of name, code, credit and category filters; empty or null filters
     * are left out of the query, and only the paging parameters are always sent.
     */
    @Override
    public VideoSearchResult searchVideo(Context context, String searchName, String searchCode, String credit,
        String categorys, int startIndex, int itemsPerPage) throws EpgHttpException, UnauthorizedException
    {
        Log.d("epg", "Enter searchVideo with searchName: " + searchName + ", searchCode: " + searchCode
            + ", credit: " + credit + ", categorys: " + categorys + ", startIndex: " + startIndex + ", itemsPerPage: "
            + itemsPerPage);
        
        // 检查服务器配置数据是否有效
        if (!UrlUtils.isEpgServerValid(context))
        {
            throw new EpgHttpException("invalid server info");
        }
        
        String baseUrlStr = UrlUtils.getSearchUrl();
        Map<String, String> paras = new HashMap<String, String>();
        // 添加连续剧名字查询参数
        if (StringUtils.isNotEmpty(searchName))
        {
            paras.put("search_name", searchName);
        }
        // 添加视频ID查询参数
        if (StringUtils.isNotEmpty(searchCode))
        {
            paras.put("search_code", searchCode);
        }
        // 添加视频演职人员查询参数
        if (StringUtils.isNotEmpty(credit))
        {
            paras.put("credit", credit);
        }
        // 添加分类列表查询参数
        if (StringUtils.isNotEmpty(categorys))
        {
            paras.put("categorys", categorys);
        }
        // Paging goes into the same map as the filters, so a search with no filters still sends
        // start-index and max-results.
        appendPagingInfo(paras, startIndex, itemsPerPage);
        String urlStr = UrlUtils.appendParas(baseUrlStr, paras);
        Log.d("epg", "searchUrl: " + urlStr);
        
        // 发送请求求查询视频信息
        VideoSearchResult searchResult = getVideoSearchResultByUrl(context, urlStr);
        
        Log.d("epg", "Exit searchVideo()");
        
        return searchResult;
    }
    
    /**
     * Asks the server whether the given video may be played, and returns the return code,
     * description and product IDs from the JSON reply.
     */
    @Override
    public VideoAuthResult playAuthorize(Context context, VideoBO video) throws EpgHttpException, UnauthorizedException
    {
        Log.d("epg", "Enter playAuthorize with video: " + video);
        
        // 检查服务器配置数据是否有效
        if (!UrlUtils.isEpgServerValid(context))
        {
            throw new EpgHttpException("invalid server info");
        }
        
        String videoId = video.getCid();
        String categoryId = video.getCategoryId();
        // Videos from searchVideo or getFavorites carry no category or super ID from this class,
        // so those cases send "-1" for tid and supercid.
        if (StringUtils.isEmpty(categoryId))
        {
            categoryId = "-1";
        }
        String supperid = video.getSuperId();
        if (StringUtils.isEmpty(supperid))
        {
            supperid = "-1";
        }
        // Fixed values sent as strings in the request body; this method has no parameters that
        // change them.
        int playType = 1;
        int contentType = 0;
        int businessType = 1;
        
        JSONObject jsonObj = new JSONObject();
        
        try
        {
            // putOpt leaves out the "cid" key when the video ID is null, while the other keys are
            // always written.
            jsonObj.putOpt("cid", videoId);
            jsonObj.put("tid", categoryId);
            jsonObj.put("supercid", supperid);
            jsonObj.put("playType", String.valueOf(playType));
            jsonObj.put("contentType", String.valueOf(contentType));
            jsonObj.put("businessType", String.valueOf(businessType));
        }
        // 参数错误
        catch (JSONException e)
        {
            Log.e("epg", "invalid parameter", e);
            throw new EpgHttpException("wrong parameters");
        }
        
        Log.d("epg", "auth jsonInfo : " + jsonObj);
        
        // 点播授权
        String urlStr = UrlUtils.getAuthorizeUrl();
        Log.d("epg", "AuthorizeUrl: " + urlStr);
        
        Header[] headers = getAuthHeader(context);
        
        EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(urlStr, headers, jsonObj);
        
        // Only a 401 becomes an exception; any other status goes on to JSON extraction, where a
        // body that cannot be used leads to the fallback branch below.
        if ((httpResult != null) && (401 == httpResult.getHttpStatus()))
        {
            throw new UnauthorizedException("Unauthorized");
        }
        
        // The JSON step is handed the raw result even when httpResult is null; a null object from
        // it selects the "unknown" branch.
        JSONObject jsonResult = JsonUtils.getJsonObject(httpResult);
        Log.d("epg", "auth jsonResult : " + jsonResult);
        
        VideoAuthResult authResult = new VideoAuthResult();
        
        if (jsonResult != null)
        {
            // optString yields an empty string when "returncode" is missing, and that value goes
            // to the parser unchanged.
            int returnCode =
                NumberUtils.parseNonNagativeInt2(jsonResult.optString("returncode"));
            // A negative parse result is replaced by the same fixed code that the no-JSON branch
            // uses, so callers get one code for both failure cases.
            if (returnCode < 0)
            {
                returnCode = 117571586;
            }
            authResult.setReturnCode(returnCode);
            authResult.setDescription(jsonResult.optString("description"));
            
            // 从JSON对象中获取产品列表数据
            parseProductList(authResult.getProductList(), jsonResult.optString("productlist"));
        }
        else
        {
            // Reached when no JSON object could be read from the response; the product list stays
            // empty.
            authResult.setReturnCode(117571586);
            authResult.setDescription("unknown");
        }
        
        Log.d("epg", "Exit playAuthorize with authResult: " + authResult);
        
        return authResult;
    }
    
    /**
     * Fetches one page of the user's favorites through the same GET-and-parse helper as the
     * category listings, without tagging the entries with any IDs.
     */
    @Override
    public VideoSearchResult getFavorites(Context context, int startIndex, int itemsPerPage) throws EpgHttpException,
        UnauthorizedException
    {
        Log.d("epg", "Enter getFavorites with startIndex: " + startIndex + ", itemsPerPage: "
            + itemsPerPage);
        
        // 检查服务器配置数据是否有效
        if (!UrlUtils.isEpgServerValid(context))
        {
            throw new EpgHttpException("invalid server info");
        }
        
        String urlStr = UrlUtils.getFavoritesUrl();
        Map<String, String> paras = new HashMap<String, String>();
        appendPagingInfo(paras, startIndex, itemsPerPage);
        urlStr = UrlUtils.appendParas(urlStr, paras);
        Log.i("epg", "FavoritesUrl: " + urlStr);
        
        VideoSearchResult result = getVideoSearchResultByUrl(context, urlStr);
        
        Log.d("epg", "Exit getFavorites with result: " + result);
        
        return result;
    }
    
    /**
     * Adds a video to the user's favorites and maps the HTTP status to one of the result codes
     * from the EpgFeedManager interface.
     */
    @Override
    public int addFavorite(Context context, String cid) throws EpgHttpException, UnauthorizedException
    {
        Log.d("epg", "Enter addFavorite with cid: " + cid);
        
        // 检查服务器配置数据是否有效
        if (!UrlUtils.isEpgServerValid(context))
        {
            throw new EpgHttpException("invalid server info");
        }
        
        // With a null cid, putOpt leaves the key out and an empty JSON object is posted.
        JSONObject jsonObj = new JSONObject();
        try
        {
            jsonObj.putOpt("cid", cid);
        }
        catch (JSONException e)
        {
            Log.e("epg", "invalid parameter", e);
            throw new EpgHttpException("wrong parameters");
        }
        
        Log.d("epg", "favorite jsonInfo : " + jsonObj);
        
        String urlStr = UrlUtils.getAddFavoriteUrl();
        Log.d("epg", "addFavoriteUrl: " + urlStr);
        
        EpgHttpResult httpResult = EpgHttpUtils.doHttpJsonPost(urlStr, getAuthHeader(context), jsonObj);
        
        // A 401 is checked first so that a missing or stale token reaches the caller as
        // UnauthorizedException and not as a plain failure code.
        if ((httpResult != null) && (EpgHttpStatus.SC_UNAUTHORIZED == httpResult.getHttpStatus()))
        {
            throw new UnauthorizedException("Unauthorized");
        }
        
        // Default is failure, so a null result or any status other than created or the objects
        // limit returns ADD_FAVORITE_FAILED.
        int addResult = ADD_FAVORITE_FAILED;
        if (httpResult != null)
        {
            if (httpResult.getHttpStatus() == EpgHttpStatus.SC_CREATED)
            {
                addResult = ADD_FAVORITE_SUCCESS;
            }
            else if (httpResult.getHttpStatus() == EpgHttpStatus.SC_OBJECTS_LIMIT)
            {
                addResult = FAVORITE_LIST_LIMIT;
            }
        }
        
        Log.d("epg", "Exit addFavorite with addResult: " + addResult);
        
        return addResult;
    }
    
    /**
     * Deletes one favorite through a DELETE on a URL built from the user name and cid; only a
     * "created" status counts as success.
     */
    @Override
    public boolean removeFavorite(Context context, String cid) throws EpgHttpException, UnauthorizedException
    {
        Log.d("epg", "Enter removeFavorite with cid: " + cid);
        
        // 检查服务器配置数据是否有效
        if (!UrlUtils.isEpgServerValid(context))
        {
            throw new EpgHttpException("invalid server info");
        }
        
        // User name is read directly from the object returned here, so the method relies on
        // UserManager always returning a user object.
        OttUserBO userBO = UserManager.getUserBO(context);
        
        // Without a user name no URL can be built, so the method returns false at once and sends
        // no request.
        if (StringUtils.isEmpty(userBO.getUserName()))
        {
            Log.e("epg", "removeFavorite failed, user not login");
            return false;
        }
        
        String urlStr = UrlUtils.getRemoveFavoriteUrl(userBO.getUserName(), cid);
        Log.d("epg", "removeFavoriteUrl: " + urlStr);
        
        EpgHttpResult httpResult = EpgHttpUtils.doHttpDelete(urlStr, getAuthHeader(context));
        
        if ((httpResult != null) && (EpgHttpStatus.SC_UNAUTHORIZED == httpResult.getHttpStatus()))
        {
            throw new UnauthorizedException("Unauthorized");
        }
        
        boolean removeResult = false;
        if ((httpResult != null) && (httpResult.getHttpStatus() == EpgHttpStatus.SC_CREATED))
        {
            removeResult = true;
        }
        
        Log.d("epg", "Exit removeFavorite with removeResult: " + removeResult);
        
        return removeResult;
    }

	/**
	 * Deletes many favorites one at a time over one shared HTTP client and returns the cids that
	 * the server confirmed; it throws no checked exceptions.
	 */
	@Override
	public List<String> removeFavorites(Context context, List<String> cids) {
		
		Log.d("epg", "Enter removeFavorites with cids: " + cids);
		
		// Every early return hands back this empty list, so an invalid server config or a user who
		// is not logged in looks the same as a batch in which nothing was removed.
		List<String> removedList=new ArrayList<String>();
		// 检查服务器配置数据是否有效
        if (!UrlUtils.isEpgServerValid(context))
        {
        	return removedList;
        }
        
        OttUserBO userBO = UserManager.getUserBO(context);
        
        if (StringUtils.isEmpty(userBO.getUserName()))
        {
            Log.e("epg", "removeFavorite failed, user not login");
            return removedList;
        }
        
        // Headers are built once and reused on every DELETE; setHeaders is skipped when there is
        // no token.
        Header[] headers = getAuthHeader(context);
        
        // One client is reused for the whole loop and shut down after it, instead of a new
        // connection setup for each cid.
        HttpClient httpClient = EpgHttpUtils.getThreadSafeHttpClient();

        // Cids are processed in order; a cid whose delete gives any status other than created is
        // skipped and left out of the result.
        for (String cid : cids) {
            String urlStr = UrlUtils.getRemoveFavoriteUrl(userBO.getUserName(), cid);
            Log.d("epg", "removeFavoriteUrl: " + urlStr);
            HttpDelete req = new HttpDelete(urlStr);
            if (headers != null) {
                req.setHeaders(headers);
            }
            try {
                EpgHttpResult httpResult = EpgHttpUtils.doHttpUriRequest(httpClient, req);
                if ((httpResult != null) && (EpgHttpStatus.SC_UNAUTHORIZED == httpResult.getHttpStatus()))
                {
                    // Thrown only to reach the catch below, which ends the batch; the caller gets
                    // no exception, only the cids removed before the 401.
                    throw new UnauthorizedException("Unauthorized");
                }
                
                if ((httpResult != null) && (httpResult.getHttpStatus() == EpgHttpStatus.SC_CREATED))
                {
                    Log.i("epg","remove Favorite: "+urlStr+" success");
                    removedList.add(cid);
                }
            }
            catch (EpgHttpException e) {
                Log.e("epg", "epg access failed.");
                break;
            } catch (UnauthorizedException e) {
                Log.e("epg", "invalid access token.");
                break;
            }
        }
        
        httpClient.getConnectionManager().shutdown();
		
		Log.d("epg", "Exit removeFavorite with removedList: " + removedList);
		
		return removedList;
	}
    
    /**
     * Delegates to removeFavorite with the literal "all" as the cid, so it has the same login
     * check, URL shape and success rule.
     */
    @Override
    public boolean removeAllFavorites(Context context) throws EpgHttpException, UnauthorizedException
    {
        // “all”字符串表示为删除全部收藏
        return removeFavorite(context, "all");
    }
    
    /**
     * Shared GET helper for every VideoSearchResult query; unlike getVideoInfoByUrl it turns a 401
     * into UnauthorizedException.
     */
    private VideoSearchResult getVideoSearchResultByUrl(Context context, String urlStr) throws EpgHttpException,
        UnauthorizedException
    {
        Log.d("epg", "Enter getVideoSearchResultByUrl()");
        
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(urlStr, getAuthHeader(context));
        
        if ((httpResult != null) && (EpgHttpStatus.SC_UNAUTHORIZED == httpResult.getHttpStatus()))
        {
            throw new UnauthorizedException("Unauthorized");
        }
        
        VideoSearchResult searchResult = null;
        // Parsing runs only for a 200 reply with content; every other case returns null to the
        // calling list method.
        if ((httpResult != null) && (EpgHttpStatus.SC_OK == httpResult.getHttpStatus())
            && (StringUtils.isNotEmpty(httpResult.getHttpContent())))
        {
            // 将XML响应字符串转换对象
            searchResult = EpgXmlParser.xmlToVideoSearchResult(httpResult.getHttpContent());
        }
        
        Log.d("epg", "Exit getVideoSearchResultByUrl with searchResult: " + searchResult);
        
        return searchResult;
    }
    
    /**
     * Shared GET helper for single-video and series lookups; 401 is not separated out, so it
     * yields null like any other failed status.
     */
    private VideoBO getVideoInfoByUrl(Context context, String urlStr) throws EpgHttpException
    {
        Log.d("epg", "Enter getVideoInfoByUrl()");
        
        EpgHttpResult httpResult = EpgHttpUtils.doHttpGet(urlStr, getAuthHeader(context));
        
        VideoBO videoInfo = null;
        if ((httpResult != null) && (EpgHttpStatus.SC_OK == httpResult.getHttpStatus())
            && (StringUtils.isNotEmpty(httpResult.getHttpContent())))
        {
            videoInfo = EpgXmlParser.xmlToVideoInfo(httpResult.getHttpContent());
        }
        
        Log.d("epg", "Exit getVideoInfoByUrl()");
        
        return videoInfo;
    }
    
    /**
     * Writes start-index and max-results into paras; a null map is ignored and nothing is added.
     */
    private void appendPagingInfo(Map<String, String> paras, int startIndex, int itemsPerPage)
    {
        if (paras != null)
        {
            // Indexes start at 1, so any value of zero or less becomes 1; for example, startIndex
            // -5 becomes start-index=1.
            int index = startIndex;
            if (startIndex <= 0)
            {
                index = 1;
            }
            
            // Values below 2 use the default of 10 and values above 1000 are clamped, so 0 or 1
            // gives 10, 1500 gives 1000, and 50 stays 50.
            int items = itemsPerPage;
            if (itemsPerPage < 2)
            {
                items = DEFAULT_ITEMS_PER_PAGE;
            }
            // Tests the original argument, not items, and the two conditions cannot both hold, so
            // the order of the two checks does not matter.
            if (itemsPerPage > MAX_ITEMS_PER_PAGE)
            {
                items = MAX_ITEMS_PER_PAGE;
            }
            
            // 添加分页查询参数
            paras.put("start-index", String.valueOf(index));
            paras.put("max-results", String.valueOf(items));
        }
    }
    
    /**
     * 
     * 根据登录用户信息构造OTT访问的http header数据，主要是access token.
     * 
     * @param context 应用环境数据
     * @return OTT服务器访问的http header数据
     *         
     */
    private Header[] getAuthHeader(Context context)
    {
        // 从用户管理中获取用户信息
        OttUserBO userBO = UserManager.getUserBO(context);
        
        Log.d("epg", "userBO : " + userBO);
        
        // Token goes into the Authorization header as stored, with no scheme prefix added here.
        String accessToken = userBO.getAccessToken();
        Header[] headers = null;
        // Null or empty token leaves headers null, which every caller passes on as "no extra
        // headers".
        if (StringUtils.isNotEmpty(accessToken))
        {
            headers = new Header[] {new BasicHeader("Authorization", accessToken)};
        }
        
        return headers;
    }
    
    /**
     * Fills productList from a string such as "{a, b,c}", which gives the entries "a", "b" and
     * "c"; null list or empty string leaves the list unchanged.
     */
    private void parseProductList(List<String> productList, String productListStr)
    {
        if ((productList == null) || (StringUtils.isEmpty(productListStr)))
        {
            return;
        }
        
        // 去掉前置'{'和后置'}'符号
        productListStr = productListStr.replace("{", "").replace("}", "");
        
        // 按照逗号进行产品列表数据分割
        String[] strArray = productListStr.split(",");
        
        // Each comma-separated piece is trimmed before it is added; a string of only braces leaves
        // one empty piece, so one empty ID is added.
        for (String productId : strArray)
        {
            productList.add(productId.trim());
        }
    }
}
