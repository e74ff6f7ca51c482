/*
 * Fetches a root video category and two levels of its sub-categories from the EPG server, and
 * keeps the root in the application-wide category pool. getCategory returns the pooled entry while
 * isValid says it is under 30 minutes old. Otherwise it builds one HTTP client, adds an
 * Authorization header when a saved access token exists, and requests the category.
 * getSubCagegorys then fills each sub-category list recursively over that same client, and the
 * client's connection manager is shut down afterwards. removeCategory drops a pooled entry so that
 * the next call fetches it again.
 */
package com.huawei.ott.tj.logic;

import android.content.Context;

import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.ott.tj.entity.CategoryBO;
import com.huawei.ott.tj.entity.CategorySearchResult;
import com.huawei.ott.tj.entity.EpgHttpResult;
import com.huawei.ott.tj.logic.oauth.OttUserBO;
import com.huawei.ott.tj.util.EpgHttpException;
import com.huawei.ott.tj.util.EpgHttpStatus;
import com.huawei.ott.tj.util.EpgHttpUtils;
import com.huawei.ott.tj.util.EpgXmlParser;
import com.huawei.ott.tj.util.Log;
import com.huawei.ott.tj.util.StringUtils;
import com.huawei.ott.tj.util.UrlUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicHeader;

/**
 * 说明：影片分类管理器,查询影片分类信息、对影片分类信息进封装，主要缓存目录树的类
 */
public class CategoryManager {

    /**
     * Cache lifetime in milliseconds: 1,800,000 / 1000 / 60 = 30 minutes.
     */
    private static final int AVAILABLE_PERIOD = 1800000;
    private static final int MAX_ITEM_PER_PAGE = 1000;
    private static final int CATEGORY_LEVEL = 3;

    /**
     * 根据主目录id 查询主目录的信息和整个数递归后的目录树
     * 
     * @param context
     * @param categoryId
     * @return
     * @throws EpgHttpException
     */
    public static CategoryBO getCategory(Context context, String categoryId)
            throws EpgHttpException {
        Log.d("epg", "Enter getCategory with categoryId: " + categoryId);
        DlnaApplication application = (DlnaApplication)context
                .getApplicationContext();
        //看一下当前的缓存中有没有这个主目录  如果不是空，就看看有没有效
        //不为空的情况下，查询缓存
        Map<String, CategoryBO> categoryPool = application.getCategoryPool();
        // A miss or an expired entry takes the network path. An expired entry stays in category,
        // so if the server does not answer 200, the old object is stored again, has its
        // sub-categories refetched and is returned.
        CategoryBO category = categoryPool.get(categoryId);
        if ((category != null) && (isValid(category))) {
            Log.d("epg", "Exit getCategory : category already exist");
        } else {
            Log.d("epg", "Need to get category info from server");
            //通过上面的代码可以看到，对于缓存里所有存在的数据，都会在半个小时的间隔里去更新数据
            if (!(UrlUtils.isEpgServerValid(context))) {
                Log.e("epg", "invalid server info");
                // Thrown before any HTTP client exists, so nothing needs shutting down on this
                // path.
                throw new EpgHttpException("invalid server info");
            }
            OttUserBO userBO = UserManager.getUserBO(context);
            String authStr = userBO.getAccessToken();
            // Without a saved access token, headers stays null and every request goes out with no
            // Authorization header.
            Header[] headers = (Header[])null;
            if (StringUtils.isNotEmpty(authStr)) {
                //把authStr作为Authorization请求头
                headers = new Header[] {new BasicHeader("Authorization", authStr) };
            }
            HttpClient httpClient = EpgHttpUtils.getThreadSafeHttpClient();
            String categoryInfoUrl = UrlUtils.getCategoryInfoUrl(categoryId);
            Log.d("epg", "categoryInfoUrl: " + categoryInfoUrl);
            HttpGet req = new HttpGet(categoryInfoUrl);
            if (headers != null)
            {
                req.setHeaders(headers);
            }
            EpgHttpResult httpResult;
            try {
                httpResult = EpgHttpUtils.doHttpUriRequest(httpClient, req);
                if (httpResult != null) {
                    if (httpResult.getHttpStatus() == EpgHttpStatus.SC_OK)// 200 http response pass
                    {
                        //返回http的结果
                        category = EpgXmlParser.xmlToCategoryInfo(httpResult
                                .getHttpContent());
                    } else {
                        Log.w("epg",
                                "http statuscode: " + httpResult.getHttpStatus());
                    }
                }
                // The recursion starts at level 2, so the root's children are fetched, then each
                // child's children at level 3, and nothing deeper.
                if (category != null) {
                    // The pool key is the cid parsed from the response, not the requested
                    // categoryId, so a later lookup hits only when the two match. Only the root is
                    // pooled; sub-categories live inside its list.
                    categoryPool.put(category.getCid(), category);
                    //http请求到接口并且经过xml转换对象成功之后，查询下一级目录
                    CategoryManager.getSubCagegorys(categoryPool, httpClient,
                            headers, category, 2);
                }
            } catch (EpgHttpException e) {
                throw e;
            } finally {
                // Runs on success and on exception alike, after all recursive requests that share
                // this client. The client cannot be used after shutdown, so each fetch builds a
                // new one.
                httpClient.getConnectionManager().shutdown();
            }
            Log.d("epg", "Exit getCategory()");
        }
        return category;
    }

    
    /**
     * 删除影片分类信息 
     * @param context
     * @param categoryId
     */
    public static void removeCategory(Context context,
            String categoryId) {
        // Removes only the root entry keyed by categoryId. A null pool or an absent key does
        // nothing.
        DlnaApplication application = (DlnaApplication)context
                .getApplicationContext();
        Map<String, CategoryBO> categoryPool = application.getCategoryPool();
        if ((categoryPool != null) && categoryPool.containsKey(categoryId))
            categoryPool.remove(categoryId);
    }

    
    
