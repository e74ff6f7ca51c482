package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;

import java.util.ArrayList;

// 功能方面：照片相关操作接口
public interface PhotoInterface
{
	
	// 获得分享的所有照片（带缩略图）
	/**
	 * 获得分享的所有照片（带缩略图）
	 * @param context	内容对象
	 * @param localPath 要获取照片的相册的本地路径
	 * @param orderby 0：升序 其他：倒序
	 * @param isUpstate 是否重置“新”标记
	 * @return 本地缩略图已存在的照片列表
	 * other 当获取图片时，如果发现本地缩略图文件不存在，将去下载到本地
	 */
	public  ArrayList<SharePhoto> getSharePhoto(Context context, String localPath, int orderby, boolean isUpstate);
	
	// 从分享相册中删除照片（多个）
	/**
	 * 从共享相册中删除照片
	 * @param context	内容对象
	 * @param photoList	照片列表
	 * @return 0	成功
	 */
	public int delPhotoFromShared(Context context, ArrayList<SharePhoto> photoList);
	
	/**
	 * 从我的照片中删除照片（多个）
	 * @param context	内容对象
	 * @param photoList	照片列表
	 * @return 0	成功
	 */
	public int delPhotoFromMyPhoto(Context context, ArrayList<SharePhoto> photoList);
	
	// 向分享的相册中添加照片（多个）
	/**
	 * 向共享相册中添加照片
	 * @param context	上下文环境
	 * @param localPath	相册本地路径
	 * @param orgPhotoPath	原始图片路径（图片路径数组）
	 * @return 0	成功
	 */
	public int addPhotoToShared(Context context, String localPath, String[] orgPhotoPath);
	
	// 下载指定照片（多个）
	/**
	 * 下载指定照片（多个）
	 * @param context 上下文环境
	 * @param photoList 被下载图片列表
	 * @param isReceived 是否是被分享的图（true：被分享的，false：分享出来的）
	 * @return 0	成功
	 */
	public int photoDownload(Context context, SharePhoto[] photoList, boolean isReceived);
	
}
