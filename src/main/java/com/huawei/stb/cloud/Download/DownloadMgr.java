/*
 * Queues media and thumbnail downloads in three priority lists and runs a polling loop that hands
 * them to a cached thread pool within a thread budget. The download methods start a short-lived
 * thread that, under the DownloadMgr class lock, drops queued entries with the same URL, skips
 * files already in the cache and pushes new DownloadFile tasks to the front of a queue. run holds
 * the same lock while it moves the head of a queue into the pool and into mDownLoadingList. Each
 * task reports back through downloadState, which removes it from that list, updates the database,
 * notifies the current ICloudCallListener and frees a slot. startThread must be called before
 * anything queued is started, and cancel or pause end the loop.
 */
package com.huawei.stb.cloud.Download;

import android.os.RemoteException;

import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.PreCache.IPreCachePolicy;
import com.huawei.stb.cloud.Provider.ENUMPREVILEGE;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.DatabaseUtil;
import com.huawei.stb.cloud.Util.DownLoadParam;
import com.huawei.stb.cloud.Util.FileBuilderUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;
import com.huawei.stb.cloud.aidl.ICloudCallListener;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadMgr extends Thread implements DownLoadStateListener
{
    private static final String TAG = "DownloadMgr";
    
    /**
     * Created lazily by getSingleton; startThread runs this same object as the scheduler thread.
     */
    private static DownloadMgr mDownloadMgr = null;
    
    /**
     * Pending high-priority tasks, and every thumbnail task whatever its priority. Tasks are added
     * with addFirst and run takes index 0, so the newest entry starts first.
     */
    public LinkedList<DownloadFile> mHDownloadFileList;
    
    /**
     * Pending middle-priority tasks; a MediaInfo with no priority is queued here and searched here
     * on cancel.
     */
    public LinkedList<DownloadFile> mWDownloadFileList;
    
    public LinkedList<DownloadFile> mLDownloadFileList;
    
    /**
     * Tasks submitted to the pool whose final SUCCESS or CANCEL report has not arrived yet. The
     * add in run, the removal in removeItemByUrl and the snapshot copy all lock on this list
     * object.
     */
    public ArrayList<DownloadFile> mDownLoadingList;
    
    /**
     * Condition of run's while loop: startThread sets it, and cancel, pause and the end of run
     * clear it.
     */
    private boolean bDownLoading = false;
    
    /**
     * Slots held by started tasks. run starts a queued task only if this plus its getThreadNum
     * stays within MAX_THREAD_NUM. For example, with a maximum of 2, one slot in use and a head
     * task needing 2, 1+2=3 exceeds 2, so the head stays queued; releaseThreadNum hands back one
     * slot per finish or cancel report.
     */
    private int mTotalDowndingThreadNum = 0;
    
    /**
     * Static, so setMaxThreadNum changes it for the whole class; run rereads it on every pass.
     */
    public static int MAX_THREAD_NUM=2;
    
    public static int MIN_THREAD_NUM=2;
    
    public ExecutorService pool = null;
    
    /**
     * A single listener: each download or downloadThum call that passes one replaces it, so only
     * the latest caller gets onDownloadFinished.
     */
    private ICloudCallListener mIccl;
    
    private IPreCachePolicy mPreCachePolicy;
    
    private DownloadMgr()
    {
        mHDownloadFileList = new LinkedList<DownloadFile>();
        mWDownloadFileList = new LinkedList<DownloadFile>();
        mLDownloadFileList = new LinkedList<DownloadFile>();
        mDownLoadingList = new ArrayList<DownloadFile>();
        pool=Executors.newCachedThreadPool(); 
    }
    
    /**
     * The pool field is public, so it is recreated here if it was set to null before a task is
     * submitted.
     */
    public ExecutorService getExecutorService(){
        if(pool==null){
            pool=Executors.newCachedThreadPool();
        }
        return pool;
    }
    
    /**
     * Only later admissions in run see the new cap; tasks already running are not stopped.
     */
    public void setMaxThreadNum(int num){
        MAX_THREAD_NUM=num;
    }
    public void setDownLoadingList(ArrayList<DownloadFile> vlistDownFiles)
    {
        this.mDownLoadingList = vlistDownFiles;
    }
    
    /**
     * Maps a Constant.PRIORITY value to its live queue, not a copy; any other value gives null.
     */
    public LinkedList<DownloadFile> getDownloadFileList(int vPriority)
    {
        LinkedList<DownloadFile> lListFiles = null;
        switch (vPriority)
        {
        case Constant.PRIORITY.LOW:
            lListFiles = mLDownloadFileList;
            break;
        case Constant.PRIORITY.MIDDIE:
            lListFiles = mWDownloadFileList;
            break;
        case Constant.PRIORITY.HIGHT:
            lListFiles = mHDownloadFileList;
            break;
        default:
            lListFiles = null;
        }
        return lListFiles;
    }
    
    public ArrayList<DownloadFile> getDownLoadingList()
    {
        return mDownLoadingList;
    }
    
    /**
     * Only pending queue entries are removed; tasks already in mDownLoadingList keep running. A
     * null list is ignored.
     */
    public void cancelFromDownloadList(List<MediaInfo> list)
    {
        Log.I(TAG, "cancel  list");
        if(list != null)
        {
            int count = list.size();
            Log.I(TAG, "cancel list  count==" + count);
            for (int i=0;i<count;i++)
            {
                cancelFromDownloadList(list.get(i));
            }
        }
    }
    
    /**
     * A null priority is treated as middle, the same default addDownLoadList uses, so the search
     * covers the queue the item was put in.
     */
    public void cancelFromDownloadList(MediaInfo info)
    {
        Log.I(TAG, "cancel  mediainfo");
        if (info != null)
        {
            ENUMPREVILEGE priority = info.getPriority();
            if (priority == null)
            {
                priority = ENUMPREVILEGE.MIDDIE;
            }
            switch (priority)
            {
            case LOW:
                cancelFromDownloadList(mLDownloadFileList, info);
                break;
            case MIDDIE:
                cancelFromDownloadList(mWDownloadFileList, info);
                break;
            case HIGHT:
                cancelFromDownloadList(mHDownloadFileList, info);
                break;
            default:
                break;
            }
        }
    }
    
    /**
     * Removes at most one entry, the first whose media URL equals info's, and returns right after
     * the removal so the scan never continues over shifted indices.
     */
    public void cancelFromDownloadList(LinkedList<DownloadFile> vDownloadFile, MediaInfo info)
    {
        Log.I(TAG, "cancel  LinkedList vDownloadFile");
        if(info != null){
        if (vDownloadFile != null)
        {
            int count = vDownloadFile.size();
            Log.E(TAG, "cancel  LinkedList vDownloadFile count==" + count);
            for (int i=0;i<count;i++)
            {
                String sUrl = vDownloadFile.get(i).getMediaUrl();
                if(sUrl==null)
                {
                    return;
                }
                if (sUrl.equals(info.getMediaUrl()))
                {
                    Log.E(TAG, "remove downloadlist");
                    vDownloadFile.remove(i);
                    return;
                }
            }
        }
        else
        {
            Log.E(TAG, "cancel  LinkedList vDownloadFile null");
        }
        }
    }
    
    /**
     * Clears the account's pending entries from all three queues; active downloads are not
     * touched.
     */
    public void cancelFromDownloadList(AccountInfo accountInfo)
    {
        Log.I(TAG, "cancel  AccountInfo");
        if(accountInfo == null)
        {
            Log.I(TAG, "accountInfo is null");
        }
        else
        {
            removeItem(mHDownloadFileList,accountInfo);
            removeItem(mWDownloadFileList,accountInfo);
            removeItem(mLDownloadFileList,accountInfo);
            
        }
    }
    
    /**
     * When an entry is removed, i and count are both decremented so the element that shifted into
     * slot i is checked too. For example, with [A1, A1, B2] and id 1, i=0 removes the first A1, i
     * goes back to 0 and count to 2, the second A1 is removed, count becomes 1, and B2 at i=0 is
     * kept.
     */
    public void removeItem(LinkedList<DownloadFile> mDList, AccountInfo accountInfo)
    {
        if(mDList == null)
        {
            Log.I(TAG, "removeItem  list is null");
            return;
        }
        
        if(accountInfo == null)
        {
            Log.I(TAG, "AccountInfo  list is null");
            return;
        }
        
        int id = accountInfo.getAccountId();
        
        int count = mDList.size();
        
        for (int i =0;i<count;i++)
        {
            DownloadFile df = mDList.get(i);
            if (id == df.getAccountId())
            {
                Log.I(TAG, "remove account");
                mDList.remove(i);
                i--;
                count--;
            }
        }
    }
    
    /**
     * Called from downloadState with the thumbnail URL for thumbnail tasks and the media URL
     * otherwise; only the first match is removed.
     */
    public void removeItemByUrl(String mediaUrl)
    {
        Log.I(TAG, "removeItem  list mediaUrl ==" + mediaUrl);
        if(mDownLoadingList == null)
        {
            Log.W(TAG, "removeItem  list id null");
            return;
        }
        
        if(mediaUrl == null)
        {
            Log.W(TAG, "removeItem  mediaUrl id null");
            return;
        }
        
        synchronized (mDownLoadingList)
        {
            int count = mDownLoadingList.size();
            
            for (int i=0;i<count;i++)
            {
                DownloadFile df = mDownLoadingList.get(i);
                if (mediaUrl.equals(df.getMediaUrl()))
                {
                    mDownLoadingList.remove(i);
                    return;
                }
            }
        }
    }
    
    /**
     * Keeps the current listener; downloadState uses this overload to queue again after a
     * connection failure.
     */
    public void download(List<MediaInfo> list,boolean isThumb)
    {
        addDownLoadList(list,isThumb);
    }
    
    /**
     * Returns as soon as the worker thread is started, so the items may not be queued yet when
     * this call ends.
     */
    public void download(List<MediaInfo> list, ICloudCallListener iccl)
    {
        Log.E("1 download(List<MediaInfo> list, ICloudCallListener iccl)");
        setCurrentICCL(iccl);
        addDownLoadList(list,false);
        Log.E("3 download(List<MediaInfo> list, ICloudCallListener iccl)");
    }
    
    public void downloadThum(List<MediaInfo> list, ICloudCallListener iccl)
    {
        setCurrentICCL(iccl);
        addDownLoadList(list,true);
    }
    
    private void setCurrentICCL(ICloudCallListener iccl)
    {
        this.mIccl = iccl;
    }
            
    private ICloudCallListener getCurrentICCL()
    {
        return this.mIccl;
    }
    
    /**
     * No lock guards the null check, so it relies on the first call not racing another one.
     */
    public static DownloadMgr getSingleton()
    {
        if (mDownloadMgr == null)
        {
            mDownloadMgr = new DownloadMgr();
        }
        
        return mDownloadMgr;
    }
    
    /**
     * run sees the cleared flag after its current sleep and exits; pending queue entries stay
     * where they are. cancel is called on a snapshot, because the callbacks it causes may remove
     * entries from mDownLoadingList.
     */
    public void cancel()
    {
        setbDownLoading(false);
        ArrayList<DownloadFile> downloading = snapshotDownLoadingList();
        int size = downloading.size();
        Log.I(TAG, "cancel  downing list" + size);
        if (size > 0)
        {
            for (int i =0;i<size;i++)
            {
                downloading.get(i).cancel();
            }
        }
    }
    
    /**
     * Same steps as cancel: the loop stops and active tasks are cancelled, while queued tasks stay
     * and start once startThread runs the loop again.
     */
    public void pause()
    {
        setbDownLoading(false);
        ArrayList<DownloadFile> downloading = snapshotDownLoadingList();
        int size = downloading.size();
        Log.I(TAG, "cancel downing list" + size);
        if (size > 0)
        {
            for (int i=0;i<size;i++)
            {
                downloading.get(i).cancel();
            }
        }
    }
    
    /**
     * A copy of the active downloads taken under the list's lock, for a scan that must not meet a
     * download thread removing its own entry.
     */
    private ArrayList<DownloadFile> snapshotDownLoadingList()
    {
        synchronized (mDownLoadingList)
        {
            return new ArrayList<DownloadFile>(mDownLoadingList);
        }
    }
    
    public void setPreCachePolicy(IPreCachePolicy pcp)
    {
        mPreCachePolicy = pcp;
    }
    
    public IPreCachePolicy getPreCachePolicy()
    {
        return mPreCachePolicy;
    }
    
    /**
     * The work runs on a new thread so the caller is not blocked. It takes the DownloadMgr class
     * lock that run and releaseThreadNum use, so queue edits never interleave with a scheduling
     * pass.
     */
    private void addDownLoadList(final List<MediaInfo> list,final boolean isthumb)
    {
        Thread downLoadListThread = new Thread()
        {
            public void run()
            {
                synchronized (DownloadMgr.class)
                {
                    Log.I(TAG, "addDownLoadList");
                    if (list != null)
                    {
                        Log.I(TAG, "addDownLoadList cancel before count==" + list.size());
                        // Drops pending entries whose media URL matches an incoming item before
                        // anything is added, so such an item is not queued twice.
                        cancelFromDownloadList(list);
                        Log.I(TAG, "addDownLoadList cancel after count==" + list.size());
                        
                        // Walks the list backwards because each task goes in with addFirst. For
                        // items [A, B, C], C then B then A are added at the front, leaving the
                        // queue as [A, B, C, ...], so A starts first.
                        int count = list.size()-1;
                        Log.I(TAG, "addDownLoadList count==" + count);
                        for (int i = count;i>=0;i--)
                        {
                            MediaInfo info = list.get(i);
                            Log.I(TAG,"addDownLoadList info uuu"+info.getMediaUrl()+"--isthunb"+isthumb);
                            if(isthumb){
                                // Items without a thumbnail URL are skipped in thumbnail mode.
                                String thUrl = info.getMediaThumbUrl();
                                if(thUrl!=null)
                                {
                                    String thumLocalUrl = DownLoadFileMgr.getCachePath(info,isthumb);
                                    // If the database has no local thumbnail path but the cached
                                    // file exists, only the path is recorded. Otherwise any cached
                                    // file is deleted and the thumbnail is downloaded again.
                                    if(StringUtils.isEmpty(info.getMediaThumburlLocal()) && FileBuilderUtil.isFileExists(thumLocalUrl))
                                    {
                                            //数据库中不存在.但是缓存中存在了
                                            //更新数据库为thumLocalUrl；
                                            info.setMediaThumburlLocal(thumLocalUrl);
                                            Log.I(TAG,"thumb is exist");
                                            DatabaseUtil.updateUrlLocalInDB(info,isthumb);
                                        
                                    }
                                    else
                                    {
                                        //delete when it is exist
                                        String path = DownLoadFileMgr.getCachePath(info, true);
                                        if (FileBuilderUtil.isFileExists(path)) {
                                            Log.D(TAG, "ThumbAlready there! delete !");
                                            new File(path).delete();
                                        }
                                        Log.I(TAG, "addDownLoadList thum download thUrl =="+thUrl);
                                        // This clears the media URL on the caller's MediaInfo
                                        // object itself, so afterwards the item carries only its
                                        // thumbnail URL.
                                        info.setMediaUrl(null);
                                        
                                        DownloadFile bDownload = new NormalDownload(true,info);
                                        bDownload.registerDownLoadState(DownloadMgr.this);
                                        mHDownloadFileList.addFirst(bDownload);
                                        Log.E(TAG, "addDownLoadList thum ==" + mHDownloadFileList.size());
                                    }
                                }
                                
                                
                            }else{
                                Log.I(TAG,"info uri ==" + info.getMediaName());
                                // false when the URL is empty or the same URL is already in
                                // mDownLoadingList; in the second case the check also sets the
                                // item's media URL to null.
                                if(getCanDownLoadItem(info))
                                {
                                  
                                    // The modify time and a cleared thumbnail URL are set on the
                                    // MediaInfo before the cache path is computed and before it is
                                    // passed to the database or a task.
                                    info.setModifyTime(System.currentTimeMillis());
                                    info.setMediaThumbUrl(null);
                                    
                                    String mediaUrlLocal = DownLoadFileMgr.getCachePath(info,isthumb);
                                    
                                    // An original already in the cache only has its local path
                                    // written to the database; no task is created for it.
                                    if(FileBuilderUtil.isFileExists(mediaUrlLocal))
                                    {
                                        info.setMediaUrlLocal(mediaUrlLocal);
                                        Log.I(TAG, "origonal is exist");
                                        DatabaseUtil.updateUrlLocalInDB(info,isthumb);
                                        continue;
                                    }
                                    
                                    ENUMPREVILEGE priority = info.getPriority();
                                    if (priority == null)
                                    {
                                        priority = ENUMPREVILEGE.MIDDIE;
                                    }
                                    switch (priority)
                                    {
                                    case LOW:
                                        add(mLDownloadFileList, info);
                                        break;
                                    case MIDDIE:
                                        add(mWDownloadFileList, info);
                                        break;
                                    case HIGHT:
                                        add(mHDownloadFileList, info);
                                        break;
                                    default:
                                        break;
                                    }
                                }
                            }  
                        }
                    }
                    else
                    {
                        Log.I(TAG, "addDownLoadList list is null");
                    }
                    
                }
            }
        };
        downLoadListThread.start();
    }
    
    /**
     * Has no body, so a call does nothing.
     */
    public void add(List<DownloadFile> vDownLoadItem)
    {
        
    }
    
    /**
     * Ignores the call when info, its media URL or the target queue is null; a valid task goes to
     * the front of the given queue.
     */
    public void add(LinkedList<DownloadFile> vlistDownFiles, MediaInfo info)
    {
        Log.I(TAG, "add");
        if(info == null)
        {
            Log.I(TAG, "add info is null");
            return;
        }
        
        if(info.getMediaUrl() == null)
        {
            Log.I(TAG, "add info getMediaUrl is null");
            return;
        }
        
        if(vlistDownFiles == null)
        {
            Log.I(TAG, "add list is null");
            return;
        }
        
        DownLoadParam dlp = new DownLoadParam(info, false);
        DownloadFile bDownload;
        // With continued download supported, a CurlCMDDownload is used and an item whose cache
        // file already exists is skipped. Otherwise a NormalDownload is built without that file
        // check.
        if (DownloadInfo.isSupportContinueDownload())
        {
            Log.I(TAG, "add  support"+info.getMediaUrl());
            
            String path = DownLoadFileMgr.getCachePath(info,false);
            if(FileBuilderUtil.isFileExists(path))
                return;
            
            bDownload = new CurlCMDDownload(dlp);
            bDownload.registerDownLoadState(DownloadMgr.this);
        }
        else
        {
            Log.I(TAG, "add  not support");
            
            bDownload = new NormalDownload(false,dlp.getMediaInfo());
            bDownload.registerDownLoadState(DownloadMgr.this);
        }
        
        Log.I(TAG, "add  download url "+bDownload.getMediaUrl());
        vlistDownFiles.addFirst(bDownload);
        Log.I(TAG, "add  size=="+vlistDownFiles.size());
    }
    
    /**
     * Each pass looks at the head of the high queue, and at the middle or low queue only when
     * every queue above it is empty. If the head does not fit the budget, nothing else is started
     * in that pass. With a maximum of 2 and 2 slots in use, a waiting high task therefore also
     * holds back every low task.
     */
    @Override
    public void run()
    {
        while (bDownLoading)
        {
            synchronized (DownloadMgr.class)
            {
                if (mHDownloadFileList.size()>0)
                {
                    DownloadFile df = mHDownloadFileList.get(0);
                    int num = df.getThreadNum();
                    if ((mTotalDowndingThreadNum+num) <= MAX_THREAD_NUM)
                    {
                        mHDownloadFileList.remove(0);
                    }
                    else
                    {
                        df = null;
                    }
                    if (df != null)
                    {
                        // The head has already been taken off its queue here; only a task whose
                        // isAlive is false is submitted, counted and added to mDownLoadingList.
                        if(!df.isAlive())
                        {
                      
                            Log.I(TAG, "run df =start=");
                            
                           
                            getExecutorService().execute(df);
                            mTotalDowndingThreadNum +=num;
                            Log.I(TAG, "run mHDownloadFileListm remove ==" + mHDownloadFileList.size());
                            synchronized (mDownLoadingList)
                            {
                                mDownLoadingList.add(df);
                            }
                        }
                    }
                }
                else if (mWDownloadFileList.size()>0)
                {
                    DownloadFile df = mWDownloadFileList.get(0);
                    int num = df.getThreadNum();
                    if ((mTotalDowndingThreadNum+num) <= MAX_THREAD_NUM)
                    {
                        mWDownloadFileList.remove(0);
                    }
                    else
                    {
                        df = null;
                    }
                    
                    if (df != null)
                    {

                        if(!df.isAlive())
                        {
                            getExecutorService().execute(df);
                            Log.I(TAG, "run mWDownloadFileListm remove ==" + mWDownloadFileList.size());
                                mTotalDowndingThreadNum+=1;
                            synchronized (mDownLoadingList)
                            {
                                Log.D(TAG,"-------downloading --url=="+df.getMediaUrl());
                                mDownLoadingList.add(df);
                            }
                        }
                    }
                }
                else if (mLDownloadFileList.size() > 0)
                {
                    DownloadFile df =  mLDownloadFileList.get(0);
                    int num = df.getThreadNum();
                    if ( (mTotalDowndingThreadNum+num)<= MAX_THREAD_NUM)
                    {
                        mLDownloadFileList.remove(0);
                    }
                    else
                    {
                        df = null;
                    }
                    if (df != null)
                    {

                        if(!df.isAlive())
                        {
                            getExecutorService().execute(df);
                            mTotalDowndingThreadNum+=num;
                            synchronized (mDownLoadingList)
                            {
                                mDownLoadingList.add(df);
                            }
                        }
                    }
                }        
            }
            
            // Polls every 300 ms while any queue has work and every 1000 ms when all are empty.
            if ((mHDownloadFileList.size() > 0)||(mWDownloadFileList.size() > 0) ||(mLDownloadFileList.size() > 0))
            {
                try
                {
                    // 如果有待下载任务等待时间短些
                    Thread.sleep(300);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
            
        }
        
        // Leaves the flag false, so isDownLoading reports the stop and a later startThread can
        // start the loop again.
        setbDownLoading(false);
        
    }
    
    /**
     * Callback each DownloadFile task reports to. SUCCESS with SINGLE_DOWNLOADED frees one slot
     * but leaves the task in mDownLoadingList. States other than SUCCESS and CANCEL are ignored.
     */
    @Override
    public void downloadState(int state, int msg, MediaInfo info, boolean isThum)
    {
        Log.I(TAG, "downloadState  =="+state+":"+msg+":"+info.getMediaName());
        Log.I(TAG, "time end =="+info.getMediaName()+"---"+ System.currentTimeMillis()+isThum);
        switch (state)
        {
        case Constant.DownLoadState.SUCCESS:
            // A finished download leaves mDownLoadingList, has its local path written to the
            // database and is reported to the listener before its slot is freed.
            if(Constant.DownLoadState.ALL_DOWNLOADED==msg){
                if (isThum)
                {
                    removeItemByUrl(info.getMediaThumbUrl());
                    DatabaseUtil.updateUrlLocalInDB(info, isThum);
                    if(getCurrentICCL()!=null)
                    {
                        try
                        {
                            getCurrentICCL().onDownloadFinished(info, isThum);
                        }
                        catch (RemoteException e)
                        {
                            // A failed remote call drops the listener, so later completions are
                            // not sent to it.
                            setCurrentICCL(null);
                            e.printStackTrace();
                        }
                    }
                    Log.I(TAG, "downloadState"+" thum ==+"+info.getMediaThumbUrl());
                }
                else
                {
                    
                    removeItemByUrl(info.getMediaUrl());
                    DatabaseUtil.updateUrlLocalInDB(info, isThum);
                    if(getCurrentICCL()!=null)
                    {
                        try
                        {
                            getCurrentICCL().onDownloadFinished(info, isThum);
                        }
                        catch (RemoteException e)
                        {
                            setCurrentICCL(null);
                            e.printStackTrace();
                        }
                    }
                    Log.I(TAG, "mDownLoadingList  scrren"+mTotalDowndingThreadNum);
                }
                releaseThreadNum();
                Log.I(TAG, "downloadState  mTotleThreadNum=="+mTotalDowndingThreadNum);
            }else if(Constant.DownLoadState.SINGLE_DOWNLOADED == msg){
                releaseThreadNum();
                Log.I(TAG, "mDownLoadingList  SINGLE_DOWNLOADED"+mTotalDowndingThreadNum);
            }
            
            break;
        case Constant.DownLoadState.CANCEL:
            if (Constant.DownLoadState.REASON_CANCEL == msg)
            {
                if (isThum)
                {
                    removeItemByUrl(info.getMediaThumbUrl());
                    releaseThreadNum();
                }
                else
                {
                    removeItemByUrl(info.getMediaUrl());
                    releaseThreadNum();
                }
            }
            
            // A connection loss removes the task from mDownLoadingList before it is queued again,
            // so getCanDownLoadItem does not reject the retry as a duplicate of itself. The retry
            // goes through download and therefore through a new worker thread.
            if (Constant.DownLoadState.REASON_CONNECTION == msg)
            {
                if (isThum)
                {
                    removeItemByUrl(info.getMediaThumbUrl());
                    releaseThreadNum();
                }
                else
                {
                    removeItemByUrl(info.getMediaUrl());
                    releaseThreadNum();
                }
                List<MediaInfo>  data = new ArrayList<MediaInfo>();
                data.add(info);
                synchronized (DownloadMgr.class)
                {
                    download(data, isThum);
                }
            }
            
            break;
        default:
            break;
        }
    }
    
    /**
     * Takes the same class lock that run holds while it increases the count.
     */
    private void releaseThreadNum()
    {
        synchronized (DownloadMgr.class)
        {
            mTotalDowndingThreadNum-=1;
        }
    }
    
    /**
     * The flag is set before the thread starts so run's loop is entered. A Thread can be started
     * only once, so after the loop has ended the singleton is wrapped as a Runnable in a new
     * Thread that calls run again.
     */
    public void startThread()
    {
        if (!isDownLoading())
        {
            Log.E(TAG, "----start");
            setbDownLoading(true);
            if (mDownloadMgr.getState() == Thread.State.NEW)
            {
                mDownloadMgr.start();
            }
            else
            {
                new Thread(mDownloadMgr).start();
            }
        }
    }
    
    public boolean isDownLoading()
    {
        return bDownLoading;
    }
    
    public void setbDownLoading(boolean bDownLoading)
    {
        Log.E(TAG, "bDownLoading = "+bDownLoading);
        this.bDownLoading = bDownLoading;
    }
    
    /**
     * Despite the name, it matches vUri against each active task's media URL; it returns null when
     * nothing matches, including when vUri is null.
     */
    public DownloadFile getDownloadFileByName(String vUri)
    {
        DownloadFile lDemoDownload = null;
        DownloadFile lFonit = null;
        int lListSize = mDownLoadingList.size();
        for (int i=0;i<lListSize;i++)
        {
            lFonit = mDownLoadingList.get(i);
            String name = lFonit.getMediaUrl();
            if(name!=null)
            {
                if (name.equals(vUri))
                {
                    lDemoDownload = mDownLoadingList.get(i);
                    break;
                }
            }
        }
        return lDemoDownload;
    }
    
    /**
     * Decides whether a non-thumbnail item should be queued, using the locked snapshot of
     * mDownLoadingList for the duplicate check.
     */
    public boolean getCanDownLoadItem(MediaInfo info)
    {
        Log.I(TAG, "getCanDownLoadItem  List");
        if(info==null)
        {
            Log.I(TAG, "getCanDownLoadItem  info is null");
            return false;
        }
        Log.I(TAG, "getCanDownLoadItem  info");
        ArrayList<DownloadFile> downloading = snapshotDownLoadingList();
        int downloadSize = downloading.size();
        Log.I(TAG, "mDownLoadingList  info size =="+downloadSize);
            if(!StringUtils.isEmpty(info.getMediaUrl())){
           Log.I(TAG,"getCanDownLoadItem info uuu"+info.getMediaUrl());
         
                for (int j=0;j<downloadSize;j++)
                {
                   
                    if(info.getMediaUrl().equals(downloading.get(j).getMediaUrl())){
                        info.setMediaUrl(null);
                        Log.I(TAG, "mDownLoadingList  mediaInfoList add");
                        return false;
                    }
                }
                Log.I(TAG, "mDownLoadingList last info size =="+info);
                return true;
            }else{
                Log.I(TAG, "getCanDownLoadItem  info.getMediaUrl() is null");
            }
        return false;
    }
}
