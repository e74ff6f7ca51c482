/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.speech), which cannot be had: one recognized
 * text and its confidence.
 */
package com.iflytek.speech;

public class RecognizerResult {
    public String text;
    public int confidence;

    public RecognizerResult(String text, int confidence) {
        this.text = text;
        this.confidence = confidence;
    }
}
