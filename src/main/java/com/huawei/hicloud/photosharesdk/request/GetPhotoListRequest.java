/*
 * Lists a remote folder with nsp_svc "nsp.vfs.lsdir", keyed the same way as the other NSP
 * requests, and builds a FolderPhoto for each childList entry. The list goes to the Handler with
 * what 258, arg1 0 and arg2 the task ID. The children's remote paths are then passed to
 * DownloadManager as a JSON array string for thumbnail URLs. A reply without childList posts arg1
 * 1 with null. Whether the folder counts as "my photo" depends on an exact path match.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.database.dao.FolderPhoto;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.Util;
import com.huawei.hicloud.photosharesdk.logic.DownloadManager;
import com.huawei.hicloud.photosharesdk.settings.AccountHelper;
import com.huawei.hicloud.photosharesdk.settings.AuthInfo;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetPhotoListRequest extends JSONRequest {

	private String mFolderPath = "/";

	/**
	 * Sent back as arg2 so the receiver can match a reply to the request that asked for it.
	 */
	private int mTaskID = 0;

	public GetPhotoListRequest(Handler handler, Context context) {
		super(handler, CommonConstants.NSP_URL);
		this.context = context;
		toDbank = true;
	}

	public void setFolderPath(String folderPath) {
		mFolderPath = folderPath;
	}

	public void setTaskId(int taskID) {
		this.mTaskID = taskID;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {

		if (LogHelper.IS_LOG_OPEN) {
			LogHelper.i("GetPhotoListRequest", "folderPath:" + mFolderPath  + " json:" + json.toString());
		}
		
		ArrayList<FolderPhoto> lstFPs = null;

		if (json.has("childList")) {

			lstFPs = new ArrayList<FolderPhoto>();
			JSONArray newAppArray = json.getJSONArray("childList");
			
			if (LogHelper.IS_LOG_OPEN) {
			    LogHelper.i("newAppArray", "file nums="+newAppArray.length()+";taskID="+mTaskID);
			}
			int len = newAppArray.length();
			JSONArray photoArr = new JSONArray();
			for (int j = 0; j < len; j++) {
				JSONObject jsonInfo = newAppArray.getJSONObject(j);

				if (jsonInfo != null) {
					FolderPhoto folderPhoto = new FolderPhoto();
					// Joined with "/", so "/Photoshare/myphoto/" and "a.jpg" give
					// "/Photoshare/myphoto//a.jpg".
					String photoPathRemote = mFolderPath + "/" + jsonInfo.getString("name");
					// The same paths are gathered for the thumbnail lookup below.
					photoArr.put(photoPathRemote);
					folderPhoto.setPhotoPathRemote(photoPathRemote);
					folderPhoto.setCreateTime(Util.format(jsonInfo
							.getString("createTime")));
					// getLong and getString throw JSONException if a field is missing, which ends
					// the parse before any message is posted.
					folderPhoto.setPhotoSize(jsonInfo
							.getLong(("size")));
					folderPhoto.setMd5(jsonInfo
							.getString("md5"));
					folderPhoto.setPhotoUrl(jsonInfo
							.getString("url"));
					folderPhoto.setFileName(jsonInfo
							.getString("name"));
					lstFPs.add(folderPhoto);
				}
			}

			// An empty childList still posts arg1 0 with an empty list, before the thumbnail
			// lookup starts.
			handler.sendMessage(handler.obtainMessage(
					258,
					0, mTaskID, lstFPs));

			DownloadManager.getInstance().getThumbUrl(photoArr.toString(), getIsMyPhoto(),context);

			return true;
		}

		// Reached only when the reply has no childList.
		handler.sendMessage(handler.obtainMessage(
				258,
				1, mTaskID, null));

		return true;
	}

	@Override
	protected void appendMainBody() {
		AuthInfo authInfo = AccountHelper.getAuthInfo(context);

		paramsters = new ArrayList<>();
		paramsters
				.add(new BasicNameValuePair("fields",
						"[\"size\", \"createTime\", \"modifyTime\", \"url\",\"fileCount\", \"dirCount\", \"md5\"]"));

		paramsters.add(new BasicNameValuePair("nsp_sid", authInfo.getSid()));
		paramsters.add(new BasicNameValuePair("nsp_svc", "nsp.vfs.lsdir"));
		paramsters.add(new BasicNameValuePair("nsp_ts", String
				.valueOf(System.currentTimeMillis() / 1000)));
		// Added before nsp_key so that the path is in the list passed to getKeyData.
		paramsters.add(new BasicNameValuePair("path", mFolderPath));

		paramsters.add(new BasicNameValuePair("nsp_key", getKeyData(
				authInfo.getSecret(), paramsters)));

	}

	@Override
	public boolean getIsMyPhoto() {
		// This is an exact string match. "/Photoshare/myphoto" without the trailing slash, or the
		// default "/", returns false.
		if(mFolderPath.equals("/Photoshare/myphoto/")){
			return true;
		}else{
			return false;
		}
	}

	@Override
    public boolean getTopPriority() {
        return false;
    }
}
