/*
 * Wraps an existing focus listener. When the watched EditText loses focus and its text starts or
 * ends with a blank, as judged by Util.isHeadOrEndExistBlank, the error prompt is shown and the
 * wrapped listener is not told. In every other case, including a null EditText or an empty prompt,
 * the event goes to the wrapped listener if one was given.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * 通用焦点变换监听类
 */
public class CommonFocusListener implements View.OnFocusChangeListener {

    // 被监听的输入编辑控件
    private EditText mEditText;

    // 旧的焦点变换监听器
    private View.OnFocusChangeListener mOldFocusChangeListener;

    // 如果首尾有空格,提示错误信息
    private String mErrorPrompt;

    /**
     * 指定要监听的某个输入编辑框并设置相应的提示信息
     * 
     * @param paraEditText
     *            要监听的某个输入编辑框
     * @param paraOldFocusChangeListener
     *            旧的焦点监听器
     * @param paraErrorPrompt
     *            出错提示信息
     *            
     */
    public CommonFocusListener(EditText paraEditText,
            View.OnFocusChangeListener paraOldFocusChangeListener,
            String paraErrorPrompt) {
        this.mEditText = paraEditText;
        this.mOldFocusChangeListener = paraOldFocusChangeListener;
        this.mErrorPrompt = paraErrorPrompt;
    }
    
    public void onFocusChange(View paramView, boolean paramBoolean) {
        // The blank check runs only on focus loss; gaining focus always goes straight to the old
        // listener when one is present.
        if (!paramBoolean && null != mEditText && !TextUtils.isEmpty(mErrorPrompt)) { // 失去焦点后,检测是否首尾有空格
            if (Util.isHeadOrEndExistBlank(mEditText.getText().toString())) {
                mEditText.setError(mErrorPrompt);
            } else if (null != mOldFocusChangeListener) { // 通知旧的焦点监听器
                mOldFocusChangeListener.onFocusChange(paramView, paramBoolean);
            }
        } else if (null != mOldFocusChangeListener) { // 通知旧的焦点监听器
            mOldFocusChangeListener.onFocusChange(paramView, paramBoolean);
        }
    }
}