    /**
     * 从网络递归获取影片子目录分类
     * 
     * @param categoryPool
     * @param httpClient
     * @param headers
     * @param category
     * @param currentLevel
     * @throws EpgHttpException
     */
    private static void getSubCagegorys(
            Map<String, CategoryBO> categoryPool, HttpClient httpClient,
            Header[] headers, CategoryBO category,
            int currentLevel) throws EpgHttpException {
        // Asks for up to 1000 children in one request and replaces the category's sub-category
        // list with them. Traced from getCategory: the root call has level 2, each child call has
        // level 3, and in those calls the loop skips every recursion. Any request exception
        // propagates and ends the whole walk.
        String categoryInfoUrl = UrlUtils.getSubCategoryUrl(category.getCid());
        categoryInfoUrl = categoryInfoUrl + "?max-results=" + 1000;
        Log.i("epg", "categoryInfoUrl: " + categoryInfoUrl);
        HttpGet req = new HttpGet(categoryInfoUrl);
        if (headers != null) {
            req.setHeaders(headers);
        }
        EpgHttpResult httpResult = EpgHttpUtils.doHttpUriRequest(httpClient,
                req);
        CategorySearchResult searchResult = null;
        if (httpResult != null) {
            if (httpResult.getHttpStatus() == EpgHttpStatus.SC_OK) {
                searchResult = EpgXmlParser.xmlToCategorySearchResult(httpResult
                        .getHttpContent());
            } else {
                Log.w("epg",
                        "http statuscode: " + httpResult.getHttpStatus());
            }
        }
        // A failed request, a non-200 status or an empty result leaves the existing sub-category
        // list untouched.
        if ((searchResult == null)
                || (searchResult.getCategoryList().size() <= 0))
            return;
        List<CategoryBO> categoryList = category.getSubCategoryList();
        // The list is cleared and refilled in place, so the object held by category keeps the same
        // list instance.
        categoryList.clear();
        categoryList.addAll(searchResult.getCategoryList());
        for (CategoryBO subCategory : categoryList) {
            if (currentLevel >= 3)
                continue;
            getSubCagegorys(categoryPool, httpClient, headers, subCategory,
                    currentLevel+1);
        }
    }
    
    /**
     * 判断当前缓存中的数据是否有效 (当前时间 - 获取数据时间)/1000/60 <30分钟
     * 
     * @param category
     * @return
     */
    private static boolean isValid(CategoryBO category) {
        // Example: data updated 29 minutes ago gives 1,740,000 ms and is still valid. At exactly
        // 30 minutes the difference equals 1,800,000 and the entry is refetched.
        long updateTime = category.getUpdateTime().getTime();
        long currentTime = new Date().getTime();
        return (currentTime - updateTime < 1800000L);
    }
}
