/*
 * Copies the fields of upload-server JSON replies into a caller-supplied UploadInfo, then returns
 * that same object. Each parser first passes the text through isJSONFormat, which rejects null and
 * anything not wrapped in braces. It then reads string values for known keys with org.json and
 * rethrows JSONException as DataSourceException. changJSON2UploadInfo4AppServer also requires the
 * returnCode to equal the OK code. The block and quick parsers branch on nsp_upcmd, which keeps
 * its earlier value when the reply lacks that key, so what they fill depends on the calls made
 * before on the same object. changeJSON2State reduces the success and fail lists of a reply to a
 * Boolean.
 */
package com.huawei.comm.upload.utils;

import com.huawei.comm.upload.network.ArgumentKeys;
import com.huawei.comm.upload.pojos.UploadInfo;
import com.huawei.gallery.datasource.parse.JSONKeys;
import com.huawei.gallery.exceptions.DataSourceException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 用于把JSON转化成数据信息<br>
 * <b>类详细描述:</b>
 * 1.获取并装填请求分配上传令牌操作和其他操作（不需要上传令牌）返回后<br>
 * 填充UpdateInfo对象，用于继续后续操作<br>
 *
 */
public class UpdataJSONChanger {
    private static String State_OK = "0";

    private static String State_ServiceBusy = "1";

    private static String State_AuthenticateFail = "3";
    
    /**
     * Reply key names shared by changeJSON2BlkUpdataInfo and changeJSON2QuickUpdataInfo.
     */
    private static String Key_NSP_UPCMD = "nsp_upcmd";

    private static String Key_NSP_FID = "nsp_fid";

    private static String Key_NSP_UPSTAT = "nsp_upstat";

    private static String Key_NSP_RANGE = "nsp_range";

    private static String Key_NSP_PATH = "nsp_path";

    private static String Key_NSP_FSTAT = "nsp_fstat";

    private static String Vlalue_REQTBLK = "REQTBLK";

    private static String Vlalue_UPSTAT = "UPSTAT";

    /**
     *
     *
     * 把对应的JSON填入UploadInfo中
     * 
     * @param JSON
     *            String
     * @param uploadInfo
     * @return UploadInfo
     * @throws DataSourceException
     */
    public static UploadInfo changJSON2UploadInfo4AppServer(String JSON, UploadInfo uploadInfo)
            throws DataSourceException {
        // The DataSourceException from the brace check is not a JSONException, so it passes
        // straight out of this try to the caller.
        try {
            if (!isJSONFormat(JSON)) {
                throw new DataSourceException("Json Exception!");
            }
            JSONObject jObj = new JSONObject(JSON);

            // Checked with has() first so that a reply without the key fails with a message that
            // names returnCode.
            if (!jObj.has(JSONKeys.ReturnCode)) {
                throw new DataSourceException("changeJSON2UpdataInfo: JSON String has no [returnCode]");
            }
            String returnCode = jObj.getString(JSONKeys.ReturnCode);
            // The comparison ignores case. If returnDesc is also absent, getString throws
            // JSONException and the caller only sees "Json Exception!".
            if (!JSONKeys.ReturnStateOK.equalsIgnoreCase(returnCode)) {
                throw new DataSourceException("changeJSON2StroeInfo: returnCode = " + returnCode + "; returnDesc = "
                        + jObj.getString(JSONKeys.ReturnDesc));
            }
            // Each key is read only when present, so an absent key leaves the UploadInfo field
            // with whatever value it already held instead of clearing it.
            String[] AAUL_KEYS = {"nsp_tapp",
                "secret",
                "nsp_tstr",
                "nsp_tver",
                "nsp_host",
                "nsp_fize"};
            if (jObj.has(AAUL_KEYS[0])) {
                uploadInfo.nsp_tapp = jObj.getString(AAUL_KEYS[0]);
            }
            System.out.println("nsp_tapp ===>" + uploadInfo.nsp_tapp);
            if (jObj.has(AAUL_KEYS[1])) {
                uploadInfo.secret = jObj.getString(AAUL_KEYS[1]);
            }
            if (jObj.has(AAUL_KEYS[2])) {
                uploadInfo.nsp_tstr = jObj.getString(AAUL_KEYS[2]);
            }
            if (jObj.has(AAUL_KEYS[3])) {
                uploadInfo.nsp_tver = jObj.getString(AAUL_KEYS[3]);
            }
            if (jObj.has(AAUL_KEYS[4])) {
                uploadInfo.nsp_host = jObj.getString(AAUL_KEYS[4]);
            }
            if (jObj.has(AAUL_KEYS[5])) {
                uploadInfo.nsp_fsize = jObj.getString(AAUL_KEYS[5]);
            }
        } catch (JSONException jsone) {
            jsone.printStackTrace();
            System.gc();
            throw new DataSourceException("Json Exception!");
        }
        return uploadInfo;
    }

