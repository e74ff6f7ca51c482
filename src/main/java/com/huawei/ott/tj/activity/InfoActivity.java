/*
 * Menu screen listing four rows, built by getData and shown through a SimpleAdapter: play record,
 * favorites, account and logout. A tap passes the row position to showDetail. showDetail opens the
 * matching activity or, for the logout row, asks for confirmation before clearing the stored login
 * state.
 */
package com.huawei.ott.tj.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.ott.tj.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的奇艺页面
 */
public class InfoActivity extends BaseActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info);
        setMiddleTitle(R.string.my_qiyi);

        // 菜单数据源
        List<Map<String, Object>> data = getData();
        // Only the "img" and "title" keys are bound, to the row's image view and title view. Other
        // map keys, such as "id", are not used by the adapter.
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.info_item, new String[] { "img", "title" },
                new int[] { R.id.img, R.id.title });
        listView = (ListView) findViewById(R.id.infoListView);
        listView.setAdapter(simpleAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showDetail(position);
            }
        });
    }

    /**
     * Positions follow the order of the list built by getData, so reordering or inserting rows
     * there must be mirrored in these cases. Positions without a case do nothing.
     */
    public void showDetail(int position) {
        Intent intent = new Intent();
        switch (position) {
        case 0:
            // 点击“播放记录”进入
            intent.setClass(InfoActivity.this, PlayRecordActivity.class);
            startActivity(intent);
            break;
        case 1:
            // 点击“我的收藏”进入
            intent.setClass(InfoActivity.this, MyFavoriteActivity.class);
            startActivity(intent);
            break;
        case 2:
            // 点击“帐号详情”进入
            intent.setClass(InfoActivity.this, MyAccountActivity.class);
            startActivity(intent);
            break;
        case 3:// 退出当前帐号
            showLogoutDialog();
            break;
        case 5:// 测试代码
            intent.setClass(InfoActivity.this, DebugSettingActivity.class);
            startActivity(intent);
            break;
        default:
            break;
        }

    }

    /* 退出登录提示对话框 */
    private void showLogoutDialog() {

        // Only the positive button has a listener. The negative button just closes the dialog.
        AlertDialog mDialog = new AlertDialog.Builder(this).setTitle(R.string.common_dialog_title_text_eixt)
                .setIcon(android.R.drawable.ic_dialog_alert).setMessage(R.string.confirm_back_qiyicloud)
                .setPositiveButton(R.string.common_dialog_btn_text_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logging out stores an empty auto-login value and sets the global
                        // IS_LOGINED flag to false, then leaves through processBack.
                        SharedPreferencesUtils.setAutoLogin(InfoActivity.this, "");
                        DlnaApplication.IS_LOGINED = false;
                        processBack();
                    }
                }).setNegativeButton(R.string.common_dialog_btn_text_cancel, null).create();
        mDialog.show();
    }

    // 测试代码
    public void displayMsg() {
        Toast.makeText(InfoActivity.this, "hello", 3).show();
    }

    /**
     * Builds the rows in the fixed order that showDetail's positions depend on. The logout row
     * reuses the account icon.
     */
    private List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("img", R.drawable.phone_my_played);
        map.put("id", "id_1");
        map.put("title", getString(R.string.play_record));
        list.add(map);

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("img", R.drawable.phone_my_favor);
        map2.put("title", getString(R.string.favorite));
        list.add(map2);

        Map<String, Object> map3 = new HashMap<String, Object>();
        map3.put("img", R.drawable.phone_my_account);
        map3.put("title", getString(R.string.my_account));
        list.add(map3);

        Map<String, Object> map4 = new HashMap<String, Object>();
        map4.put("img", R.drawable.phone_my_account);
        map4.put("title", getString(R.string.logout));
        list.add(map4);

        return list;
    }
}
