/*
 * A popup offering three choices: pick from the album, take a picture, or cancel. The parent view
 * passed to showAtLocation serves as a backdrop, shown when the popup opens and hidden on dismiss.
 * Each button closes the popup first. The album choice then opens PhoDisplayActivity and the
 * camera choice calls Util.startCamera, and both report results back to the host activity.
 */
package com.huawei.multi_screen.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.huawei.multi_screen.R;
import com.huawei.multi_screen.activity.PhoDisplayActivity;
import com.huawei.multi_screen.bean.Constance;
import com.huawei.multi_screen.util.Util;

// 获取图片（手机相册/系统相机）pop
public class PhoChoseLeadPop extends PopupWindow {
	private Activity mActivity;
	private View contentView;
	private Button takePicBtn, PicFromAlbumBtn, cancelBtn;

	// 黑背板
	private View blackBoard;

	public PhoChoseLeadPop(View contentView, Activity activity) {
		// contentView must already contain the three buttons with the expected ids, because
		// initWidget looks them up right away.
		super(contentView);
		this.contentView = contentView;
		this.mActivity = activity;
		init();
	}

	private void init() {

		setHeight(LayoutParams.WRAP_CONTENT);
		setWidth(LayoutParams.MATCH_PARENT);
		setAnimationStyle(R.style.PopupAnimation);

		initWidget();
	}

	private void initWidget() {
		takePicBtn = (Button) contentView.findViewById(R.id.btn_take_pic);
		PicFromAlbumBtn = (Button) contentView.findViewById(R.id.btn_from_album);
		cancelBtn = (Button) contentView.findViewById(R.id.cancel);

		takePicBtn.setOnClickListener(clickListener);
		PicFromAlbumBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The parent is stored as the backdrop and made visible before the popup appears.
		blackBoard = parent;
		blackBoard.setVisibility(View.VISIBLE);
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void dismiss() {
		// Depends on showAtLocation having run first, since blackBoard is only assigned there.
		blackBoard.setVisibility(View.GONE);
		super.dismiss();
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 获取图片，进入手机相册
			case R.id.btn_from_album:
				if (isShowing()) {
					dismiss();
				}

				Intent intent = new Intent(mActivity, PhoDisplayActivity.class);
				// The type is set to the string LocalImageActivity, and the result comes back
				// under REQUESTCODE_FOR_PATH.
				intent.setType("LocalImageActivity");
				mActivity.startActivityForResult(intent, Constance.REQUESTCODE_FOR_PATH);
				break;

			// 拍照，调用系统拍照接口
			case R.id.btn_take_pic:
				if (isShowing()) {
					dismiss();
				}

				Util.startCamera(mActivity);
				break;

			case R.id.cancel:
				if (isShowing()) {
					dismiss();
				}

				break;
			}
		}
	};
}