    /**
     * 把对应的JSON填入UpdataInfo中
     * 
     * @param upInfo
     * @param json
     * @return UploadInfo
     *
     *         UPCMD和UPSTAT有不同的区分
     * @throws DataSourceException
     */
    public static UploadInfo changeJSON2BlkUpdataInfo(UploadInfo upInfo, String json) throws DataSourceException {
        // This check runs outside the try. A reply of "{}" passes; it leaves nsp_upcmd and nsp_fid
        // unchanged and sets nsp_fstat to null.
        if (!isJSONFormat(json)) {
            throw new DataSourceException("Json Exception!");
        }
        try {
            JSONObject Jobj = new JSONObject(json);
            // With no nsp_upcmd in the reply, the branch below runs on the command stored by an
            // earlier call.
            if (Jobj.has(Key_NSP_UPCMD)) {
                upInfo.nsp_upcmd = Jobj.getString(Key_NSP_UPCMD);
            }
            if (Jobj.has(Key_NSP_FID)) {
                upInfo.nsp_fid = Jobj.getString(Key_NSP_FID);
            }
            // nsp_fstat
            if (Jobj.has(Key_NSP_UPSTAT)) {
                // nsp_fstat is filled from the nsp_upstat key, and it is reset to null when that
                // key is missing.
                upInfo.nsp_fstat = Jobj.getString(Key_NSP_UPSTAT);
            } else {
                upInfo.nsp_fstat = null;
            }

            // In this branch every field it touches is overwritten, either with the reply value or
            // with null, or "0" for the size. No value from an earlier reply survives in these
            // fields.
            if (ArgumentKeys.UpCmd.REQTBLK.equalsIgnoreCase(upInfo.nsp_upcmd)) {
                // nsp_fid
                if (Jobj.has(Key_NSP_FID)) {
                    upInfo.nsp_fid = Jobj.getString(Key_NSP_FID);
                } else {
                    upInfo.nsp_fid = null;
                }
                // nsp_range
                if (Jobj.has(Key_NSP_RANGE)) {
                    upInfo.nsp_range = Jobj.getString(Key_NSP_RANGE);
                } else {
                    upInfo.nsp_range = null;
                }
                // nsp_upstat
                if (Jobj.has(Key_NSP_UPSTAT)) {
                    upInfo.nsp_upstat = Jobj.getString(Key_NSP_UPSTAT);
                } else {
                    upInfo.nsp_upstat = null;
                }
                // nsp_size
                if (Jobj.has("nsp_size")) {
                    upInfo.nsp_fsize = Jobj.getString("nsp_size");
                } else {
                    // The size comes from the "nsp_size" key. A missing size becomes "0", so any
                    // later Integer.valueOf on it yields 0 rather than throwing.
                    upInfo.nsp_fsize = "0";
                }
            } else if (ArgumentKeys.UpCmd.UPSTAT.equalsIgnoreCase(upInfo.nsp_upcmd)) {
                // nsp_path
                if (Jobj.has(Key_NSP_PATH)) {
                    // When nsp_upcmd matches neither command, the reply only updates nsp_upcmd,
                    // nsp_fid and nsp_fstat.
                    upInfo.nsp_path = Jobj.getString(Key_NSP_PATH);
                } else {
                    upInfo.nsp_path = null;
                }
                // nsp_size
                if (Jobj.has("nsp_size")) {
                    upInfo.nsp_fsize = Jobj.getString("nsp_size");
                } else {
                    upInfo.nsp_fsize = "0";
                }
                // nsp_upstat is read from this reply and cleared to null when its key is missing.
                upInfo.nsp_upstat = Jobj.has(Key_NSP_UPSTAT) ? Jobj.getString(Key_NSP_UPSTAT) : null;
                // A non-numeric nsp_fsize makes Integer.valueOf throw NumberFormatException, which
                // is rethrown as DataSourceException below.
                if ("FIN".equalsIgnoreCase(upInfo.nsp_upstat)) {
                    // Example: nsp_upstat "fin" with nsp_size "1048576" gives uploaded = 1048576.
                    // A size above Integer.MAX_VALUE, such as "3000000000", also throws
                    // NumberFormatException.
                    upInfo.uploaded = Integer.valueOf(upInfo.nsp_fsize);
                } else {
                    // Any other status, including null, resets uploaded to 0.
                    upInfo.uploaded = 0;
                }
            }

        } catch (JSONException jsone) {
            jsone.printStackTrace();
            System.gc();
            throw new DataSourceException("Json Exception!");
        } catch (NumberFormatException nfe) {
            nfe.printStackTrace();
            throw new DataSourceException("Json Exception!");
        }
        return upInfo;
    }

