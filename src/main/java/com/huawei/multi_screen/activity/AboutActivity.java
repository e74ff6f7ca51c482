package com.huawei.multi_screen.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.huawei.multi_screen.R;
import com.huawei.multi_screen.util.DebugLog;

/**
 * 关于页面：显示应用名称、说明和版本号。Opened from the settings tab's About row.
 */
public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.about_layout);
        TextView versionTv = (TextView) findViewById(R.id.about_tv_version);
        versionTv.setText(getString(R.string.about_app_version) + " " + getVersionName());
    }

    /**
     * The version name of this package, as the manifest declares it; empty if it can't be read.
     */
    private String getVersionName() {
        try {
            String name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.e(TAG, "getVersionName", e);
            return "";
        }
    }
}
