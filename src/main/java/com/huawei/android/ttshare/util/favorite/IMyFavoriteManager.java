package com.huawei.android.ttshare.util.favorite;

import com.huawei.android.ttshare.util.share.IFilePathCollection;

import java.util.List;

/**
 * 收藏夹管理器
 */
public interface IMyFavoriteManager extends IFilePathCollection {
	/** 收藏 状态值*/
	int IS_FAVORITE = 1;
	/** 未收藏 状态值*/
	int NOT_FAVORITE = -1;
	
	/**
	 * 清除所有收藏的文件路径
	 */
	void clear();
	/**
	 * 获取收藏夹内容列表
	 * @return 收藏夹内容列表
	 */
	List<String> getFavorite();
}
