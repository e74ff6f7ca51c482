/*
 * Downloads one media file or its thumbnail by running curl as a child process. run checks the
 * chosen URL and its local path, builds the command from a configured template or a fixed default,
 * drains the child's output, waits for it and sets the file mode to 755. It then maps curl's exit
 * code to SUCCESS or CANCEL on the DownloadFile listener before calling the base run. The
 * thumbnail flag picks the URL in run, the local path and getMediaUrl alike, so all three stay
 * consistent for one request.
 */
package com.huawei.stb.cloud.Download;

import com.huawei.stb.cloud.ProductAdapter.IProduct;
import com.huawei.stb.cloud.Util.ConfigUtil;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.DownLoadParam;
import com.huawei.stb.cloud.Util.ENUMCURLECODE;
import com.huawei.stb.cloud.Util.FileBuilderUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.MD5;
import com.huawei.stb.cloud.Util.StringUtils;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class CurlCMDDownload extends DownloadFile {

	private static final String TAG = "CurlDownload";
	private static boolean bInitFlag = false;

	private DownLoadFileMgr mFileMgr;
	private long mFileSize = 0;
	private ArrayList<MultiFileDownload> multiFileDownloadList = new ArrayList<MultiFileDownload>();

	private IProduct mProduct;
	private MediaInfo mMediaInfo;
	
	private boolean mIsThumb = false;
	private int mThreadNum = 1;
	private String mFileName;
	private String mDownloadUrl;
	private int mTimeOut = 30000;
	private boolean bAlive = false;
	private int mAccountId = 0;
	private int id = 0;

	private DownLoadParam mDlp = null;
	
	/**
	 * Command template from config; only the first constructor loads it, so objects built by the
	 * other constructor run the fixed default command.
	 */
	private String[] cmdArray = null;

	public void setIsThumb(boolean isThumb){
		mIsThumb = isThumb;
	}

	public boolean isThumb()
	{
		return mIsThumb;
	}
	
	public CurlCMDDownload(DownLoadParam dp) {
		
		mDlp = dp;
		if (mDlp != null) {
			setMediaInfo(mDlp.getMediaInfo());
			setIsThumb(dp.isThumb());
		} else {
			Log.E(TAG, "CurlDownload(DownLoadParam dp) inputparameter is null");
		}
		cmdArray = ConfigUtil.getCurlCmdArrayOfConfig();
	}

	/**
	 * mMediaInfo is taken from the parameter without a null check. For a full-size request its
	 * thumbnail URL is cleared, so later code sees only the media URL. A media size that is not a
	 * number leaves mFileSize at 0.
	 */
	public CurlCMDDownload(DownLoadParam downLoadParam, IProduct adapter) {
		mThreadNum = downLoadParam.getThreadNum();
		mFileName = downLoadParam.getFileName();
		mDownloadUrl = downLoadParam.getDownloadUrl();
		mAccountId = downLoadParam.getAccountId();
		mMediaInfo = downLoadParam.getMediaInfo();
		setIsThumb(downLoadParam.isThumb());
		if (!isThumb()) {
			mMediaInfo.setMediaThumbUrl(null);
		}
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
		String data = null;
		if(isThumb()){
			data = getMediaInfo().getMediaThumbUrl();
		}else{
			data = getMediaInfo().getMediaUrl();
		}
		
		if(StringUtils.isEmpty(data)){
			Log.E(TAG,"this url or localpath of request is empty! :" + getMediaInfo().toString());
			return;
		}
		
		// A value beginning with '-' would be read by curl as an option rather than a URL, so it
		// is rejected before any command is built.
		if(data.trim().startsWith("-")){
			Log.E(TAG,"this url of request is not a valid url! :" + getMediaInfo().toString());
			return;
		}
		
		String localpath = DownLoadFileMgr.getLocalPathbyRemotePath(getMediaInfo(), isThumb());
		
		if(StringUtils.isEmpty(localpath)){
			Log.E(TAG,"this localpath of request is empty! :" + getMediaInfo().toString());
			return;
		}

		// Default command: curl writes the remote resource to localpath. It is used only when no
		// configured template is present.
		String[] cmd = {
				"/system/bin/curl",
				"-o",
				localpath,
				"-O", 
				data};
		
		// Each template entry that ConfigUtil marks as the local or remote tag becomes localpath
		// or data; every other entry passes through unchanged and in order.
		if (cmdArray != null && cmdArray.length != 0) {
			List<String> cmdlist = new ArrayList<String>();
			for (int i = 0; i < cmdArray.length; i++) {
				if (ConfigUtil.isLocalTag(cmdArray[i])) {
					cmdArray[i] = localpath;
				}else if(ConfigUtil.isRemoteTag(cmdArray[i])){
					cmdArray[i] = data;
				}
				cmdlist.add(cmdArray[i]);
			}
			cmd = cmdlist.toArray(new String[cmdlist.size()]);
		}


		Runtime runtime = Runtime.getRuntime();
		Process proc = null;
		int exitValue = -1;
		try {
			proc = runtime.exec(cmd);
			Log.D(TAG,"EXE:" + cmd[0] + " data:" + data +" - localpath:" + localpath);
			// stdout and stderr are each read on their own thread so the child cannot stall on a
			// full pipe while waitFor blocks this thread.
			final InputStream is1 = proc.getInputStream();
			final InputStream is2 = proc.getErrorStream();
			new Thread(){
				@Override
				public void run() {
					BufferedReader br = new BufferedReader(new InputStreamReader(is1));
					String lineB;
					try {
						while ((lineB = br.readLine()) != null) {
							if (lineB != null) {
								System.out.println(lineB);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						is1.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}.start();

			new Thread() {
				@Override
				public void run() {
					BufferedReader br2 = new BufferedReader(
							new InputStreamReader(is2));
					String lineC;
					try {
						while ((lineC = br2.readLine()) != null) {
							if (lineC != null) {
								System.out.println(lineC);
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
					try {
						is2.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			}.start();
			
			exitValue = proc.waitFor();
			Log.D(TAG, "EXE:" + cmd[0] + " exit:" + exitValue +" - localpath:" + localpath);
			// chmod runs whatever the exit code, so it also runs after a failed transfer.
			boolean bRet = FileBuilderUtil.chmod(localpath, "755", true);
			Log.D(TAG,"CHMOD 755 localpath:" + localpath + " - ret:" + bRet);

		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		DownLoadStateListener dlsl = getDownLoadStateListener();
		
		// unknown exit codes, and a process that never ran, count as a failed transfer
		if(exitValue < 0 || exitValue >= 25){
			exitValue = 25;
		}
		
		// The clamped exit code indexes ENUMCURLECODE's constants directly: an exit of 7 picks the
		// constant at position 7, while -1 or 30 both pick position 25.
		ENUMCURLECODE b = ENUMCURLECODE.values()[exitValue];
		
		switch(b){
		case CURLE_OK:
			// The local path is stored on the MediaInfo only when a listener is present to receive
			// it.
			if(dlsl != null){
				mMediaInfo.setMediaUrlLocal(localpath);
				dlsl.downloadState(Constant.DownLoadState.SUCCESS, Constant.DownLoadState.ALL_DOWNLOADED, mMediaInfo,isThumb());
			}
			break;
		default:
			if(dlsl != null){
				dlsl.downloadState(Constant.DownLoadState.CANCEL, Constant.DownLoadState.REASON_CANCEL, mMediaInfo,isThumb());
			}
		}
		
		Log.I(TAG, "nativeCSDownload ");
		// The early returns above skip both the listener and this base run; execution reaches here
		// only after the process step was attempted.
		super.run();
	}

	@Override
	public int getAccountId() {
		return mAccountId;
	}

	@Override
	public String getMediaUrl() {
		// Returns the same URL that run downloads for the current thumbnail flag.
		return isThumb() ? getMediaInfo().getMediaThumbUrl() : getMediaInfo().getMediaUrl();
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


	/**
	 * Reports a single finished file, unlike the ALL_DOWNLOADED state that run sends on success.
	 */
	public void onSingleDownLoad() {
		DownLoadStateListener dlsl = getDownLoadStateListener();
		if(dlsl != null){
			dlsl.downloadState(Constant.DownLoadState.SUCCESS, Constant.DownLoadState.SINGLE_DOWNLOADED, mMediaInfo,isThumb());
		}
	}
}
