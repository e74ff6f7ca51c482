/*
 * Stand-in for the iFlytek speech SDK's recognizer dialog (com.iflytek.ui), which cannot be had
 * (it needs the vendor's cloud engine). This plain stand-in is a dialog in which the user types
 * what would have been said: OK hands the text over as the final result, Cancel (or an empty
 * text) ends the session with a SpeechError. The engine settings are kept but do not change what
 * it does.
 */
package com.iflytek.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;

import java.util.ArrayList;

public class RecognizerDialog {
    public static final int ERROR_NO_MATCH = 20005;
    public static final int ERROR_CANCELLED = 20017;

    private final Context mContext;
    private final String mInitParams;
    private RecognizerDialogListener mListener;
    private String mEngine;
    private String mEngineParams;
    private String mGrammar;
    private AlertDialog mDialog;

    public RecognizerDialog(Context context, String initParams) {
        mContext = context;
        mInitParams = initParams;
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    public void setEngine(String engine, String params, String grammar) {
        mEngine = engine;
        mEngineParams = params;
        mGrammar = grammar;
    }

    public void show() {
        final EditText input = new EditText(mContext);
        input.setHint(mEngine == null ? "" : mEngine);
        mDialog = new AlertDialog.Builder(mContext)
                .setView(input)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String text = input.getText().toString().trim();
                        if (mListener == null) {
                            return;
                        }
                        if (text.length() == 0) {
                            mListener.onEnd(new SpeechError(ERROR_NO_MATCH, "no match"));
                            return;
                        }
                        ArrayList<RecognizerResult> results = new ArrayList<RecognizerResult>();
                        results.add(new RecognizerResult(text, 100));
                        mListener.onResults(results, true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mListener != null) {
                            mListener.onEnd(new SpeechError(ERROR_CANCELLED, "cancelled"));
                        }
                    }
                })
                .create();
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }
}
