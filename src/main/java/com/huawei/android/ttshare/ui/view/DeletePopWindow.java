/*
 * A full-width popup with delete and cancel buttons, shown centred on the activity's window as
 * soon as the object is built. One click handler serves both buttons and the popup's root view.
 * Cancel and a tap on the root only close the popup, while delete runs the listener from
 * setDeleteListener and then closes it.
 */
package com.huawei.android.ttshare.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.huawei.android.ttshare.R;

/**
 * DeletePopWindow
 * only delete or cancel <br>
 * 
 */
public class DeletePopWindow {
    private Context context;
    private PopupWindow mPop;
    private Button mCancelBtn;
    private Button mDeleteBtn;
    View myEditPop;

    private View.OnClickListener onDeleteClickListener;

    /**
     * pop listener <br>
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mCancelBtn) {
                dismissPop();
            }

            // The delete listener runs before the popup closes, so it must be set before the user
            // can press delete.
            if (v == mDeleteBtn) {
                setDeleteListener(onDeleteClickListener);
                onDeleteClickListener.onClick(v);
                dismissPop();
            }
            if (v == myEditPop) {
                dismissPop();
            }

        }
    };

    /**
     * Constructor
     * @param context
     *            Context
     */
    public DeletePopWindow(Context context) {
        // context must be an Activity, since ini casts it to reach the window's decor view that
        // anchors the popup.
        this.context = context;
        ini();
        bindEvents();
    }

    private void ini() {
        myEditPop = LayoutInflater.from(context).inflate(R.layout.pop_image_delete, null);
        mPop = new PopupWindow(myEditPop, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        mPop.setAnimationStyle(R.style.PopupAnimation);
        mCancelBtn = (Button) myEditPop.findViewById(R.id.cancelBtn);
        mDeleteBtn = (Button) myEditPop.findViewById(R.id.deleteBtn);
        if (!mPop.isShowing()) {
            mPop.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, 0, 0);
            mPop.setOutsideTouchable(true);
        }
    }

    private void bindEvents() {
        mCancelBtn.setOnClickListener(mOnClickListener);
        mDeleteBtn.setOnClickListener(mOnClickListener);
        myEditPop.setOnClickListener(mOnClickListener);
    }

    /**
     * isPopShown
     * @return boolean
     */
    public boolean isPopShown() {
        return mPop.isShowing();
    }

    /**
     * dismissPop
     * @return void
     */
    public void dismissPop() {
        // Does nothing when the popup is already closed, so every click path can call it.
        if (mPop.isShowing()) {
            mPop.dismiss();
        }
    }

    /**
     * setDeleteListener
     * @param listener OnClickListener
     */
    public void setDeleteListener(View.OnClickListener listener) {
        this.onDeleteClickListener = listener;
    }

}
