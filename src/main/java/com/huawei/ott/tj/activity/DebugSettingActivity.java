/*
 * Lets a tester read and replace the stored EPG server: the field shows the saved value, or the
 * default when none is saved, and the button saves a non-empty entry and reconfigures the server
 * lookup.
 */
package com.huawei.ott.tj.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.ott.tj.util.DebugSetting;
import com.huawei.ott.tj.util.StringUtils;
import com.huawei.ott.tj.util.UrlUtils;

/**
 * Test screen for the EPG server kept in ott_server_path.conf ("EDS:http://host:port" or
 * "EPG:http://host:port"). Saving writes it and makes the next request find the EPG server again.
 */
public class DebugSettingActivity extends BaseActivity {
    private EditText epgUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.debug_setting);
        epgUrl = (EditText) findViewById(R.id.epgURL);
        String server = DebugSetting.getServer();
        epgUrl.setText(StringUtils.isEmpty(server) ? UrlUtils.DEFAULT_SERVER : server);
        findViewById(R.id.updateEPGURL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so an entry of only spaces counts as empty and is not saved.
                String url = epgUrl.getText().toString().trim();
                if (StringUtils.isNotEmpty(url)) {
                    DebugSetting.saveServer(url);
                    UrlUtils.confEpgServer(DebugSettingActivity.this, true);
                }
                // Shows the stored value even when nothing was saved, so an empty entry displays
                // the old server; String.valueOf turns a null into the text null.
                Toast.makeText(DebugSettingActivity.this, String.valueOf(DebugSetting.getServer()), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
