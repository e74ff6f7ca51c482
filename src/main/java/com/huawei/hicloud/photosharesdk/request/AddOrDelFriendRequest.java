/*
 * Updates a share's receiver accounts on the ZPLServer endpoint. Callers set the share path, the
 * share name and the lists of accounts to add and to remove, and appendMainBody serializes them as
 * a ClientUpdateShareReq with code 2. A reply whose "code" parses to 0 sends the handler a map
 * holding the add list, the del list and a one-element list with the share path, with arg1 0. A
 * null reply, or any other code, sends the bare share path with arg1 1.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.msg.ClientUpdateShareReq;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddOrDelFriendRequest extends JSONRequest {
	private static final String TAG = "AddOrDelFriendRequest";

	private String sharePath = null;

	private String shareName = "";

	// 需要分享的接收者账号列表
	private ArrayList<String> addReceiverList = null;

	// 需要取消分享的接收者账号列表
	private ArrayList<String> delReceiverList = null;

	public AddOrDelFriendRequest(Handler handler, Context context) {
		super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
		this.context = context;
		toDbank = false;
	}

	@Override
	public boolean getIsMyPhoto() {
		return false;
	}

	public void setSharePath(String sharePath) {
		this.sharePath = sharePath;
	}

	/**
	 * shareName stays the empty string if this is never called, so the serialized request then
	 * carries an empty name.
	 */
	public void setShareName(String folderName) {

		this.shareName = folderName;

		if (LogHelper.IS_LOG_OPEN)
			LogHelper.i(TAG, shareName + " --" + folderName);
	}

	public void setAddReceiverList(ArrayList<String> receiverList) {
		this.addReceiverList = receiverList;
	}

	public void setDelReceiverList(ArrayList<String> receiverList) {
		this.delReceiverList = receiverList;
	}

	@Override
	protected void appendMainBody() {

		Gson gson = new Gson();
		ClientUpdateShareReq cusr = new ClientUpdateShareReq();
		cusr.setCode(2);
		cusr.setSharePath(sharePath);
		cusr.setShareName(shareName);

		cusr.setAddReceiverList(addReceiverList);
		cusr.setDelReceiverList(delReceiverList);

		this.jsonData = gson.toJson(cusr);
	}

	@Override
	protected boolean parseJSONResponse(JSONObject obj) throws JSONException {

		if (obj != null) {
			// getString throws JSONException when "code" is absent, and parseInt throws
			// NumberFormatException when the value is not an integer string.
			if (Integer.parseInt(obj.getString("code")) == 0) {
				// The TreeMap orders its keys as add, del, sharepath. Each receiver list goes in
				// as the same object its setter received, and is null if that setter was never
				// called.
				Map<String, ArrayList<String>> listMap = new TreeMap<String, ArrayList<String>>();
				listMap.put("add", addReceiverList);
				listMap.put("del", delReceiverList);

				ArrayList<String> path = new ArrayList<String>();
				path.add(sharePath);
				listMap.put("sharepath", path);

				handler.sendMessage(handler.obtainMessage(fusionCode, 0, 0,
						listMap));
				return true;
			}
		}

		handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0, sharePath));
		return true;
	}

	@Override
	public boolean getTopPriority() {
		return true;
	}
}
