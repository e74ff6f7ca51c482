package com.huawei.android.ttshare.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.service.MyBroadcastReceiver;
import com.huawei.android.ttshare.ui.view.AutoNewLineView;
import com.huawei.android.ttshare.ui.view.MyProgressView;
import com.huawei.android.ttshare.ui.view.MyScrollView;
import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.stb.cloud.CloudServiceSdkInterface;
import com.huawei.stb.cloud.aidl.FriendInfo;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;

/**
 * Share screen. Receivers come from recent friends or typed text, and the media comes from the
 * "urls" string-list extra.
 */
public class ShareAcivity extends BaseActivity implements MyBroadcastReceiver.CallBackActivity {
	private String TAG = "IShare.Cloud.ShareAcivity";

	private MyScrollView mSrollView;// Scrollview instance
	private EditText mEdittext;// editText instance
	private LinearLayout latelyShareFriendsLayout;// the layout of lately share friends
	private AutoNewLineView mHistoryLayout;// the layout for showing lately share friends
	
	private Button mCancleBtn;// cancle button instance
	private Button mSentBtn;// send button instance
	private PopupWindow mPop;// Popupwindow instance
	private Button mModifyBtn = null;
	private TextView theClickTextView;// indicate the click TextView
	
	MyProgressView progressView;// progressView instance
	ArrayList<FriendInfo> friendsList;
	private int position;// indicate the position of the friendsList
	
	//The handler of the ShareActivity
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 1001 enables and restyles the send button, and 1002 disables it. The scroll view is
			// given this handler in initView.
			if (msg.what == 1001) {
				mSentBtn.setEnabled(true);
				mSentBtn.setClickable(true);
				mSentBtn.setBackgroundResource(R.drawable.share_send_btn);
				mSentBtn.setTextColor(Color.WHITE);
			}
			if (msg.what == 1002) {
				mSentBtn.setEnabled(false);
				mSentBtn.setClickable(false);
				mSentBtn.setBackgroundResource(R.drawable.share_cancel_btn);
				mSentBtn.setTextColor(getResources().getColor(R.color.send_share_unclickable_color));
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DebugLog.i(TAG, "onCreate.............");

		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_share);
		
