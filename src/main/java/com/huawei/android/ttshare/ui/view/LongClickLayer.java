/*
 * Builds a popup offering two sort choices, by date and by share, and keeps which one is selected.
 * The constructor inflates the popup layout, finds its rows and check marks, and sends clicks on
 * the two rows and on mSortTypeAlphaLay through one listener. Choosing a row dismisses the popup
 * if shown, records the sort type and shows only that row's check mark; a click on
 * mSortTypeAlphaLay only dismisses.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.android.ttshare.R;

public class LongClickLayer {

    private static final int SORT_BY_DATE = 0;
    private static final int SORT_BY_SHARE = 1;

    /**
     * Holds SORT_BY_DATE (0) or SORT_BY_SHARE (1); starts as date, and only the two doSort methods
     * change it.
     */
    private int mSortType = SORT_BY_DATE;

    private Context mContext;
    private View mPopupView;
    private PopupWindow mPopupWindow;
    private LinearLayout mSortByDateLayout;
    private LinearLayout mSortByShareLayout;
    private LinearLayout mSortTypeAlphaLay;
    private ImageView mSortByDateCheckBox;
    private ImageView mSortByShareCheckBox;

    public LongClickLayer(Context context) {
        mContext = context;
        mPopupView = LayoutInflater.from(context).inflate(R.layout.sort_type_popwindow,null);
        mPopupWindow = new PopupWindow(mPopupView);

        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        initViews();
        bindEvents();
    }

    private void initViews() {
        mSortByDateLayout = (LinearLayout) mPopupView.findViewById(R.id.mediacontent_popbox_sort_by_date_layout);
        mSortByShareLayout = (LinearLayout) mPopupView.findViewById(R.id.mediacontent_popbox_sort_by_share_layout);
        mSortTypeAlphaLay = (LinearLayout) mPopupView.findViewById(R.id.mediacontent_popbox_alphaLay);
        mSortByDateCheckBox = (ImageView) mPopupView.findViewById(R.id.mediacontent_popbox_sort_by_date_checkbox);
        mSortByShareCheckBox = (ImageView) mPopupView.findViewById(R.id.mediacontent_popbox_sort_by_share_checkbox);
    }

    private void bindEvents() {
        mSortByDateLayout.setOnClickListener(mOnClickListener);
        mSortByShareLayout.setOnClickListener(mOnClickListener);
        mSortTypeAlphaLay.setOnClickListener(mOnClickListener);
    }

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Separate ifs rather than else-if; the three views are distinct, so a click matches
            // at most one branch.
            if (v == mSortByDateLayout) {
                doSortByDate();
            }
            if (v == mSortByShareLayout) {
                doSortByShare();
            }
            if (v == mSortTypeAlphaLay) {
                doDismissWindow();
            }
        }
    };

    /**
     * Callback shape for receiving a chosen sort type, one of the SORT_BY_ constants.
     */
    public interface OnSortListener {
        public void onSortByType(int sortType);
    }

    public void setOnSortListener(OnSortListener onSortListener) {
    }

    /**
     * Public so the selection can be set without the popup being open; dismissal happens only when
     * it is showing. Exactly one check mark stays visible after either sort method.
     */
    public void doSortByDate() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mSortType = SORT_BY_DATE;
        mSortByDateCheckBox.setVisibility(View.VISIBLE);
        mSortByShareCheckBox.setVisibility(View.INVISIBLE);
    }

    public void doSortByShare() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        mSortType = SORT_BY_SHARE;

        mSortByDateCheckBox.setVisibility(View.INVISIBLE);
        mSortByShareCheckBox.setVisibility(View.VISIBLE);
    }

    public void doDismissWindow() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

}
