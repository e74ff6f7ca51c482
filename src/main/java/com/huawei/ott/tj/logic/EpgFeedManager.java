package com.huawei.ott.tj.logic;

import android.content.Context;

import com.huawei.ott.tj.entity.CategoryBO;
import com.huawei.ott.tj.entity.CategorySearchResult;
import com.huawei.ott.tj.entity.VideoAuthResult;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.entity.VideoSearchResult;
import com.huawei.ott.tj.util.EpgHttpException;
import com.huawei.ott.tj.util.UnauthorizedException;

import java.util.List;

/**
 * 说明：主要是查询影片类型的接口
 */
public interface EpgFeedManager
{
    /**
     * 添加收藏失败
     */
    public final static int ADD_FAVORITE_FAILED = 0;

    /**
     * 添加收藏成功
     */
    public final static int ADD_FAVORITE_SUCCESS = 1;

    /**
     * 收藏列表达到上限
     */
    public final static int FAVORITE_LIST_LIMIT = -1;

    /**
     * 查询影片主目录信息
     * @param context
     * @param categoryId
     * @return
     * @throws EpgHttpException
     */
    public CategoryBO getCategoryInfo(Context context, final String categoryId)
            throws EpgHttpException;

    
    /**
     * 查询影片子目录信息
     * @param context
     * @param categoryId
     * @param startIndex
     * @param maxResults
     * @return
     * @throws EpgHttpException
     */
    public CategorySearchResult getSubCategoryInfo(Context context,
            final String categoryId, final int startIndex, final int maxResults)
            throws EpgHttpException;

    
    /**
     * 根据查询条件查询影片
     * @param context
     * @param categoryId
     * @param searchCategory
     * @param sortField
     * @param sortOrder
     * @param startIndex
     * @param maxResults
     * @return
     * @throws EpgHttpException
     * @throws UnauthorizedException
     */
    public VideoSearchResult searchVideo(Context context,
            final String categoryId, final String searchCategory,
            final String sortField, final String sortOrder, final int startIndex,
            final int maxResults) throws EpgHttpException, UnauthorizedException;

    
    /**
     * 根据影片类型查询影片列表
     * @param context
     * @param categoryId
     * @param startIndex
     * @param maxResults
     * @return
     * @throws EpgHttpException
     * @throws UnauthorizedException
     */
    public VideoSearchResult getVideoList(Context context,
            final String categoryId, final int startIndex, final int maxResults)
            throws EpgHttpException, UnauthorizedException;

    
    /**
     * 查询单个影片信息
     * @param context
     * @param videoId
     * @return
     * @throws EpgHttpException
     */
    public VideoBO getVideoInfo(Context context, final String videoId)
            throws EpgHttpException;

    
    /**
     * 查求单个电视剧信息
     * @param context
     * @param itemCode
     * @return
     * @throws EpgHttpException
     */
    public VideoBO getSeriesInfo(Context context, final String itemCode)
            throws EpgHttpException;
    
    
    /**
     * 查询电视剧集数
     * @param context
     * @param series
     * @param startPage
     * @param maxResults
     * @return
     * @throws EpgHttpException
     * @throws UnauthorizedException
     */
    public VideoSearchResult getEpisodeList(Context context, VideoBO series,
            int startPage, int maxResults) throws EpgHttpException, UnauthorizedException;
    
    
    /**
     * 下载监权信息 
     * @param context
     * @param video
     * @return
     * @throws EpgHttpException
     * @throws UnauthorizedException
     */
    public VideoAuthResult playAuthorize(Context context, final VideoBO video)
            throws EpgHttpException, UnauthorizedException;


    /**
     *  添加收藏
     * @param context
     * @param videoId
     * @return
     * @throws EpgHttpException
     * @throws UnauthorizedException
     */
    public int addFavorite(Context context, final String videoId)
            throws EpgHttpException, UnauthorizedException;

    /**
     * 删除收藏 
     * @param context
     * @param videoId
     * @return
     * @throws EpgHttpException
     * @throws UnauthorizedException
     */
    public boolean removeFavorite(Context context, final String videoId)
            throws EpgHttpException, UnauthorizedException;

    /**
     * 删除批量收藏
     * @param context
     * @param videoIds
     * @return
     */
    public List<String> removeFavorites(Context context, final List<String> videoIds);

    
    /**
     * 删除所有的收藏
     * @param context
     * @return
     * @throws EpgHttpException
     * @throws UnauthorizedException
     */
    public boolean removeAllFavorites(Context context) throws EpgHttpException,
            UnauthorizedException;

    /**
     * 根据页数，获取收藏影片信息
     * @param context
     * @param startIndex
     * @param maxResults
     * @return
     * @throws EpgHttpException
     * @throws UnauthorizedException
     */
    public VideoSearchResult getFavorites(Context context, final int startIndex,
            final int maxResults) throws EpgHttpException, UnauthorizedException;

}
