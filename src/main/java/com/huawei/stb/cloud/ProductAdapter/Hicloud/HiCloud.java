/*
 * Adapts a cloud photo service to the IProduct interface. It logs accounts in and out through
 * helper activities, copies the server's photo and folder lists into content-provider tables, and
 * opens ranged HTTP streams for downloads. getMediaList posts a message to a private
 * HandlerThread, whose callback fetches the media list and then the share-folder list for that
 * account, one after the other and off the caller's thread. The folder callback reconciles the
 * folder table and the media callback reconciles the per-account media table; per-account
 * listeners and broadcasts then report what changed. Login and logout share one broadcast
 * receiver, which is registered before each helper activity starts and unregisters itself on the
 * first result.
 */
package com.huawei.stb.cloud.ProductAdapter.Hicloud;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.huawei.cloudservice.sdk.accountagent.util.TerminalInfo;
import com.huawei.cloudservice.sdk.accountagent.util.Util;
import com.huawei.hicloud.photosharesdk.api.AccountSettings;
import com.huawei.hicloud.photosharesdk.api.DirSetting;
import com.huawei.hicloud.photosharesdk.api.FolderLogic;
import com.huawei.hicloud.photosharesdk.api.SwitcherSetting;
import com.huawei.hicloud.photosharesdk.api.vo.DirInfo;
import com.huawei.hicloud.photosharesdk.api.vo.PhotoSize;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.helper.ApplicationContext;
import com.huawei.stb.cloud.Account.AccountInfo;
import com.huawei.stb.cloud.Account.AccountMgr;
import com.huawei.stb.cloud.Download.DownLoadFileMgr;
import com.huawei.stb.cloud.PreCache.IPreCache;
import com.huawei.stb.cloud.PreCache.PreCacheFactory;
import com.huawei.stb.cloud.PreCache.PreCacheMgr;
import com.huawei.stb.cloud.ProductAdapter.CloudRequestHandler;
import com.huawei.stb.cloud.ProductAdapter.ENUMEVENTTYPE;
import com.huawei.stb.cloud.ProductAdapter.ENUMPRODUCTTYPE;
import com.huawei.stb.cloud.ProductAdapter.IProduct;
import com.huawei.stb.cloud.ProductAdapter.IProductListener;
import com.huawei.stb.cloud.ProductAdapter.LoginHandler;
import com.huawei.stb.cloud.Util.CloseUtils;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.ContextUtil;
import com.huawei.stb.cloud.Util.DatabaseUtil;
import com.huawei.stb.cloud.Util.FileBuilderUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;
import com.huawei.stb.cloud.aidl.FolderInfo;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

public class HiCloud implements IProduct {   
    
    protected static final String TAG = "HiCloud";
    
    
    /**
     * Background HandlerThread whose looper drives mHandler; it is also the Handler's callback, so
     * queued requests run one at a time on it.
     */
    private MyRequestThread requestThread;
    
    /**
     * Connect timeout in milliseconds used by setHeader: 20 * 1000 = 20 seconds.
     */
    protected static final int HTTP_TIME_OUT_CONN = 20 * 1000;
    /**
     * Read timeout in milliseconds for download streams: 120 * 1000 = two minutes.
     */
    protected static final int HTTP_TIME_OUT_READ = 120 * 1000;
    
    private CloudRequestHandler mCloudRequestHandler = null;
    
    private LoginHandler mLoginHandler = null;
    
    /**
     * Context used for provider queries, broadcasts, receiver registration and starting the login
     * and logout activities; set from the ContextUtil singleton in the constructor or through
     * setContext.
     */
    private Context mContext;
    
    /**
     * Listeners keyed by account id. Result paths look up the listener by the id carried in the
     * result, so a listener must be registered with setProductListener for that id before login,
     * logout or refresh results arrive.
     */
    private HashMap<Integer,IProductListener> mProductListener = new HashMap<Integer,IProductListener>();
    
    /**
     * The thread must be started before getLooper is called; getLooper blocks until the thread's
     * looper is ready, so mHandler is bound to a live queue by the time the constructor returns.
     */
    public HiCloud()
    {
        if (mContext == null)
        {
            setContext(ContextUtil.getSingleton().getContext());
        }
        requestThread = new MyRequestThread("requestThread");
        requestThread.start();
        // Passing requestThread as the callback routes every message to
        // MyRequestThread.handleMessage.
        mHandler = new Handler(requestThread.getLooper(), requestThread);
    }
    
	@Override
	public void getMediaList(AccountInfo account,boolean isFirstLogin) {
		if (account==null) {
			Log.D(TAG, "Account is null in getMediaList ! ");
			return;
		}
		
		if (mHandler!=null) {
			Log.D(TAG, "HiPhoto request thread begin !");
			
			Message request_msg = mHandler.obtainMessage(GET_PHOTO_MSG);	
	        if(isFirstLogin)
	        {
	        	request_msg.arg1 = 1;
	        }
	        else
	        {
	        	request_msg.arg1 = 0;
	        }
	        request_msg.obj = account;
	        
	        // Drops any still-pending refresh for the same AccountInfo object before queueing this
	        // one, so rapid repeats collapse to the latest; Handler matches obj by reference, so
	        // an equal but distinct AccountInfo is not removed.
	        mHandler.removeMessages(GET_PHOTO_MSG, account);
	        mHandler.sendMessage(request_msg);
		}
	}
	
