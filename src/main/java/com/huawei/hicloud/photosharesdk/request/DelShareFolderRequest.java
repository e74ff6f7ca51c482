/*
 * Deletes one share with a delete-share message whose code is 3, and tells the Handler the result.
 * On a reply code of 0, arg1 is 0 and obj is the deleted share path. Otherwise arg1 is 1 and obj
 * is the string "Error". setSharePath must be called before the body is built.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.huawei.hicloud.photosharesdk.request.msg.ClientDeleteShareReq;

import org.json.JSONException;
import org.json.JSONObject;

public class DelShareFolderRequest extends JSONRequest{

	private final static String TAG = "DelShareFolderRequest";
	
	private String sharePath = null;//共享路径
	
	public DelShareFolderRequest(Handler handler, Context context) {
		super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
		this.context = context;
		toDbank = false;
	}
	
	public void setSharePath(String sharePath) {
	    this.sharePath = sharePath;
	}

	@Override
    public boolean getTopPriority() {
        return true;
    }
	
	@Override
	protected void appendMainBody() {
		Gson gson = new Gson();
		ClientDeleteShareReq cusr = new ClientDeleteShareReq();
		cusr.setCode(3);
		cusr.setSharePath(sharePath);
		jsonData = gson.toJson(cusr);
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
					0, 0, sharePath));
				return true;
			}
		}
		// Covers a null response as well as a non-zero code.
		handler.sendMessage(handler.obtainMessage(fusionCode,
				1, 0, "Error"));
		return true;
	}
}