    /**
     * 把对应的JSON填入UpdataInfo中
     * 
     * @param upInfo
     * @param json
     * @return UploadInfo
     * @throws DataSourceException
     */
    public static UploadInfo changeJSON2InitUpdataInfo(UploadInfo upInfo, String json) throws DataSourceException {
        if (!isJSONFormat(json)) {
            throw new DataSourceException("Not Json Formate");
        }
        try {
            JSONObject Jobj = new JSONObject(json);
            String key[] = {"nsp_upcmd",
                "nsp_fid",
                "nsp_range",
                "nsp_upstat",
                "nsp_turl",
                "nsp_tcon"};
            // Unlike the other parsers, every listed field is assigned, with null for a missing
            // key, so values left from an earlier reply are cleared. nsp_fstat, nsp_fsize and
            // uploaded are not touched.
            upInfo.nsp_upcmd = Jobj.has(key[0]) ? Jobj.getString(key[0]) : null;
            upInfo.nsp_fid = Jobj.has(key[1]) ? Jobj.getString(key[1]) : null;
            upInfo.nsp_range = Jobj.has(key[2]) ? Jobj.getString(key[2]) : null;
            upInfo.nsp_upstat = Jobj.has(key[3]) ? Jobj.getString(key[3]) : null;
            upInfo.nsp_turl = Jobj.has(key[4]) ? Jobj.getString(key[4]) : null;
            upInfo.nsp_tcon = Jobj.has(key[5]) ? Jobj.getString(key[5]) : null;
            upInfo.nsp_path = Jobj.has("nsp_path") ? Jobj.getString("nsp_path") : null;
        } catch (JSONException jsone) {
            jsone.printStackTrace();
            System.gc();
            throw new DataSourceException("Json Exception!");
        }
        return upInfo;
    }

