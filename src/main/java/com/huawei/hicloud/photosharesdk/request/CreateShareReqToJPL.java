/*
 * Creates a shared folder in three steps and reports the result to the handler under fusion code
 * 253. createShareFolder builds a one-entry JSON array describing a Directory at the folder's path
 * and hands it to a CreateShareFolderRequest, which makes the directory and the share. On success,
 * that request calls createShareToJPL with the returned share path. createShareToJPL fills a
 * ShareInfo and sends it to the ZPLServer endpoint as a ClientCreateShareReq with code 1. Each
 * outcome reaches the handler with the ShareFolder object and arg1 set to 0 or 1.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.api.vo.ShareFolder;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.msg.ClientCreateShareReq;
import com.huawei.hicloud.photosharesdk.request.msg.ReceiveStatus;
import com.huawei.hicloud.photosharesdk.request.msg.ShareInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建共享到JPL
 */
public class CreateShareReqToJPL extends JSONRequest {

	private static final String TAG = "CreateShareReqToJPL";

	private CreateShareFolderRequest cSharefolderRequest;

	/**
	 * Set by createShareFolder and read by createShareToJPL, the reply handler and
	 * createShareFolderFail, so createShareFolder must run first.
	 */
	private ShareFolder shareFolder = null;

	/**
	 * Created in createShareToJPL. appendMainBody reads it to build the body, and a successful
	 * reply reads it again for the share path.
	 */
	private ShareInfo shareInfo = null;

	public String dirOrfile = null;

	/**
	 * Must be set before createShareToJPL runs for the receivers to enter the ShareInfo; otherwise
	 * the ShareInfo gets null.
	 */
	private ArrayList<ReceiveStatus> receiverList = null;
	
	public CreateShareReqToJPL(Handler handler) {
		super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
		toDbank = false;
	}
	
	public void setReceiverList(ArrayList<ReceiveStatus> receiverList) {
		this.receiverList = receiverList;
	}

	public void createShareFolder(ShareFolder shareFolder, Context context) {

		this.shareFolder = shareFolder;
		this.context = context;
		
		cSharefolderRequest = new CreateShareFolderRequest(this,
				handler, context, shareFolder.getDbankPath());

		cSharefolderRequest.setFusionCode(253);

		JSONArray dirs = new JSONArray();
		JSONObject files = new JSONObject();
		try {
			files.putOpt("type", "Directory");
			files.putOpt("name", shareFolder.getDbankPath());
			dirs.put(files);
		} catch (JSONException e) {
			// If building the entry fails, the error is only logged, and mkDir still runs with
			// whatever the array holds.
			LogHelper.e(TAG, null, e);
		}
		cSharefolderRequest.mkDir(dirs.toString(), shareFolder.getDisplayName());
	}

	public void createShareToJPL(String abstractjson) {
		shareInfo = new ShareInfo();
		shareInfo.setShareName(shareFolder.getDisplayName());
		shareInfo.setSharePath(abstractjson);
		shareInfo.setSharer(shareFolder.getSharedAccount());
		shareInfo.setphysicsPath(shareFolder.getDbankPath());
		
		shareInfo.setReceiverList(this.receiverList);
		
		// The fusion code is set to 253 again here, so this request's own reply uses the same code
		// as the folder steps.
		setFusionCode(253);
		this.getJSONResponse();
		cSharefolderRequest = null;
	}

	@Override
	public boolean getIsMyPhoto() {
		return false;
	}

	@Override
	protected void appendMainBody() {

		Gson gson = new Gson();
		ClientCreateShareReq ccsr = new ClientCreateShareReq();
		ccsr.setCode(1);
		ccsr.setShareInfo(this.shareInfo);
		this.jsonData = gson.toJson(ccsr);
	}

	@Override
	protected boolean parseJSONResponse(JSONObject obj) throws JSONException {

		if (obj != null) {
			if (Integer.parseInt(obj.getString("code")) == 0) {
				if (LogHelper.IS_LOG_OPEN)
					LogHelper.i(TAG, obj.toString() + "");

				// The share path is copied onto the ShareFolder only on code 0, before the folder
				// is returned to the handler.
				shareFolder.setSharePath(shareInfo.getSharePath());
				handler.sendMessage(handler.obtainMessage(fusionCode, 0, 0,
						shareFolder));
				return true;
			}else{
				handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0,
						shareFolder));
				return true;
			}
		}
		handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0,
				shareFolder));
		return true;
	}

	@Override
	public boolean getTopPriority() {
		return true;
	}

	/**
	 * Called by CreateShareFolderRequest when no sharepath comes back. It reports arg1 1 with the
	 * ShareFolder, and the ZPLServer step is never sent.
	 */
	public void createShareFolderFail() {
		handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0,
				shareFolder));
	}
}
