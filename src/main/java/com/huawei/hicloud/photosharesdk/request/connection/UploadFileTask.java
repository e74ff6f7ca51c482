/*
 * Uploads one local file to a remote store as a chain of asynchronous requests, each tagged with a
 * step code and reporting to the shared progress handler. runTask first sends an auth request when
 * the static secret, token or host is missing; otherwise it starts with a parent-directory check
 * or an init call. The init reply's nsp_upcmd picks the next step: send a byte range as a
 * multipart body, send an MD5 of a range, or report status, which ends in a make-file request.
 * Each call's nsp_key is an MD5 over the secret followed by its key/value pairs in alphabetical
 * key order.
 */
package com.huawei.hicloud.photosharesdk.request.connection;

import android.content.Context;
import android.os.Handler;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.FileHelper;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.StringUtil;
import com.huawei.hicloud.photosharesdk.request.CheckFileExistRequest;
import com.huawei.hicloud.photosharesdk.request.MakeDirRequest;
import com.huawei.hicloud.photosharesdk.request.UploadAuthRequest;
import com.huawei.hicloud.photosharesdk.request.UploadInitRequest;
import com.huawei.hicloud.photosharesdk.request.UploadRequest;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileTask implements TaskObject {

	private final String	TAG				= "UploadFileTask";

	/**
	 * Static, so every instance shares these credentials; once all three are set, runTask skips
	 * the auth request for later tasks.
	 */
	public static String	appSecret		= null;
	public static String	nsp_tstr		= null;
	public static String	uploadurl		= null;
	/**
	 * All requests and the error replies (message 7) go through this handler, so it must be set
	 * before runTask.
	 */
	private UploadProgressHandler handler = null;
	private boolean isMyPhoto = false;
	private long	fileSize = 0;
	private Context context = null;

	public UploadProgressHandler getHanlder() {
		return handler;
	}

	public void setHanlder(UploadProgressHandler handler) {
		this.handler = handler;
	}

	String	filepath		= "/sdcard/dsm/fun.png";
	public String	filenameEncode	= "";
	String	fileName		= "";
	/**
	 * Decides the flow: runTask and uploadAuthResphonse check whether it starts with the fixed
	 * myphoto prefix, and sendMakeDirRequest builds directory and file names from it.
	 */
	public String	fileParentPath	= "/";
	String rootfs = "/";
	public void setRootfs(String rtfs) {
		// A null argument leaves the default "/" in place.
		if (rtfs != null) {
			rootfs = rtfs;
		}
	}

	Map<String, String>	params;
	Map<String, File>	files;

	/**
	 * Step codes passed to setFusionCode; each request kind gets its own value so its reply can be
	 * told apart.
	 */
	int init_Upload = 2;
	int file_Upload = 3;
	int makefile = 4;
	int upload_File = 5;
	int checkDir = 6;
	int makeDir = 7;

	public UploadFileTask(String filePath, String fileParentPaths, Context context, String fileNames) {
		if(LogHelper.IS_LOG_OPEN)LogHelper.i(TAG, "fileParentPath==>>"+fileParentPaths);
		filepath = filePath;
		fileName = fileNames;
		filenameEncode = fileName;
		// File.length gives 0 for a missing file, so this does not fail here.
		fileSize = new File(filepath).length();
		fileParentPath = fileParentPaths;
	    this.context = context;
	}

	public void errorMessage(int errorCode, Object obj) {}

	/*
	 * 按 start-end 范围拼出 multipart 请求体
	 */
	@SuppressWarnings( { "deprecation", "resource" })
	private ByteArrayOutputStream parseData(List<NameValuePair> paramsters,
	        Map<String, File> files, String BOUNDARY, int start, int end)
	        throws IOException {

	    // Layout: for each parameter, a delimiter line, a Content-Disposition line, a blank line
	    // and the value; then one octet-stream part per file holding only bytes start..end; then
	    // the closing delimiter.
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();

	    // Each delimiter is these twelve dashes plus BOUNDARY, so the caller hands the request the
	    // bare BOUNDARY.
	    String PREFIX = "------------";
	    String LINEND = "\r\n";

	    StringBuilder sb = new StringBuilder();

	    for (NameValuePair entry : paramsters) {
	        sb.append(PREFIX);
	        sb.append(BOUNDARY);
	        sb.append(LINEND);
	        sb.append("Content-Disposition: form-data; name=\"" + entry.getName() + "\"" + LINEND);
	        sb.append(LINEND);
	        sb.append(entry.getValue());
	        sb.append(LINEND);
	    }
	    // getBytes uses the platform default charset for the header text.
	    baos.write(sb.toString().getBytes());

	    // 发送文件数据
	    if (files != null) {
	        for (Map.Entry<String, File> file : files.entrySet()) {
	            baos.write(( 
	                PREFIX+BOUNDARY+LINEND + 
	                "Content-Disposition: form-data; name=\"file\"; filename=\""+file.getKey()+"\""+LINEND +
	                "Content-Type: application/octet-stream" +LINEND+ 
	                LINEND).getBytes());

	            if(LogHelper.IS_LOG_OPEN) {
	                LogHelper.i("TAG", start + "--" + end);
	                LogHelper.i("start", System.currentTimeMillis() + "");
	            }

	            RandomAccessFile raf = new RandomAccessFile(file.getValue(),
	                    "r");
	            raf.seek(start);
	            int len;
	            int tempLen = 0;
	            int bufferSize = 1024;
	            byte[] buffer = new byte[bufferSize];
	            // The range is inclusive at both ends: for range 0-2499, lastLen is 2500 and the
	            // loop reads 1024, 1024, then 452 bytes.
	            int lastLen = end - start +1;

	            // Each read asks for at most the bytes still owed, so the body never runs past
	            // end; a read of -1 stops early if the file is shorter than the range.
	            while (tempLen < lastLen && (len = raf.read(buffer, 0, Math.min(bufferSize, lastLen - tempLen))) != -1) {
	                if (tempLen < lastLen) {
	                    baos.write(buffer,0,len);
	                    tempLen = tempLen + len;
	                    if (start != 0 && tempLen == lastLen - (bufferSize + 1)) {
	                        buffer = new byte[(bufferSize + 1)];
	                    }
	                } else {
	                    break;
	                }
	            }
	            raf.close();

	            if (LogHelper.IS_LOG_OPEN) {
	                LogHelper.i("end", System.currentTimeMillis() + "");
	            }

	            baos.write(LINEND.getBytes());
	        }

	        // The closing delimiter adds "--" after the boundary and is only written when a file
	        // map was given.
	        byte[] end_data = (PREFIX + BOUNDARY + "--" + LINEND)
	                .toString().getBytes();
	        baos.write(end_data);
	    }

	    return baos;
	}

	/**
	 * Asks for upload credentials; its reply is expected to reach uploadAuthResphonse through the
	 * handler under step code 5.
	 */
	private void auth_upload() {
		if(LogHelper.IS_LOG_OPEN)LogHelper.i(TAG, "auth_upload");
		
		UploadAuthRequest authUploadReq = new UploadAuthRequest(
		        CommonConstants.NSP_URL, context);
		authUploadReq.setHandler(handler);
		authUploadReq.setFusionCode(upload_File);
		authUploadReq.getJSONResponse();
	}
	
	/**
	 * Stores secret, nsp_tstr and host in the shared statics, then continues just as runTask would
	 * with credentials present. A missing key sends message 7 instead.
	 */
	void uploadAuthResphonse(Object obj) {
		if(LogHelper.IS_LOG_OPEN) LogHelper.i(TAG, "uploadAuthResphonse111");
		JSONObject ob;
		try {
			ob = (JSONObject) obj;
			appSecret = ob.getString("secret");
	        nsp_tstr = ob.getString("nsp_tstr");
			if(fileParentPath.startsWith("/Photoshare/myphoto")) {
				LogHelper.e(TAG, "checkParentDirExist start"+fileParentPath);
				uploadurl = "http://"+ob.getString("nsp_host");
				checkParentDirExist(handler);
			} else {
				uploadurl = "http://"+ob.getString("nsp_host");
				/*
				 * 步骤一：调用upload_init
				 * */
		        upload_init();
			}
		} catch (JSONException e) {
			LogHelper.e(TAG, null, e);
			handler.sendMessage(handler.obtainMessage(7));
		}
	}
	
	void upload_init() {

		File upfile = new File(filepath);
		// Timestamp in whole seconds, used both in the signature and as nsp_ts, so both must come
		// from this one value.
		String timeMillis = System.currentTimeMillis() / 1000 + "";
		String fid = FileHelper.getMD5(upfile);
		
		// The signature string starts with the secret; the signature uses fileName while the sent
		// nsp_filename is filenameEncode, which callers may change through the public field.
		StringBuilder keyDesStr = new StringBuilder(appSecret);
		keyDesStr.append("nsp_app").append("1");
		keyDesStr.append("nsp_fid").append(fid);
		keyDesStr.append("nsp_filename").append(fileName);
		keyDesStr.append("nsp_fmt").append("JSON");
		keyDesStr.append("nsp_fsize").append(upfile.length());
		keyDesStr.append("nsp_tcon").append("");
		keyDesStr.append("nsp_ts").append(timeMillis);
		keyDesStr.append("nsp_tstr").append(nsp_tstr);
		keyDesStr.append("nsp_ver").append("1.0");
		String nsp_key = StringUtil.MD5(keyDesStr.toString());
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("nsp_app", "1"));
		paramsters.add(new BasicNameValuePair("nsp_ts", timeMillis));
		paramsters.add(new BasicNameValuePair("nsp_fmt", "JSON"));
		paramsters.add(new BasicNameValuePair("nsp_ver", "1.0"));
		paramsters.add(new BasicNameValuePair("nsp_tcon", ""));
		paramsters.add(new BasicNameValuePair("nsp_tstr", nsp_tstr));
		paramsters.add(new BasicNameValuePair("nsp_filename", filenameEncode));
		paramsters.add(new BasicNameValuePair("nsp_fid", fid));
		paramsters.add(new BasicNameValuePair("nsp_fsize", Long.toString(upfile.length())));
		paramsters.add(new BasicNameValuePair("nsp_key", nsp_key));
		
		UploadInitRequest initUploadReq = new UploadInitRequest(uploadurl
		        + "/up/up_init",context,isMyPhoto);
		initUploadReq.setHeader(paramsters);
		initUploadReq.setHandler(handler);
		initUploadReq.setFusionCode(init_Upload);
		// Step code 2; the reply is expected in uploadInitResponse.
		initUploadReq.getJSONResponse();
	}
	
	/*注释初始化上传的返回结果*/
	void uploadInitResponse(Object obj) {
		if(LogHelper.IS_LOG_OPEN) LogHelper.i(TAG, "uploadInitResponse");
		try {
			JSONObject jsonOb;
			// Accepts the reply either as raw JSON text or as an already parsed object.
			if (obj instanceof String) {
				jsonOb = new JSONObject((String) obj);
			} else {
				jsonOb = (JSONObject) obj;
			}
			String nsp_upcmd = jsonOb.getString("nsp_upcmd");
			// Server asks for a block: send the byte range it names.
			if (nsp_upcmd.trim().equals("REQTBLK")) {
				if (LogHelper.IS_LOG_OPEN) {
					LogHelper.i("sendFileContent start", System.currentTimeMillis() + "");
				}
				sendFileContent(jsonOb);

				if (LogHelper.IS_LOG_OPEN) {
					LogHelper.i("sendFileContent end", System.currentTimeMillis() + "");
				}
			}
			// Server asks for a check: MD5 of the named inclusive range goes in as nsp_fcon and in
			// the signature, sent to up_retcon under step code 3.
			if (nsp_upcmd.trim().equals("REQTCON")) {
				if (LogHelper.IS_LOG_OPEN) {
					LogHelper.i("REQTCON", "REQTCON");
				}

				File upfile = new File(filepath);
				String timeMillis = System.currentTimeMillis() / 1000 + "";
				String fid = FileHelper.getMD5(upfile);
				
				String nsp_range = jsonOb.getString("nsp_range");
				// nsp_range is "start-end", e.g. "0-1023", parsed as ints.
				String[] a = nsp_range.split("-");
				String sec_step = FileHelper.getMD5(upfile, Integer.parseInt(a[0]), Integer.parseInt(a[1]));
				StringBuilder keyDesStr = new StringBuilder(appSecret);
				keyDesStr.append("nsp_app").append("1");
				keyDesStr.append("nsp_fcon").append(sec_step);
				keyDesStr.append("nsp_fid").append(fid);
				keyDesStr.append("nsp_filename").append(fileName);
				keyDesStr.append("nsp_fmt").append("JSON");
				keyDesStr.append("nsp_fsize").append(upfile.length());
				keyDesStr.append("nsp_range").append(nsp_range);
				keyDesStr.append("nsp_tcon").append("");
				keyDesStr.append("nsp_ts").append(timeMillis);
				keyDesStr.append("nsp_tstr").append(nsp_tstr);
				keyDesStr.append("nsp_ver").append("1.0");

				List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
				paramsters.add(new BasicNameValuePair("nsp_app", "1"));
				paramsters.add(new BasicNameValuePair("nsp_ts",timeMillis));
				paramsters.add(new BasicNameValuePair("nsp_fmt", "JSON"));
				paramsters.add(new BasicNameValuePair("nsp_ver", "1.0"));
				paramsters.add(new BasicNameValuePair("nsp_tcon", ""));
				paramsters.add(new BasicNameValuePair("nsp_tstr", nsp_tstr));
				paramsters.add(new BasicNameValuePair("nsp_filename", filenameEncode));
				paramsters.add(new BasicNameValuePair("nsp_fid", fid));
				paramsters.add(new BasicNameValuePair("nsp_fsize", Long.toString(upfile.length())));
				paramsters.add(new BasicNameValuePair("nsp_key", StringUtil.MD5(keyDesStr.toString())));
				paramsters.add(new BasicNameValuePair("nsp_range", nsp_range));
				paramsters.add(new BasicNameValuePair("nsp_fcon", sec_step));

				UploadInitRequest initUploadReq = new UploadInitRequest(uploadurl + "/up/up_retcon",context,isMyPhoto);
				initUploadReq.setHeader(paramsters);
				initUploadReq.setHandler(handler);
				initUploadReq.setFusionCode(file_Upload);
				initUploadReq.getJSONResponse();
			}
			// Upload already complete, so go straight to registering the file.
			if (nsp_upcmd.equals("UPSTAT")) {
				uploadRespone(jsonOb);
			}
		} catch (JSONException e) {
			LogHelper.e(TAG,  null, e);
			handler.sendMessage(handler.obtainMessage(7));
		} catch (IOException e) {
			LogHelper.e(TAG, null, e);
			handler.sendMessage(handler.obtainMessage(7));
		}
	}
	
	
	/*
	 * 上传服务器请求的文件块
	 */
	private synchronized void sendFileContent(JSONObject jsonOb) throws JSONException, IOException {
		File upfile = new File(filepath);
		String timeMillis = System.currentTimeMillis() / 1000 + "";
		String fid = FileHelper.getMD5(upfile);
		String nsp_range = jsonOb.getString("nsp_range");
		String[] a = nsp_range.split("-");

		StringBuilder keyDesStr = new StringBuilder(appSecret);
		keyDesStr.append("nsp_app").append("1");
		keyDesStr.append("nsp_fid").append(fid);
		keyDesStr.append("nsp_filename").append(fileName);
		keyDesStr.append("nsp_fmt").append("JSON");
		keyDesStr.append("nsp_fsize").append(upfile.length());
		keyDesStr.append("nsp_range").append(jsonOb.getString("nsp_range"));
		keyDesStr.append("nsp_tcon").append("");
		keyDesStr.append("nsp_ts").append(timeMillis);
		keyDesStr.append("nsp_tstr").append(nsp_tstr);
		keyDesStr.append("nsp_ver").append("1.0");

		String nsp_key = StringUtil.MD5(keyDesStr.toString());
		List<NameValuePair> paramsters = new ArrayList<NameValuePair>();
		paramsters.add(new BasicNameValuePair("nsp_app", "1"));
		paramsters.add(new BasicNameValuePair("nsp_ts", timeMillis));
		paramsters.add(new BasicNameValuePair("nsp_fmt", "JSON"));
		paramsters.add(new BasicNameValuePair("nsp_ver", "1.0"));
		paramsters.add(new BasicNameValuePair("nsp_tcon", ""));
		paramsters.add(new BasicNameValuePair("nsp_tstr", nsp_tstr));
		paramsters.add(new BasicNameValuePair("nsp_filename", filenameEncode));
		paramsters.add(new BasicNameValuePair("nsp_range", nsp_range));
		// nsp_fid here is echoed from the server reply, whereas the signature uses the locally
		// computed MD5.
		paramsters.add(new BasicNameValuePair("nsp_fid", jsonOb.getString("nsp_fid")));
		paramsters.add(new BasicNameValuePair("nsp_fsize", Long.toString(upfile.length())));
		paramsters.add(new BasicNameValuePair("nsp_key", nsp_key));
		// Single entry keyed by the local path; parseData uses that key as the part's filename.
		files = new HashMap<String, File>();
		files.put(filepath, upfile);

		String BOUNDARY = UUID.randomUUID().toString();

		// Boundary is "7b" plus the last ten UUID characters, twelve characters in all.
		BOUNDARY = "7b" + BOUNDARY.substring(BOUNDARY.length() - 10);
		
		ByteArrayOutputStream baos = parseData(paramsters, files, BOUNDARY, Integer.parseInt(a[0]), Integer.parseInt(a[1]));
		
		UploadRequest uploadReq = new UploadRequest(uploadurl + "/up/up_blk",context,isMyPhoto);
		uploadReq.setHeader(paramsters);
		uploadReq.setContent(baos.toByteArray());
		uploadReq.setHandler(handler);
		uploadReq.setRandom(BOUNDARY);
		uploadReq.setFusionCode(file_Upload);
		// Step code 3, the same code as the up_retcon request.
		uploadReq.getJSONResponse();
	}


	/*
	 * 检查上传结果，上传成功后，通过makefile接口将fileid给服务器；
	 */
	void uploadRespone(Object obj) {
		try {
			JSONObject ob;
			if (obj instanceof String) {
				ob = new JSONObject((String) obj);
			} else {
				ob = (JSONObject) obj;
			}
			String nsp_upcmd = ob.getString("nsp_upcmd");
			if (nsp_upcmd.equals("UPSTAT")) {
		        temp = ob;
				sendMakeDirRequest(handler, 0,true);	
			} else {
				if (nsp_upcmd.trim().equals("REQTBLK")) {
					uploadInitResponse(obj);
				}
			}
		} catch (JSONException e) {
			LogHelper.e(TAG, null, e);
			handler.sendMessage(handler.obtainMessage(7));
		}
	
	}

	/**
	 * Last UPSTAT reply; sendMakeDirRequest reads nsp_path and nsp_fid from it when isMkfile is
	 * true, so it must be set first.
	 */
	public JSONObject temp;
	@Override
	public void onCancelTask() {
	}

	@Override
	public void onTaskResponse(int code) {
	}

	@Override
	public void runTask() throws InterruptedException {
		// Any missing credential triggers auth first; this call then ends and the flow resumes
		// from the auth reply.
		if(appSecret == null || nsp_tstr == null || uploadurl == null){
			auth_upload();
			return ;
		}
		if(fileParentPath.startsWith("/Photoshare/myphoto")) {
			if(LogHelper.IS_LOG_OPEN) LogHelper.i(TAG, "checkParentDirExist");
			checkParentDirExist(handler);
		} else {
			/*
			 * 步骤一：调用upload_init
			 * */
			if(LogHelper.IS_LOG_OPEN) LogHelper.i(TAG, "upload_init");
	        upload_init();
		}
	}

	@Override
	public void setTimeoutTask(TimerTask timeoutTask) {
	}

	@Override
	public void startTimeoutTimer() {
	}

	@Override
	public void stopTimeoutTimer() {
	}
	private String formatTime(long time) {
	    // Times go out in GMT, e.g. epoch 0 becomes "1970-01-01 00:00:00".
	    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
	    return sdf.format(new Date(time));
	}
	
	/**
	 * all selects the directory entries: 2 adds the root and the first path segment, 1 adds the
	 * parent of fileParentPath, 0 adds none. isMkfile appends the uploaded file entry.
	 */
	public void sendMakeDirRequest(Handler handler, int all, boolean isMkfile) {
		JSONArray dirs = new JSONArray();
		Date date = new Date();
		// Local-time string used only for the log line.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String fileTime = sdf.format(date);
		if(LogHelper.IS_LOG_OPEN) LogHelper.i("sendMakeDirRequest", fileTime);
		try {
			if(all == 2) {
				//  第一个元素，公共相册根目录 /Photoshare/
				JSONObject files = new JSONObject();
				files.putOpt("type", "Directory");
				files.putOpt("name", "/Photoshare/");
				dirs.put(files);
				JSONObject files1 = new JSONObject();
				files1.putOpt("type", "Directory");
				// For "/a/b", split gives ["", "a", "b"], so the entry is "a" with no slashes.
				files1.putOpt("name", fileParentPath.split("/")[1]);
				dirs.put(files1);
			}
			if(all == 1) {
				JSONObject files = new JSONObject();
				files.putOpt("type", "Directory");
				// For "/a/b" this yields "/a"; a path with no slash after index 0 yields "".
				files.putOpt("name", fileParentPath.substring(0, fileParentPath.lastIndexOf("/")));
				dirs.put(files);
			}
			if(isMkfile) {
				File upfile = new File(filepath);
				JSONObject tempFile = new JSONObject();
				tempFile.putOpt("type", "File");
				tempFile.putOpt("name", fileParentPath+File.separator+filenameEncode);
				tempFile.putOpt("size", Long.toString(upfile.length()));
				tempFile.putOpt("url", temp.getString("nsp_path"));
				tempFile.putOpt("createTime", formatTime(System.currentTimeMillis()));
				tempFile.putOpt("modifyTime", formatTime(upfile.lastModified()));
				tempFile.putOpt("accessTime", formatTime(upfile.lastModified()));
				tempFile.putOpt("md5", temp.getString("nsp_fid"));
				tempFile.putOpt("dbank.Status", "0");
				dirs.put(tempFile);
			}
		} catch (JSONException e) {
			LogHelper.e(TAG, null, e);
		}
		MakeDirRequest initLogin = new MakeDirRequest(handler, context);
		// all 0 is tagged as makefile (4), any other value as makeDir (7).
		if(all==0)initLogin.setFusionCode(makefile);
		else initLogin.setFusionCode(makeDir);
		initLogin.setFileInfo(dirs.toString());
		initLogin.getJSONResponse();
	}

	public void checkParentDirExist(Handler handler) {
		CheckFileExistRequest checkFile = new CheckFileExistRequest(context);
		// Checks a single fixed directory, whatever fileParentPath is; the reply comes back under
		// step code 6.
		checkFile.files = "[\"/Photoshare/myphoto/\"]";
		checkFile.setHandler(handler);
		checkFile.setFusionCode(checkDir);
		checkFile.getJSONResponse();
	}
}
