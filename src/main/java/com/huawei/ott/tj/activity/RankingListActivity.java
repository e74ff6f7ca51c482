/*
 * Debug screen with a text field and add, delete and list buttons.
 */
package com.huawei.ott.tj.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.ott.tj.logic.impl.EpgFeedManagerImpl;
import com.huawei.ott.tj.util.StringUtils;

/**
 * Each button starts a new AnsycTry that gets the field's text as its id and the button's action
 * word as its only parameter.
 */
public class RankingListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_favorite);
		// 查询结果
		final TextView textView = (TextView) findViewById(R.id.test_favorite_edit);
		textView.setTextColor(Color.BLACK);
		
		// 添加收藏
		Button addButton = (Button) findViewById(R.id.test_favorite_add);
		addButton.setTextColor(Color.BLACK);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new task is made per click, since an AsyncTask may be executed only once.
				new AnsycTry(textView.getText().toString()).execute("add");
			}
		});
		
		// 删除收藏
		Button delButton = (Button) findViewById(R.id.test_favorite_del);
		delButton.setTextColor(Color.BLACK);
		delButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AnsycTry(textView.getText().toString()).execute("del");
			}
		});
		
		// 查询收藏信息
		Button lstButton = (Button) findViewById(R.id.test_favorite_lst);
		lstButton.setTextColor(Color.BLACK);
		lstButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AnsycTry(textView.getText().toString()).execute("lst");
			}
		});
		setMiddleTitle(R.string.ranking_list);
	}
	
	/**
	 * Takes the action as params[0] and returns an empty string.
	 */
	private class AnsycTry extends AsyncTask<String, TextView, String>{

		private String id = "";
		
		public AnsycTry(String id) {
			super();
			// Empty input keeps the default empty id.
			if (StringUtils.isNotEmpty(id))
				this.id = id;
		}

		@Override
		protected String doInBackground(String... params) {
			new EpgFeedManagerImpl();
			if (params[0].equals("add")) {
			} else if (params[0].equals("del")) {
			} else if (params[0].equals("lst")) {
			}
			
			return "";
		}
		
		
	}
}
