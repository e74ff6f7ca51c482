/*
 * Parses text into an org.json JSONObject and returns null instead of throwing for empty or
 * malformed input.
 */
package com.huawei.ott.tj.util;

import com.huawei.ott.tj.entity.EpgHttpResult;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static JSONObject strToJsonObject(String str) {
        if (StringUtils.isEmpty(str)) {
            return null;
        }

        JSONObject jo = null;

        try {
            jo = new JSONObject(str);
        } catch (JSONException e) {
            jo = null;
        }

        return jo;
    }

    /**
     * Accepts only an HTTP status of exactly 200. A null result or any other status, including
     * other 2xx codes, gives null.
     */
    public static JSONObject getJsonObject(EpgHttpResult httpResult) {
        if (httpResult != null && httpResult.getHttpStatus() == 200) {
            return strToJsonObject(httpResult.getHttpContent());
        }
        return null;
    }
}
