/*
 * Validates a password EditText when it loses focus, then forwards the event to the wrapped focus
 * listener. The checks run in a fixed order and stop at the first failure, which sets an error
 * from string resources and skips forwarding. The order is: characters rejected by
 * Util.isAllInuptAllowed, then empty text, then fewer than six characters. Gaining focus or a null
 * EditText skips the checks and only forwards.
 */
package com.huawei.cloudservice.sdk.accountagent.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 密码输入框焦点变换监听类
 * 
 *
 */
public class PasswordFocusListener implements View.OnFocusChangeListener {
    // 上下文
    private Context mContext;

    // 被监听的输入编辑控件
    private EditText mPasswordEditText;

    // 旧的焦点变换监听器
    private View.OnFocusChangeListener mOldFocusChangeListener;

    /**
     * 指定要监听的某个输入编辑框并设置相应的提示信息
     * 
     * @param paraContext
     *            上下文
     * @param paraPasswordEditText
     *            要监听的某个输入编辑框
     * @param paraOldFocusChangeListener
     *            旧的焦点监听器
     *            
     */
    public PasswordFocusListener(Context paraContext,
            EditText paraPasswordEditText,
            View.OnFocusChangeListener paraOldFocusChangeListener) {
        this.mContext = paraContext;
        this.mPasswordEditText = paraPasswordEditText;
        this.mOldFocusChangeListener = paraOldFocusChangeListener;
    }

    public void onFocusChange(View paramView, boolean paramBoolean) {
        // An empty field is passed to the character check first, so it reaches the empty-password
        // message only if Util.isAllInuptAllowed accepts an empty string.
        if (!paramBoolean && null != mPasswordEditText) { // 失去焦点后,检测密码是否合法
            if (!Util.isAllInuptAllowed(mPasswordEditText.getText().toString())) { // 有非法字符
                mPasswordEditText.setError(mContext.getString(ResourceLoader.loadResourceId(mContext, "string", "CS_password_input_invalid")));
                return; // 如果密码框中输入了非法字符,不再检测长度等错误
            } else if (mPasswordEditText.length() == 0) { // 表示用户没有输入
                mPasswordEditText.setError(mContext.getString(ResourceLoader.loadResourceId(mContext, "string", "CS_pwd_not_allowed_empty")));
                return; // 密码为空时,不再通知旧的焦点监听器
            } else if (mPasswordEditText.length() < 6) { // 密码长度小于 6
                mPasswordEditText.setError(mContext.getString(ResourceLoader.loadResourceId(mContext, "string", "CS_password_too_short")));
                return; // 密码过短时,不再通知旧的焦点监听器
            }
        }

        if (null != mOldFocusChangeListener) { // 通知旧的焦点监听器
            mOldFocusChangeListener.onFocusChange(paramView, paramBoolean);
        }
    }
}