		initView();
		showHistory();
		bindEvents();
	}
	
	/**
	 * init all views of ShareActivity
	 */
	private void initView() {
		mSrollView = (MyScrollView) findViewById(R.id.mScrollView);
		// The receiver list starts out null. The send handler creates a list if it is still null
		// when text was typed.
		mSrollView.setReceivers(null);
		mSrollView.setHandler(mHandler);

		mEdittext = (EditText) mSrollView.findViewById(R.id.mEdittext);
		mCancleBtn = (Button) findViewById(R.id.cancle);
		mSentBtn = (Button) findViewById(R.id.send);
		
		// now it is unclickable
		mSentBtn.setClickable(false);
		mSentBtn.setEnabled(false);
		
		mHistoryLayout = (AutoNewLineView) findViewById(R.id.history_send);
		latelyShareFriendsLayout = (LinearLayout) findViewById(R.id.lately_share_friends_layout);
	}

	/**
	 * show lately share friends 
	 */
	private void showHistory() {
		friendsList = CloudServiceSdkInterface.queryShareFriendsList(this, 2);//query the lately share friends list
		DebugLog.i(TAG, "history list is:" + friendsList);
		
		// A null result hides the recent-friends section. An empty list keeps the section visible
		// with no entries.
		if (friendsList == null) {
			latelyShareFriendsLayout.setVisibility(View.GONE);//if no friends,invisible the lately share friends layout
		} else {
			for (int i = 0; i < friendsList.size(); i++) {
				final TextView mTextView = new TextView(this);
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				
				mTextView.setLayoutParams(param);
				String name = friendsList.get(i).getSharedName();
				// Friends without a shared name are shown by account.
				if(name == null){
					name = friendsList.get(i).getSharedAccount();
				}
				mTextView.setText(name);
				mTextView.setTextSize(20);
				mTextView.setTextColor(Color.BLACK);
				mTextView.setGravity(Gravity.CENTER_VERTICAL);
				mTextView.setBackgroundResource(R.drawable.lately_share_btn);
				// The tag is the friend's index in friendsList. onActivityResult also uses it as
				// the child index in mHistoryLayout, which holds only if the children were added
				// in list order.
				mTextView.setTag(i);//set tag of the TextView ，witch is the index in the query list
				mHistoryLayout.addView(mTextView);
				
				//the edittext button have longclick listener
				mTextView.setOnLongClickListener(new OnLongClickListener() {
					
					@Override
					public boolean onLongClick(View v) {
						DebugLog.i(TAG, "edittext the history friends");
						position = (Integer) v.getTag();
						showEditPop(v, position);
						return true;
					}
				});
				
				// the add receiver button have click listener
				mTextView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {						
						DebugLog.i(TAG, "add receiver");
						position = (Integer) v.getTag();
						String account = friendsList.get(position).getSharedAccount();
						// Passes the tapped name's measured width, its text and its account to the
						// scroll view.
						mSrollView.addReceiver(v.getMeasuredWidth(), ((TextView)v).getText().toString(), account);
					}
				});
			}
		}
	}

	private void bindEvents() {
		mCancleBtn.setOnClickListener(mClickListener);
		mSentBtn.setOnClickListener(mClickListener);
		mEdittext.setOnClickListener(mClickListener);
		mSrollView.setOnClickListener(mClickListener);
	}
	
	// the clicklistener for those views
	View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DebugLog.i(TAG, "onClick");
			if (v == mSentBtn) {// if click the send button
				
				// The flag is set before validation, so it stays set even when the send is refused
				// below.
				mSrollView.isSentBtnClicked = true;
				String mEditInput = mSrollView.getmEdittext().getText()
						.toString();
				ArrayList<String> receivers = mSrollView.getReceivers();
				//check if receivers exists,at least one
				if (((mEditInput == null) || ("".equals(mEditInput)))
						&& ((receivers == null) || receivers.size() == 0)) {
					Toast.makeText(ShareAcivity.this,
							getResources().getString(R.string.input_receiver),
							Toast.LENGTH_LONG).show();
					DebugLog.i(TAG, "please input receivers...........");
					return;
				}
				if ((mEditInput != null) && (!"".equals(mEditInput))) {//if edittext is not empty,add it to receivers
					if (receivers == null) {
						receivers = new ArrayList<String>();
					}
					// Typed text becomes one extra receiver alongside the chosen ones.
					receivers.add(mEditInput);
				}

				ArrayList<MediaInfo> mediaInfoList = new ArrayList<MediaInfo>();
				ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");//get the media urls
				// Without the "urls" extra the send stops silently: no receiver check and no
				// progress view.
				if(urls == null){
					DebugLog.i(TAG, "url is null.....");
					return ;
				}
				for (String url : urls) {
					MediaInfo mediaInfo = new MediaInfo();
					mediaInfo.setMediaUrlLocal(url);
					mediaInfoList.add(mediaInfo);
					DebugLog.i(TAG, "send share request,url is :" + url);
				}
				// Order: check receivers, publish the media list and this activity globally, then
				// show progress. doActivity dismisses that progress view.
				CloudServiceSdkInterface.checkValidReceiver(ShareAcivity.this, receivers);
				
				//set the urls and current context to GlobalVariables
				GlobalVariables.setMediaInfoList(mediaInfoList);
				GlobalVariables.setActivity(ShareAcivity.this);

				// show the progressDialog
				progressView = new MyProgressView(ShareAcivity.this);
				progressView.show();

			}
			if (v == mCancleBtn) {// if click the cancel button,finish this activity
				 DebugLog.i(TAG, "cancel share");
				 // finish() does not destroy the window at once, so the token used below is still
				 // valid.
				 ShareAcivity.this.finish();
				 //hide keyboard
				 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				 imm.hideSoftInputFromWindow(mSrollView.getmEdittext().getWindowToken(), 0);				
			}
			if (v == mModifyBtn) {// if click the modify nickname button
				
				// The tag was set when this popup was built. dismissPop nulls mPop, so every new
				// popup gets the position of its own long press.
				int pos = (Integer) v.getTag();
				DebugLog.i(TAG, "click left btn,pos is " + pos);

				Intent intent = new Intent();
				intent.setClass(ShareAcivity.this, ModifyNickNameActivity.class);
				intent.putExtra("account", friendsList.get(pos).getSharedAccount());
				// The reply is matched by result code 1002, not by this request code.
				startActivityForResult(intent, 10002);
				dismissPop();
			}

		}
	};

	/**
	 * show PopupWindow
	 * @param mView
	 * @param pos
	 */
	private void showEditPop(View mView, int pos) {
		// A popup is built only when none exists. A long press while one is open reuses it with
		// its old position tag.
		if(mPop == null){// if PopupWindow was not showed,initialize the PopupWindow and the Button of PopupWindow
			// get the layout
			View myEditPop = LayoutInflater.from(this).inflate(R.layout.pop_friend_del,null);
			mPop = new PopupWindow(myEditPop, LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
			mModifyBtn = (Button) myEditPop.findViewById(R.id.del);
			mModifyBtn.setText(getResources().getString(R.string.edit_nick_name));
			mModifyBtn.setOnClickListener(mClickListener);

			// set the background of the PopupWindow
			mPop.setOutsideTouchable(false);
			mPop.setBackgroundDrawable(new BitmapDrawable());
			
			//set the data tag for the button ,store the position of the history
			mModifyBtn.setTag(pos);
		}
		
		// show the PopupWindow
		if(!(mPop.isShowing())){

			// Shown 200 pixels above the usual drop-down position of the long-pressed name.
			mPop.showAsDropDown(mView, 0, -200);
			// set the clicked TextView background
			mView.setBackgroundResource(R.drawable.lately_share_btn_click);
			// record the click TextView
			theClickTextView = (TextView) mView;
		}
	}
	
	//if Pop not null and showing,dismiss the pop
	private void dismissPop(){
		if(mPop != null && mPop.isShowing()){
			DebugLog.i(TAG, "dismiss the pop");
			mPop.dismiss();
			// Dropping the popup makes the next long press build a new one.
			mPop = null;
			//reset the background of the click TextView
			theClickTextView.setBackgroundResource(R.drawable.lately_share_btn);
		}
	}

	/**
	 * dealing with the result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.i(TAG, "get result from nick，resultCode："+resultCode);
		if (resultCode == 1002) {// if result is 1002,dealing with newNickName
			// Only the visible label changes; friendsList keeps the old name.
			String newNickName = data.getStringExtra("newNickName");
			//set local TextVeiw text to the new NickName
			TextView mClickTextView = (TextView) mHistoryLayout.getChildAt(position);
			mClickTextView.setText(newNickName);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While the popup is open, the first touch-down only dismisses it and is consumed, so
		// views underneath never see it.
		if(ev.getAction() == MotionEvent.ACTION_DOWN && mPop != null && mPop.isShowing()){//if down and Pop isShowing,dismiss the Pop
			DebugLog.i(TAG, "dispatchTouchEvent to dismiss pop");
			dismissPop();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void doActivity() {//dismiss the ProgressView after sharing
		progressView.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Drops the friend list and the scroll view's item and receiver lists when the activity is
		// destroyed.
		super.onDestroy();
		DebugLog.i(TAG, "release list");
		if (friendsList != null) {
			friendsList.clear();
			friendsList = null;
		}
		if(mSrollView != null){
			if (mSrollView.getItemViewList() != null) {
				mSrollView.setItemViewList(null);
			}
			if (mSrollView.getReceivers() != null) {
				mSrollView.setReceivers(null);
			}
		}
	}

}
