/*
 * Downloads a media file's full-size URL through a native curl library loaded with the class. run
 * waits half a second, checks the media URL and the cache path that DownLoadFileMgr gives for it,
 * then hands both to nativeCSDownload with an id made from the URL's hash. It logs the native
 * return code and calls the base run. run itself notifies no listener; onSingleDownLoad sends a
 * SUCCESS state for a non-thumbnail file.
 */
package com.huawei.stb.cloud.Download;

import com.huawei.stb.cloud.ProductAdapter.IProduct;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.DownLoadParam;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.MD5;
import com.huawei.stb.cloud.Util.StringUtils;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;

public class CurlDownload extends DownloadFile {

	private static final String TAG = "CurlDownload";
	/**
	 * Makes nativeCSInit run once per process, from the first constructor only.
	 */
	private static boolean bInitFlag = false;

	static {
		System.loadLibrary("cscurl");
	}

	private DownLoadFileMgr mFileMgr;
	private long mFileSize = 0;
	private ArrayList<MultiFileDownload> multiFileDownloadList = new ArrayList<MultiFileDownload>();

	private IProduct mProduct;
	private MediaInfo mMediaInfo;
	
	private int mThreadNum = 1;
	private String mFileName;
	private String mDownloadUrl;
	private int mTimeOut = 30000;
	private boolean bAlive = false;
	private int mAccountId = 0;
	private int id = 0;

	private DownLoadParam mDlp = null;

	public CurlDownload(DownLoadParam dp) {
		
		// The flag is checked and set while holding the class lock, so two threads constructing at
		// once cannot both run the native init.
		synchronized (CurlDownload.class) {
			if (!bInitFlag) {
				bInitFlag = true;
				nativeCSInit();
			}
		}
		
		mDlp = dp;
		if (mDlp != null) {
			setMediaInfo(mDlp.getMediaInfo());
		} else {
			Log.E(TAG, "CurlDownload(DownLoadParam dp) inputparameter is null");
		}
	}

	/**
	 * Does not run nativeCSInit. It always clears the thumbnail URL on the shared MediaInfo and
	 * leaves mFileSize at 0 if the media size is not a number.
	 */
	public CurlDownload(DownLoadParam downLoadParam, IProduct adapter) {
		mThreadNum = downLoadParam.getThreadNum();
		mFileName = downLoadParam.getFileName();
		mDownloadUrl = downLoadParam.getDownloadUrl();
		mAccountId = downLoadParam.getAccountId();
		mMediaInfo = downLoadParam.getMediaInfo();
		mMediaInfo.setMediaThumbUrl(null);
		if (mMediaInfo.getMediaSize() != null) {
			try {
				mFileSize = Long.parseLong(mMediaInfo.getMediaSize());
			} catch (NumberFormatException e) {
				Log.E(TAG, "invalid media size :" + mMediaInfo.getMediaSize());
			}
		}
		mProduct = adapter;
	}

	@Override
	public void run() {
		
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
			
		String data = getMediaInfo().getMediaUrl();
		if(StringUtils.isEmpty(data)){
			Log.E(TAG,"this url or localpath of request is empty! :" + getMediaInfo().toString());
			return;
		}
		
		String localpath = DownLoadFileMgr.getCachePath(getMediaInfo(), false);
		if(StringUtils.isEmpty(localpath)){
			Log.E(TAG,"this url or localpath of request is empty! :" + getMediaInfo().toString());
			return;
		}
		// The same URL always yields the same id, so two requests for one URL share an id; two
		// different URLs can also share one if their hashes collide.
		id = getMediaInfo().getMediaUrl().hashCode();
		// The native return value is only logged, so success and failure take the same path from
		// here.
		int iret = nativeCSDownload(data, localpath, id);
		Log.I(TAG, "nativeCSDownload return :" + iret);
		super.run();
	}

	public native int nativeCSInit();

	public native int nativeCSDownload(String remote, String local, int id);
	
	public static native int nativeCSInitCURL();
	
	public static native int nativeCSUnInitCURL();

	@Override
	public int getAccountId() {
		return mAccountId;
	}

	public boolean isbAlive() {
		return bAlive;
	}

	public void setbAlive(boolean bAlive) {
		this.bAlive = bAlive;
	}

	public long encryper(String input) {
		return MD5.crypt(input);
	}

	public IProduct getProduct() {
		return mProduct;
	}

	public void setProduct(IProduct mProduct) {
		this.mProduct = mProduct;
	}

	public void setAccountId(int mAccountId) {
		this.mAccountId = mAccountId;
	}

	public MediaInfo getMediaInfo() {
		return mMediaInfo;
	}

	public void setMediaInfo(MediaInfo mMediaInfo) {
		this.mMediaInfo = mMediaInfo;
	}

	public void onSingleDownLoad() {
		DownLoadStateListener dlsl = getDownLoadStateListener();
		if(dlsl != null){
			dlsl.downloadState(Constant.DownLoadState.SUCCESS, Constant.DownLoadState.SINGLE_DOWNLOADED, mMediaInfo,false);
		}
	}

	public int onDownloadComplete(int id) {
		return 0;
	}

	public int onDownloadException(int id, int errorcode) {
		return 0;
	}
}
