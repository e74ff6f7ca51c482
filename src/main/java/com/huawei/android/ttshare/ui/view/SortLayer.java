/*
 * Builds a sort-type popup menu from the sort_type_popwindow layout and reports the chosen order
 * through OnSortListener. The constructor inflates the layout, wraps it in a PopupWindow, looks up
 * two option rows, a backdrop row and two check icons, then attaches one shared click listener to
 * the three rows. A click on an option row runs doSortByDate or doSortByShare. Each closes the
 * window if it is showing, records the type, shows only that option's check icon and passes 0
 * (date) or 1 (share) to the listener. A click on the backdrop only closes the window.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.huawei.android.ttshare.R;

public class SortLayer {
    //排序类型：按照时间排序
    private static final int SORT_BY_DATE = 0;
    //排序类型：按照共享排序
    private static final int SORT_BY_SHARE = 1;

    // 上下文
    private Context mContext;
    // 弹出菜单视图
    private View mPopupView;
    // 弹出视图窗口
    private PopupWindow mPopupWindow;
    // 激活的排序类型(默认为按时间排序)
    private int mSortType = SORT_BY_DATE;

    /*以下是菜单中的所有元素*/
    // 按照日期排序（布局）
    private LinearLayout mSortByDateLayout;
    // 按照共享排序（布局）
    private LinearLayout mSortByShareLayout;
    // 取消弹出菜单（布局）
    private LinearLayout mSortTypeAlphaLay;
    // 按照日期排序（图标）
    private ImageView mSortByDateCheckBox;
    // 按照共享排序（图标）
    private ImageView mSortByShareCheckBox;

    // 排序监听器
    private OnSortListener mOnSortListener;

    // 点击事件监听器
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {     
        	// Each row maps to one action, and a click on any other view does nothing.
        	if (view == mSortByDateLayout) {
        		// 按照日期排序
				doSortByDate();
        	}
        	if (view == mSortByShareLayout) {
        		// 按照共享排序
				doSortByShare();
        	}
        	if (view == mSortTypeAlphaLay) {
        		// 取消弹出框
        		doDismissWindow();
        	}
        }
    };

    /**
     * 构造函数
     * @param context
     */
    public SortLayer(Context context) {
        // initViews must run before bindEvents, because bindEvents calls setOnClickListener on the
        // fields that initViews fills; in the other order it would throw NullPointerException.
        mContext = context;
        // 初始化弹出菜单布局
        mPopupView = LayoutInflater.from(context).inflate(R.layout.sort_type_popwindow, null);
        // 初始化弹出菜单布局Window
        mPopupWindow = new PopupWindow(mPopupView);
        // 设置可触摸
        mPopupWindow.setTouchable(true);
        // 设置其他触摸有效
        mPopupWindow.setOutsideTouchable(true);
        // 初始化View
        initViews();
        // 设置事件监听器
        bindEvents();
    }

    /**
     * 初始化所有View
     */
    private void initViews() {
        // 按照日期排序（布局）
        mSortByDateLayout = (LinearLayout) mPopupView.findViewById(R.id.mediacontent_popbox_sort_by_date_layout);
        // 按照共享排序（布局）
        mSortByShareLayout = (LinearLayout) mPopupView.findViewById(R.id.mediacontent_popbox_sort_by_share_layout);
        // 取消弹出菜单（布局）
        mSortTypeAlphaLay = (LinearLayout) mPopupView.findViewById(R.id.mediacontent_popbox_alphaLay);
        // 按照日期排序（图标）
        mSortByDateCheckBox = (ImageView) mPopupView.findViewById(R.id.mediacontent_popbox_sort_by_date_checkbox);
        // 按照共享排序（图标）
        mSortByShareCheckBox = (ImageView) mPopupView.findViewById(R.id.mediacontent_popbox_sort_by_share_checkbox);
    }

    /**
     * 设置事件监听器
     */
    private void bindEvents() {
    	// 按照日期排序
        mSortByDateLayout.setOnClickListener(mOnClickListener);
        // 按照共享排序
        mSortByShareLayout.setOnClickListener(mOnClickListener);
        // 取消弹出框
        mSortTypeAlphaLay.setOnClickListener(mOnClickListener);
    }

    /**
     * 设置排序监听器
     * @param onSortListener
     */
    public void setOnSortListener(OnSortListener onSortListener) {
        // A null listener is allowed: the sort methods then only update the icons and the stored
        // type.
        mOnSortListener = onSortListener;
    }

    /**
     * 按照日期排序
     */
	public void doSortByDate() {
		// The window is closed first, so choosing an option both hides the menu and applies the
		// sort.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		// The stored type is the value passed to the listener below, and the icon swap leaves
		// exactly one check visible.
		mSortType = SORT_BY_DATE;
		mSortByDateCheckBox.setVisibility(View.VISIBLE);
		mSortByShareCheckBox.setVisibility(View.INVISIBLE);
		if (mOnSortListener != null) {
			mOnSortListener.onSortByType(mSortType);
		}
	}

    /**
     * 按照共享排序
     */
	public void doSortByShare() {
		// Mirrors doSortByDate, with the type set to 1 and the icon visibilities reversed.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
		mSortType = SORT_BY_SHARE;
		mSortByDateCheckBox.setVisibility(View.INVISIBLE);
		mSortByShareCheckBox.setVisibility(View.VISIBLE);
		if (mOnSortListener != null) {
			mOnSortListener.onSortByType(mSortType);
		}
	}

    /**
     * 取消弹出框
     */
	public void doDismissWindow() {
		// The window is dismissed only while showing, so calling this on a closed window does
		// nothing.
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

    /**
     * 排序监听器
     */
    public interface OnSortListener {

        /**
         * 排序类型
         *
         * @param type {@link SortLayer#SORT_BY_DATE} or {@link SortLayer#SORT_BY_SHARE}
         */
        void onSortByType(int type);

    }
}
