/*
 * Feedback screen that shows a content label followed by the app's version name. Submitting clears
 * the input field and shows a success toast.
 */
package com.huawei.ott.tj.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.util.DebugLog;

public class FeedBackActivity extends BaseActivity {

    
    /**日志TAG*/
    private static final String TAG = "Ishare.UI";
    
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedfack_new);
        setMiddleTitle(R.string.feedback);
        et = (EditText) findViewById(R.id.sub_content);
        TextView tv = (TextView) findViewById(R.id.tv_content);
        // The label and the version name are joined with a tab. The version part is empty if the
        // package lookup fails.
        tv.setText(getString(R.string.content) + "\t" + getVersionName());
    }

    /**
     * 从包管理器获取当前apk版本名.
     * 
     * @return the version name
     */
    private String getVersionName() {
        String versionName = "";
        PackageManager pm = this.getPackageManager();
        try {
            // Looks up this app's own package. A NameNotFoundException is only logged, and the
            // empty default is returned.
            PackageInfo pi = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.w(TAG, "", e);
        }
        return versionName;
    }

    /**
     * 清空输入框并提示提交成功.
     * 
     * @param view
     *            the patameter can be ignored
     */
    public void commit(View view) {
        et.setText("");
        Toast.makeText(this, R.string.commit_success, Toast.LENGTH_SHORT).show();
    }
}