	/**
	 * Runs on the request thread. Starts the photo request on the shared HiCloudPhotoRequest
	 * singleton and installs two callbacks on it: mFRC for the folder list and the anonymous
	 * RequestComplete below for the media list.
	 */
	private void getMediaListFromHiCloud(AccountInfo account) {
	  
	      HiCloudPhotoRequest mediaListRequest = HiCloudPhotoRequest.getSingleton();
	      mediaListRequest.sendHiCloudPhotoRequest(mContext,account, null,null);
	      mediaListRequest.setFolderRequestComplete(mFRC); 
	      
	      mediaListRequest.setRequestComplete(new HiCloudPhotoRequest.RequestComplete() {
	          @Override
	          public void doPreView(AccountInfo account,ArrayList<MediaInfo> mPhotoList) {
	              if (mPhotoList != null && account != null && mPhotoList.size() > 0) {
	                  Log.D(TAG, "ACTION_PHOTOLIST_RESULT received!");
	                  // The account id stored in the first media item wins over the one on the
	                  // AccountInfo, so the table, listener and broadcasts follow the list's own
	                  // owner.
	                  MediaInfo mediaInfo = mPhotoList.get(0);
	                  int ACCOUNTID = account.getAccountId();
	                  if (mediaInfo != null) {
	                      ACCOUNTID = mediaInfo.getAccountId();
	                  }

	                  String strTableMedia = DatabaseUtil.getMediaTableName(ContextUtil.getSingleton().getContext(),ACCOUNTID);
	                  // An empty table name is treated as an unknown account and ends the sync
	                  // with no writes.
	                  if (StringUtils.isEmpty(strTableMedia)) {
	                      Log.E(TAG, "No such account !");
	                      return;
	                  }
	                  
	                  Uri urlMediaInfo = Uri.parse("content://com.huawei.stb.cloud.provider/"+strTableMedia);
	                  Log.D(TAG, "query MediaTable = " + urlMediaInfo);
	                  ContentResolver contentResolver = mContext.getContentResolver();
	                  if (contentResolver == null) {
	                      Log.D(TAG, "Null contentResolver !");
	                      return;
	                  }

	                  // Counts every row in the table, own and shared, to choose between a first
	                  // fill and an incremental update.
	                  Cursor cursor = contentResolver.query(urlMediaInfo, null, null, null, null);
	                  int nDataCount = 0;
	              
	                  // A null cursor is handled by inserting an empty set of values, which the
	                  // log reports as creating the table; the count stays 0 so the full insert
	                  // below follows.
	                  if (cursor == null) {
	                      ContentValues values = new ContentValues();
	                      Uri newtableUri = contentResolver.insert(urlMediaInfo, values);
	                      Log.D(TAG, "insert a table is ==" + newtableUri.toString());
	                  }
	                  else {
	                      Log.D(TAG, "user has got media in the Table !" + cursor.getCount());
	                      nDataCount = cursor.getCount();
	                      cursor.close();
	                  }
	                  
	                  int nListSize = mPhotoList.size();
	                  Log.D(TAG, "insert a contentResolver is ==" + contentResolver);
	                  // First fill: every server item is inserted and the whole list goes to the
	                  // pre-cache for login-time caching; no refresh event or broadcast is sent on
	                  // this path.
	                  if (nDataCount == 0) {
	                      if (contentResolver != null) {
	                    	  Log.D(TAG, "insert a mediaInfoUri is ==" + urlMediaInfo);
	                          for (int i = 0; i < nListSize; i++) {
	                              ContentValues values = new ContentValues();
	                              initCurrentMediaValues(values, mPhotoList.get(i));
	                              contentResolver.insert(urlMediaInfo, values);
	                          }    
	                          Log.D(TAG, "insert end");
	                      }
	                      Log.D(TAG, "-------onevent start ");
	                     PreCacheMgr.getSingleton().CacheAtLogined(mPhotoList);
	                    
	                  } else {

	                      // The table has rows, so now only own rows are counted; a table holding
	                      // only shared media still gets a full insert.
	                      cursor = contentResolver.query(urlMediaInfo, null, " FRIENDACCOUNTNAME = ? ", new String[] { "0" },
	                              null);

	                
	                      // No own rows yet: the same full insert and pre-cache as the first-fill
	                      // path.
	                      if (cursor == null||0==cursor.getCount()) {
	                    	  for (int i = 0; i < nListSize; i++){ 
	                        	  ContentValues values = new ContentValues();
	                        	  initCurrentMediaValues(values, mPhotoList.get(i));
	                        	  contentResolver.insert(urlMediaInfo, values);
	                          }
	                          PreCacheMgr.getSingleton().CacheAtLogined(mPhotoList);
	                      }
	                      else if (cursor.getCount() < nListSize) { 
	                    
	                          // Fewer own rows than server items: the list is walked from its end,
	                          // and each item is looked up by media name, folder name and the
	                          // own-row marker.
	                          String whereClause = " MEDIANAME = ? AND FOLDERNAME = ? AND FRIENDACCOUNTNAME = ? ";                               
	                          ArrayList<MediaInfo> notifyList = new ArrayList<MediaInfo>();
	                          
	                          int count = 0;
	                          // decrense is the number of items to add, taken as list size minus
	                          // the whole-table count from above; for example 12 server items
	                          // against 10 rows gives 2.
	                          int decrense = nListSize - nDataCount;
	                          for (int i = mPhotoList.size() - 1; i >= 0; i--) {
	                              String folderName = mPhotoList.get(i).getFolderName();
	                              String mediaName = mPhotoList.get(i).getMediaName();
	                              
	                              Cursor mediasCursor = contentResolver.query(urlMediaInfo, null, whereClause,
	                                      new String[] { mediaName, folderName, "0" }, null);
	                              // A null lookup cursor counts as a missing row: the item is
	                              // inserted, queued for notification, and the walk stops once
	                              // decrense inserts have been made here.
	                              if (mediasCursor == null) {
	                                  ContentValues values = new ContentValues();
	                                  initCurrentMediaValues(values, mPhotoList.get(i));
	                                  Uri mediaOperation = contentResolver.insert(urlMediaInfo, values);
	                                  
	                                  Log.D(TAG, " hicloud.db update =" + mediaOperation);
	                                  
	                                  notifyList.add(mPhotoList.get(i));
	                                  count++;
	                              
	                                  if(count==decrense)
	                              	  break;
	                              }
	                              else if (1 == mediasCursor.getCount()) {
	                                  // Exactly one matching row means the item is already stored,
	                                  // so nothing is written.
	                                  mediasCursor.close();
	                              } else {
	                                  // Zero rows also reach this branch, so a missing item is
	                                  // inserted here too; two or more rows are duplicates, which
	                                  // are all deleted first so the insert leaves exactly one.
	                                  if (1 < mediasCursor.getCount()) {
	                                      int nDeleteResult = contentResolver.delete(urlMediaInfo, whereClause, new String[] {
	                                              mediaName, folderName, "0" });
	                                      Log.D(TAG, " hicloud.db conflict =" + strTableMedia + " delete result = " + nDeleteResult);
	                                  }

	                                  ContentValues values = new ContentValues();
	                                  initCurrentMediaValues(values, mPhotoList.get(i));
	                                  
	                                  
	                                  Uri mediaOperation = contentResolver.insert(urlMediaInfo, values);   
	                                  
	                                  Log.D(TAG, " hicloud.db update =" + mediaOperation);
	                                  notifyList.add(mPhotoList.get(i));
	                                  CloseUtils.closeCursor(mediasCursor);
	                              }
	                          }
	                          
	                          // Sends EVENTTYPE_PHOTO_REFRESH carrying only the newly inserted
	                          // items to the listener registered for ACCOUNTID.
	                          mProductListener.get(ACCOUNTID).onEvent(ENUMEVENTTYPE.EVENTTYPE_PHOTO_REFRESH, notifyList);
	                         
	                          
	                          Log.D(TAG, "mContext.sendBroadcast(photoIntent);");
	                          DatabaseUtil.updateCloudFolderState(mContext, notifyList, strTableMedia);
	                          // On non-phone builds both the photo and newphoto broadcasts go out,
	                          // each with ACCOUNTID as a string extra through
	                          // sendDataMsgToMyMedia.
	                          if (!AccountMgr.mbPhone)
	                          {
	                        	  sendDataMsgToMyMedia("com.huawei.stb.cloud.photo",ACCOUNTID);
	                              sendDataMsgToMyMedia("com.huawei.stb.cloud.newphoto",ACCOUNTID);
	                          }
	                          // Thumbnails are cached only for the new items, through the
	                          // pre-cache chosen for this account, with no callback.
	                          IPreCache preCache = PreCacheFactory.getPreCache(account);
	                          preCache.cacheThum(notifyList, null);
	                          
	                          
	                      } else if (cursor.getCount() > nListSize) {
	                          
	                          // More own rows than server items: iCount is how many stale rows to
	                          // remove, e.g. 10 rows against 8 items gives 2. Each row is matched
	                          // by media and folder name; a matched item is removed from the list
	                          // so later rows compare against fewer entries, and an unmatched row
	                          // is deleted.
	                          int iCount = cursor.getCount() - nListSize;
	                          cursor.moveToFirst();
	                          while (!cursor.isAfterLast()) {
	                              String folderName = cursor.getString(cursor
	                                      .getColumnIndex("FOLDERNAME"));
	                              String mediaName = cursor.getString(cursor
	                                      .getColumnIndex("MEDIANAME"));
	                              boolean bInCloudServer = false;
	                              
	                              for (int i = 0; i < nListSize; i++){
	                                  if (mediaName.equals(mPhotoList.get(i).getMediaName())
	                                          && folderName.equals(mPhotoList.get(i).getFolderName())) {
	                                      mPhotoList.remove(i); 
	                                      nListSize = mPhotoList.size();
	                                      bInCloudServer = true;
	                                      break;
	                                  }
	                              }

	                              if (!bInCloudServer) {
	                                  contentResolver.delete(urlMediaInfo, " MEDIANAME = ? AND FOLDERNAME = ? AND FRIENDACCOUNTNAME = ? ", new String[] {
	                                          mediaName, folderName, "0" });
	                                  iCount--;
	                                  Log.D(TAG, "Remove redundant media data in DB !");
	                              }
	                              // Stops once iCount stale rows are gone, leaving the remaining
	                              // rows unchecked.
	                              if (iCount <= 0) {
	                                  Log.D(TAG, "Delete compare complete !");
	                                  break;
	                              }
	                              cursor.moveToNext();
	                          }
	                          // Only the photo broadcast is sent after deletions; no listener
	                          // event is raised on this path.
	                          if (!AccountMgr.mbPhone)
	                          {
	                        	sendDataMsgToMyMedia("com.huawei.stb.cloud.photo",ACCOUNTID);
	                          }
	                      }
	                      // Equal own-row and server counts match none of the branches above and
	                      // leave the table unchanged.
	                      CloseUtils.closeCursor(cursor);
	                  }
	              } else {
	                  Log.D(TAG, "Null PHOTOLIST_RESULT received!");

	              }
	          }

	      });
	    }

