/*
 * Holds favorite file paths in a list shared by all instances, with a transaction mode.
 * startTransaction copies that list into a per-instance working list. addPath and removePath then
 * edit the copy, endTransaction swaps the copy in and saves it through MyFavoriteXMLManager, and
 * cancelTransaction discards it. Outside a transaction, edits go straight to the shared list and
 * are not saved.
 */
package com.huawei.android.ttshare.util.favorite;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteManager implements IMyFavoriteManager {
	//是否处在更新事务中
	private boolean transaction = false;
	
	/**
	 * Static, so every instance reads and commits the same list.
	 */
	private static List<String> favoriteFileList;
	
	static {
	    favoriteFileList = new ArrayList<String>();
	}
	
	private MyFavoriteXMLManager xmlManager = MyFavoriteXMLManager.getInstance();
	
	private List<String> updateFavoriteFileList = new ArrayList<String>();
	
	@Override
	public void addPath(String path) {
		if(transaction){
			if(!updateFavoriteFileList.contains(path)){
				updateFavoriteFileList.add(path);
			}
		}else{
			if(!favoriteFileList.contains(path)){
				favoriteFileList.add(path);
			}
		}
		
	}
	
	@Override
	public void removePath(String path) {
		if(transaction){
			if(updateFavoriteFileList.contains(path)){
				updateFavoriteFileList.remove(path);
			}
		}else{
			if(favoriteFileList.contains(path)){
				favoriteFileList.remove(path);
			}
		}
		
	}

	@Override
	public void clear() {
		favoriteFileList.clear();
	}
	
	@Override
	public int getState(String path) {
		if(favoriteFileList.contains(path)){
			return IS_FAVORITE;
		}else{
			return NOT_FAVORITE;
		}
	}

	@Override
	public int getTransState(String path) {
		if(updateFavoriteFileList.contains(path)){
			return IS_FAVORITE;
		}else{
			return NOT_FAVORITE;
		}
	}
	
	@Override
	public final List<String> getFavorite() {
		List<String> copy = new ArrayList<String>();
		copy.addAll(favoriteFileList);
		return copy;
	}

	@Override
	public void startTransaction() {
		updateFavoriteFileList.clear();
		updateFavoriteFileList.addAll(favoriteFileList);
		transaction = true;
	}

	@Override
	public void endTransaction() {
		//替换整个收藏夹列表
		favoriteFileList.clear();
		// The static reference now points to this instance's working list. A fresh list is created
		// next so later edits in this instance cannot change the committed one.
		favoriteFileList = updateFavoriteFileList;
		//初始化更新列表
		updateFavoriteFileList = new ArrayList<String>();
		transaction = false;
		
		//保存到文件中
		xmlManager.saveFavoriteList(favoriteFileList);
	}

	@Override
	public void cancelTransaction() {
		// The committed list is left unchanged.
		updateFavoriteFileList.clear();
		transaction = false;
	}
}
