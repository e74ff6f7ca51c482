/*
 * Stand-in for the archermind JSON tools (outside code that can't be had): hands on to org.json.
 */
package com.archermind.android.tools.json;

public class JSONException extends Exception {
    private static final long serialVersionUID = 1L;

    public JSONException(String message) {
        super(message);
    }
}
