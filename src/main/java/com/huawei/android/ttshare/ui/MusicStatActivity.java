/*
 * Runs only the base onCreate, with no layout of its own. It declares a location extra key and two
 * location codes, and musicLocType defaults to the phone code.
 */
package com.huawei.android.ttshare.ui;

import android.os.Bundle;

import com.huawei.android.ttshare.base.BaseActivity;

public class MusicStatActivity extends BaseActivity {
	public static final String KEY_LOCATION = "location";

	public static final int LOCATION_MYPHONE = 0;

	public static final int LOCATION_DLNA_DEVICE = 1;

	private int musicLocType = LOCATION_MYPHONE;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
