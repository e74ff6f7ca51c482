/*
 * Fronts share-folder operations for the app: the public methods either read the local database
 * through DBFuncCollector or build a request object bound to folderHandler, tag it with a fusion
 * code and send it. Replies come back as Messages on folderHandler, which runs on
 * CloudHandlerThread's looper. There msg.what matches the fusion code, arg1 is 0 for success and 1
 * for failure, and obj carries the payload. The private after* methods then update local folders,
 * the SharedFolder, FolderReceiver and FolderPhoto tables, and broadcast UI refreshes through
 * UIRefreshSender. Push notifications enter through shareFolderchangedFromPush, which either
 * deletes local data at once or sends a query that returns to the same handler.
 */
package com.huawei.hicloud.photosharesdk.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.api.vo.AccountInfo;
import com.huawei.hicloud.photosharesdk.api.vo.FriendsInfo;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.broadcast.sender.UIRefreshSender;
import com.huawei.hicloud.photosharesdk.database.DBConstants;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector;
import com.huawei.hicloud.photosharesdk.database.DBFuncCollector2;
import com.huawei.hicloud.photosharesdk.database.DBFuncInterface;
import com.huawei.hicloud.photosharesdk.database.dao.FolderReceiver;
import com.huawei.hicloud.photosharesdk.database.dao.ReceiverInfo;
import com.huawei.hicloud.photosharesdk.database.dao.SharedFolder;
import com.huawei.hicloud.photosharesdk.exception.NoEnoughSpaceException;
import com.huawei.hicloud.photosharesdk.helper.CloudHandlerThread;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.Util;
import com.huawei.hicloud.photosharesdk.logic.sync.LocalCloudSync;
import com.huawei.hicloud.photosharesdk.request.AddOrDelFriendRequest;
import com.huawei.hicloud.photosharesdk.request.CreateShareReqToJPL;
import com.huawei.hicloud.photosharesdk.request.DelMyReceivedFolderReq;
import com.huawei.hicloud.photosharesdk.request.DelShareFolderRequest;
import com.huawei.hicloud.photosharesdk.request.ModifyShareFolderRequest;
import com.huawei.hicloud.photosharesdk.request.QueryShareFolderRequest;
import com.huawei.hicloud.photosharesdk.request.ShareResultChangeRequest;
import com.huawei.hicloud.photosharesdk.request.msg.ClientQueryShareRsp;
import com.huawei.hicloud.photosharesdk.request.msg.ReceiveStatus;
import com.huawei.hicloud.photosharesdk.request.msg.ReturnShareInfo;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.DirHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FolderImpl implements FolderInterface
{
	private final String TAG = FolderImpl.class.getName();
	
	/**
	 * Context used by the handler callbacks and the after* methods; the public methods use the
	 * context passed to them for the request and database work they start.
	 */
	Context mContext;
	
	public FolderImpl(Context context)
	{
		mContext = context;
	}

	/**
	 * Types 0, 1 and 2 each load one folder category from the database under the key
	 * String.valueOf(type), and when getLocal is 0 also start a LocalCloudSync with a fixed path
	 * for that category. For example, type 1 with getLocal 0 returns {"1": list} and starts a sync
	 * on "/PhotoshareShared". The map is returned without waiting for that sync.
	 */
	@Override
	public HashMap<String, ArrayList<ShareFolder>> getFolderInfo(Context context, int type, int getLocal)
	{
		HashMap<String,ArrayList<ShareFolder>> hashMap = new HashMap<String,ArrayList<ShareFolder>>();
		DBFuncCollector collector = new DBFuncCollector(context);
		switch (type)
		{
			case 0:
				hashMap.put(String.valueOf(0), (ArrayList<ShareFolder>) collector.getShareFolderInfo(0, context));
				if(getLocal == 0)
					LocalCloudSync.getInstance().startSync(4, "/Photoshare/myphoto", 2);
				break;
			case 1:
				hashMap.put(String.valueOf(1), (ArrayList<ShareFolder>) collector.getShareFolderInfo(1, context));
				if(getLocal == 0)
					LocalCloudSync.getInstance().startSync(3, "/PhotoshareShared", 2);
				break;
			case 2:
				hashMap.put(String.valueOf(2), (ArrayList<ShareFolder>) collector.getShareFolderInfo(2, context));
				if(getLocal == 0)
					LocalCloudSync.getInstance().startSync(2, "/PhotoshareReceived", 2);
				break;
			// Type 3 fills keys "0", "1" and "2" but never starts a sync, whatever getLocal is;
			// any other type returns an empty map.
			case 3:
				hashMap.put(String.valueOf(0), (ArrayList<ShareFolder>) collector.getShareFolderInfo(0, context));
				hashMap.put(String.valueOf(1), (ArrayList<ShareFolder>) collector.getShareFolderInfo(1, context));
				hashMap.put(String.valueOf(2), (ArrayList<ShareFolder>) collector.getShareFolderInfo(2, context));
				break;
			default:
				break;
		}
		return hashMap;
	}

	/**
	 * Builds the result from the local database: receivers from getFriendsInfo(path), then name,
	 * paths and sharer from the SharedFolder row. With getLocal 0 it also sends a server query
	 * whose reply is handled by folderHandler case 261, not by this method's return value.
	 */
	@Override
	public ShareFolder getFolderInfoByPath(Context context, String path, int getLocal)
	{
		ShareFolder shareFolder = new ShareFolder();
		DBFuncInterface operator = new DBFuncCollector(context);
		List<FriendsInfo> friendList = operator.getFriendsInfo(path);
		shareFolder.setReceiver((ArrayList<FriendsInfo>)friendList);
		shareFolder.setSharePath(path);
		
		if(getLocal == 0)
		{
			//从jpl查询共享文件夹
			QueryShareFolderRequest qsfReq = new QueryShareFolderRequest(folderHandler,mContext);
			qsfReq.setFusionCode(261);
			qsfReq.setScope(1);
			qsfReq.setSharePath(path);
			qsfReq.getJSONResponse();
		}
		
		// Columns come back in the order requested, so [0] is FolderName, [1] is FolderPathR and
		// [2] is SharerAccount; only the first matching row is used.
		List<Object[]> sqlValueList = operator.query(DBConstants.TableName.SharedFolder, "SharePath", path, "FolderName", "FolderPathR", "SharerAccount");
		
		// With no matching row, the returned folder carries only the receivers and the share path.
		if(sqlValueList != null && sqlValueList.size() != 0 && sqlValueList.get(0).length != 0)
		{
			String folderName = (String) sqlValueList.get(0)[0];
			String folderDbankPath = (String) sqlValueList.get(0)[1];
			String sharerAccount = (String) sqlValueList.get(0)[2];
			// Local path is the base directory plus the stored remote path, e.g. base "/sdcard/x"
			// and "/Photoshare/ab" give "/sdcard/x/Photoshare/ab".
			String folderLocalPath = DirSetting.getDir(context).getBaseDir() + folderDbankPath;
			
			shareFolder.setDisplayName(folderName);
			shareFolder.setDbankPath(folderDbankPath);
			shareFolder.setLocalPath(folderLocalPath);
			shareFolder.setSharedAccount(sharerAccount);
		}
		
		return shareFolder;
	}

	/**
	 * Sends a delete for sharePath and returns 0 at once; local cleanup happens in
	 * afterDelShareFolderSuc when case 254 reports success with the share path string.
	 */
	@Override
	public int delShareFolder(Context context, String folderPath, String folderDBpath, String sharePath)
	{	
		DelShareFolderRequest delShareFolderRequest = new DelShareFolderRequest(folderHandler,context);
		delShareFolderRequest.setFusionCode(254);
		delShareFolderRequest.setSharePath(sharePath);
        
        delShareFolderRequest.getJSONResponse();
		return 0;
	}

	@Override
	public ShareFolder createShareFolder(Context context, ShareFolder shareFolder)
	{
		return null;
	}
	
	/**
	 * Sets the caller's folder to the remote path "/Photoshare/" plus a UUID from FileHelper, then
	 * sends every receiver with status 0. The reply arrives as case 253 and leads to
	 * afterCreateShareFolderSuccess. The return value is 0 whatever happens.
	 */
	@Override
	public int createAsynShareFolder(Context context, ShareFolder shareFolder)
	{
		String folderDisplayName = shareFolder.getDisplayName();
		String uniqStr = FileHelper.getUUID(folderDisplayName);
		shareFolder.setDbankPath("/Photoshare/"+uniqStr);
		ArrayList<ReceiveStatus> receiveStatus = new ArrayList<ReceiveStatus>();
		for(FriendsInfo f : shareFolder.getReceiver())
		{
			receiveStatus.add(new ReceiveStatus(f.getAccount(), 0));
		}
		//从jpl创建共享文件夹
		CreateShareReqToJPL csrj = new CreateShareReqToJPL(folderHandler);
		csrj.setFusionCode(253);
		csrj.setReceiverList(receiveStatus);
		csrj.createShareFolder(shareFolder, context);

		return 0;
	}

	/**
	 * A null folder or an empty or null display name sends nothing; otherwise the rename goes out
	 * and its reply (case 260) updates the database in afterModifyShareFolderName. Returns 0 in
	 * every case.
	 */
	@Override
	public int modifyShareFolder(Context context, ShareFolder shareFolder)
	{
		if(shareFolder != null)
		{
			String newFolderName = shareFolder.getDisplayName();
			if(newFolderName != null && !"".equals(newFolderName))
			{
				ModifyShareFolderRequest modifyShareFolderRequest = new ModifyShareFolderRequest(folderHandler, context);
				modifyShareFolderRequest.setShareFolder(shareFolder);
				modifyShareFolderRequest.setFusionCode(260);
				modifyShareFolderRequest.getJSONResponse();
			}
		}
		return 0;
	}
	
	
	/**
	 * Sends both receiver lists in one request. On success, case 273 hands a TreeMap keyed
	 * "sharepath", "add" and "del" to afterModifyShareFolderRec.
	 */
	@Override
	public int modifyShareFolderRec(Context context, String sharepath, ArrayList<String> addRecList, ArrayList<String> delRecList)
	{
		AddOrDelFriendRequest addOrDelFriendRequest = new AddOrDelFriendRequest(folderHandler, context);
		addOrDelFriendRequest.setSharePath(sharepath);
		addOrDelFriendRequest.setAddReceiverList(addRecList);
		addOrDelFriendRequest.setDelReceiverList(delRecList);
		addOrDelFriendRequest.setFusionCode(273);
		addOrDelFriendRequest.getJSONResponse();
		return 0;
	}
	
	/**
	 * Removes the signed-in account from the folder's receivers, which ends this user's
	 * subscription to a received folder. The reply (case 275) runs afterDelMyReceiveFolder.
	 */
	@Override
	public int cancelReceiverFolder(Context context, ShareFolder shareFolder)
	{
		DelMyReceivedFolderReq dmrfReq = new DelMyReceivedFolderReq(folderHandler, context);
		dmrfReq.setFusionCode(275);
		dmrfReq.setAddReceiverList(null);
		dmrfReq.setSharePath(shareFolder.getSharePath());
		dmrfReq.setShareName(shareFolder.getDisplayName());
		
		ArrayList<String> list = new ArrayList<String>();
		list.add(AccountHelper.getAccountInfo(context).getAccountName());
		dmrfReq.setDelReceiverList(list);
		
		dmrfReq.getJSONResponse();
		return 0;
	}

	
	/**
	 * The result is reported for the signed-in account from AccountHelper. The handler has no case
	 * for code 269, so its reply falls to default and changes nothing locally.
	 */
	@Override
	public int confirmReceiverFolder(Context context,String sharePath, int resultCode, String acount, String shareName)
	{
		ShareResultChangeRequest srcr = new ShareResultChangeRequest(folderHandler,context);
		srcr.setShareResult(AccountHelper.getAccountInfo(context).getAccountName(), resultCode, sharePath, shareName);
		srcr.setFusionCode(269);

		srcr.getJSONResponse();
		return 0;
	}
	
	/**
	 * Records a newly created share locally: it creates the folder on disk, binds each receiver,
	 * inserts the SharedFolder row and broadcasts. isFromPush chooses the broadcast: local
	 * creation reports success or failure to the creating screen, while a push reports a folder
	 * change. A rejected path on the push route broadcasts nothing.
	 */
	private void afterCreateShareFolderSuccess(ShareFolder shareFolder,boolean isFromPush)
	{
		//创建成功
		//1.本地创建相应文件夹
		//2.更新数据库
		ArrayList<FriendsInfo> receiver = shareFolder.getReceiver();
		String displayName = shareFolder.getDisplayName();
		String sharePath = shareFolder.getSharePath();
		String folderRemotePath = shareFolder.getDbankPath();
		// Checked before the path is appended to the base directory, so a remote path containing a
		// ".." segment never reaches the file system or the database.
		if(!staysInBaseDir(folderRemotePath))
		{
			LogHelper.e(TAG, "invalid folder path: " + folderRemotePath, null);
			if(!isFromPush)
				UIRefreshSender.sendCreateShareFail(mContext);
			return;
		}
		String folderLocalPath = DirSetting.getDir(mContext).getBaseDir() + folderRemotePath;
		
		//1
		try
		{
			FileHelper.createNewFolder(mContext, new File(folderLocalPath));
		}
		catch (NoEnoughSpaceException e)
		{
			// Lack of space is only logged; the receiver rows and the folder row are still
			// written.
			LogHelper.e(TAG, null, e);
		}

		//2
		DBFuncCollector2 operator2 = new DBFuncCollector2();
		// The FolderReceiver store must be opened before bindReciver2Folder and is closed after
		// the loop, before the SharedFolder insert through the other collector.
		operator2.openFolderReceiver(mContext);

        //获得创建的分享文件夹对应所有接收人的状态，并保存在数据库中
		if(receiver!=null&&receiver.size()>0)
		{
			for(FriendsInfo r : receiver)
			{
				//绑定接收者与分享文件夹的关系
				FolderReceiver fr = new FolderReceiver();
				fr.setReceiverAccount(r.getAccount());
				// Every receiver is stored with state 0 here, also on the push route, where the
				// FriendsInfo objects carry a server state.
				fr.setReceiverState(0);
				fr.setSharedPath(sharePath);
				operator2.bindReciver2Folder(fr);
			}
		}
		operator2.closeFolderReceiver();
		SharedFolder folder = new SharedFolder();
		// File.lastModified returns 0 when the folder was not created, so the create time then
		// becomes the epoch.
		folder.setCreateTime(Util.formatTimeAsGMT(new File(folderLocalPath).lastModified()));
		folder.setFolderName(displayName);
		folder.setFolderPathRemote(folderRemotePath);
		folder.setFolderType(1);//我共享的
		folder.setSharePath(sharePath);
		AccountInfo accountInfo = AccountHelper.getAccountInfo(mContext);
		folder.setSharerAccount(accountInfo.getAccountName());
		folder.setSharerName(accountInfo.getNickName());
		DBFuncInterface operator = new DBFuncCollector(mContext);
		boolean addSuc = operator.addShareFolder(folder);
 		// The outcome depends only on the SharedFolder insert; the earlier folder creation and
 		// receiver binding do not affect which broadcast is sent.
 		if(addSuc&&!isFromPush)
 			UIRefreshSender.sendCreateShareSuc(mContext, folderLocalPath);
 		else if(addSuc&&isFromPush)
 			UIRefreshSender.sendFolderChange(mContext, folderLocalPath, 1, 0);
 		else
 			UIRefreshSender.sendCreateShareFail(mContext);

	}

	/**
	 * Renames the local row whose SharePath matches and reports success or failure to the UI.
	 */
	private void afterModifyShareFolderName(ShareFolder shareFolder)
	{
		DBFuncCollector operator = new DBFuncCollector(mContext);
		boolean isSuc = operator.update(DBConstants.TableName.SharedFolder, "SharePath", shareFolder.getSharePath(), "FolderName", shareFolder.getDisplayName());
		if(isSuc)
			UIRefreshSender.sendModifyFolerSuc(mContext);
		else
			UIRefreshSender.sendModifyFolerFail(mContext);
	}
	
	/**
	 * TreeMap iterates keys in natural order ("add", "del", "sharepath"); the "sharepath" entry
	 * matches neither branch and is skipped. An added account is first bound and, if the bind
	 * fails, updated, which resets an existing row to state 0. For example, adding "a" when "a" is
	 * already bound makes the bind fail, the update succeed, and friend notify 0 is sent; notify 1
	 * means no row changed.
	 */
	private void afterModifyShareFolderRec(TreeMap<String, ArrayList<String>> map)
	{
		if(map != null && map.size() > 0)
		{
			boolean updateSuc = false;//中间表是否更改过
			// The map must hold a "sharepath" list with at least one element; only its first
			// element is used for every add and delete.
			String sharePath = map.get("sharepath").get(0);
			Iterator<Map.Entry<String, ArrayList<String>>> iter = map.entrySet().iterator();
			DBFuncCollector2 operator2 = new DBFuncCollector2();
			operator2.openFolderReceiver(mContext);
			while(iter.hasNext())
			{
				Map.Entry<String, ArrayList<String>> entry = iter.next();
				String key = entry.getKey();
				ArrayList<String> val = entry.getValue();
				if(val != null && val.size() > 0)
				{
					if(key.equalsIgnoreCase("add"))
					{
						for(String s : val)
						{
							FolderReceiver r = new FolderReceiver();
							r.setReceiverAccount(s);
							r.setSharedPath(sharePath);
							r.setReceiverState(0);
							if(operator2.bindReciver2Folder(r))
								updateSuc = true;
							else if(operator2.updateFolderReceiver(r))
								updateSuc = true;
						}
					}
					else if(key.equalsIgnoreCase("del"))
					{
						for(String s : val)
						{
							FolderReceiver r = new FolderReceiver();
							r.setReceiverAccount(s);
							r.setSharedPath(sharePath);
							if(operator2.unbindReciver2Folder(r))
								updateSuc = true;
						}
					}
				}
			}
			operator2.closeFolderReceiver();
			if(updateSuc)
				UIRefreshSender.sendFriendNotify(mContext, 0);
			else
				UIRefreshSender.sendFriendNotify(mContext, 1);
		}
	}

	
	/**
	 * Deletes a received folder locally after the server confirmed the unsubscribe: the directory
	 * from FolderPathR, then the SharedFolder row. If there is no row it still reports success (0)
	 * with an empty path; a null or empty map reports failure (1).
	 */
	private void afterDelMyReceiveFolder(TreeMap<String, ArrayList<String>> map)
	{
		if(map != null && map.size() > 0)
		{
			String sharePath = map.get("sharepath").get(0);
			DBFuncInterface operator = new DBFuncCollector(mContext);
			
			String localPath = "";
			List<Object[]> sqlValueList = operator.query(DBConstants.TableName.SharedFolder, "SharePath", sharePath, "FolderPathR");
			if(sqlValueList != null && sqlValueList.size() != 0 && sqlValueList.get(0).length != 0)
			{	
				String folderDbankPath = (String) sqlValueList.get(0)[0];
				localPath = FileHelper.dbankPath2LocalPath(mContext, folderDbankPath);
				File folderFile = new File(localPath);
				// A stored path with a ".." segment skips only the file deletion; the database row
				// is still removed.
				if(staysInBaseDir(folderDbankPath))
					FileHelper.deleteFile(folderFile);
				//删除本地数据库共享文件夹数据
				SharedFolder folder = new SharedFolder();
				folder.setSharePath(sharePath);
				DBFuncInterface dbOperator = new DBFuncCollector(mContext);
				boolean isOk = dbOperator.delShareFolder(folder);
				if(isOk)
					UIRefreshSender.sendDeleteFoler(mContext, localPath, 0);
				else
					UIRefreshSender.sendDeleteFoler(mContext, localPath, 1);
			}
			else
				UIRefreshSender.sendDeleteFoler(mContext, localPath, 0);
		}
		else
			UIRefreshSender.sendDeleteFoler(mContext, "", 1);
	}
	
	/**
	 * Because this handler uses CloudHandlerThread's looper, every after* method runs on that
	 * thread. Each case reads arg1: 1 reports failure, 0 checks the payload type before acting,
	 * and any other arg1 value does nothing.
	 */
	Handler folderHandler = new Handler(CloudHandlerThread.getInstance().getLooper()){
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Object data = msg.obj;
			
			switch(msg.what)
			{
				// Failure of the query only logs; no UI broadcast is sent.
				case 261:
					if(msg.arg1 ==1)
					{
						if(LogHelper.IS_LOG_OPEN)
							LogHelper.i(TAG, "从服务器跟据文件夹来查找接收人及其状态失败");
					}
					else if(msg.arg1 ==0)
					{
						if(data instanceof ClientQueryShareRsp)
						{
							ClientQueryShareRsp reponse = (ClientQueryShareRsp)data;
							//返回两种共享 我分享的和分享给我的
							ArrayList<ReturnShareInfo> shareInList = (ArrayList<ReturnShareInfo>)reponse.getInShareList();
							ArrayList<ReturnShareInfo> shareOutList =(ArrayList<ReturnShareInfo>) reponse.getOutShareList();
							// arg2 carries the task id set in shareFolderchangedFromPush: -1 for a
							// pushed creation and -2 for a pushed modification. Any other value is
							// treated as a client refresh.
							if(msg.arg2==-1)//推送回来的创建指令  isFromPush
							{
								LogHelper.i(TAG, "从服务器跟据文件夹来查找接收人及其状态成功--fromPushcall");
								// The in-list takes priority; the out-list is used only when the
								// in-list is null or empty, never both.
								if(shareInList!=null&&shareInList.size()>0){
									aftershareFolderCreatedFromPush(shareInList);
								}else if(shareOutList!=null&&shareOutList.size()>0){
									aftershareFolderCreatedFromPush(shareOutList);
								}
							}
							else if(msg.arg2==-2)//推送回来修改指令  isFromPush
							{
								if(shareInList!=null&&shareInList.size()>0){
									aftershareFolderModifiedFromPush(shareInList,false);
								}else if(reponse.getOutShareList()!=null&&reponse.getOutShareList().size()>0){
									aftershareFolderModifiedFromPush(shareOutList,true);
								}
							}else{//客户端刷新
								// The refresh path uses only the out-list of the response.
								afterQueryShareFolder(reponse);
							}
							if(LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "从服务器跟据文件夹来查找接收人及其状态成功");
						}
						else
							if(LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "从服务器跟据文件夹来查找接收人及其状态成功后返回值类型错误");
					}
					break;
					
				// A successful creation must carry the ShareFolder; any other payload is reported
				// to the UI as a failed creation.
				case 253:
					if(msg.arg1 ==1)
					{
						UIRefreshSender.sendCreateShareFail(mContext);
						if(LogHelper.IS_LOG_OPEN)
							LogHelper.i(TAG, "创建分享文件夹失败");
					}
					else if(msg.arg1 ==0)
					{
						if(data instanceof ShareFolder)
						{
							ShareFolder shareFolder = (ShareFolder)data;
							afterCreateShareFolderSuccess(shareFolder,false);
							if(LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "创建分享文件夹成功");
						}
						else
						{
							UIRefreshSender.sendCreateShareFail(mContext);
							if(LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "创建分享文件夹成功后返回值类型错误");
						}
					}
					break;
					
				// The success payload is the share path string, which afterDelShareFolderSuc uses
				// to find the local row.
				case 254:
					if(msg.arg1 ==1)
					{
						UIRefreshSender.sendDeleteFoler(mContext, "", 1);
						if(LogHelper.IS_LOG_OPEN)
							LogHelper.i(TAG, "删除分享文件夹失败");
					}
					else if(msg.arg1 ==0)
					{
						if(data instanceof String)
						{
							afterDelShareFolderSuc((String)data);
							if(LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "删除分享文件夹成功");
						}
						else
							{
							UIRefreshSender.sendDeleteFoler(mContext, "", 1);
							if(LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "删除分享文件夹成功后返回值类型错误");
							}
					}
					break;
					
				// Success carries the TreeMap with the "sharepath" key that
				// afterDelMyReceiveFolder reads.
				case 275:
					if(msg.arg1 ==1)
					{
						UIRefreshSender.sendDeleteFoler(mContext, "", 1);
						if(LogHelper.IS_LOG_OPEN)
							LogHelper.i(TAG, "删除我接收的照片流失败");
					}
					else if(msg.arg1 ==0)
					{
						if(data instanceof TreeMap<?,?>)
						{
							afterDelMyReceiveFolder((TreeMap<String,ArrayList<String>>)data);
							if(LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "删除我接收的照片流成功");
						}
						else
						{
							UIRefreshSender.sendDeleteFoler(mContext, "", 1);
							if(LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "删除我接收的照片流成功后返回值类型错误");
						}
					}
					break;
				// Failure and a wrong payload type both send friend notify 1, the same value
				// afterModifyShareFolderRec uses when no row changed.
				case 273:
					if(msg.arg1 ==1)
					{
						UIRefreshSender.sendFriendNotify(mContext, 1);
						if(LogHelper.IS_LOG_OPEN)
							LogHelper.i(TAG, "修改分享文件夹接收人失败");
					}
					else if(msg.arg1 ==0)
					{
						if(data instanceof TreeMap<?,?>)
						{
							afterModifyShareFolderRec((TreeMap<String,ArrayList<String>>)data);
							if(LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "修改分享文件夹接收人成功");
						}
						else
						{
							UIRefreshSender.sendFriendNotify(mContext, 1);
							if(LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "修改分享文件夹接收人成功后返回值类型错误");
						}
					}
					break;
					
				case 260:
					if(msg.arg1 ==1)
					{
						UIRefreshSender.sendModifyFolerFail(mContext);
						if(LogHelper.IS_LOG_OPEN)
							LogHelper.i(TAG, "修改分享文件夹名称失败");
					}
					else if(msg.arg1 ==0)
					{
						if(data instanceof ShareFolder)
						{
							ShareFolder shareFolder = (ShareFolder)data;
							afterModifyShareFolderName(shareFolder);
							if(LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "修改分享文件夹名称成功");
						}
						else
						{
							UIRefreshSender.sendModifyFolerFail(mContext);
							if(LogHelper.IS_LOG_OPEN)
								LogHelper.i(TAG, "修改分享文件夹名称成功后返回值类型错误");
						}
					}
					break;
				default:
					break;
			}
		}
	};
	
	/**
	 * Deletes each direct child of the base "/Photoshare" directory and keeps going after a
	 * failure, returning false if any deletion failed. A missing directory, for which listFiles
	 * returns null, returns true.
	 */
	public boolean clearAllLocalFiles()
	{
		boolean isOk = true;
		//删除本地共享照片流文件
		File rootF = new File(DirSetting.getDir(mContext).getBaseDir() + "/Photoshare");
		if(rootF.listFiles() != null)
		{
			for(File f : rootF.listFiles())
			{
				boolean f_isOk = FileHelper.deleteFile(f);
				if(!f_isOk)
					isOk = false;
			}
			return isOk;
		}
		
		return true;
	}
	
	private void afterQueryShareFolder(ClientQueryShareRsp reponse)
	{
		List<ReturnShareInfo> folders = reponse.getOutShareList();//我为分享者
		if(folders==null||folders.size()==0){
			return;
		}
		boolean isNeedNotifyUi = false;
		//更新数据库共享路径与接收人关系
		List<ReceiverInfo> list = new ArrayList<ReceiverInfo>();
		DBFuncCollector operator = new DBFuncCollector(mContext);
		for(ReturnShareInfo s : folders)
		{
			String sharePath = s.getSharePath();
			List<ReceiveStatus> list1 = s.getReceiverList();
			if(list1!=null&&list1.size()!=0){
				operator.delete(DBConstants.TableName.FolderReceiver, "SharedPath", sharePath);
				for(ReceiveStatus str : list1)
				{
					String receiver = str.getAccount();
					int status = str.getStatus();
					ReceiverInfo receiverInfo = new ReceiverInfo();
					receiverInfo.setReceiverAccount(receiver);
					list.add(receiverInfo);
					FolderReceiver folderReceiverStatus = new FolderReceiver();
					folderReceiverStatus.setReceiverAccount(receiver);
					folderReceiverStatus.setReceiverState(status);
					folderReceiverStatus.setSharedPath(sharePath);
					
					if(operator.bindReciver2Folder(folderReceiverStatus))
						isNeedNotifyUi = true;
				}
				operator.addReceiver(list);
			}
		}
		if(isNeedNotifyUi)
			UIRefreshSender.sendQueryFolderSuc(mContext);
	}
	
	
	
	/**
	 * changetype 3 removes the folder locally without asking the server. 1 and 2 send a query with
	 * task id -1 or -2, which case 261 uses to pick the create or modify handling. Other values
	 * send the query with no task id set.
	 */
	public void shareFolderchangedFromPush(String sharePath,int changetype){
		if(changetype==3){
			aftershareFolderDeletedFromPush(sharePath);
		}else{
			QueryShareFolderRequest qsfr = new QueryShareFolderRequest(folderHandler, mContext);
			qsfr.setSharePath(sharePath);
			qsfr.setFusionCode(261);
			if(changetype==1)//folder created
				qsfr.setTaskId(-1);
			else if(changetype==2)
				qsfr.setTaskId(-2);
			
			qsfr.setScope(1);
			qsfr.getJSONResponse();
		}
	}
	
	
	/**
	 * Turns each returned share into a ShareFolder and records it as a creation from push. The
	 * receiver list is set only when the server sent at least one receiver.
	 */
	private void aftershareFolderCreatedFromPush(ArrayList<ReturnShareInfo> shareList){
		if(shareList!=null&&shareList.size()>0){
			for(ReturnShareInfo rsi:shareList){
				ShareFolder shareFolder = new ShareFolder();
				shareFolder.setDbankPath(rsi.getphysicsPath());
				shareFolder.setCreateTime(rsi.getCreateTime());
				shareFolder.setSharePath(rsi.getSharePath());
				shareFolder.setSharedAccount(rsi.getSharer());
				shareFolder.setDisplayName(rsi.getShareName());
				ArrayList<ReceiveStatus> receiverStatusList = (ArrayList<ReceiveStatus>)rsi.getReceiverList();
				ArrayList<FriendsInfo> receiverList = new ArrayList<FriendsInfo>();
				if(receiverStatusList!=null&&receiverStatusList.size()>0){
					for(ReceiveStatus m:receiverStatusList){
						FriendsInfo receiver = new FriendsInfo();
						receiver.setAccount(m.getAccount());
						receiver.setState(m.getStatus());
						receiverList.add(receiver);
					}
					shareFolder.setReceiver(receiverList);
				}
				afterCreateShareFolderSuccess(shareFolder, true);
			}
		}
	}
	
	
	
	/**
	 * Brings a pushed change into the local store. For a received folder, it first checks that the
	 * signed-in account is still a receiver. It then upserts the SharedFolder row on SharePath,
	 * replaces its receiver rows, makes sure the local directory exists, broadcasts the change and
	 * starts a sync.
	 */
	private void aftershareFolderModifiedFromPush(ArrayList<ReturnShareInfo> shareList,boolean isMySharedFolder){
		if(shareList!=null&&shareList.size()>0){
			for(ReturnShareInfo rsi:shareList){
				ArrayList<ReceiveStatus> receiverStatusList = (ArrayList<ReceiveStatus>)rsi.getReceiverList();
				// Losing membership is handled as a deletion, and the return ends the whole loop,
				// so later entries in shareList are not processed.
				if(!isMySharedFolder && !isExistInReceiverList(receiverStatusList)){
					aftershareFolderDeletedFromPush(rsi.getSharePath());
					return;
				}
				SharedFolder shareFolder = new SharedFolder();
				shareFolder.setCreateTime(Util.formatTimeAsGMT(rsi.getCreateTime().longValue()));
				shareFolder.setFolderPathRemote(rsi.getphysicsPath());
				shareFolder.setFolderName(rsi.getShareName());
				String accountName = AccountHelper.getAccountInfo(mContext).getAccountName();
				// Folder type 1 when the signed-in account is the sharer, otherwise 2; this rests
				// on the sharer's account name, not on which list the entry came from.
				if(rsi.getSharer().equals(accountName)){
					shareFolder.setFolderType(1);
				}else{
					shareFolder.setFolderType(2);
				}
				shareFolder.setSharePath(rsi.getSharePath());
				shareFolder.setSharerAccount(rsi.getSharer());
				DBFuncCollector operator = new DBFuncCollector(mContext);
				operator.updateOrInsert(shareFolder, new String[]{"SharePath"}, new String[]{rsi.getSharePath()});
				// All receiver rows for the share are removed first, so the upserts below leave
				// exactly the server's current receivers.
				operator.delete(DBConstants.TableName.FolderReceiver, "SharedPath", rsi.getSharePath());
				if(receiverStatusList!=null&&receiverStatusList.size()>0){
					for(ReceiveStatus m:receiverStatusList){
						FolderReceiver receiver = new FolderReceiver();
						receiver.setReceiverAccount(m.getAccount());
						receiver.setReceiverState(m.getStatus());
						receiver.setSharedPath(rsi.getSharePath());
						operator.updateOrInsert(receiver, new String[]{"ReceiverAccount","SharedPath"}, new String[]{receiver.getReceiverAccount(),receiver.getSharedPath()});
					}
				}
				// The local directory is built from the share path, while the SharedFolder row
				// stores the physics path as FolderPathR.
				String localPath = DirHelper.getDirInfo(mContext).getBaseDir()+rsi.getSharePath();
				if(staysInBaseDir(rsi.getSharePath())){
					// Any exception while creating the directory is dropped; the broadcast and the
					// sync still run.
					try {
						FileHelper.createNewFolder(mContext, new File(DirHelper.getDirInfo(mContext).getBaseDir()+rsi.getSharePath()));
					} catch (Exception e) {
					}
				}
				UIRefreshSender.sendFolderChange(mContext, localPath,
						isMySharedFolder?1
								:2, 4);
				LocalCloudSync.getInstance().startSync(
						1, rsi.getSharePath(), 0,3);

			}
		}
	}
	
	/**
	 * Removes receiver and photo rows for the share. The folder's FolderPathR must be read before
	 * its SharedFolder row is deleted, because the task cleanup, the file deletion and the
	 * broadcast need it. With no stored row, only the three table deletions happen.
	 */
	private void aftershareFolderDeletedFromPush(String sharePath){
		DBFuncCollector operator = new DBFuncCollector(mContext);
		operator.delete(DBConstants.TableName.FolderReceiver, "SharedPath", sharePath);
		operator.delete(DBConstants.TableName.FolderPhoto, "SharedPath", sharePath);

		List<Object[]> ret = operator.query(DBConstants.TableName.SharedFolder, "SharePath", sharePath, "FolderPathR");
		operator.delete(DBConstants.TableName.SharedFolder, "SharePath", sharePath);
		String physicPath= null;
		if(ret != null && ret.size() != 0 && ret.get(0).length != 0){
			physicPath = (String)ret.get(0)[0];
		}
		if(physicPath!=null){
			DBFuncCollector operator2 = new DBFuncCollector(mContext);
			operator2.deleteTaskInfo(physicPath);
			if(staysInBaseDir(physicPath))
				FileHelper.deleteFile(new File(DirHelper.getDirInfo(mContext).getBaseDir()
						+ physicPath));
			UIRefreshSender.sendContentChange(mContext, DirHelper.getDirInfo(mContext)
					.getBaseDir() + physicPath, 1 ,1);
		}
	}
	
	/**
	 * Unlike afterDelMyReceiveFolder, a missing SharedFolder row is reported as failure (1) with
	 * an empty path; otherwise it deletes the directory and the row and reports the database
	 * result.
	 */
	private void afterDelShareFolderSuc(String sharePath){
		DBFuncInterface operator = new DBFuncCollector(mContext);
		List<Object[]> sqlValueList = operator.query(DBConstants.TableName.SharedFolder, "SharePath", sharePath, "FolderPathR");
		if(sqlValueList == null || sqlValueList.size() == 0 || sqlValueList.get(0).length == 0){
			UIRefreshSender.sendDeleteFoler(mContext, "", 1);
			return;
		}
		String folderDbankPath = (String) sqlValueList.get(0)[0];
		String localPath= FileHelper.dbankPath2LocalPath(mContext, folderDbankPath);
		File folderFile = new File(localPath);
		if(staysInBaseDir(folderDbankPath))
			FileHelper.deleteFile(folderFile);
		//删除本地数据库共享文件夹数据
		SharedFolder folder = new SharedFolder();
		folder.setSharePath(sharePath);
		DBFuncInterface dbOperator = new DBFuncCollector(mContext);
		boolean isOk = dbOperator.delShareFolder(folder);
		if(isOk)
			UIRefreshSender.sendDeleteFoler(mContext, localPath, 0);
		else
			UIRefreshSender.sendDeleteFoler(mContext, localPath, 1);
	}
	
	/**
	 * Splits on both "/" and "\" and rejects any ".." segment. For example, "/Photoshare/ab"
	 * passes, while "/Photoshare/../x" yields "", "Photoshare", "..", "x" and fails. A null path
	 * passes.
	 */
	private static boolean staysInBaseDir(String path){
		if(path == null)
			return true;
		for(String part : path.split("[/\\\\]")){
			if("..".equals(part))
				return false;
		}
		return true;
	}
	
	/**
	 * Compares each receiver's account with the signed-in account name, which is read again on
	 * each iteration; a null or empty list gives false.
	 */
	private boolean isExistInReceiverList(ArrayList<ReceiveStatus> receiverStatusList){
		boolean isExist = false;
		if(receiverStatusList!=null&&receiverStatusList.size()>0){
			for(ReceiveStatus m:receiverStatusList){
				if(m.getAccount().equals(AccountHelper.getAccountInfo(mContext).getAccountName())){
					isExist = true;
					break;
				}
			}
		}
		return isExist;
	}

}
