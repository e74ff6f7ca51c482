/*
 * Builds a two-button dialog from a fixed layout and shows it as soon as the object is
 * constructed. Button taps and cancel are forwarded to the onBtnClickListener given to
 * setBtnListener. Each button callback gets the dialog and its content view, so it can dismiss the
 * dialog or read the view. Text comes either from four string resource ids or from a content
 * string plus a default title and default button texts loaded in the constructor. The handlers
 * call the listener directly, so setBtnListener is expected before the user can tap or cancel.
 */
package com.huawei.android.ttshare.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.util.DebugLog;

public class EspeciallyAlertDialog {
	private Context                 context;
	private TextView                alertTitle;
	private TextView                alertTv;
	private Button                  mLeftBtn;
	private Button                  mRightBtn;
	private View              view;
	private Dialog dialog;
	private String                  mDefaultDialogTitle;
	private String                  mDefaultLeftBtnText;
	private String                  mDefaultRightBtnText;

	private onBtnClickListener clickListener;

	/** 默认构造提示框 */
	public EspeciallyAlertDialog(Context context) {
		// initView builds and shows the dialog first; the defaults loaded afterward are used by
		// setContentText.
		this.context = context;
		initView();
		setListener();
		Resources r = context.getResources();
		mDefaultDialogTitle = r.getString(R.string.alert_dialog_title);
		mDefaultLeftBtnText = r.getString(R.string.common_dialog_btn_text_yes);
		mDefaultRightBtnText = r.getString(R.string.common_dialog_btn_text_no);
	}

	/** 初始化ui */
	private void initView() {
		// Inflated without a parent; this view becomes the dialog content and is passed to each
		// button callback.
		view = LayoutInflater.from(context).inflate(R.layout.dialog_especially_alert, null);
		dialog = new Dialog(context, R.style.ott_process_dialog);
		// Touching outside does not dismiss the dialog; the back key still cancels it, which
		// reaches onCancel below.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view);
		// The dialog was just created and is not yet showing, so constructing this object always
		// displays it.
		if (!dialog.isShowing()) {
			dialog.show();
		}
		alertTitle = (TextView)view.findViewById(R.id.alert_title);
		alertTv = (TextView)view.findViewById(R.id.alert_tv);
		mLeftBtn = (Button)view.findViewById(R.id.leftBtn);
		mRightBtn = (Button)view.findViewById(R.id.rigntBtn);
	}

	/** 设置监听器 */
	private void setListener() {
		mLeftBtn.setOnClickListener(mClickLintener);
		mRightBtn.setOnClickListener(mClickLintener);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				clickListener.onCancel(dialog);
			}
		});
	}

	/** 按钮的监听器 */
	View.OnClickListener mClickLintener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Views are compared by identity: the left button maps to leftClick and the right
			// button to RigntClick.
			if (v == mLeftBtn) {
				DebugLog.d("TAG", "click left btn");
				clickListener.leftClick(dialog, view);
			}
			if (v == mRightBtn) {
				DebugLog.d("TAG", "click right btn");
				clickListener.RigntClick(dialog, view);
			}
		}
	};

	/** 设置提示框各部份的文本内容 */
	public void setDefaultText(int titleSourcesId, int contentSourcesId, int btnTxt1SourcesId,
			int btnTxt2SourcesId) {
		// Each argument is a string resource id, in the order title, content, left button, right
		// button.
		alertTitle.setText(context.getResources().getString(titleSourcesId));
		alertTv.setText(context.getResources().getString(contentSourcesId));
		mLeftBtn.setText(context.getResources().getString(btnTxt1SourcesId));
		mRightBtn.setText(context.getResources().getString(btnTxt2SourcesId));
	}

	/** 仅仅设置content */
	public void setContentText(String content) {
		// Sets the title and both buttons to the defaults loaded in the constructor, with the yes
		// text on the left and the no text on the right.
		alertTitle.setText(mDefaultDialogTitle);
		alertTv.setText(content);
		mLeftBtn.setText(mDefaultLeftBtnText);
		mRightBtn.setText(mDefaultRightBtnText);
	}

	/** 设置提示框的按钮点击回调事件 */
	public void setBtnListener(onBtnClickListener listener) {
		this.clickListener = listener;
	}

	/** 关闭提示框 */
	public void close() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	/** 展示提示框 */
	public void show() {
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}

	public String getContentText() {
		// Returns an empty string instead of null when the view has no text.
		return alertTv.getText() == null ? "" : alertTv.getText().toString();
	}

	/**
	 * The empty bodies let callers override only the callbacks they need.
	 */
	public static class onBtnClickListener implements DialogInterface.OnCancelListener {
		public void leftClick(Dialog dialog, View view) {
		}

		public void RigntClick(Dialog dialog, View view) {
		}

		@Override
		public void onCancel(DialogInterface dialog) {
		}
	}

	/** 设置大小文本 */
	public void setTheSize(String size) {
		// Replaces only the content text, putting size into the alert text resource via
		// String.format.
		alertTv.setText(String.format(context.getResources().getString(R.string.alert_dialog_text), size));
	}

}
