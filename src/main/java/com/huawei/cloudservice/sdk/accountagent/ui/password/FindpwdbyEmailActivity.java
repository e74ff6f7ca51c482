/*
 * Lets the user ask for a password-reset email for an address they type. A text watcher keeps the
 * Next button enabled only while the input passes Util.isValidEmail, and it feeds the autocomplete
 * field with candidates. Next builds a fresh ResetPwdByEMailRequest in sendEmail and passes it to
 * sendRequestAsyn together with a message for mHandler. When that message arrives,
 * sendEmailProcess reads the request's result and error codes. Success shows a dialog whose
 * dismissal returns RESULT_OK and finishes the screen, while three known errors are shown on the
 * email field instead.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.password;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.ResetPwdByEMailRequest;
import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.util.AutoCompleteEmailEdit;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

/**
 * This class implements the function of resetting password by email.<br>
 */
public class FindpwdbyEmailActivity extends LoginBaseActivity
{

    private static final String TAG = "FindpwdbyEmailActivity";

    private Button mBackButton = null;

    private Button mNextButton = null;

    private AutoCompleteEmailEdit mEmailEditText = null;

    /**
     * Replaced by a new instance on each send, so sendEmailProcess reads the codes of whichever
     * request was sent last.
     */
    private ResetPwdByEMailRequest mResetPwdByEMail = null;

    /** the request message code for sending reset pwd email. */
    public static final int RESET_PWD_BY_EMAIL = 0x01;

    /** 
     * Default constructor.
     */
    public FindpwdbyEmailActivity()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setTitle(ResourceLoader.loadResourceId(this, "string",
                "CS_reset_pwd_label"), ResourceLoader.loadResourceId(this,
                "drawable", "cloudservice_logo_02"));
        setContentView(ResourceLoader.loadResourceId(this, "layout",
                "cloudservice_findpwd_email"));
        initResourceRefs();
    }

    private void initResourceRefs()
    {
        mResetPwdByEMail = new ResetPwdByEMailRequest();
        mEmailEditText = (AutoCompleteEmailEdit) findViewById(ResourceLoader.loadResourceId(
                this, "id", "CS_email_findpwd"));
        mEmailEditText.init();
        mEmailEditText.addTextChangedListener(wathcer);
        mBackButton = (Button) findViewById(ResourceLoader.loadResourceId(this,
                "id", "CS_btn_back"));
        mBackButton.setOnClickListener(mPreviousBtnListener);
        mNextButton = (Button) findViewById(ResourceLoader.loadResourceId(this,
                "id", "CS_btn_next"));
        mNextButton.setOnClickListener(mNextBtnListener);
        // Starts disabled because the empty field is not a valid email; the watcher enables it
        // once the text validates.
        mNextButton.setEnabled(false);
    }

    private void showResetSuccesscDialog()
    {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(
                ResourceLoader.loadResourceId(this, "string",
                        "CS_email_reset_pwd_message")).setTitle(
                ResourceLoader.loadResourceId(this, "string",
                        "CS_notification")).setIcon(
                android.R.drawable.ic_dialog_alert).setPositiveButton(
                android.R.string.ok, null).create();
        // Any dismissal, by OK or otherwise, sets RESULT_OK and finishes, and FindpwdTypeActivity
        // takes that result as its cue to close as well.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog)
            {
                setResult(RESULT_OK);
                FindpwdbyEmailActivity.this.finish();
            }
        });
        dialog.show();
        addManagedDialog(dialog);
    }

    private void sendEmailProcess()
    {
        // Success is judged by the result code, while the failure cases are told apart by the
        // error code.
        if (mResetPwdByEMail.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK)
        {
            showResetSuccesscDialog();
        }
        else if (mResetPwdByEMail.getErrorCode() == HttpStatusCode.EMAIL_NOT_EXIST
                || mResetPwdByEMail.getErrorCode() == HttpStatusCode.EMAIL_NOT_VERIFY)
        {
            // EMAIL_NOT_EXIST and EMAIL_NOT_VERIFY share one message; Next stays disabled until a
            // later text change passes validation again.
            LogX.v(TAG, "sendEmailProcess ==> HttpStatusCode ="
                    + mResetPwdByEMail.getErrorCode());
            mEmailEditText.setError(getString(ResourceLoader.loadResourceId(
                    this, "string", "CS_notverified")));
            mEmailEditText.requestFocus();
            mEmailEditText.selectAll();
            mNextButton.setEnabled(false);
        }
        else if (mResetPwdByEMail.getErrorCode() == HttpStatusCode.USERNAME_NOT_EXIST)
        {
            // USERNAME_NOT_EXIST gets its own message but the same focus, select-all and disable
            // handling; any other error code falls through with no change on this screen.
            LogX.v(TAG, "sendEmailProcess ==> HttpStatusCode ="
                    + mResetPwdByEMail.getErrorCode());
            mEmailEditText.setError(getString(ResourceLoader.loadResourceId(
                    this, "string", "CS_username_not_exist")));
            mEmailEditText.requestFocus();
            mEmailEditText.selectAll();
            mNextButton.setEnabled(false);
        }

    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {
            // Only RESET_PWD_BY_EMAIL is acted on, and other what values are ignored here.
            switch (msg.what)
            {
                case RESET_PWD_BY_EMAIL:
                    sendEmailProcess();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void sendEmail()
    {
        // A new request each time keeps the result and error codes of an earlier attempt from
        // being read as this one's.
        mResetPwdByEMail = new ResetPwdByEMailRequest();
        mResetPwdByEMail.setUserAccount(mEmailEditText.getText().toString());
        // The account type is derived from the same text that is sent as the account.
        mResetPwdByEMail.setAccountType(Util.checkAccountType(mEmailEditText.getText().toString()));
        mResetPwdByEMail.setWaitingPrompt(getString(ResourceLoader.loadResourceId(
                this, "string", "CS_email_reset_pwd_submit")));
        // These are the same three error codes that sendEmailProcess reports on the email field.
        mResetPwdByEMail.addExcludeErrorCode(HttpStatusCode.USERNAME_NOT_EXIST);
        mResetPwdByEMail.addExcludeErrorCode(HttpStatusCode.EMAIL_NOT_VERIFY);
        mResetPwdByEMail.addExcludeErrorCode(HttpStatusCode.EMAIL_NOT_EXIST);
        // obtainMessage ties the message to mHandler with what set to RESET_PWD_BY_EMAIL, so
        // handleMessage routes it to sendEmailProcess on the thread mHandler was created on.
        sendRequestAsyn(mResetPwdByEMail, mHandler.obtainMessage(RESET_PWD_BY_EMAIL));
    }

    TextWatcher wathcer = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s)
        {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count)
        {
            // Runs on every edit, so the button state always follows the current text, including
            // text chosen from the candidates.
            if (Util.isValidEmail(s.toString()))
            {
                mNextButton.setEnabled(true);

            }
            else
            {
                mNextButton.setEnabled(false);

            }
            // Blank input is skipped; for example, "  ab " passes the check and creates candidates
            // from "ab".
            if (!TextUtils.isEmpty(s) && s.toString().trim().length() > 0)
            {
                mEmailEditText.createCandidateEmail(s.toString().trim());
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after)
        {
        }

    };

    private View.OnClickListener mNextBtnListener = new View.OnClickListener() {
        public void onClick(View v)
        {
            sendEmail();
        }
    };

    private View.OnClickListener mPreviousBtnListener = new View.OnClickListener() {
        public void onClick(View v)
        {
            FindpwdbyEmailActivity.this.finish();
        }
    };
}
