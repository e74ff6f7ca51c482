/*
 * Sends a FriendUser to the ZPLServer endpoint as a ClientCreateFriendReq with code 6. A reply
 * whose code parses to 0 returns the same FriendUser object to the handler with arg1 0. A null
 * reply, or any other code, sends the string Error with arg1 1.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.request.msg.ClientCreateFriendReq;
import com.huawei.hicloud.photosharesdk.request.msg.FriendUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建好友接口
 */
public class CreateFriendRequest extends JSONRequest {

	/**
	 * Stays null unless setFriendUser is called, and both the request body and the success message
	 * then carry null.
	 */
	private FriendUser friendUser = null;
	
	public CreateFriendRequest(Handler handler, Context context) {
		super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
		this.context = context;
		toDbank = false;
	}
	
	public void setFriendUser(FriendUser user){
		friendUser = user;
	}

	@Override
	protected boolean parseJSONResponse(JSONObject obj) throws JSONException {

		if (obj != null) {
			if (Integer.parseInt(obj.getString("code")) == 0) {
				handler.sendMessage(handler.obtainMessage(fusionCode, 0, 0,
						friendUser));
				return true;
			}
		}
		handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0, "Error"));
		return true;
	}

	@Override
	protected void appendMainBody() {

		ClientCreateFriendReq ccfr = new ClientCreateFriendReq();
		ccfr.setCode(6);
		ccfr.setInfo(ClientCreateFriendReq.class.getSimpleName());
		ccfr.setFriendUser(this.friendUser);

		Gson gson = new Gson();
		this.jsonData = gson.toJson(ccfr);

	}

	@Override
	public boolean getTopPriority() {
		return true;
	}
}
