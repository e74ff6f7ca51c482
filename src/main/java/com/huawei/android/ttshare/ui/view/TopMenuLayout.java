/*
 * Top bar for a file list that switches between browse mode (back and edit buttons) and edit mode
 * (cancel and select-all buttons, with an edit title). Both constructors inflate top_menu into
 * this RelativeLayout, read three strings, find the child views and attach one shared click
 * listener. The title row gets that listener only after makeSupportSort(true). Clicks go to
 * OnTopMenuListener. Edit and cancel also swap button visibility and the title, with cancel
 * restoring the text last passed to setTitleText. The select-all button toggles mIsSelectAll and
 * its own label through setSelectAll.
 */
package com.huawei.android.ttshare.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.android.ttshare.R;

public class TopMenuLayout extends RelativeLayout {

    // 上下文对象
    private Context mContext;
    // 布局生成器
    private LayoutInflater mInflater;

    private ImageView mIvBackHome;
    // 返回键
    private ImageView mIvBack;
    // 带排序的点击区域
    private LinearLayout mLlTitle;
    // 排序标志
    private ImageView mIvSortFlag;
    // 标题
    private TextView mTvTitle;
    // 文件个数
    private TextView mTvFileCount;
    // 编辑按钮
    private Button mBtnEdit;
    // 全选按钮
    private Button mBtnSelectAll;
    // 取消按钮
    private Button mBtnCancleEdit;

    // 标题的字符串
    private String mTitleText;
    // 选择全部的字符串
    private String mSelectAllText;
    // 取消选择的字符串
    private String mCancleSelectText;
    // 编辑状态下标题的字符串
    private String mTitleEditText;

    // 全选的状态：未全选 or 全选
    private boolean mIsSelectAll = false;

	// 菜单监听器
    private OnTopMenuListener mOnTopMenuListener;

