/*
 * Updates a shared album with a share-update message whose code is 2, carrying a share path, an
 * album name and lists of receivers to add and remove, and reports the server's answer to the
 * caller's Handler. The setters must run before the body is built, since appendMainBody reads the
 * fields at that point. On a reply code of 0 the handler gets a map with keys "add", "del" and
 * "sharepath"; otherwise arg1 is 1 and obj is the share path.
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

/**
 * @field 退出他人共享的相册
 * 
 */
public class DelMyReceivedFolderReq extends JSONRequest{

	private final static String TAG = "DelMyReceivedFolderReq";
	
	private String sharePath = null;//共享路径
	/**
	 * Defaults to an empty string, not null, so an empty name is sent if setShareName is never
	 * called.
	 */
	private String shareName = "";//相册名称
	private ArrayList<String> addReceiverList = null;
	private ArrayList<String> delReceiverList = null;
	
	public DelMyReceivedFolderReq(Handler handler, Context context) {
		super(handler, com.huawei.hicloud.photosharesdk.configure.CommonConstants.ZPLServer);
		this.context = context;
		toDbank = false;
	}
	
	public void setSharePath(String sharePath) {
	    this.sharePath = sharePath;
	}

	public void setShareName(String shareName) {
	    this.shareName = shareName;
	    if (LogHelper.IS_LOG_OPEN) {
			LogHelper.i(TAG, this.shareName + " --"+shareName);
		}
	}
	
	public void setAddReceiverList(ArrayList<String> receiverList) {
	    this.addReceiverList = receiverList;
	}
	
	public void setDelReceiverList(ArrayList<String> receiverList) {
	    this.delReceiverList = receiverList;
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
		Gson gson = new Gson();
		ClientUpdateShareReq cusr = new ClientUpdateShareReq();
		cusr.setCode(2);
		cusr.setSharePath(sharePath);
		cusr.setShareName(shareName);
		cusr.setAddReceiverList(addReceiverList);
		cusr.setDelReceiverList(delReceiverList);
		// Gson omits null fields by default, so a list or path whose setter was never called is
		// left out of the body.
		jsonData = gson.toJson(cusr);
	}

	@Override
	protected boolean parseJSONResponse(JSONObject json) throws JSONException {
		if (json != null) 
		{
			// getString throws JSONException if "code" is absent, and parseInt throws
			// NumberFormatException if it is not numeric.
			int resultCode = Integer.parseInt(json
					.getString("code"));
			if (resultCode == 0 ) 
			{
				//成功
			Map<String, ArrayList<String>> map = new TreeMap<String, ArrayList<String>>();
			// The lists may be null here; the share path is wrapped in a one-element list so every
			// map value has the same type.
			map.put("add", addReceiverList);
			map.put("del", delReceiverList);
			ArrayList<String> sharePathList = new ArrayList<String>();
			sharePathList.add(sharePath);
			map.put("sharepath", sharePathList);
			handler.sendMessage(handler.obtainMessage(fusionCode,
					0, 0, map));
				return true;
			}
		}
		// Reached both for a null response and for any non-zero code; arg1 1 marks failure and obj
		// names which share failed.
		handler.sendMessage(handler.obtainMessage(fusionCode,
				1, 0, sharePath));
		// Returns true on failure too, so the outcome is known only from the handler message.
		return true;
	}
}