    /**
     *
     * 与服务器交互快速上传时，服务器返回的JSON字串转成数据信息
     *
     * @param upInfo
     * @param json
     * @return UploadInfo
     * @throws DataSourceException
     */
    public static UploadInfo changeJSON2QuickUpdataInfo(UploadInfo upInfo, String json) throws DataSourceException {
        // The raw reply is printed before validation, so a null argument prints "null" before the
        // exception is thrown.
        System.out.println("ChangeJSON2QuickUpdataInfo JSON ===>" + json);
        if (!isJSONFormat(json)) {
            throw new DataSourceException("Json Exception!");
        }

        try {
            JSONObject Jobj = new JSONObject(json);
            if (Jobj.has(Key_NSP_UPCMD)) {
                upInfo.nsp_upcmd = Jobj.getString(Key_NSP_UPCMD);
            }
            if (Jobj.has(Key_NSP_FID)) {
                upInfo.nsp_fid = Jobj.getString(Key_NSP_FID);
            }

            // Here nsp_upstat and nsp_fstat both take the nsp_upstat value. No size or uploaded
            // count is read, unlike the block parser.
            if (ArgumentKeys.UpCmd.REQTBLK.equalsIgnoreCase(upInfo.nsp_upcmd)) {
                upInfo.nsp_range = Jobj.has(Key_NSP_RANGE) ? Jobj.getString(Key_NSP_RANGE) : null;
                upInfo.nsp_upstat = Jobj.has(Key_NSP_UPSTAT) ? Jobj.getString(Key_NSP_UPSTAT) : null;
                upInfo.nsp_fstat = Jobj.has(Key_NSP_UPSTAT) ? Jobj.getString(Key_NSP_UPSTAT) : null;
            } else if (ArgumentKeys.UpCmd.UPSTAT.equalsIgnoreCase(upInfo.nsp_upcmd)) {
                upInfo.nsp_upstat = Jobj.has(Key_NSP_UPSTAT) ? Jobj.getString(Key_NSP_UPSTAT) : null;
                upInfo.nsp_path = Jobj.has(Key_NSP_PATH) ? Jobj.getString(Key_NSP_PATH) : null;
            }
        } catch (JSONException jsone) {
            jsone.printStackTrace();
            System.gc();
            throw new DataSourceException("Json Exception!");
        }
        return upInfo;
    }

    /**
     * 从Json中知道上传文件的结果，返回是否成功
     * 
     * @param json
     * @return 是否成功；失败列表非空时为失败
     */
    public static Boolean changeJSON2State(String json) throws DataSourceException {
        // The result stays FALSE when neither list is present, or when both are empty.
        Boolean result = Boolean.FALSE;
        System.out.println("JSON ===>" + json);
        if (!isJSONFormat(json)) {
            throw new DataSourceException("Not Full JSON Formate");
        }
        try {
            JSONObject AlbumJson = new JSONObject(json);
            String[] keys = {JSONKeys.AlbumOrPhotoInfoKeys.Name, JSONKeys.AlbumOrPhotoInfoKeys.Type};

            JSONArray allAlbums = new JSONArray();

            if (AlbumJson.has(JSONKeys.SuccessList)) {
                // getJSONArray throws JSONException if the value is not an array, and that
                // surfaces as DataSourceException.
                allAlbums = AlbumJson.getJSONArray(JSONKeys.SuccessList);
                if (allAlbums.length() > 0) {
                    System.out.println("JsonArray Size OK==>" + allAlbums.length());
                    result = Boolean.TRUE;
                }
            }

            // The fail list is checked second, so a non-empty one overrides success. Success [a]
            // with fail [b] gives false; success [a] with fail [] gives true.
            if (AlbumJson.has(JSONKeys.FailList)) {
                allAlbums = AlbumJson.getJSONArray(JSONKeys.FailList);
                if (allAlbums.length() > 0) {
                    System.out.println("JsonArray Size NO ==" + allAlbums.length());
                    result = Boolean.FALSE;
                }
            }

        } catch (JSONException jsone) {
            jsone.printStackTrace();
            System.gc();
            throw new DataSourceException("Something Wrong with JSON");
        }
        return result;
    }

    /**
     * @param JSON
     *            String
     */
    private static boolean isJSONFormat(String JSON) {
        // Only the first and last characters are tested, with no trimming. So " {}" with a leading
        // space is rejected, and "{" alone fails because it does not end with "}".
        if (JSON == null) {
            return false;
        }
        if (!JSON.startsWith("{") || !JSON.endsWith("}")) {
            return false;
        }
        return true;
    }
}
