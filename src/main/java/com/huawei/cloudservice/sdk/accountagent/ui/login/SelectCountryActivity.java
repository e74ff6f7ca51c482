/*
 * Lists the countries returned by Util.getSMSAvailableCountryInfo and returns the one the user
 * taps to the activity that started this screen. onCreate loads the layout and then builds the
 * list. initAdapterListData turns each SMSCountryInfo into a row map, SimpleAdapter binds the
 * map's code and name keys to two text views, and the click listener reads the tapped row back out
 * of the adapter. The chosen calling code and name go back as extras on a RESULT_OK intent, under
 * CALLING_CODE and NAME_STRING.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.SMSCountryInfo;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectCountryActivity extends Activity
{
    /**
     * Default constructor.
     */
    public SelectCountryActivity()
    {
    }

    /**
     * Public extra keys that the caller reads from the result intent; NAME_STRING is also the
     * row-map key for the country name.
     */
    public static final String NAME_STRING = "country_name";

    public static final String CALLING_CODE = "countryCalling_code";

    /**
     * Row-map key for the calling code, used only inside this screen; the result carries the same
     * value under CALLING_CODE instead.
     */
    private static final String CODE_STRING = "country_code";

    private ListView mCountryList = null;

    private SimpleAdapter simpleAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initResourceRefs runs, otherwise findViewById there finds
        // no list.
        super.setContentView(ResourceLoader.loadResourceId(this, "layout",
                "cloudservice_select_country_code"));
        initResourceRefs();
    }

    private void initResourceRefs()
    {
        mCountryList = (ListView) findViewById(ResourceLoader.loadResourceId(
                this, "id", "CS_country_list"));

        ArrayList<HashMap<String, String>> itemListData = new ArrayList<HashMap<String, String>>();

        // The from and to arrays pair up by position, so in each row CODE_STRING fills
        // CS_country_code and NAME_STRING fills CS_country_name.
        simpleAdapter = new SimpleAdapter(this,
                initAdapterListData(itemListData),
                ResourceLoader.loadResourceId(this, "layout",
                        "cloudservice_countrycode_list"), new String[] {
                        CODE_STRING, NAME_STRING }, new int[] {
                        ResourceLoader.loadResourceId(this, "id",
                                "CS_country_code"),
                        ResourceLoader.loadResourceId(this, "id",
                                "CS_country_name") });
        mCountryList.setAdapter(simpleAdapter);
        mCountryList.setOnItemClickListener(mCountryListListener);
    }

    AdapterView.OnItemClickListener mCountryListListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                long arg3)
        {
            // arg2 is the tapped position, and getItem returns the same HashMap that
            // initAdapterListData built for that row.
            HashMap<String, String> map = (HashMap<String, String>) simpleAdapter.getItem(arg2);
            Intent intent = new Intent();
            // The value stored under country_code is the calling code, so it is returned under the
            // CALLING_CODE key.
            intent.putExtra(SelectCountryActivity.CALLING_CODE,
                    map.get(CODE_STRING));
            intent.putExtra(SelectCountryActivity.NAME_STRING,
                    map.get(NAME_STRING));
            SelectCountryActivity.this.setResult(Activity.RESULT_OK, intent);
            SelectCountryActivity.this.finish();
        }
    };

    private ArrayList<HashMap<String, String>> initAdapterListData(
            ArrayList<HashMap<String, String>> itemListData)
    {
        // Rows follow the order of this list; an empty list leaves itemListData empty, and the
        // screen then shows no rows.
        ArrayList<SMSCountryInfo> list = Util.getSMSAvailableCountryInfo(this);
        if (list.size() > 0)
        {
            for (int i = 0; i < list.size(); i++)
            {
                HashMap<String, String> map = new HashMap<String, String>();
                map.put(CODE_STRING, list.get(i).getCallingCode());
                map.put(NAME_STRING, list.get(i).getCountryName());
                itemListData.add(map);
            }

        }

        // Returns the same list instance that was passed in, now filled with one map per country.
        return itemListData;
    }
}
