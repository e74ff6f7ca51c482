/*
 * Screen that only sets its layout and title.
 */
package com.huawei.ott.tj.activity;

import android.os.Bundle;

import com.huawei.android.ttshare.R;

public class QiyiActivity extends BaseActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiyi );
		setMiddleTitle(R.string.my_qiyi);
	}
}