	@Override
	public void login(AccountInfo account) {
        if (account==null) {
            Log.D(TAG, "login account is null ! ");
            return;
            }
        Log.D(TAG,"enter in login !");
        
		registerBroadcastReceiver(mBroadcastReceiver);

        Bundle cBundle = new Bundle();
        
        cBundle.putString("NAME", account.getAccountName());
        cBundle.putString("ENCRYPTPASSWORD", account.getPassword());
        cBundle.putInt("ACCOUNTID", account.getAccountId());
        
        Intent mIntent = new Intent(this.mContext, HiCloudLoginActivity.class);
        mIntent.putExtras(cBundle);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }
	
	
	/**
	 * Maps a MediaInfo to a media-table row. FRIENDACCOUNTNAME "0" marks it as the account's own
	 * media, which every own-row query in this class filters on; MEDIAISNEW "1" flags it as new,
	 * local thumbnail and file paths start empty, and MEDIADESC receives the provider's base URI.
	 */
	private void initCurrentMediaValues(ContentValues values, MediaInfo info) {
        values.put("ACCOUNTID", info.getAccountId());
        values.put("FOLDERNAME", info.getFolderName());
        values.put("MEDIACREATEDATE", info.getMediaCreateDate());
        values.put("MEDIACREATETIME", info.getMediaCreateTime());
        values.put("MEDIADESC", "content://com.huawei.stb.cloud.provider/");
        values.put("MEDIAMODIFYDATE", info.getMediaModifyDate());
        values.put("MEDIAMODIFYTIME", info.getMediaModifyTime());
        values.put("MEDIANAME", info.getMediaName());
        values.put("MEDIASIZE", info.getMediaSize());
        values.put("MEDIATHUMBURL", info.getMediaThumbUrl());
        values.put("MEDIAURL", info.getMediaUrl());
        values.put("MEDIATHUMBURLLOCAL", "");
        values.put("MEDIAURLLOCAL", "");
        values.put("FRIENDACCOUNTNAME", "0");
        values.put("MEDIAISNEW", "1");
	}
	
