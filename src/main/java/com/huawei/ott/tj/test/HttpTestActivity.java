/*
 * Debug screen that shows the raw reply of one GET request built by UrlUtils.getSeriesInfoUrl.
 * onCreate sets a bare TextView as the content and starts a worker thread. That thread calls
 * UrlUtils.confEpgServer, runs a blocking GET through AtomUtils and posts the text to mHander,
 * which sets it on the view.
 */
package com.huawei.ott.tj.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.huawei.ott.tj.entity.HttpResult;
import com.huawei.ott.tj.util.AtomUtils;
import com.huawei.ott.tj.util.UrlUtils;
import com.huawei.ott.tj.util.Log;

public class HttpTestActivity extends Activity {
    private static final String LOGTAG = "ottClient";
    private TextView textView;
    protected static final int UI_SET_TEXTVIEW = 0;
    /**
     * Created with the activity on the main thread, so handleMessage runs there and may touch the
     * view; the worker thread only posts messages to it.
     */
    private Handler mHander = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case UI_SET_TEXTVIEW:
                HttpTestActivity.this.textView.setText((String) msg.obj);
                break;

            default:
                break;
            }
        };
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.textView = new TextView(this);
        this.setContentView(this.textView);
        
        new Thread(){
            public void run() {
                UrlUtils.confEpgServer(HttpTestActivity.this, false);
                HttpResult httpResult = AtomUtils.getHttpGetResult(UrlUtils.getSeriesInfoUrl("10000"));
                
                // Shows the body when there is one, otherwise the result's string form, so a
                // failed request still puts some text on screen.
                if(httpResult.getResponseContent() != null) {
                    Log.i(LOGTAG, httpResult.getResponseContent());
                    mHander.sendMessage(mHander.obtainMessage(UI_SET_TEXTVIEW, httpResult.getResponseContent()));
                }else {
                    Log.i(LOGTAG,httpResult.toString());
                    mHander.sendMessage(mHander.obtainMessage(UI_SET_TEXTVIEW, httpResult.toString()));
                }
                
            };
        }.start();
    }
}
