/*
 * Routes server replies for a file upload back into an UploadFileTask, one step at a time, on the
 * Looper given to the constructor. A RETURN_JSONOBJECT message names the request that replied in
 * arg1. The handler matches arg1 against the task's step fields and then either calls the matching
 * task method or sends a make-dir request, passing itself as the first argument. When the flow
 * ends it posts to progressHandler: what 311 on success, or what 12 with arg1 1 and an error code
 * in arg2 on failure, with threePaths as obj in both cases. Every other listed what code is an
 * error code and is handed to task.errorMessage.
 */
package com.huawei.hicloud.photosharesdk.request.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadProgressHandler extends Handler {
	private static final String TAG = "UploadProgressHandler";
    
	/**
	 * Checked once at the top of handleMessage, so setting it false also drops messages that are
	 * already queued.
	 */
	private boolean doHandler=true;
    private UploadFileTask task;
    private Handler progressHandler;
    /**
     * Sent unchanged as the obj of every message posted to progressHandler; it stays null until
     * setThreePath is called.
     */
    private String[] threePaths=null;

    String newName;
    /**
     * Messages are handled on the given looper's thread, and handling starts enabled.
     */
    public UploadProgressHandler(UploadFileTask task, Handler progressHandler, Looper looper){
        super(looper);
        this.task=task;
        this.doHandler=true;
        this.progressHandler=progressHandler;
    }
    
    /**
     * Passing false makes every later message a no-op until it is set back to true.
     */
    public void setDoHandler(boolean doHandler) {
		this.doHandler = doHandler;
	}
    public void setThreePath(String[] threePaths){
    	 this.threePaths=threePaths;
    }
	
	@Override
	public void handleMessage(Message msg) {
	    super.handleMessage(msg);
	    if(doHandler){
	        // what picks between a JSON reply (RETURN_JSONOBJECT) and a bare error or outcome
	        // code.
	        switch(msg.what) {
	            case CommonConstants.RETURN_JSONOBJECT:
	                //返回的是认证失败，还是认证成功，
	                if(msg.arg1==task.upload_File){
	                    task.uploadAuthResphonse(msg.obj);
	                    if(LogHelper.IS_LOG_OPEN){
	                        LogHelper.i("myHandler1", msg.obj.toString());
	                    }
	                    
	                }else if(msg.arg1==task.checkDir){
	                    //检查上传到的目录是否存在
	                    if(LogHelper.IS_LOG_OPEN){
	                        LogHelper.e("myHandler2", "checkDir");
	                    }
	                    try {
	                        //递归创建目录
	                        JSONObject json=(JSONObject)msg.obj;
	                        // The size of failList picks how many directory levels to create: 1
	                        // gives level 1 and 2 gives level 2. A missing failList or any other
	                        // size, such as 0 or 3, goes straight to upload_init. For example, a
	                        // failList with two entries calls sendMakeDirRequest(this, 2, false).
	                        if(json.has("failList")&&json.getJSONArray("failList").length()==1){ //创建第1层目录
	                            task.sendMakeDirRequest(this,1, false);
	                        }else if(json.has("failList")&&json.getJSONArray("failList").length()==2){ //创建第2层目录
	                            task.sendMakeDirRequest(this,2, false);
	                        }else{
	                            task.upload_init();
	                        }
	                    } catch (JSONException e) {
	                        LogHelper.e(TAG, null, e);
	                    }
	                }else if(msg.arg1==task.makeDir){ //创建目录请求的应答
	                    if(LogHelper.IS_LOG_OPEN){
	                        LogHelper.i("myHandler3", "makeDir");
	                    }
	                    try {
	                        JSONObject json=(JSONObject)msg.obj;
	                        // Any entry in failList ends the upload as a failure (what 12, arg1 1,
	                        // arg2 0). An empty or missing failList continues with upload_init.
	                        if(json.has("failList")&&json.getJSONArray("failList").length()>=1){//创建失败，通知失败
	                            progressHandler.sendMessage(progressHandler.obtainMessage(12, 1, 0, threePaths));
	                        }else{
	                            task.upload_init();
	                        }
	                    } catch (JSONException e) {
	                        LogHelper.e(TAG, null, e);
	                    }
	                }else if(msg.arg1==task.init_Upload){ //文件上传初始化应答
	                    if(LogHelper.IS_LOG_OPEN){
	                        LogHelper.e("myHandler4", msg.obj.toString());
	                    }
	                    task.uploadInitResponse(msg.obj);
	                }else if(msg.arg1==task.file_Upload){ //文件上传应答
	                    if(LogHelper.IS_LOG_OPEN){
	                        LogHelper.e("myHandler5", msg.obj.toString());
	                    }
	                    task.uploadRespone(msg.obj);
	                }else if(msg.arg1==task.makefile){   
	                    if(LogHelper.IS_LOG_OPEN){
	                        LogHelper.e("myHandler6", msg.obj.toString());                            
	                    }
	                    try {
	                        JSONObject json = null;
	                        // The makefile reply may come as raw JSON text or as an already parsed
	                        // JSONObject, so both forms are accepted.
	                        if(msg.obj instanceof String){
	                            json=new JSONObject((String)msg.obj);
			                }else{
			                    json=(JSONObject)msg.obj;
			                }
			                // A non-empty successList counts as success even if failList also has
			                // entries.
			                if(json.has("successList")&&json.getJSONArray("successList").length()!=0){
			                    progressHandler.sendMessage(progressHandler.obtainMessage(311, 0, 0, threePaths));
			                }else{//失败时取第一个失败项的错误码
			                    // returnCode stays 0 when failList is missing or empty. Otherwise
			                    // it is the errCode of the first entry; for example, failList
			                    // [{"errCode":404}] posts what 12, arg1 1, arg2 404.
			                    int returnCode=0;
			                    if(json.has("failList")&&json.getJSONArray("failList").length()!=0){                                
			                        JSONObject failObj=(JSONObject)json.getJSONArray("failList").get(0);
			                        returnCode=failObj.getInt("errCode");
			                    }
			                    progressHandler.sendMessage(progressHandler.obtainMessage(12,1,returnCode, threePaths));
			                }
	
	                    } catch (JSONException e) {
	                        // Text that cannot be parsed, or a fail entry without errCode, is
	                        // reported as error 505 together with the raw obj.
	                        task.errorMessage(505, msg.obj);
	                        LogHelper.e(TAG, null, e);
	                    }
	                }else if(msg.arg1==1028){
	                    try{
							JSONObject json1 = (JSONObject)msg.obj;
							if(json1.has("failList") && json1.getJSONArray("failList").length()==1){
								task.sendMakeDirRequest(this,1, true);
							}else if(json1.has("failList") && json1.getJSONArray("failList").length()==2){
								task.sendMakeDirRequest(this,2, true);
							}else{
								 task.sendMakeDirRequest(this,0, true);
							}
						}catch(JSONException e){
							LogHelper.e(TAG, null, e);
						}
	                }else if("false".equals(msg.obj)){//请求返回false时按505错误处理
	                    msg.what=505;
	                    task.errorMessage(msg.what, msg.obj);
	                }
	            break;
	            // Ends the upload as a failure with error code 0, the same message a failed
	            // make-dir reply produces.
	            case 7:
	            	progressHandler.sendMessage(progressHandler.obtainMessage(12, 1, 0, threePaths));
	            	break;
	            // These codes are passed to the task unchanged, with their own what as the error
	            // code.
	            case 104:
	            	task.errorMessage(msg.what,msg.obj);
	                break;
	            case 107:
	            	task.errorMessage(msg.what, msg.obj);
	            	break;   
	            case 205:
	                task.errorMessage(msg.what, msg.obj);
	                break;                 
	            case 1001://上传文件到bms异常
	                task.errorMessage(msg.what, msg.obj);
                    break;
	            
	            case 1002:
                    task.errorMessage(msg.what, msg.obj);
	                break;    
	            case 520:
	                task.errorMessage(msg.what, msg.obj);
	                break;
	            case 505:
	            case 206:
	            	task.errorMessage(msg.what, msg.obj);
	                break;
	           
	           
	            // Any what not listed is ignored.
	            default:
	                break;
	
	        }
	    }
        	
	}
}