	/**
	 * Listens for the login result, logout result and login error actions; called from both login
	 * and logout with the same receiver.
	 */
	private void registerBroadcastReceiver(BroadcastReceiver broadcastReceiver)
    {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("HasLoginResult");
        mIntentFilter.addAction("HasLogoutResult");
        mIntentFilter.addAction("com.huawei.cloudserive.loginError");
        
        this.mContext.registerReceiver(broadcastReceiver, mIntentFilter);
    }
	
    /**
     * Turns a login or logout result into a listener event for the ACCOUNTID extra, which defaults
     * to 0 when absent. Login and logout results pass the NAME extra as payload, while a login
     * error passes the int LOGINERRORCODE instead. Each path unregisters the receiver before
     * notifying, so one registration serves one result.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String strAction = intent.getAction();
            
            int ACCOUNTID = intent.getIntExtra("ACCOUNTID", 0);
            ENUMEVENTTYPE mType = null;
            if ("HasLoginResult".equals(strAction))
            {
                Log.D(TAG, "ACTION_LOGIN_RESULT received!");
                mType = ENUMEVENTTYPE.EVENTTYPE_LOGIN;
            }
            else if ("HasLogoutResult".equals(strAction))
            {
                Log.D(TAG, "ACTION_LOGOUT_RESULT received!");
                mType = ENUMEVENTTYPE.EVENTTYPE_LOGOUT;
            }
            else if ("com.huawei.cloudserive.loginError".equals(strAction)||"com.huawei.cloudserive.loginFailed".equals(strAction))
            {
                Log.D(TAG, "ACTION_failed_RESULT received!");
                int error = intent.getIntExtra("LOGINERRORCODE", 0);
                mType = ENUMEVENTTYPE.EVENTTYPE_FAILED;
                mContext.unregisterReceiver(mBroadcastReceiver);
                mProductListener.get(ACCOUNTID).onEvent(mType, error);
                return;
            }
            

            mContext.unregisterReceiver(mBroadcastReceiver);
            mProductListener.get(ACCOUNTID).onEvent(mType,intent.getStringExtra("NAME"));
        }
    };

    @Override
    public void logout(String userName, int accountId) {
        registerBroadcastReceiver(mBroadcastReceiver);
        
        Bundle cBundle = new Bundle();
        cBundle.putInt("ACCOUNTID", accountId);
        cBundle.putString("NAME", userName);
        com.huawei.hicloud.photosharesdk.api.vo.AccountInfo vAcc  = AccountSettings.getLogOnInfo(mContext);
        
        if (null != vAcc && !StringUtils.isEmpty(vAcc.getAccountName())) {
        	if (vAcc.getAccountName().equals(userName)) {
        		Log.D(TAG, "Push logout account = " + vAcc.getAccountName());
                AccountSettings.logOffSetting(mContext);
        	}
		}
        Intent mIntent = new Intent(this.mContext, HiCloudLogoutActivity.class);
        mIntent.putExtras(cBundle);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(mIntent);
    }

    @Override
    public void setContext(Context context)
    {
        this.mContext = context;
    }

    
    @Override
	public void reciveShareRequest(String ownered, String invitator,
			int productId) {

	}

	@Override
	public void rejectShareRequest(String ownered, String invitator,
			int productId) {

	}

	@Override
    public void setProductListener(IProductListener Listener , int accountId)
    {
        Log.D(TAG, "setProductListener");
        mProductListener.put(accountId,Listener);
    }

    @Override
    public InputStream getInputStream(String url, int nStartPos)
    {
        return null;
    }

    @Override
    public boolean getSupportDownloadMode()
    {
        return false;
    }
    
    public void setCloudRequestHandler(CloudRequestHandler mCloudRequestHandler)
    {
        this.mCloudRequestHandler = mCloudRequestHandler;
    }

    public CloudRequestHandler getCloudRequestHandler()
    {
        return mCloudRequestHandler;
    }

    public void setLoginHandler(LoginHandler mLoginHandler)
    {
        this.mLoginHandler = mLoginHandler;
    }

    public LoginHandler getLoginHandler()
    {
        return mLoginHandler;
    }
    
    /**
     * Prepares a download connection with a fixed Host header, 20-second connect and 120-second
     * read timeouts, and GET. A ProtocolException from setRequestMethod is only printed, leaving
     * the method at HttpURLConnection's default, which is also GET.
     */
    private void setHeader(HttpURLConnection conn) {
        conn.addRequestProperty("Host", "upload.dbank.com");
        conn.setConnectTimeout(HTTP_TIME_OUT_CONN);
        conn.setReadTimeout(HTTP_TIME_OUT_READ);
        
        try {
            conn.setRequestMethod("GET");
        } catch (ProtocolException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public InputStream getInputStream(String downloadUrl, int timeOut,long startPos,long endPos) throws IOException {

        DataInputStream in = null;
        try {
        	Log.D(TAG, "getInputStream downloadUrl =" + downloadUrl+":startPos=="+startPos+":endPos== "+endPos);
            URL url = new URL(downloadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            

            setHeader(conn);            
            conn.addRequestProperty("RANGE","bytes="+startPos+"-"+endPos);
            // getResponseCode sends the request on first use; later calls return the stored code
            // without another round trip.
            Log.D(TAG, "getInputStream getResponseCode=="+conn.getResponseCode());
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK || conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {               
                in = new DataInputStream(conn.getInputStream());         
            } 
            else 
            {              
    			Log.D(TAG, "connect fail because responseCode");
    			conn.disconnect();
			}
            Log.D(TAG, "download0 is excuteing");
            
            return in;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return in;
    }
    
    /**
     * Broadcasts an intent whose action is sType; ACCOUNTID is put as a String, not an int, so
     * receivers must read it with getStringExtra.
     */
    private void sendDataMsgToMyMedia(String sType,int ACCOUNTID)
    {
        Intent broadCastIntent = new Intent(sType);
        broadCastIntent.putExtra("ACCOUNTID", String.valueOf(ACCOUNTID));
        mContext.sendBroadcast(broadCastIntent);
    }
    
    /**
     * Builds the photo-share SDK's account object from an app account and returns null only when
     * ctx is null. Device id comes from the DDID property, device type and id type from
     * TerminalInfo, the service token is derived from the stored token for the sync app id, and
     * user and site ids are read from preferences.
     */
    public com.huawei.hicloud.photosharesdk.api.vo.AccountInfo transformAccount(Context ctx, AccountInfo ai) {
        com.huawei.hicloud.photosharesdk.api.vo.AccountInfo accountInfo = null;
       
        if (null == ctx) {
            Log.D(TAG, "(null == ctx)");
            return accountInfo;
        }
       
        Log.D(TAG, "transformAccount");
        accountInfo = new com.huawei.hicloud.photosharesdk.api.vo.AccountInfo();
        accountInfo.setAccountName(ai.getAccountName());
        accountInfo.setDeviceID(Util.getProperties(ctx, "DDID"));
        accountInfo.setDeviceType(TerminalInfo.getDeviceType(ctx));
        accountInfo.setDeviceIDType(TerminalInfo.getDeviceName(ctx));
        accountInfo.setServiceToken(Util.getCloudServiceToken(ai.getStrToken(), Constant.HicloudLoginMsg.HI_SYNC_APP_ID));
        accountInfo.setUserID(Util.getInfoFromPrefs(ctx, "userId"));
        accountInfo.setSiteID(Util.getInfoFromPrefs(ctx, "siteId"));
       
        return accountInfo;
    }
    
	/**
	 * Makes sure the photo-share SDK is logged on as this account, then reads its folder list.
	 * With no SDK account yet, the account is logged on and directory and switcher settings are
	 * applied. With needChangeUser set and a different account logged on, the previous user's
	 * shared rows are deleted from its media table and the folder table, and the SDK is logged
	 * off, logged on as the new account and set up again. Returns null rather than an empty list.
	 */
	public ArrayList<ShareFolder> getFolderInfo(Context ctx, AccountInfo ai,
			boolean needChangeUser) {
		ArrayList<ShareFolder> myPhotoStream = null;
		
		com.huawei.hicloud.photosharesdk.api.vo.AccountInfo vAcc = transformAccount(ctx, ai);

		Log.D(TAG, "getShareFoldList");
		
		// The SDK keeps its own static context; it is set only if none is there yet.
		if (ApplicationContext.getContext() == null) {
			ApplicationContext.setContext(ctx);
		}
		
		com.huawei.hicloud.photosharesdk.api.vo.AccountInfo currentAcc  = AccountSettings.getLogOnInfo(ctx);
		if (null == currentAcc || StringUtils.isEmpty(currentAcc.getAccountName())) {
			Log.D(TAG, "New active share user = " + vAcc.getAccountName());
			AccountSettings.logOnSetting(ctx, vAcc);
		    setDirInfo(ctx);
	        // The same switcher arguments are used here and after a user change; a non-zero result
	        // is only logged.
	        int nSetSwitcherResult = SwitcherSetting.setSwitcher(ctx, false, true, true, true, 10000L); 	
	        if (0 != nSetSwitcherResult) {
	        	Log.D(TAG, "Set switcher failed !");
	        }
	        SwitcherSetting.setSwitcherRec(ctx, false);
        
		}else if(needChangeUser)
		{
			if (!currentAcc.getAccountName().equals(vAcc.getAccountName()))
			{
				String currentUserName = currentAcc.getAccountName();
				Log.D(TAG, "currentAcc = " + currentUserName + " VS vAcc.getAccountName() = " + vAcc.getAccountName());
				String tableName = DatabaseUtil.getMediaTableName(currentUserName, ENUMPRODUCTTYPE.HICLOUD.toString());
				if (!StringUtils.isEmpty(tableName)) {
					Uri resMediaInfoUri = Uri.parse("content://com.huawei.stb.cloud.provider/" + tableName);
					// FRIENDACCOUNTNAME not 0 selects shared rows only, so the previous user's own
					// media stay in its table.
					ctx.getContentResolver().delete(resMediaInfoUri, " FRIENDACCOUNTNAME  !=  0  ", null);
				}
				// The folder table holds rows for many accounts, so shared-row deletion there is
				// narrowed to the previous user's account id.
				int accountIdInDB = DatabaseUtil.getAccountIDInDB(ENUMPRODUCTTYPE.HICLOUD, currentUserName);
				ctx.getContentResolver().delete(Constant.CloudProvider.MEDIAFOLDERURI, " ACCOUNTID = ? AND FRIENDACCOUNTNAME  !=  0  ", new String[]{String.valueOf(accountIdInDB)});
				
				AccountSettings.logOffSetting(ctx);
		        AccountSettings.logOnSetting(ctx, vAcc);
		        setDirInfo(ctx);
		        int nSetSwitcherResult = SwitcherSetting.setSwitcher(ctx, false, true, true, true, 10000L);
		        if (0 != nSetSwitcherResult) {
		        	Log.D(TAG, "Set switcher failed !");
		        }
		        SwitcherSetting.setSwitcherRec(ctx, false);
			}
		}
		myPhotoStream = FolderLogic.getFolderInfoList(mContext, 2, 0 );
		if (myPhotoStream == null || myPhotoStream.size() == 0) {
			Log.D(TAG, "myPhotoStream == null || myPhotoStream.size() == 0");
			myPhotoStream = null;
		}
		else{
			Log.D(TAG, " myPhotoStream.size() == " + myPhotoStream.size());
		}

		return myPhotoStream;
	} 
    
    /**
     * Configures where and how the SDK stores shared photos: a "ps" folder under the download
     * media directory, created with mode 777 when missing, thumbnail and full sizes from
     * Constant.PushService, and a storage limit of 300. Also turns on SDK logging; a result of 1
     * is logged as a missing directory.
     */
    private void setDirInfo(Context paramContext) {
        DirInfo localDirInfo = new DirInfo();
      
        String strSharedDir = DownLoadFileMgr.mMediaDir + "/" + "ps";
        File shareDirFile = new File(strSharedDir);
        if (!shareDirFile.exists()) {
        	Log.D(TAG, "mkdir for PhotoShare");
        	shareDirFile.mkdirs();
        	FileBuilderUtil.chmod(strSharedDir, "777",false);
		}
        localDirInfo.setBaseDir(strSharedDir);
        
        PhotoSize localThumbPhotoSize = new PhotoSize();
        localThumbPhotoSize.setHeight(Constant.PushService.THUMB_HEIGHT);
        localThumbPhotoSize.setWidth(Constant.PushService.THUMB_WIDTH);
        PhotoSize localRealPhotoSize = new PhotoSize();
        localRealPhotoSize.setHeight(Constant.PushService.REAL_HEIGHT);
        localRealPhotoSize.setWidth(Constant.PushService.REAL_WIDTH);
        localDirInfo.setAbbr_size(localThumbPhotoSize);
        localDirInfo.setBig_size(localRealPhotoSize);
        localDirInfo.setMaxStorage(300);
        int nSetDirResult = DirSetting.setDir(paramContext, localDirInfo);
        DirSetting.setIsLogOpen(true);
        if (1 == nSetDirResult) {
            Log.D(TAG, "Setting dir doesn't exist !");
        }
    }
    
    
	/**
	 * Fetches the share-folder list and hands a non-empty one to the HiCloudShareRequest
	 * singleton; a null list ends the step with only a log line.
	 */
	public void getShareList(AccountInfo login, boolean needChangeUser) {
		Context ctx = ContextUtil.getSingleton().getContext();
		ArrayList<ShareFolder> fi = getFolderInfo(ctx, login, needChangeUser);
		if (fi == null) {
			Log.D(TAG, "There's no sharedPhoto !");
		} else {
			Log.D(TAG, "cloud share folder size is = " + fi.size());
			if (fi.size() > 0) {
				HiCloudShareRequest mShareRequestMgr = HiCloudShareRequest
						.getSingleton();
				mShareRequestMgr.refreshShare(fi);
			}
		}
    }



	/**
	 * Posts requests to requestThread's queue; assigned once in the constructor.
	 */
	private Handler mHandler;
	/**
	 * Reconciles the folder table's own rows (FRIENDACCOUNTNAME 0) for accountID with the server
	 * folder list, matching folders by display name. Returns true when nothing was changed or the
	 * input was unusable, and false when rows were inserted, deleted or had MEDIACOUNT updated, or
	 * when a folder's stored count disagrees with its own rows in the media table.
	 */
	private HiCloudPhotoRequest.FolderRequestComplete mFRC = new HiCloudPhotoRequest.FolderRequestComplete()
	{
		 @Override
		 public boolean doCloudFolders(int accountID, ArrayList<FolderInfo> mFolderList) {
            boolean flag = true;
               // Account id 0 or a null list counts as no data and returns true without touching
               // the database.
               if (accountID == 0 || mFolderList == null) {
            	      Log.D(TAG, "doCloudFolders got null input parameter !");
            	      return flag;
                }
            
                int folderCount = mFolderList.size();
                Log.D(TAG, "Hicloud has got folders with size of : " + folderCount);
            
             // An empty server list writes nothing but still sends the photo broadcast and returns
             // true.
             if (folderCount == 0) {
             	sendDataMsgToMyMedia("com.huawei.stb.cloud.photo",accountID);

            } else {
            ContentResolver resMediaFolderInfoResolver = mContext.getContentResolver();
            Cursor localFolderCursor = resMediaFolderInfoResolver.query(Constant.CloudProvider.MEDIAFOLDERURI, null, " ACCOUNTID = ? AND FRIENDACCOUNTNAME = 0 ", new String[]{String.valueOf(accountID)}, null);
            // No local folders: every server folder is inserted with HASNEW 0.
            if (DatabaseUtil.isEmptyCursor(localFolderCursor))
            {
            	flag = false;
            	for (int i = 0; i < folderCount; i++) {
                ContentValues values = new ContentValues();
                initFolderValues(values, mFolderList.get(i),accountID);
                resMediaFolderInfoResolver.insert(Constant.CloudProvider.MEDIAFOLDERURI, values);
            	}
            	sendDataMsgToMyMedia("com.huawei.stb.cloud.photo",accountID);}
             else
             {
            int dbFolderCount = localFolderCursor.getCount();
        	// Fewer local folders: each server folder not found by name is inserted with HASNEW 1,
        	// and the loop stops once the gap is closed; e.g. 5 server folders against 3 local
        	// rows stops after 2 inserts.
        	if(dbFolderCount < folderCount)
            { 
        	flag = false;
        	int decrense = folderCount-dbFolderCount;
            for (int i = 0; i < folderCount; i++) {
            	Cursor folderCursor = resMediaFolderInfoResolver.query(Constant.CloudProvider.MEDIAFOLDERURI, null, " ACCOUNTID = ? AND DISPLAYNAME = ? AND FRIENDACCOUNTNAME = 0 ", new String[]{String.valueOf(accountID), mFolderList.get(i).getDisplayName()}, null);
            	if (DatabaseUtil.isEmptyCursor(folderCursor)) {
            		ContentValues values = new ContentValues();
            		initFolderValues(values, mFolderList.get(i),accountID);
            		values.put("HASNEW", 1);
            		resMediaFolderInfoResolver.insert(Constant.CloudProvider.MEDIAFOLDERURI, values);
                    decrense--;
               		}
                CloseUtils.closeCursor(folderCursor);
                if(decrense == 0)
            	{
            	break;
            	}
           		 }
            	sendDataMsgToMyMedia("com.huawei.stb.cloud.photo",accountID);
        	}
        	else if(dbFolderCount > folderCount)
        	{
        		// More local folders: iCount local rows must go. Each local row is matched by
        		// name, matched server entries are removed from the list so later searches are
        		// shorter, unmatched rows are deleted, and the walk stops after iCount deletions.
        		flag = false;
        		int iCount = dbFolderCount-folderCount;
        		localFolderCursor.moveToFirst(); 
            	while (!localFolderCursor.isAfterLast())
            	{
                    String folderName = localFolderCursor.getString(localFolderCursor.getColumnIndex("DISPLAYNAME"));
                    boolean bInCloudServer = false;
                     
                    for (int i = 0; i < folderCount; i++) {
                    	if (folderName.equals(mFolderList.get(i).getDisplayName())) {
                    		 mFolderList.remove(i);
                    		 folderCount = mFolderList.size();
                            bInCloudServer = true;
                            break;
                        }
                    }
 
                    if (!bInCloudServer) {
                        resMediaFolderInfoResolver.delete(Constant.CloudProvider.MEDIAFOLDERURI,
                                " ACCOUNTID = ? AND DISPLAYNAME = ? AND FRIENDACCOUNTNAME = 0 ", new String[] { String.valueOf(accountID),folderName });
                        iCount--;
                        Log.D(TAG, "Remove redundant folder data in DB !");
                    }
                    if (iCount <= 0) {
                        Log.D(TAG, "Delete folder complete !");
                        break;
                    }
                    localFolderCursor.moveToNext();
                }
            	sendDataMsgToMyMedia("com.huawei.stb.cloud.photo",accountID);
        	}
            else if (dbFolderCount == folderCount) {
                    String strTableMedia = DatabaseUtil.getMediaTableName(mContext,accountID);
                    if (StringUtils.isEmpty(strTableMedia)) {
                        Log.E(TAG, "No such account in DB");
                        CloseUtils.closeCursor(localFolderCursor);
                        return flag;
                    }
                    
                    Uri resMediaInfoUri = Uri.parse("content://com.huawei.stb.cloud.provider/" + strTableMedia);
                   
                    localFolderCursor.moveToFirst();
                    while (!localFolderCursor.isAfterLast()) {
                        String folderName = localFolderCursor
                                .getString(localFolderCursor.getColumnIndex("DISPLAYNAME"));
                        // pCount holds the stored MEDIACOUNT from before any update below, and
                        // this old value is what is compared with the media table.
                        int pCount = localFolderCursor
                                .getInt(localFolderCursor.getColumnIndex("MEDIACOUNT"));
                        
                        for (int i = 0; i < folderCount; i++) {
                            if (folderName.equals(mFolderList.get(i).getDisplayName())) {
                                // A differing server count is written to MEDIACOUNT and makes the
                                // result false; the matched entry is then removed from the list
                                // either way.
                                if (pCount != mFolderList.get(i).getpCount()) {
                                	flag = false;
									ContentValues newFolderValues = new ContentValues();
									newFolderValues.put("MEDIACOUNT",
											mFolderList.get(i).getpCount());
									resMediaFolderInfoResolver.update(Constant.CloudProvider.MEDIAFOLDERURI,
											newFolderValues, " ACCOUNTID = ? AND DISPLAYNAME = ? AND FRIENDACCOUNTNAME = 0 ",
											new String[] { String.valueOf(accountID), folderName });
                                }
                                mFolderList.remove(i);
                                folderCount = mFolderList.size();
                                break;
                            }
                        }

						// Counts own media rows in this folder. If there are some and their number
						// differs from the stored count, the method returns false at once after
						// closing both cursors; e.g. stored 5 with 7 rows returns false, while a
						// folder with no rows is not compared.
						Cursor mediaSubCursor = resMediaFolderInfoResolver.query(resMediaInfoUri,
								new String[] { "MEDIANAME" },
								" FOLDERNAME = ? AND FRIENDACCOUNTNAME = 0 ",
								new String[] { folderName }, null);
						if (!DatabaseUtil.isEmptyCursor(mediaSubCursor)) {
							int pCountInMediaTable = mediaSubCursor.getCount();
							if (pCount != pCountInMediaTable) {
									Log.D(TAG, "Folder count is different with pCountInMediaTable!");
									CloseUtils.closeCursor(localFolderCursor);
									mediaSubCursor.close();
									
									return false;
							}
						}
						CloseUtils.closeCursor(mediaSubCursor);
						
                        localFolderCursor.moveToNext();
             	}
            }
            }
			CloseUtils.closeCursor(localFolderCursor);
        }
            return flag;
		}
	};

	/**
	 * Builds an own folder row (FRIENDACCOUNTNAME "0") for accountID with HASNEW 0 and MEDIACOUNT
	 * from the server; the fewer-folders path overrides HASNEW with 1 after calling this.
	 */
	private void initFolderValues(ContentValues values, FolderInfo Folder,int accountID) {
		values.put("ACCOUNTID", accountID);
		values.put("FRIENDACCOUNTNAME", "0");
		values.put("DISPLAYNAME", Folder.getDisplayName());
		values.put("HASNEW", 0);
		values.put("MEDIACOUNT", Folder.getpCount());
	}

	/**
	 * Message code for a media refresh; obj is the AccountInfo and arg1 the first-login flag.
	 */
	private static final int GET_PHOTO_MSG = 1;
	
    
	/**
	 * A HandlerThread that is also the callback of mHandler, so the media sync and share-list step
	 * for each message run back to back on this thread, and messages are handled in the order
	 * queued.
	 */
	private class MyRequestThread extends HandlerThread implements Handler.Callback
	{
		
        public MyRequestThread(String name) 
        {
			super(name);
		}
        
		@Override
		public boolean handleMessage(Message msg) 
		{
			// Returning false for a null message or obj lets the Handler fall back to its own
			// handleMessage, which does nothing for a plain Handler.
			if (msg == null || msg.obj == null) 
			{
				return false;
			}

			switch (msg.what) 
			{
			case GET_PHOTO_MSG:
				// A non-AccountInfo obj is skipped but still reported as handled.
				if(msg.obj instanceof AccountInfo)
		        {
		            Log.D(TAG, "getMediaList for : "+((AccountInfo)msg.obj).getAccountName()+" + msg.arg1 = " + msg.arg1);
		            // The media request is issued first, and the share-folder step follows on this
		            // thread right after it returns.
		            getMediaListFromHiCloud((AccountInfo)msg.obj);
		            
		            // arg1 == 1 marks a first login, which may switch the photo-share user
		            if (msg.arg1 == 1) {
		               getShareList((AccountInfo)msg.obj,true);
		            }
		            else
		            {
	            	   getShareList((AccountInfo)msg.obj,false);	
		            }
		            
		        }
				break;

			default:
				break;
			}

			return true;
		}		
	}
}
