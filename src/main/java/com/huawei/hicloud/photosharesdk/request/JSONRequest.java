/*
 * Base for requests whose reply body is JSON. createConnectionTask hands this object to a
 * RequestTask as its callback, and the task delivers the raw body to onReceiveData. onReceiveData
 * decodes the body through convertToJSON and then lets the subclass's parseJSONResponse act on the
 * result. Replies that cannot be read become an error message on the inherited handler, and
 * replies the subclass does not consume are forwarded whole. The isCreateShareToDbank flag, set
 * before the request runs, changes both how the body is decoded and how getKeyData orders the
 * parameters it signs.
 */
package com.huawei.hicloud.photosharesdk.request;

import android.os.Handler;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.helper.StringUtil;
import com.huawei.hicloud.photosharesdk.request.connection.ConnectionTask;
import com.huawei.hicloud.photosharesdk.request.connection.IRequestCallback;
import com.huawei.hicloud.photosharesdk.request.connection.RequestTask;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JSONRequest extends Request implements IRequestCallback {

    private static final String TAG = "CommonRequest";
    public static JSONObject device_info = null;
    /**
     * When true, convertToJSON also accepts the quoted-string replies checked below, and
     * getKeyData signs the parameters sorted by name. The flag defaults to false.
     */
    private boolean isCreateShareToDbank = false;
    

    public JSONRequest(final Handler handler, final String httpUrl) {
        super(handler, httpUrl);
    }

    public JSONRequest(final String httpUrl) {
        super(httpUrl);
    }

    public void setIsCreateShareToDbank(final boolean isCreateShare) {
        this.isCreateShareToDbank = isCreateShare;
    }

    /**
     * Messages take two shapes. An empty or unreadable body gives what=fusionCode, arg1=1 and obj
     * "Error". A body that parseJSONResponse does not consume (it returns false) gives
     * what=RETURN_JSONOBJECT, with fusionCode moved to arg1 and the JSONObject as obj.
     */
    @Override
    public void onReceiveData(final byte[] data) {
        JSONObject json;

        try {
            json = convertToJSON(data);
            if (LogHelper.IS_LOG_OPEN) {
                LogHelper.i(TAG, "receive json");
            }
            if (json == null) {
                handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0, "Error"));
            } else {
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "receive json2");
                }
                if (!parseJSONResponse(json)) {
                    if (LogHelper.IS_LOG_OPEN) {
                        LogHelper.i(TAG, "receive json3" + json.toString());
                    }
                    handler.sendMessage(handler.obtainMessage(CommonConstants.RETURN_JSONOBJECT, fusionCode, 0, json));
                }
            }
        } catch (final UnsupportedEncodingException e) {
            // A UTF-8 decoding failure is only logged, so the handler gets no message in that
            // case.
            LogHelper.e(TAG, null, e);
        } catch (final JSONException e) {
            LogHelper.e(TAG, null, e);
            // This catches a JSONException from convertToJSON or from parseJSONResponse, so a
            // subclass that reads a missing key also ends here with the error message.
            handler.sendMessage(handler.obtainMessage(fusionCode, 1, 0, "Error"));
        }

    }

    public void onAuthError(final HttpResponse response) throws Exception {
    }

    /**
     * Return true when the reply has been fully handled. Returning false makes onReceiveData
     * forward the raw JSONObject. onReceiveData only calls this with a non-null object.
     */
    protected abstract boolean parseJSONResponse(JSONObject json) throws JSONException;

    /**
     * Passes this object as the callback, so the task's replies arrive at onReceiveData.
     * getIsMyPhoto is read here, so a subclass that computes it from its own fields needs those
     * fields set before the task is created. If building the task throws, the error is logged and
     * null is returned.
     */
    @Override
    protected ConnectionTask createConnectionTask() {
        ConnectionTask task = null;

        try {
            task = new RequestTask(this, httpRequestUrl, 30000, getIsMyPhoto());
        } catch (final Exception e) {
            LogHelper.e(TAG, "::getJSONResponse: ", e);
        }

        return task;
    }


    /**
     * Returns null for an empty body or for a body that is not a JSON object. The three
     * quoted-string forms are recognised only while isCreateShareToDbank is true.
     */
    protected JSONObject convertToJSON(final byte[] data) throws JSONException, UnsupportedEncodingException {
        JSONObject json = null;

        final String content = new String(data, "UTF-8");
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "convertToJson" + content);
        }
        if ((content != null) && !content.equals("")) {
            // Share creation may answer with a quoted string instead of a JSON object
            if (isCreateShareToDbank && content.startsWith("\"nsp")) {
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "nsp==" + content);
                }
                json = new JSONObject();
                // Every double quote is stripped. For example, the body "nsp/a/b", quotes
                // included, becomes sharepath nsp/a/b.
                json.putOpt("sharepath", content.replaceAll("\"", ""));
            } else if (isCreateShareToDbank && content.startsWith("\"{\\\"success")) {
                json = new JSONObject();
                // Only the prefix is checked; the rest of the escaped body is not read.
                json.putOpt("success", true);
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "unbind 11 ");
                }
            } else if (isCreateShareToDbank && content.startsWith("\"{\\\"errorCode")) {
                json = new JSONObject();
                // The body is a JSON object escaped inside a string, so keys are found by their
                // backslash-quoted text. For example, "{\"errorCode\":12,\"errorMsg\":\"bad\"}"
                // gives errorCode "12", kept as a string, and errorMsg "bad". The code value ends
                // at the first comma in the whole body and the message at the closing
                // backslash-quote-brace-quote sequence, so both markers must be present.
                int indexOf = content.indexOf("errorCode\\\":");
                String substring = content.substring(indexOf + "errorCode\\\":".length(), content.indexOf(","));
                json.putOpt("errorCode", substring);
                int indexOf2 = content.indexOf("errorMsg\\\":\\\"");
                String substring2 = content.substring(indexOf2 + "errorMsg\\\":\\\"".length(), content.indexOf("\\\"}\""));
                json.putOpt("errorMsg", substring2);
                if (LogHelper.IS_LOG_OPEN) {
                    LogHelper.i(TAG, "unbind 22 ");
                }
            } else {
                try {
                    // Any parse failure yields null, which onReceiveData turns into the error
                    // message.
                    json = new JSONObject(content);
                } catch (Exception e) {
                    json = null;
                } 
            }
        }

        return json;
    }
    
    
    // Upper-case MD5 of the secret followed by each parameter name and value, nsp_key excluded
    protected String getKeyData(String secret, List<NameValuePair> lst_param) {
        StringBuffer sbf_src = new StringBuffer(secret);
        // With the flag set, a TreeMap sorts the parameters by name, and a repeated name keeps
        // only its last value. Without it, parameters are used in list order with duplicates
        // included.
        if (isCreateShareToDbank) {
            Map<String, String> map = new TreeMap<String, String>();
            for (NameValuePair entry : lst_param) {
                String key = entry.getName();
                String value = entry.getValue();
                map.put(key, value);
            }

            for (Map.Entry<String, String> entry_map : map.entrySet()) {
                String key = entry_map.getKey();
                if ("nsp_key".equals(key)) {
                    continue;
                }
                String value = entry_map.getValue();
                sbf_src.append(key).append(value);
            }
        } else {
            for (NameValuePair entry : lst_param) {
                String key = entry.getName();
                if ("nsp_key".equals(key)) {
                    continue;
                }
                String value = entry.getValue();
                sbf_src.append(key).append(value);
            }
        }

        return StringUtil.MD5(sbf_src.toString()).toUpperCase();
    }
    
    
    /**
     * Returns the inherited isMyPhoto flag. Subclasses override this to fix the value or compute
     * it.
     */
    @Override
    public boolean getIsMyPhoto() {
        return isMyPhoto;
    }

   
}