    // 点击事件监听器
    private final OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // With no listener every click is ignored, including edit and select-all, so no
            // visibility or label change happens either.
            if (mOnTopMenuListener != null) {
                if (view == mIvBack) {
                	// 返回键
                    mOnTopMenuListener.onBack();
                } else if (view == mBtnEdit) {
                	// 编辑按钮
                    doEdit();
                } else if (view == mBtnCancleEdit) {
                	// 取消按钮
                    doCancleEdit();
                } else if (view == mBtnSelectAll) {
                	// 全选按钮
                    if (mIsSelectAll) {
                        // The listener is told first, then the flag and label flip. For example,
                        // if not all items are selected, a click calls onSelectAll and relabels
                        // the button with the cancel-select-all string.
                        mOnTopMenuListener.onCancleSelectAll();
                        setSelectAll(false);
                    } else {
                        mOnTopMenuListener.onSelectAll();
                        setSelectAll(true);
                    }
                } else if (view == mLlTitle) {
                	// 带排序的点击区域
                    mOnTopMenuListener.onSort();
                }
            }
        }

    };

    /**
     * 构造函数
     * @param context
     */
    public TopMenuLayout(Context context) {
        super(context);
        // Inflation and view lookup happen in the constructor, so the child views exist before any
        // public method can use them.
        initLayout(context);
    }

    /**
     * 构造函数
     * @param context
     * @param attrs
     */
    public TopMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    /**
     * 初始化布局
     * @param context
     */
    private void initLayout(Context context) {
        // The strings are read once here. mTitleText stays null until setTitleText runs, so
        // cancelling edit before that passes null to the title's setText.
        mContext = context;
        mInflater = LayoutInflater.from(context);
        Resources res = context.getResources();
        mSelectAllText = res.getString(R.string.edit_select_all);
        mCancleSelectText = res.getString(R.string.cancle_select_all);
        mTitleEditText = res.getString(R.string.select_file);
        // 生成菜单布局
        addView(mInflater.inflate(R.layout.top_menu, null));
        
        // 初始化View
        initViews();
        // 设置事件监听器
        bindEvents();
    }

    /**
     * 初始化所有View
     */
    private void initViews() {
    	// 返回键
        mIvBack= (ImageView) findViewById(R.id.iv_history_back);
        // 带排序的点击区域
        mLlTitle = (LinearLayout) findViewById(R.id.ll_top_title);
        // 标题
        mTvTitle = (TextView) findViewById(R.id.common_title);
        // 文件个数
        mTvFileCount = (TextView) findViewById(R.id.common_media_num);
        // 排序标志
        mIvSortFlag = (ImageView) findViewById(R.id.iv_sort_flag);
        // 编辑按钮
        mBtnEdit = (Button) findViewById(R.id.btn_edit_mode);
        // 全选按钮
        mBtnSelectAll = (Button) findViewById(R.id.btn_select_all);
        // 取消按钮
        mBtnCancleEdit = (Button) findViewById(R.id.btn_cancle_edit);
    }

    /**
     * 设置事件监听器
     */
    private void bindEvents() {
    	// 返回键
        mIvBack.setOnClickListener(mOnClickListener);
        // 编辑按钮
        mBtnEdit.setOnClickListener(mOnClickListener);
        // 全选按钮
        mBtnSelectAll.setOnClickListener(mOnClickListener);
        // 取消按钮
        mBtnCancleEdit.setOnClickListener(mOnClickListener);
    }

    /**
     * 设置是否支持排序
     * @param supportSort 是否支持排序
     */
    public void makeSupportSort(boolean supportSort) {
        // Passing false changes nothing, so it cannot undo an earlier true: the sort flag stays
        // visible and the title stays clickable.
        if (supportSort) {
        	// 设置排序标志
            mIvSortFlag.setVisibility(View.VISIBLE);
            // 设置事件监听器
            mLlTitle.setOnClickListener(mOnClickListener);
        }
    }

    /**
     * 设置标题
     * @param text  标题
     */
    public void setTitleText(String text) {
        // The title is kept so doCancleEdit can restore it after edit mode has replaced it with
        // mTitleEditText.
        mTitleText = text;
        mTvTitle.setText(text);
    }

    /**
     * 设置文件个数
     * @param count 文件个数
     */
    public void setCountText(int count) {
        // For example, a count of 12 shows as (12).
        mTvFileCount.setText("(" + count + ")");
    }

    /**
     * 设置全选的状态
     * @param isSelectAll 全选的状态
     */
    public void setSelectAll(boolean isSelectAll) {
        // The flag decides which listener method the next select-all click calls, and the label
        // shows the action that click will take.
        mIsSelectAll = isSelectAll;
        mBtnSelectAll.setText(isSelectAll ? mCancleSelectText : mSelectAllText);
    }

    /**
     * 设置菜单监听器
     * @param onTopMenuListener 菜单监听器
     */
    public void setOnTopMenuListener(OnTopMenuListener onTopMenuListener) {
        // Set the listener before calling doEdit or doCancleEdit directly, because both call it
        // without a null check; clicks, by contrast, are simply ignored until it is set.
        mOnTopMenuListener = onTopMenuListener;
    }

    /**
     * 监听编辑事件
     */
	public void doEdit() {
		// 隐藏编辑按钮
		mBtnEdit.setVisibility(View.GONE);
		// 隐藏返回键
		mIvBack.setVisibility(View.GONE);
		// 显示取消按钮
		mBtnCancleEdit.setVisibility(View.VISIBLE);
		// 显示全选按钮
		mBtnSelectAll.setVisibility(View.VISIBLE);
		// 标题
		mTvTitle.setText(mTitleEditText);
		// 进入编辑状态
		mOnTopMenuListener.onEdit();
	}

    /**
     * 取消编辑
     */
	public void doCancleEdit() {
		// 显示编辑按钮
		mBtnEdit.setVisibility(View.VISIBLE);
		// 显示返回键
		mIvBack.setVisibility(View.VISIBLE);
		// 隐藏全选按钮
		mBtnSelectAll.setVisibility(View.GONE);
		// 隐藏取消按钮
		mBtnCancleEdit.setVisibility(View.GONE);
		// 标题
		mTvTitle.setText(mTitleText);
		// 取消编辑状态
		mOnTopMenuListener.onCancleEdit();
	}

    /**
     * 菜单监听器
     */
    public interface OnTopMenuListener {

        /**
         * 点击返回键
         */
        void onBack();
        
        /**
         * 点击编辑按钮
         */
        void onEdit();
        
        /**
         * 点击取消按钮
         */
        void onCancleEdit();
        
        /**
         * 点击全选按钮
         */
        void onSelectAll();
        
        /**
         * 点击取消全选按钮
         */
        void onCancleSelectAll();
        
        /**
         * 点击排序
         */
        void onSort();

    }
}
