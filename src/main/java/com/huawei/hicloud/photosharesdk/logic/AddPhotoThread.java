/*
 * Copies the chosen local photos into a shared folder's cache directory, records them as folder
 * photos, queues one task record per photo and then broadcasts a content change for the folder.
 * run first looks up the folder's share path and stops before copying anything if no row is found.
 * nameList is read by the same index as orgPhotoPath, so it needs at least as many entries. A
 * failed copy is only logged, so the database rows are still written for that photo.
 */
package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;

import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.broadcast.sender.UIRefreshSender;
import com.huawei.hicloud.photosharesdk.database.DBConstants;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector2;
import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;
import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;
import com.huawei.hicloud.photosharesdk.exception.FileIncompleteException;
import com.huawei.hicloud.photosharesdk.exception.NoEnoughSpaceException;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class AddPhotoThread extends Thread {
	Context context;
	String localPath;
	String[] orgPhotoPath;
	ArrayList<String> nameList;
	public AddPhotoThread(Context mContext, String path,String[] pathList,ArrayList<String> nList) {
		super();
		this.context = mContext;
		localPath = path;
		orgPhotoPath = pathList;
		nameList = nList;
	}
	
    @Override
    public void run() {
    	super.run();
    	ArrayList<FolderPhoto> list;
		
    	String folderDbankPath = FileHelper.localPath2DbankPath(localPath);
    	DBFuncCollector operator = new DBFuncCollector(context);
    	List<Object[]> result = operator.query(DBConstants.TableName.SharedFolder,
    			"FolderPathR",folderDbankPath,
                "SharePath");
		// No share path means the folder is not a known shared folder, so nothing is copied or
		// recorded.
		if(result==null||result.size()==0||result.get(0).length==0){
			return;
		}
		String sharePath = (String) result.get(0)[0];
		list = new ArrayList<FolderPhoto>();
		
    	// 将选择的照片复制到相应目录
		DBFuncCollector collector = new DBFuncCollector(context);
		DBFuncCollector2 collector2 = new DBFuncCollector2();
		collector2.openTaskInfoOperator(context);
		
		// Keeps the position in orgPhotoPath so each source file is paired with the new name at
		// the same index in nameList.
		int i=0;
		for (String path : orgPhotoPath) {
			String newName = nameList.get(i);
			String photoCachePath = localPath + File.separator + newName;
			String photoDBankPath = FileHelper.localPath2DbankPath(photoCachePath);
			
			// Both failures are logged and the loop goes on, so one bad copy does not stop the
			// rest of the batch.
			try {
				FileHelper.copySingleFile(context, new File(path),
						new File(photoCachePath));
				FileHelper.generateImage(context,photoCachePath);
			} catch (NoEnoughSpaceException e) {
				LogHelper.e("", null, e);
			} catch (FileIncompleteException e) {
				LogHelper.e("", null, e);
			}
			
			// 保存时间，而不是保存日期
			FolderPhoto folderPhoto = new FolderPhoto();
			// The create time comes from the original file, since the copy may be missing; the copy
			// keeps the original's modification time. Formatted as GMT.
			folderPhoto.setCreateTime(Util.formatTimeAsGMT(new File(path).lastModified()));
			folderPhoto.setSharedPath(sharePath);
			folderPhoto.setNew(false);
			folderPhoto.setPhotoPathRemote(photoDBankPath);
			list.add(folderPhoto);
			
			TaskInfo taskInfo = new TaskInfo();
			taskInfo.setCreateTime(Util.formatTimeAsGMT(new File(path).lastModified()));
			// These stage and operation values match the ones CameraScanner gives its camera
			// tasks.
			taskInfo.setCurrentStage(1);
			taskInfo.setOperationType(0);
			taskInfo.setPhotoName(newName);
			taskInfo.setPhotoPathRemote(photoDBankPath);
			taskInfo.setPhotoPathLocal(photoCachePath);
			collector2.addTaskInfo(taskInfo);
			
			i++;
		}
		// The folder photos are inserted in one batch after the loop, while task records were
		// added one by one.
		collector.addPhoto(list);
		// Closes the operator opened before the loop; it must follow the last addTaskInfo call.
		collector2.closeTaskInfoOperator();
		UIRefreshSender.sendContentChange(context,
				DirSetting.getDir(context).getBaseDir() + folderDbankPath, 
				1, 0);
    }
}
