/*
 * Checks how SelectCountryActivity builds its list. While Util's country list is empty it shows a
 * single default entry. Once CountryListService has fetched the list and written
 * countryInfolist.xml under files/, a new screen shows the full list. Each step first empties the
 * shared list with saveSMSAvailableCountryInfo, so the last screen can only get its entries from
 * the saved file. Picking an item returns its calling code to the caller.
 */
package com.huawei.cloudservice;

import static com.huawei.cloudservice.LoginLogoutTest.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.huawei.cloudservice.sdk.accountagent.biz.http.request.data.SMSCountryInfo;
import com.huawei.cloudservice.sdk.accountagent.biz.service.CountryListService;
import com.huawei.cloudservice.sdk.accountagent.ui.login.SelectCountryActivity;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The SMS country list, +86/cn until the country list service has fetched it into files/. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CountryListTest extends AccountServerTestBase {

    @Test
    public void countryListFromServiceThenSelectCountry() throws Exception {
        // Empties the shared static list, so the screen starts from nothing.
        Util.saveSMSAvailableCountryInfo(new ArrayList<SMSCountryInfo>());
        ListView list = countryList(Robolectric.buildActivity(SelectCountryActivity.class).setup().get());
        // With nothing loaded the list has one entry, +86 / China.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("+86", item(list, 0).get("country_code"));
        assertEquals("China", item(list, 0).get("country_name"));

        Util.saveSMSAvailableCountryInfo(new ArrayList<SMSCountryInfo>());
        // Creating the service and sending one start command (flags 0, start id 1) runs its fetch.
        Robolectric.buildService(CountryListService.class).create().startCommand(0, 1);
        // The service fills Util.countryInfoList; the server's list has three countries, so the
        // wait ends at size 3.
        waitFor(() -> Util.countryInfoList.size() == 3);
        assertTrue(new File(app.getFilesDir(), "countryInfolist.xml").exists());

        // a later start reads the saved file
        Util.saveSMSAvailableCountryInfo(new ArrayList<SMSCountryInfo>());
        SelectCountryActivity select = Robolectric.buildActivity(SelectCountryActivity.class).setup().get();
        list = countryList(select);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Germany", item(list, 1).get("country_name"));
        // Position 1 is Germany; the click finishes the screen with RESULT_OK and +49 as the
        // countryCalling_code extra.
        list.performItemClick(null, 1, 1);
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals("+49", shadowOf(select).getResultIntent().getStringExtra("countryCalling_code"));
    }

    private static ListView countryList(Activity activity) {
        return activity.findViewById(id(activity, "CS_country_list"));
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, String> item(ListView list, int position) {
        // Each adapter item is a map keyed by country_code and country_name; the cast is unchecked
        // because getItem returns Object.
        return (HashMap<String, String>) list.getAdapter().getItem(position);
    }
}
