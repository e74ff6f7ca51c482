/*
 * Reads the device locale into a language-country tag.
 */
package com.huawei.gallery.datasource.configs;

import android.content.Context;

import java.util.Locale;

/**
 * Device settings sent with each gallery request.
 */
public class DeviceConfigs {
    public String language;

    public DeviceConfigs(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // For English in the US this gives "en-US"; a locale without a country gives "en-".
        language = locale.getLanguage() + "-" + locale.getCountry();
    }
}
