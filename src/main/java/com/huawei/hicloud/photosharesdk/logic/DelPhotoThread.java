/*
 * Removes the chosen photos from a shared folder by deleting their local thumbnail and full-size
 * cache files, deleting their rows from the folder photo table and then broadcasting a content
 * change. run deletes the files first and the database rows after. isMyPhotoStream only selects
 * the third broadcast argument, 0 for my photo stream and 1 otherwise. The folder path comes from
 * the first photo, so the list is taken to belong to one folder.
 */
package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.broadcast.sender.UIRefreshSender;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector;
import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;

import java.util.ArrayList;

class DelPhotoThread extends Thread {
	Context context;
	ArrayList<SharePhoto> pList;
	boolean isMyPhotoStream;
	public DelPhotoThread(Context mContext, ArrayList<SharePhoto> list,boolean isMyPhotoStream) {
		super();
		this.context = mContext;
		this.pList = list;
		this.isMyPhotoStream = isMyPhotoStream;
	}
	
	@Override
    public void run() {
    	super.run();
    	delPhotoFromCache(context, pList);
    	delFromFolderPhoto(context, pList);	
    }
	
	/**
	 * 删除本地缓存图片
	 * @param photoList
	 */
	private void delPhotoFromCache(Context context,ArrayList<SharePhoto> photoList){
		for (SharePhoto sharePhoto : photoList) {			
			FileHelper.deleteFile(sharePhoto.getLabbrPath());
			FileHelper.deleteFile(sharePhoto.getLrealPath());
		}
	}
	
	/**
	 * 删除数据库FolderPhoto表记录
	 * @param context
	 * @param pList
	 */
	private void delFromFolderPhoto(Context context, ArrayList<SharePhoto> pList) {
		ArrayList<FolderPhoto> fpList = new ArrayList<FolderPhoto>();
		String folderDbankPath = ""; 
    	// For "/a/b/c.jpg" this gives "/a/b"; for an empty list the path stays empty and the
    	// broadcast names only the base directory.
    	if(pList!=null&&pList.size()>0){
    		folderDbankPath = pList.get(0).getDbankPath().substring(0,pList.get(0).getDbankPath().lastIndexOf("/"));
    	}
		for (SharePhoto sharePhoto : pList) {
			FolderPhoto folderPhoto = new FolderPhoto();
			// 设置删除图片的照片路径
			folderPhoto.setPhotoPathRemote(sharePhoto.getDbankPath());
			fpList.add(folderPhoto);
		}
		
		// A database failure is logged and the broadcast is still sent.
		try {
			DBFuncCollector collector = new DBFuncCollector(context);
			collector.delPhoto(fpList);
		} catch (Exception e) {
			LogHelper.e("delFromFolderPhoto", "", e);
		}
		
		// 通知前端数据库内容改变
		if(isMyPhotoStream){
			UIRefreshSender.sendContentChange(context, DirSetting.getDir(context)
					.getBaseDir() + folderDbankPath, 0,
					1);
		}else{
			UIRefreshSender.sendContentChange(context, DirSetting.getDir(context)
					.getBaseDir() + folderDbankPath, 1,
					1);
		}
		
	}
}
