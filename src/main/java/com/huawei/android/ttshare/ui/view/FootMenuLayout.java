/*
 * Inflates the top menu layout and adds it as this linear layout's only child from either
 * constructor, so it works whether created in code or from XML.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.huawei.android.ttshare.R;

public class FootMenuLayout extends LinearLayout {

	private Context mContext;

	private LayoutInflater mInflater;

	public FootMenuLayout(Context context) {
		super(context);
		initLayout(context);
	}

	public FootMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	private void initLayout(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		this.addView(mInflater.inflate(R.layout.top_menu, null));
	}
}
