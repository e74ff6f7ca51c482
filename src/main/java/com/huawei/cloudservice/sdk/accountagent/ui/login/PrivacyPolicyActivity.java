/*
 * Displays a privacy agreement that is stored as a local HTML file named after the current
 * language, and fetches the file first when it is missing. Creation hides the content and retry
 * panels and calls SendAgreeMentRequest. If a matching file exists under PATH, it is loaded into
 * the WebView; otherwise RequestRolicyActivity is started for a result. onActivityResult either
 * loads the page or shows the retry panel, whose button repeats the same check. The wait, content
 * and retry layouts are switched to reflect the loading, shown and failed states.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

public class PrivacyPolicyActivity extends LoginBaseActivity {
    private LinearLayout mWaitLayout = null;

    private LinearLayout mContentLayout = null;

    private LinearLayout mRetryLayout = null;

    private WebView mWebView = null;

    private Button mBtnRetry = null;

    private WebSettings websetting;

    /**
     * Static and assigned in initResourceRefs, so it must be set before hasAgreement, showComment
     * or the retry listener read it.
     */
    public static String PATH = null;

    public static final String HTMLNAME = ".html";

    public static final String PREX_URL = "http://";

    /**
     * Repeats the SendAgreeMentRequest decision: show the stored page if it fits the locale,
     * otherwise request it again.
     */
    View.OnClickListener mRetryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String myHtml = hasAgreement();
            if (myHtml != null) {
                showComment();
            } else {
                Util.deleteZipHtmlFile(PATH);
                Intent intent = new Intent(PrivacyPolicyActivity.this,
                        RequestRolicyActivity.class);
                startActivityForResult(intent, AGREEN_MENT);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(ResourceLoader.loadResourceId(this, "layout",
                "cloudservice_privacy_policy"));

        initResourceRefs();
    }

    private void initResourceRefs() {
        // Ends with a slash so that a file name such as "en.html" can be appended directly.
        PATH = getFilesDir().getAbsolutePath() + "/" + "privaces" + "/";
        mRetryLayout = (LinearLayout) findViewById(ResourceLoader
                .loadResourceId(this, "id", "CS_retry_lay"));
        mWaitLayout = (LinearLayout) findViewById(ResourceLoader
                .loadResourceId(this, "id", "CS_waiting_lay"));
        mContentLayout = (LinearLayout) findViewById(ResourceLoader
                .loadResourceId(this, "id", "CS_content_lay"));

        mBtnRetry = (Button) findViewById(ResourceLoader.loadResourceId(this,
                "id", "CS_Btn_retry"));
        mBtnRetry.setOnClickListener(mRetryListener);

        mWebView = (WebView) findViewById(ResourceLoader.loadResourceId(this,
                "id", "CS_webview"));
        websetting = mWebView.getSettings();
        // Serves cached content when any is available and goes to the network only when nothing is
        // cached.
        websetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        mContentLayout.setVisibility(View.GONE);
        mRetryLayout.setVisibility(View.GONE);
        // Runs after PATH and all views are assigned, because both branches depend on them.
        SendAgreeMentRequest();
    }

    private final static int AGREEN_MENT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK for this request code loads the page; a cancel or any other result leaves
        // the user on the retry panel.
        if (AGREEN_MENT == requestCode && resultCode == RESULT_OK) {
            mRetryLayout.setVisibility(View.GONE);
            mWaitLayout.setVisibility(View.VISIBLE);
            showComment();
        } else {
            mRetryLayout.setVisibility(View.VISIBLE);
            mWaitLayout.setVisibility(View.GONE);
            mContentLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        clearWebviewData();
        super.onDestroy();
    }

    void SendAgreeMentRequest() {
        String myHtml = hasAgreement();
        if (myHtml != null) {
            showComment();
        } else {
            Util.deleteZipHtmlFile(PATH);
            Intent intent = new Intent(this, RequestRolicyActivity.class);
            startActivityForResult(intent, AGREEN_MENT);
        }
    }

    /**
     * Returns the stored name only when it equals locale plus ".html", ignoring case. For locale
     * "en", "EN.HTML" is accepted, while null, "" or "fr.html" all give null.
     */
    private String hasAgreement() {
        String locale = Util.getLanguage(this);

        String myLocaleHtml = locale + HTMLNAME;
        String myHtml = Util.loadAgreementName(PATH, locale);
        if (null == myHtml) {
            myHtml = null;
        } else if (TextUtils.isEmpty(myHtml)) {
            myHtml = null;
        } else if (!myHtml.equalsIgnoreCase(myLocaleHtml)) {
            myHtml = null;
        }
        return myHtml;
    }

    private void showComment() {
        String locale = Util.getLanguage(this);
        mContentLayout.setVisibility(View.GONE);
        // Builds the URL from the same PATH and locale that hasAgreement checked, so a stored name
        // that passed the check points to this file.
        mWebView.loadUrl("file:///" + PATH + locale + HTMLNAME);

        // The content panel stays hidden until onPageFinished fires, so the waiting panel remains
        // visible while the file loads.
        mWebView.setWebViewClient(new WebViewClient() {

            // 使用链接点击响应事件
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // http and https links open in an external viewer through ACTION_VIEW. Returning
                // true for every URL keeps the WebView on the agreement page, and links with other
                // schemes do nothing.
                if ((null != url) && (url.startsWith(PREX_URL) || url.startsWith("https://"))) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mContentLayout.setVisibility(View.VISIBLE);
                mRetryLayout.setVisibility(View.GONE);
                mWaitLayout.setVisibility(View.GONE);

            }
        });
    }

    /**
     * clear the WebView Data
     */
    private void clearWebviewData() {
        // Removes the WebView database files when the activity is destroyed, then stops any load
        // still in progress.
        this.deleteDatabase("webview.db");
        this.deleteDatabase("webviewCache.db");
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.freeMemory();
        }
    }

}
