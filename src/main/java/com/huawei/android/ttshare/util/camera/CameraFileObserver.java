/*
 * Watches one directory and passes the full path of each image file that finishes writing or is
 * moved in to a registered listener. onEvent joins the root path with the event's relative name
 * and classifies the file with FileUtil.getFileStyle.
 */
package com.huawei.android.ttshare.util.camera;

import android.os.FileObserver;

import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.android.ttshare.util.FileUtil;

import java.io.File;

public class CameraFileObserver extends FileObserver {
	
	private static final String TAG = "IShare.Camera";
	
	private String mRootPath;
	
	private CameraCatchListener mCameraCatchListener;
	
	public CameraFileObserver(String path) {
		
        // The default mask asks for exactly the two events that onEvent handles.
        super(path, MOVED_TO | CLOSE_WRITE);
        
        mRootPath = path;
	}
	
	public CameraFileObserver(String path, int mask) {
		
		super(path, mask);
		
		mRootPath = path;
	}
	
	@Override
	public void onEvent(int event, String path) {
		
		DebugLog.d(TAG, "onEvent-----$" + event + "," + path);
		String filePath = mRootPath + "/" + path;
		DebugLog.i(TAG, "onEvent filePath-----$" + filePath);
		// The whole event value is compared, so only events equal to CLOSE_WRITE or MOVED_TO reach
		// the listener.
		switch (event){
		case FileObserver.CLOSE_WRITE:
		case FileObserver.MOVED_TO:
			if (null != mCameraCatchListener) {
				int type = FileUtil.getFileStyle(new File(filePath));
				// 3: image file
				if (FileUtil.STYLE_IMAGE == type) {
					mCameraCatchListener.onCatchPhoto(filePath);
				}
			}
			break;
		default:
			break;
		}
	}
	
	public void setCameraCatchListener(CameraCatchListener l) {
		
		mCameraCatchListener = l;
	}
	
	
	
	public interface CameraCatchListener {
		
		public void onCatchPhoto(String path);
	}

}
