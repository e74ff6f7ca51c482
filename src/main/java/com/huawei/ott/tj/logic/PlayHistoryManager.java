/*
 * Passes play-history add, delete, bulk delete, list and clear calls straight to a
 * PlayHistoryDAOImpl built from the given context. The DAO's results come back unchanged, and no
 * checks or caching are added here.
 */
package com.huawei.ott.tj.logic;

import android.content.Context;

import com.huawei.ott.tj.dao.impl.PlayHistoryDAOImpl;
import com.huawei.ott.tj.dao.intf.PlayHistoryDAO;
import com.huawei.ott.tj.entity.PlayHistoryItem;

import java.util.List;

/**
 * 说明：播放历史记录状态管理器
 */
public class PlayHistoryManager
{
    /**
     * Each manager owns its own DAO instance, created once in the constructor.
     */
    private PlayHistoryDAO dao;

    public PlayHistoryManager(Context context)
    {
        this.dao = new PlayHistoryDAOImpl(context);
    }

    /**
     * 添加播放历史记录
     * @param history
     * @return
     */
    public boolean addPlayHistory(PlayHistoryItem history)
    {

        return dao.addPlayHistory(history);
    }

    /**
     * 删除播放历史记录
     * @param id
     * @return
     */
    public int removePlayHistory(long id)
    {
        return dao.deletePlayHistory(id);
    }

    /**
     * 批量删除播放历史记录
     * 
     * @param ids
     * @return
     */
    public int removePlayHistorys(List<Long> ids)
    {

        return dao.deletePlayHistorys(ids);
    }

    /**
     * 得到历史记录集合
     * @return
     */
    public List<PlayHistoryItem> getHistorys()
    {

        return dao.getHistorys();
    }

    /**
     * 删除所有的播放历史
     */
    public void removeAll()
    {
        dao.deleteAll();
    }
}
