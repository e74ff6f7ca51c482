/*
 * Sends a list of accounts to the ZPLServer endpoint to be checked. The request is a
 * ClientAccountCheckReq with code 12 that carries the list given to setShareResult. A reply whose
 * code parses to 0 is mapped to a ClientAccountCheckRsp, and its account-to-uid map goes to the
 * handler with arg1 0. A null reply, or any other code, sends the string Error with arg1 1.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.msg.ClientAccountCheckReq;
import com.huawei.hicloud.photosharesdk.request.msg.ClientAccountCheckRsp;
import com.huawei.hicloud.photosharesdk.request.msg.ClientQueryFriendReq;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckAccountRequest extends JSONRequest {
	
	/**
	 * Stays null unless setShareResult is called, and it is then serialized as null in the
	 * request.
	 */
	private ArrayList<String> accountList = null;
	
	public CheckAccountRequest(Handler handler, Context context) {
		super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
		this.context = context;
		toDbank = false;
	}

	@Override
	public boolean getIsMyPhoto() {
		return false;
	}

	public void setShareResult(ArrayList<String> friendAccount) {
		this.accountList = friendAccount;
	}

	@Override
	protected void appendMainBody() {
		
		ClientAccountCheckReq cacr = new ClientAccountCheckReq();
		
		cacr.setAccList(this.accountList);
		
		cacr.setCode(12);
		// The info field carries the simple class name of ClientQueryFriendReq.
		cacr.setInfo(ClientQueryFriendReq.class.getSimpleName());

		Gson gson = new Gson();
		this.jsonData = gson.toJson(cacr);
	}

	@Override
	protected boolean parseJSONResponse(JSONObject obj) throws JSONException {
		
		if(LogHelper.IS_LOG_OPEN)
			LogHelper.i("CheckAccountRequest", obj.toString());
		
		if (obj != null) {
			if (Integer.parseInt(obj.getString("code")) == 0) {
				Gson gson = new Gson();
				ClientAccountCheckRsp cacr = gson.fromJson(obj.toString(), ClientAccountCheckRsp.class);
				handler.sendMessage(handler.obtainMessage(fusionCode, 0, 0,
						cacr.getAccUidMap()));
			} else {
				handler.sendMessage(handler
						.obtainMessage(fusionCode, 1, 0, "Error"));
			}
		} else {
			handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0, "Error"));
		}
		return true;

	}


	@Override
	public boolean getTopPriority() {
		return true;
	}
}
