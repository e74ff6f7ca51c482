/*
 * Connects the photo-sharing UI calls to the local database, the file cache and the cloud
 * requests, and finishes each operation later in a shared Handler. Listing reads photo rows for an
 * album and queues thumbnail downloads for any thumbnail that is missing; adding and deleting
 * photos change local state first and then send upload or remove requests. Each request reports
 * back to photoHandler, which tracks a TaskInfo row per photo: stage 1 when the task is queued,
 * stage 2 after the cloud operation succeeds, and the row is deleted once the content-change
 * notification (code 263) succeeds. OperationType 0 marks an add and 1 marks a delete.
 */
package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.api.vo.SharePhoto;
import com.huawei.hicloud.photosharesdk.broadcast.sender.UIRefreshSender;
import com.huawei.hicloud.photosharesdk.database.DBConstants;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector2;
import com.huawei.hicloud.photosharesdk.database.DBFuncInterface;
import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;
import com.huawei.hicloud.photosharesdk.database.dao.TaskInfo;
import com.huawei.hicloud.photosharesdk.exception.FileIncompleteException;
import com.huawei.hicloud.photosharesdk.exception.NoEnoughSpaceException;
import com.huawei.hicloud.photosharesdk.helper.CloudHandlerThread;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.Util;
import com.huawei.hicloud.photosharesdk.request.RemoveFilesRequest;
import com.huawei.hicloud.photosharesdk.request.ShareContentChangeNtfRequest;
import com.huawei.hicloud.photosharesdk.request.msg.DownloadItem;
import com.huawei.hicloud.photosharesdk.request.msg.UploadItem;
import com.huawei.hicloud.photosharesdk.settings.DirHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoImpl implements PhotoInterface
{
	private final String TAG = PhotoImpl.class.getName();
	
	/**
	 * Used by photoHandler and the private helpers, which have no Context parameter; the public
	 * methods use the Context passed to them instead.
	 */
	Context mContext;
	
	public PhotoImpl(Context context)
	{
		mContext = context;
	}
	
	@Override
	public ArrayList<SharePhoto> getSharePhoto(Context context,
			String localPath, int orderby, boolean isUpstate)
	{

		// 将仅用于展示的文件夹路径转换为用于存储的路径格式
		String folderDbankPath = FileHelper.localPath2DbankPath(localPath);
		
		// list holds every row for the album; list4Return keeps only the photos whose thumbnail
		// file already exists.
		ArrayList<SharePhoto> list = new ArrayList<>();
		ArrayList<SharePhoto> list4Return = new ArrayList<>();
		
		DBFuncCollector operator = new DBFuncCollector(context);
		boolean isMyPhotoStream = false;
		String sharePath = null;
		
		// A My Photo Stream path is itself the share path, so the SharedFolder lookup below is
		// only done for shared albums.
		if(FileHelper.isMyPhotoStreamPath(folderDbankPath)){// 我的照片流
			sharePath = folderDbankPath;
			isMyPhotoStream = true;
			
		}else{//共享相册
			// 通过本地的文件夹路径检索共享文件夹名称（为了检索缓存表）
			List<Object[]> result = operator.query(
					DBConstants.TableName.SharedFolder,
					"FolderPathR",
					folderDbankPath,
					"SharePath");
			
			// Returns null rather than an empty list when the folder has no SharedFolder row.
			if(result == null || result.size() == 0 || result.get(0).length == 0){
				return null;
			}else{
				sharePath = (String)result.get(0)[0];
			}
		}
		
		// 2.检索back db
		list = (ArrayList<SharePhoto>) operator.getPhotoInfo(sharePath,  orderby == 0 ? "ASC" : "DESC");// 0：升序 其他：倒序

		// The IsNew flag is cleared for the whole album after the rows are read, so the returned
		// photos still carry their old flag.
		if(isUpstate)// 重置一下“新”标记
		{
			operator.update(DBConstants.TableName.FolderPhoto,
					"SharedPath",
					sharePath,
					"IsNew",
					"0");
		}
		
		// The local path of a photo is the base directory plus its cloud path, so cloud and local
		// trees mirror each other.
		String dirPath = DirSetting.getDir(context).getBaseDir();
		ArrayList<DownloadItem> downList = new ArrayList<>();
		
		for (SharePhoto sp : list)
		{
			String photoDbankpath = sp.getDbankPath();	// 照片云端路径
			String labbrPath = dirPath + FileHelper.generateThumbLocalPath(photoDbankpath);
			String lrealPath = dirPath + photoDbankpath;
			sp.setLabbrPath(labbrPath);
			sp.setLrealPath(lrealPath);
			// Keeps only the text after the last slash; "/Photoshare/a/b.jpg" gives "b.jpg".
			sp.setpName(photoDbankpath.substring(photoDbankpath.lastIndexOf("/") + 1));
			
			File f = new File(labbrPath);
			
			// Photos without a thumbnail are left out of this result and queued for download; they
			// show up on a later call once the file exists.
			if(f.exists())// 缩略图存在
			{
				
				list4Return.add(sp);
				
			}else// 缩略图不存在
			{
				
				//将图片加入下载列表中
				DownloadItem item = new DownloadItem();
				item.dbankPath = photoDbankpath;
				item.savePath = lrealPath;
				downList.add(item);
			}
		}
		
		// The download results come back to photoHandler, where code 270 sends a content-change
		// notice for the folder.
		if(downList != null && downList.size() > 0)
		{
			// 去下载list中的缩略图
			DownloadManager.getInstance().downloadThumbFile(downList, photoHandler, true, isMyPhotoStream, context);
		}
		return list4Return;
	}

	/**
	 * For each photo, the CurrentStage of its TaskInfo row decides the cloud step: with no row a
	 * task is created and a remove request is sent, stage 1 is skipped as already in progress, and
	 * stage 2 is reset to stage 1 and the remove is sent again for that photo alone.
	 */
	@Override
	public int delPhotoFromShared(final Context context, final ArrayList<SharePhoto> pList)
	{

		// step1 本地删除
		DelPhotoThread dpt = new DelPhotoThread(context, pList, false);
		// The local delete runs on its own thread and is not awaited, so the cloud requests below
		// can start before it finishes.
		dpt.start();
		
		// step2 根据 task info 表中的记录决定是否发起云端删除
		for (SharePhoto sharePhoto : pList) {
			DBFuncCollector operator = new DBFuncCollector(context);
			List<Object[]> list = operator.query(
					DBConstants.TableName.TaskInfo,
					"PhotoPathR",
					sharePhoto.getDbankPath(),
					"CurrentStage");
			if (list.size() == 0) {
				// 如果任务表中找不到相应的记录，创建新记录，并创建任务
				add2TaskInfo(context, pList);
				// 发送删除请求
				RemoveFilesRequest rfr = new RemoveFilesRequest(photoHandler, context, false);
				rfr.setFusionCode(262);
				rfr.setFileInfo(pList);
				rfr.getJSONResponse();
				continue;
			}
			if (list.size() != 0) {
				Object[] objects = list.get(0);
				// Stage 1 means a task is already queued for this photo, so no new request is
				// sent.
				if (((Integer)objects[0]).intValue() == 1){
					if(LogHelper.IS_LOG_OPEN){
						LogHelper.i(TAG, "照片删除成功");
					}
					continue;
				}
				if (((Integer)objects[0]).intValue() == 2) {
					// 如果在任务表中找到阶段为2的记录，重新添加任务并再次发送删除请求
					ArrayList<SharePhoto> single = new ArrayList<>();
					single.add(sharePhoto);
					operator.update(DBConstants.TableName.TaskInfo, "PhotoPathR", sharePhoto.getDbankPath(), "CurrentStage", "1", "OperationType", "1");
					RemoveFilesRequest rfr = new RemoveFilesRequest(photoHandler, context, false);
					rfr.setFusionCode(262);
					rfr.setFileInfo(single);
					rfr.getJSONResponse();
				}
			}
		}
		return 0;
	}

	/**
	 * Deletes locally on a separate thread, records a delete task (OperationType 1, stage 1) for
	 * every photo, then sends a single remove request for the whole list; the result comes back as
	 * code 262.
	 */
	@Override
	public int delPhotoFromMyPhoto(Context context, ArrayList<SharePhoto> pList)
	{

		// step1 本地删除
		DelPhotoThread dpt = new DelPhotoThread(context, pList, true);
		dpt.start();

		// step2 将选中的照片列表存于任务表中
		add2TaskInfo(context, pList);
		
		// step3 发送删除请求
		RemoveFilesRequest rfr = new RemoveFilesRequest(photoHandler, context, false);
		rfr.setFusionCode(262);
		rfr.setFileInfo(pList);
		rfr.getJSONResponse();
		
		return 0;
	}

	// 向分享相册中添加照片
	@Override
	public int addPhotoToShared(final Context context, final String localPath, final String[] orgPhotoPath)
	{
		
		ArrayList<String> newNames = new ArrayList<>();
		// A null or empty array returns 0 without starting anything.
		if(orgPhotoPath == null || orgPhotoPath.length <= 0) return 0;
		
		// The new names are generated once and passed to both the copy thread and the upload list,
		// so the local copy and the cloud path use the same name for each photo.
		for (String oldPath : orgPhotoPath)// 重命名
		{
			newNames.add(FileHelper.getNewName(context, new File(oldPath).getName()));
		}
		
		// STEP1：本地添加
		AddPhotoThread apt = new AddPhotoThread(context, localPath, orgPhotoPath, newNames);
		apt.start();
		
		// STEP2：通过 UploadManager 类上传文件
		ArrayList<UploadItem> upList = getUploadPhotoArg(context, localPath, orgPhotoPath, newNames);
		
		// Upload results come back to photoHandler as code 311, which moves the task on to stage 2
		// and sends the change notification.
		UploadManager.getInstance().uploadFiles(upList, photoHandler, context, false, false);
		
		return 0;
	}
	
	/**
	 * Writes one TaskInfo row per photo with stage 1 and OperationType 1 (delete), using the
	 * opened task-info operator, which is closed once the loop ends.
	 */
	private void add2TaskInfo(Context context, ArrayList<SharePhoto> pList) {
		DBFuncCollector2 operator2 = new DBFuncCollector2();
		operator2.openTaskInfoOperator(context);
		for (SharePhoto sharePhoto : pList) {
			TaskInfo ti = new TaskInfo();
			ti.setCreateTime(Util.LT2UTC());
			ti.setCurrentStage(1);
			ti.setOperationType(1);
			ti.setPhotoName(sharePhoto.getpName());		//照片名称
			ti.setPhotoPathRemote(sharePhoto.getDbankPath());
			operator2.addTaskInfo(ti);
		}
		operator2.closeTaskInfoOperator();
	}
	
	/**
	 * For each source photo this copies the file into the album folder under a new name, builds
	 * its thumbnail, and records a FolderPhoto row and an add task (OperationType 0, stage 1).
	 * Copy errors are only logged and the rows are still written. Returns null when the folder has
	 * no SharedFolder row.
	 */
	private ArrayList<FolderPhoto> addPhoto2CacheAndTable(final Context context, String localPath, String[] orgPhotoPath)
	{
		// 通过本地的文件夹路径检索共享文件夹名称（为了检索缓存表）
		String folderDbankPath = FileHelper.localPath2DbankPath(localPath);
		
		DBFuncCollector operator = new DBFuncCollector(mContext);
		List<Object[]> result = operator.query(
				DBConstants.TableName.SharedFolder,
				"FolderPathR",
				folderDbankPath,
				"SharePath");
		
		if(result == null || result.size() == 0 || result.get(0).length == 0){
			return null;
		}
		
		String sharePath = (String)result.get(0)[0];
		ArrayList<FolderPhoto> list = new ArrayList<FolderPhoto>();
		DBFuncCollector operator4Cache = new DBFuncCollector(context);
		
		DBFuncCollector2 operator2 = new DBFuncCollector2();	// 用来操作TaskInfo
		operator2.openTaskInfoOperator(context);
		
		// Each name comes from FileHelper.getNewName here, not from a list passed in by the
		// caller.
		for (String oldPath : orgPhotoPath)// 重命名
		{
			String newName = FileHelper.getNewName(mContext, new File(oldPath).getName());
			String newPath = localPath + File.separator + newName;

			String photoDBankPath = FileHelper.localPath2DbankPath(newPath);	// 复制到相册缓存文件夹的文件的云端路径（用于存储到数据库中）
			
			// 1.复制图片到缓存文件夹（包含生成缩略图）
			try
			{
				FileHelper.copySingleFile(context, new File(oldPath), new File(newPath));
				FileHelper.generateImage(context, newPath);
			} catch (NoEnoughSpaceException nese)
			{
				LogHelper.e(TAG, null, nese);
			} catch (FileIncompleteException fie)
			{
				LogHelper.e(TAG, null, fie);
			}

			// 2.存储数据库  FolderPhoto
			FolderPhoto fp = new FolderPhoto();
			fp.setCreateTime(Util.formatTimeAsGMT(new File(newPath).lastModified()));
			fp.setSharedPath(sharePath);// 共享相册名称
			fp.setNew(false);
			fp.setPhotoPathRemote(photoDBankPath);
			list.add(fp);
			
			// 3.存储数据库  TaskInfo
			TaskInfo ti = new TaskInfo();
			ti.setCreateTime(Util.formatTimeAsGMT(new File(newPath).lastModified()));
			ti.setCurrentStage(1);
			ti.setOperationType(0);
			ti.setPhotoName(newName);		//照片名称
			ti.setPhotoPathRemote(photoDBankPath);
			ti.setPhotoPathLocal(newPath);
			operator2.addTaskInfo(ti);
		}
		
		// All FolderPhoto rows are written in one call after the loop; the TaskInfo rows were
		// added one at a time inside it.
		operator4Cache.addPhoto(list);	// list:待上传文件列表
		
		operator2.closeTaskInfoOperator();
		
		return list;
	}
	
	// 获得要上传的图片的信息
	private ArrayList<UploadItem> getUploadPhotoArg(final Context context, String localPath, String[] orgPhotoPath, ArrayList<String> nameList)
	{
		ArrayList<UploadItem> upList = new ArrayList<UploadItem>();
		
		// index pairs each source path with the name at the same position, so nameList needs at
		// least as many entries as orgPhotoPath.
		int index = 0;
		for (String oldPath : orgPhotoPath)
		{
			String newName = nameList.get(index++);
			String newPath = localPath + File.separator + newName;

			String photoDBankPath = FileHelper.localPath2DbankPath(newPath);	// 复制到相册缓存文件夹的文件的云端路径（用于存储到数据库中）
			// The upload file name is the last segment of the cloud path, which is the new name.
			String fileName = photoDBankPath.substring(photoDBankPath.lastIndexOf(File.separator) + 1);
			
			UploadItem item = new UploadItem();	// 上传文件空间初始化
			item.setFileName(fileName);
			// The upload reads from the original file, while the target cloud path is built from
			// the new name.
			item.setFileLocalPath(oldPath);	// 上传文件本地完整路径（本地相册文件路径）
			// The create time comes from the original file, since the copy at newPath may not exist yet.
			item.setCreateTime(Util.formatTimeAsGMT(new File(oldPath).lastModified()));
			item.setUpPath(photoDBankPath);	// 上传云端目录
			upList.add(item);
		}
		
		return upList;
	}
	/**
	 * 下载图片接口
	 * @param context 上下文环境
	 * @param photoList 被下载图片列表
	 * @param isReceived 是否是被分享的图（true：被分享的，false：分享出来的）
	 */
	@Override
	public int photoDownload(final Context context, SharePhoto[] photoList, boolean isReceived)
	{
		// A null array returns 0 with nothing queued.
		if(photoList == null) return 0;
		
		ArrayList<DownloadItem> downList = new ArrayList<DownloadItem>();
		
		
		if(isReceived)// 是被分享的图片，其本地路径跟按照“我分享的方法”得到的不一样
		{
			
			// For received photos the SharedPath of the first photo's FolderPhoto row is used as
			// the cloud folder for every photo in the array.
			DBFuncInterface operator = new DBFuncCollector(context);
			List<?> lop = operator.query(DBConstants.TableName.FolderPhoto
					, "PhotoPathR"
					, photoList[0].getDbankPath()
					, "SharedPath");
			String sharePathPre = ((Object[]) lop.get(0))[0].toString();// 分享的路径名称
			
			for (SharePhoto photo : photoList)
			{
				DownloadItem item = new DownloadItem();
				item.savePath = DirSetting.getDir(context).getBaseDir() + photo.getDbankPath();
				// substring keeps the leading slash, so share path "S" and "/x/p.jpg" give
				// "S/p.jpg", while the photo is saved under its own cloud path.
				item.dbankPath = sharePathPre + photo.getDbankPath().substring(photo.getDbankPath().lastIndexOf("/"));
				downList.add(item);
			}
			DownloadManager.getInstance().downloadFile(downList, photoHandler, true, false, context);
			
		}else// 我的图片
		{
			// If any photo lies under the My Photo Stream prefix, the whole batch is downloaded
			// with the stream flag set.
			boolean isMyPhotoStream = false;
			for (SharePhoto photo : photoList)
			{
				DownloadItem item = new DownloadItem();
				item.dbankPath = photo.getDbankPath();
				item.savePath = DirSetting.getDir(context).getBaseDir() + item.dbankPath;
				downList.add(item);
				if(item.dbankPath.startsWith("/Photoshare/myphoto/"))
					isMyPhotoStream = true;
			}
			// 调用下载接口
			DownloadManager.getInstance().downloadFile(downList, photoHandler, true, isMyPhotoStream, context);
		}
		
		return 0;
	}
	
	/**
	 * 1.更新TaskInfo表中该任务当前阶段数
	 * 2.在更新成功后，清除该任务
	 * @param list
	 * @param stage
	 */
	private void updateTaskInfo(ArrayList<SharePhoto> list, int stage)
	{
		// Stage 2 marks the cloud operation as done; stage 0 deletes the task row. Any other stage
		// leaves the table as it is.
		DBFuncCollector operator1 = new DBFuncCollector(mContext);
		DBFuncCollector2 operator2 = new DBFuncCollector2();
		operator2.openTaskInfoOperator(mContext);
		
		for (SharePhoto sp : list)
		{
			// 1.更新
			if(stage == 2)
			{
				operator1.update(
						DBConstants.TableName.TaskInfo,
						"PhotoPathR",
						sp.getDbankPath(),
						"CurrentStage",
						"2");
			}else if(stage == 0){// 2.清除
				TaskInfo ti = new TaskInfo();
				ti.setPhotoPathRemote(sp.getDbankPath());
				operator2.delTaskInfo(ti);
			}
		}
		
		operator2.closeTaskInfoOperator();
	}
	
	/**
	 * 1.更新TaskInfo表中该任务当前阶段数
	 * 2.在更新成功后，清除该任务
	 * @param photoDbankPath
	 * @param stage
	 */
	private void updateTaskInfo(String photoDbankPath, int stage)
	{
		// Does the same as the list version, but for a single cloud path.
		DBFuncCollector operator1 = new DBFuncCollector(mContext);
		DBFuncCollector2 operator2 = new DBFuncCollector2();
		operator2.openTaskInfoOperator(mContext);
		
		// 1.更新
		if(stage == 2)
		{
			operator1.update(
					DBConstants.TableName.TaskInfo,
					"PhotoPathR",
					photoDbankPath,
					"CurrentStage",
					"2");
		}else if(stage == 0){// 2.清除
			TaskInfo ti = new TaskInfo();
			ti.setPhotoPathRemote(photoDbankPath);
			operator2.delTaskInfo(ti);
		}
		
		operator2.closeTaskInfoOperator();
	}
	
	// 上传成功后的处理流程
	private void afterUploadEntitySuccess(String[] str)
	{
		// The message object is a String array, and element 1 is the cloud path of the uploaded
		// photo.
		String photoDbankPath = str[1];

		// 1.更新TaskInfo表中该任务当前阶段数
		updateTaskInfo(photoDbankPath, 2);
		
		// 2.共享相册内容变更上报通知
		String folderDbankPath = photoDbankPath.substring(0, photoDbankPath.lastIndexOf("/"));
		ShareContentChangeNtfRequest ccnr = new ShareContentChangeNtfRequest(photoHandler, mContext);
		DBFuncCollector operator4Cache = new DBFuncCollector(mContext);
		List<Object[]> result = operator4Cache.query(
				DBConstants.TableName.SharedFolder,
				"FolderPathR",
				folderDbankPath,
				"SharePath");
		
		// With no SharedFolder row no notification is sent, so the task stays at stage 2.
		if(result == null || result.size() == 0 || result.get(0).length == 0)
		{
			return;
		}
		
		String sharePath = (String)result.get(0)[0];
		ccnr.setSharePath(sharePath);
		ccnr.setFusionCode(263);
		ArrayList<SharePhoto> list = new ArrayList<SharePhoto>();
		SharePhoto sp = new SharePhoto();
		sp.setDbankPath(photoDbankPath);
		list.add(sp);
		ccnr.setPhotoList(list);
		ccnr.getJSONResponse();
	}
	
	// 删除成功后的流程
	private void afterRemoveFilesSuccess(ArrayList<SharePhoto> list)
	{
		
		// 1.更新TaskInfo表中该任务当前阶段数
		updateTaskInfo(list, 2);
		// 2.共享相册内容变更上报通知
		String folderDbankPath = list.get(0).getDbankPath().substring(0, list.get(0).getDbankPath().lastIndexOf("/"));
		// The folder is the first photo's path up to its last slash, so every photo in the list is
		// taken to be in that folder.
		String sharePath;
		ShareContentChangeNtfRequest ccnr = new ShareContentChangeNtfRequest(photoHandler, mContext);
		// Stream folders are notified with their own path; shared albums need their share path
		// from SharedFolder.
		if(folderDbankPath.startsWith("/Photoshare/myphoto"))
		{
			sharePath = folderDbankPath;
			ccnr.setSharePath(sharePath);
		}
		else 
		{
			DBFuncCollector operator4Cache = new DBFuncCollector(mContext);
			List<Object[]> result = operator4Cache.query(
					DBConstants.TableName.SharedFolder,
					"FolderPathR",
					folderDbankPath,
					"SharePath");
			
			if(result == null || result.size() == 0 || result.get(0).length == 0)
			{
				return;
			}
			
			sharePath = (String)result.get(0)[0];
			ccnr.setSharePath(sharePath);
		}
		
		ccnr.setFusionCode(263);
		ccnr.setPhotoList(list);
		ccnr.getJSONResponse();
	}
	
	/**
	 * Runs on the CloudHandlerThread looper, so all follow-up database work and notifications
	 * happen on that thread, not on the caller's thread.
	 */
	Handler photoHandler = new Handler(CloudHandlerThread.getInstance().getLooper())
	{

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Object obj = msg.obj;
			
			// msg.what carries the request code (262 remove and 263 notify are set here, and 311
			// comes back from uploads); arg1 is 0 on success and 1 on failure.
			switch (msg.what){
			/**
			 * 原图下载接口
			 *       arg1  0：正常下载， 1：失败
			 */
			case 255:
				
				DownloadItem item = (DownloadItem) obj;
				
				if(msg.arg1 == 1)
				{
					if(item.dbankPath.startsWith("nsp://"))// 云端别名路径
					{
						// 通过相册的配置路径，获得真实路径
						String baseDir = DirHelper.getDirInfo(mContext).getBaseDir();
						String photoDBankPath = item.savePath.substring(baseDir.length());
						UIRefreshSender.sendDownloadNotify(mContext, 1, item.savePath, photoDBankPath);
					}else{
						UIRefreshSender.sendDownloadNotify(mContext, 1, item.savePath, item.dbankPath);
					}
				}else if(msg.arg1 == 0)
				{
					if(item.dbankPath.startsWith("nsp://"))// 云端别名路径
					{
						// 通过相册的配置路径，获得真实路径
						String baseDir = DirHelper.getDirInfo(mContext).getBaseDir();
						String photoDBankPath = item.savePath.substring(baseDir.length());
						UIRefreshSender.sendDownloadNotify(mContext, 0, item.savePath, photoDBankPath);
					}else{
						UIRefreshSender.sendDownloadNotify(mContext, 0, item.savePath, item.dbankPath);
					}
				}
				
				LogHelper.i("DownloadOrigPhoto", item.savePath + "--" + item.dbankPath);
				break;
			
			case 311:
				if(msg.arg1 == 1)
				{
					if(LogHelper.IS_LOG_OPEN){
						LogHelper.i(TAG, "照片上传云端失败");
					}
				}else if(msg.arg1 == 0)// 上传云端成功，之后做的操作
				{
					// A success with an object of another type is only logged, and the task keeps
					// stage 1.
					if(obj instanceof String[])
					{
						String[] str = (String[]) obj;
						afterUploadEntitySuccess(str);
						
						if(LogHelper.IS_LOG_OPEN){
							LogHelper.i(TAG, "照片上传云端成功");
						}
					}else{
						if(LogHelper.IS_LOG_OPEN){
							LogHelper.i(TAG, "照片上传云端成功后返回值类型错误");
						}
					}
				}
				break;
			
			/**
			 * 主要就是针对删除成功进行后续处理
			 */
			case 262:
				if(msg.arg1 == 1)
				{
					if(LogHelper.IS_LOG_OPEN){
						LogHelper.i(TAG, "照片云端删除失败");
					}
				}else if(msg.arg1 == 0)
				{
					// A successful remove sets stage 2 for every photo in the list and sends the
					// change notification.
					if(obj instanceof ArrayList){
						ArrayList<SharePhoto> list = (ArrayList<SharePhoto>) obj;
						afterRemoveFilesSuccess(list);
						
						if(LogHelper.IS_LOG_OPEN){
							LogHelper.i(TAG, "照片云端删除成功");
						}
					}else
					{
						if(LogHelper.IS_LOG_OPEN){
							LogHelper.i(TAG, "照片云端删除成功后返回值类型错误");
						}
					}
				}
				break;
				
			case 263:
				if(msg.arg1 == 1)
				{
					if(LogHelper.IS_LOG_OPEN){
						LogHelper.i(TAG, "照片云端操作结束后通知业务服务器失败");
					}
				}else if(msg.arg1 == 0)
				{
					// When the notification succeeds the task rows are deleted, which ends the
					// life of each task.
					if(obj instanceof ArrayList){
						ArrayList<SharePhoto> list = (ArrayList<SharePhoto>) obj;
						updateTaskInfo(list, 0);
						
						if(LogHelper.IS_LOG_OPEN){
							LogHelper.i(TAG, "照片云端操作结束后通知业务服务器成功");
						}
					}else
					{
						if(LogHelper.IS_LOG_OPEN){
							LogHelper.i(TAG, "照片云端操作结束后通知业务服务器成功后返回值类型错误");
						}
					}
				}
				break;
				
			case 270:
				
				DownloadItem item1 = (DownloadItem) obj;
				
				if(msg.arg1 == 0){
					// The folder is savePath up to its last slash; the last number passed tells
					// whether it is the stream (0) or a shared album (1).
					String filePath = item1.savePath.substring(0, item1.savePath.lastIndexOf("/"));
					boolean b = FileHelper.isMyPhotoStreamPath(item1.dbankPath);// 是我的照片
					UIRefreshSender.sendContentChange(mContext, filePath, b ? 0 : 1, 0);
				}
				
				break;
			
			}
			
		}
		
	};
}
