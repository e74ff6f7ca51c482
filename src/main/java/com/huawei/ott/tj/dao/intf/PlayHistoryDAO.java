/*
 * Operations on stored play history: add or refresh one entry, delete by cid one at a time or by
 * list, read every entry, and clear all of them.
 */
package com.huawei.ott.tj.dao.intf;

import com.huawei.ott.tj.entity.PlayHistoryItem;

import java.util.List;

public interface PlayHistoryDAO {
  /**
   * 添加一个播放历史记录
   */
  boolean addPlayHistory(PlayHistoryItem history);
  
  /**
   * 删除一个历史播放记录
   */
  int deletePlayHistory(long cid);

  /**
   * 删除多个历史播放记录
   */
  int deletePlayHistorys(List<Long> cids);
  /**
   * 获取多个历史播放记录
   */
  List<PlayHistoryItem> getHistorys();
  
  /**
   * 删除全部历史播放记录
   */
  void deleteAll();
}
