/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.speech), which cannot be had: why a
 * recognition ended without a result.
 */
package com.iflytek.speech;

public class SpeechError {
    private final int mErrorCode;
    private final String mErrorDesc;

    public SpeechError(int errorCode, String errorDesc) {
        mErrorCode = errorCode;
        mErrorDesc = errorDesc;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDesc() {
        return mErrorDesc;
    }
}
