/*
 * Stand-in for the archermind JSON tools (outside code that can't be had): a JSON object that
 * hands on to org.json, with the text check its callers use.
 */
package com.archermind.android.tools.json;

import org.json.JSONArray;
import org.json.JSONTokener;

public class JSONObject {
    private final org.json.JSONObject object;

    public JSONObject(String text) throws JSONException {
        try {
            object = new org.json.JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    /** True when the text is one JSON object. */
    public static boolean isJSONObject(String text) {
        if (text == null) {
            return false;
        }
        try {
            return new JSONTokener(text).nextValue() instanceof org.json.JSONObject;
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    public boolean has(String name) {
        return object.has(name);
    }

    public String getString(String name) throws JSONException {
        try {
            return object.getString(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    public JSONArray getJSONArray(String name) throws JSONException {
        try {
            return object.getJSONArray(name);
        } catch (org.json.JSONException e) {
            throw new JSONException(e.getMessage());
        }
    }

    @Override
    public String toString() {
        return object.toString();
    }
}
