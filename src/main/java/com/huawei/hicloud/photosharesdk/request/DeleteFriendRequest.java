/*
 * Removes one friend with a delete-friend message whose code is 7, and posts the result to the
 * Handler. The message's info field holds the message class's simple name. On a reply code of 0
 * the handler receives arg1 0 and the account. On any other outcome, including a null response, it
 * receives arg1 1 and "Error". setAccount must be called before the body is built.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.request.msg.ClientDeleteFriendReq;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteFriendRequest extends JSONRequest {

	private String account = null; //邀请好友account,一次只能删除一个
	
	public DeleteFriendRequest(Handler handler, Context context) {
		super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
		this.context = context;
		toDbank = false;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Override
	public boolean getIsMyPhoto() {
		return false;
	}
	
	@Override
    public boolean getTopPriority() {
        return true;
    }

	@Override
	protected void appendMainBody() {
		ClientDeleteFriendReq cdf = new ClientDeleteFriendReq();
		cdf.setCode(7);
		// Sets info to "ClientDeleteFriendReq", the simple name of the message class.
		cdf.setInfo(ClientDeleteFriendReq.class.getSimpleName());
		cdf.setAccount(account);
		Gson gson = new Gson();
		jsonData = gson.toJson(cdf);
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		if (json != null) 
		{
			int resultCode = Integer.parseInt(json
					.getString("code"));
			if (resultCode == 0 ) 
			{
				//成功
				handler.sendMessage(handler.obtainMessage(fusionCode,
						0, 0, this.account));
				return true;
			}
		}
		handler.sendMessage(handler.obtainMessage(fusionCode,
				1, 0, "Error"));
		return true;
	}
}
