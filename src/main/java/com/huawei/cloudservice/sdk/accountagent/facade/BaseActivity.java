/*
 * Abstract activity base that runs HTTP requests asynchronously behind a progress dialog and turns
 * their replies into UI reactions. sendRequestAsyn shows the dialog, wraps the caller's Message
 * with the request, and passes a handler message to RequestManager; when the reply reaches
 * mHandler, disposeRequestMessage dismisses the dialog, then triggers re-login, shows a network or
 * server error dialog, or forwards the response data to the caller's Message. Each started
 * callback thread and each shown dialog is recorded so onDestroy can cancel and dismiss them.
 * Touch-down and center-key presses are throttled after recent events and after a request reply.
 */
package com.huawei.cloudservice.sdk.accountagent.facade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import com.huawei.cloudservice.sdk.accountagent.biz.http.CancelableCallBackThread;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpRequset;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.RequestManager;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.ResourceLoader;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import java.util.ArrayList;

public abstract class BaseActivity extends Activity {

    protected static final String KEY_USERID = "userId";
    protected static final String KEY_ACCOUNT_NAME = "accountName";
    protected static final String KEY_AUTHTOKEN = "authToken";
    protected static final String KEY_RELOGIN = "reLogin";

    /**
     * The what code for the handler message that carries a finished request back to
     * disposeRequestMessage.
     */
    private static final int TRANSFER_REQEUST = 1;

    /**
     * Minimum gap in milliseconds between two accepted touch-down or center-key events.
     */
    private static final long MEDIUM_AVG_INTERVAL_TIME = 500;

    /**
     * Milliseconds after a request reply during which touch-down and center-key events are
     * dropped.
     */
    private static final long MAX_AVG_INTERVAL_TIME = 2000;


    private int mTitleTextId = 0;
    private int mTitleLogoId = 0;
    private long mRequestDialogDismissTime = 0; // 进度框消失的时间

    /**
     * Elapsed-realtime of the last accepted input event; zero means none yet.
     */
    private long mPreEventTime = 0;
    /**
     * When true, the activity swallows Back presses.
     */
    private boolean mShieldBackKey = false;
    /**
     * When true, Back on the progress dialog finishes the activity instead of being swallowed.
     */
    private boolean mCancelReqBackKey = false;
    private ProgressDialog mProgressDialog;
    private ArrayList<CancelableCallBackThread> mCancelableCallBackThreadList = new ArrayList<CancelableCallBackThread>();
    private ArrayList<Dialog> mManagedDialogList = new ArrayList<Dialog>();

    /**
     * When false, a successful reply leaves the progress dialog showing; an immediate dismissal
     * resets it to true.
     */
    private boolean mProgressDialogDismissable = true;

    private static final String TAG = "BaseActivity";
    /**
     * Created with the default constructor on the thread that builds the activity, so request
     * replies are handled on that thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TRANSFER_REQEUST:
                    disposeRequestMessage(msg);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    protected abstract String getAccountName();
    protected abstract String getAuthToken();
    /**
     * 重登录Activity完整类名
     */
    protected abstract String getReLoginClassName();
    protected abstract String getUserId_2();

    public boolean isProgressDialogDismissable() {
        return mProgressDialogDismissable;
    }

    public void setProgressDialogDismissable(boolean progressDialogDismissable) {
        this.mProgressDialogDismissable = progressDialogDismissable;
    }


    protected void setShieldBackKey(boolean shieldBackKey) {
        mShieldBackKey = shieldBackKey;
    }

    protected void setCancelReqBackKey(boolean cancelReqKey) {
        mCancelReqBackKey = cancelReqKey;
    }

    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
    {

        // Back is consumed without calling super while shielding is on; every other key gets
        // default handling.
        if (KeyEvent.KEYCODE_BACK == keyCode && mShieldBackKey) {
			return true;
		} else
            return super.onKeyDown(keyCode, event);
	}

    @Override
    protected void onDestroy() {

        // cancel all callback threads if exist
        cancelAllCallBackTreads();
        // cleanup all dialogs
        cleanUpAllDialogs();

        super.onDestroy();
    }

    /**
     * Null dialogs are ignored; entries are only appended, so dismissed dialogs stay in the list
     * until the activity ends.
     */
    public void addManagedDialog(Dialog dialog) {
        if (dialog != null) {
            synchronized (mManagedDialogList) {
                mManagedDialogList.add(dialog);
            }
        }
    }

    /**
     * Dismisses each recorded dialog that is still showing; the list itself is not cleared.
     */
    private void cleanUpAllDialogs() {
        synchronized (mManagedDialogList) {
            final int listSize = mManagedDialogList.size();
            for (int i = 0; i < listSize; i++) {
                final Dialog dialog = mManagedDialogList.get(i);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    LogX.e(TAG,"dimiss dialog = " + dialog.toString());
                }
            }
        }
    }

    private void addCancelableCallBackThreadToList(CancelableCallBackThread thread) {
        synchronized (mCancelableCallBackThreadList) {
            mCancelableCallBackThreadList.add(thread);
        }
    }

    /**
     * Cancels every recorded thread, skipping null entries.
     */
    private void cancelAllCallBackTreads() {
        synchronized (mCancelableCallBackThreadList) {
            final int listSize = mCancelableCallBackThreadList.size();
            for (int i = 0; i < listSize; i++) {
                final CancelableCallBackThread thread = mCancelableCallBackThreadList.get(i);
                if (thread != null) {
                    thread.cancel();
                }
            }
        }
    }

    /**
     * Builds and shows the progress dialog only when none exists, so overlapping requests share
     * one dialog and a later request's prompt does not replace the shown message; an empty prompt
     * falls back to the default waiting string.
     */
    private synchronized void initProgressDialog(HttpRequset httpRequset) {
        String message = httpRequset.getWaitingPrompt();
        if (TextUtils.isEmpty(message)){
            message = getString(ResourceLoader.loadResourceId(this, "string", "CS_waiting_progress_message"));
        }

        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this) {
                @Override
                public boolean onKeyDown(int keyCode, KeyEvent event)
                {
                    // Search is always consumed, and so is Back unless cancel-by-back is on; with
                    // it on, Back finishes the activity and then gets default dialog handling.
                    if ((KeyEvent.KEYCODE_BACK == keyCode && !mCancelReqBackKey) || KeyEvent.KEYCODE_SEARCH == keyCode)
                    {
                        return true;
                    } else {
                        if (KeyEvent.KEYCODE_BACK == keyCode && mCancelReqBackKey) {
                            finish();
                        }
                        return super.onKeyDown(keyCode, event);
                    }
                }
            };
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setMessage(message);

            mProgressDialog.show();
            addManagedDialog(mProgressDialog);
        }
    }

    /**
     * With isImmediately false the dialog closes only if dismissable; with true it always closes
     * and dismissability goes back to true. Clearing mProgressDialog lets the next request build a
     * fresh dialog.
     */
    protected synchronized void dismissProgressDialog(boolean isImmediately) {
        if (mProgressDialog != null) {
            if (this.isProgressDialogDismissable() || isImmediately) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
                if (isImmediately) {
                    this.setProgressDialogDismissable(true);
                }
            }

        }
    }

    /**
     * The dialog is shown before the request starts, and the returned thread is recorded so
     * onDestroy can cancel it. When msg is null the caller receives no data.
     */
    protected CancelableCallBackThread sendRequestAsyn(HttpRequset httpRequset, Message msg) {
        initProgressDialog(httpRequset);

        Message toMsg = mHandler.obtainMessage(TRANSFER_REQEUST);
        SendRequestAsynMessageObj obj = new SendRequestAsynMessageObj(httpRequset,
                msg);
        toMsg.obj = obj;

        CancelableCallBackThread cancelableCallbackThread = RequestManager
                .sendRequestAsyn(this, httpRequset, toMsg);
        addCancelableCallBackThreadToList(cancelableCallbackThread);
        return cancelableCallbackThread;
    }

    /**
     * Stamps the reply time used by isValidEvent and lets HttpStatusCode.transformErrorCode adjust
     * the codes before they are read, then picks one outcome: token invalidated, transport
     * failure, business error, or success. For example, a 200 response whose result code is not OK
     * and whose error code is not excluded shows an error dialog, and the caller's message is not
     * sent.
     */
    private void disposeRequestMessage(Message msg) {
        final SendRequestAsynMessageObj obj = (SendRequestAsynMessageObj) msg.obj;
        HttpRequset httpRequset = obj.mHttpRequset;
        mRequestDialogDismissTime = SystemClock.elapsedRealtime();
        HttpStatusCode.transformErrorCode(msg, httpRequset);

        // On success the dialog is dismissed only if it is dismissable,
        // on failure it is always dismissed.
        if (200 == msg.getData().getInt("responseCode")
                && httpRequset.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {
            dismissProgressDialog(false);
        } else {
            dismissProgressDialog(true);
        }

        if (isAuthTokenInvalidated(msg)) {    // 用户身份过期或者被踢
            // 重新下发Intent,登录.
            LogX.v(TAG,"auth token is invalidated");

            // Unless the request opts out of token errors, the user is notified and re-login
            // starts; otherwise the caller gets the response data as for a normal reply.
            if (!httpRequset.getExcludeTokenErrorCode()) {
                Toast.makeText(this,
                        ResourceLoader.loadResourceId(this, "string",
                                "CS_connect_timeout_error"), Toast.LENGTH_SHORT).show();
                Util.Relogin(this);

            } else {
                if (obj.mMessage != null) {
                    obj.mMessage.setData(msg.getData());
                    obj.mMessage.sendToTarget();
                }

            }

        } else if (200 != msg.getData().getInt("responseCode") && !httpRequset.getExcludeAllErrorCode()) {

            // Non-200 response while the request does not exclude all errors: an error dialog is
            // built from the codes and shown, and the caller's message is not sent.
            int errorCode = msg.getData().getInt("responseCode");
            int cloudResultCode = httpRequset.getResultCode();
            LogX.v(TAG,"network is unavailable, code = " + msg.getData().getInt("responseCode"));

            final AlertDialog.Builder networkUnavailableDialog = networkUnavailableDialog(
                            errorCode,
                            cloudResultCode);

            Dialog dialog = networkUnavailableDialog.show();
            addManagedDialog(dialog);

        } else {

            // Reached on a 200 response, or when all errors are excluded; a non-OK result with a
            // non-excluded error code is reported to the user, otherwise the data goes to the
            // caller.
            ArrayList<Integer> excludeList = httpRequset
                    .getExcludeErrorCodeList();
            if (httpRequset.getResultCode() != HttpStatusCode.RESPONSE_RESULT_OK
                    && !excludeList.contains(httpRequset.getErrorCode())
                    && !httpRequset.getExcludeAllErrorCode()) {


                String errorDesc = "";
                // An unbound device forces re-login without any dialog.
                if (httpRequset.getErrorCode() == HttpStatusCode.USER_NOT_BIND_DEVICE) {
                    Util.Relogin(this);
                } else {
                    LogX.v(TAG,"errorCode = " + httpRequset.getErrorCode() + ", errorDesc = " + httpRequset.getErrorDesc());
                    errorDesc = HttpStatusCode.getExpectedErrorPrompt(this, httpRequset.getErrorCode());
                    
                    // A known prompt shows either the device-limit dialog or the common error
                    // dialog; with no prompt, the server-unavailable dialog's listener resends the
                    // same request with the same caller message.
                    if (!TextUtils.isEmpty(errorDesc)) {
                    	// deal with device changed
                    	if (HttpStatusCode.DEVICE_SIZE_OVERLIMIT == httpRequset.getErrorCode()) {
                    		Dialog dialog = Util.createDeviceOverDialog(this, errorDesc).show();
                            addManagedDialog(dialog);
                    	} else {
                    		Dialog dialog = Util.createCommonErrorDialog(this, errorDesc).show();
                            addManagedDialog(dialog);
                    	}
                        
                    } else {
                        Dialog dialog = Util.serverUnavailableDialog(this, new SubOnClickListener(httpRequset,obj.mMessage)).show();
                        addManagedDialog(dialog);
                    }
                }
            } else {
                if (obj.mMessage != null) {
                    obj.mMessage.setData(msg.getData());
                    obj.mMessage.sendToTarget();
                }
            }
        }
    }

    /**
     * True only when the response code equals TOKEN_INVALIDATED_EXCEPTION; a null msg gives false.
     */
    private boolean isAuthTokenInvalidated(Message msg) {
        boolean isAuthTokenInvalidated = false;
        if (null != msg
                && HttpStatusCode.TOKEN_INVALIDATED_EXCEPTION == msg.getData().getInt("responseCode")) {
            isAuthTokenInvalidated = true;
        }
        return isAuthTokenInvalidated;
    }

    /**
     * Maps transport failure codes to the network-connect prompt and the listed server result
     * codes to the server-network prompt. When neither matches, the builder is returned with no
     * message, title or button set, and disposeRequestMessage shows it as is.
     */
    protected AlertDialog.Builder networkUnavailableDialog(int errorCode, int cloudResultCode) {

        final AlertDialog.Builder networkUnavailableDialog = new AlertDialog.Builder(BaseActivity.this);
        int promptMessageId = 0;

        if (HttpStatusCode.IOEXCEPTION == errorCode
                || HttpStatusCode.ILLEGAL_ARGUMENT_EXCEPTION == errorCode
                || HttpStatusCode.UNSUPPORTED_ENCODING_EXCEPTION == errorCode
                || HttpStatusCode.ILLEGAL_STATE_EXCEPTION == errorCode
                || HttpStatusCode.AUTHENTICATOR_EXCEPTION == errorCode
                || HttpStatusCode.TOKEN_INVALIDATED_EXCEPTION == errorCode
                || HttpStatusCode.XMLPULLPARSER_EXCEPTION == errorCode
                || HttpStatusCode.OPERATION_CANCELED_EXCEPTION == errorCode) {

            promptMessageId = ResourceLoader.loadResourceId(this,
                            "string", "CS_network_connect_error");
        } else {
            switch (cloudResultCode) {
                case HttpStatusCode.REQUSET_AUTH_FAILED:
                case HttpStatusCode.IP_NOT_MATCH:
                case HttpStatusCode.REQUST_OVER_TIMES:
                case HttpStatusCode.SYSTEM_BUSY:
                case HttpStatusCode.USERPROFILE_NO_RESPONSE:
                case HttpStatusCode.USERPROFILE_FAILED:
                case HttpStatusCode.TRANSFER_SSO_FAILED:
                	promptMessageId = ResourceLoader.loadResourceId(this,
                			"string", "CS_server_network_error");
                	break;
                default:
                    promptMessageId = 0 ;
                    break;
            }


        }



        if (promptMessageId!= 0)
        {
            networkUnavailableDialog.setMessage(promptMessageId);
            networkUnavailableDialog.setTitle(ResourceLoader.loadResourceId(
                            this, "string", "CS_notification"));
            networkUnavailableDialog.setIcon(android.R.drawable.ic_dialog_alert);
            networkUnavailableDialog.setPositiveButton(android.R.string.ok, null);
        }
        return networkUnavailableDialog;
    }

	/**
	 * Resends the stored request on click, which shows a new progress dialog and records a new
	 * callback thread.
	 */
	private class SubOnClickListener implements DialogInterface.OnClickListener {
		private HttpRequset mHttpRequset;
		private Message mMessage;

		public SubOnClickListener(HttpRequset httpRequset, Message message) {
			mHttpRequset = httpRequset;
			mMessage = message;
		}

		public void onClick(DialogInterface dialog, int whichButton) {
			sendRequestAsyn(mHttpRequset, mMessage);
		}
	}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down that arrives too soon is consumed so no view receives it; other touch
        // actions always pass through.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !isValidEvent()) {
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && event.getAction() == KeyEvent.ACTION_DOWN && !isValidEvent()) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Rejects an event within 500 ms of the last accepted one or within 2000 ms of the last reply;
     * mPreEventTime is updated before the reply check. Example: reply at 10000, tap at 11000 is
     * rejected (1000 < 2000) yet sets mPreEventTime, tap at 11300 is rejected by the 500 ms gap,
     * tap at 12100 passes both.
     */
    private boolean isValidEvent() {
        long now = SystemClock.elapsedRealtime();
        if (0 != mPreEventTime && (now - mPreEventTime) < MEDIUM_AVG_INTERVAL_TIME) {
            return false;
        }

        mPreEventTime = now;

        if (0 != mRequestDialogDismissTime && (now - mRequestDialogDismissTime) < MAX_AVG_INTERVAL_TIME) {
            return false;
        }
        return true;
    }

    protected void setTitle(final int titleText, final int titleLogo) {
        mTitleTextId = titleText;
        mTitleLogoId = titleLogo;
    }

    /**
     * Pairs the request with the caller's message so the reply handler reaches both through
     * msg.obj.
     */
    private static class SendRequestAsynMessageObj {
        HttpRequset mHttpRequset;
        Message mMessage;

        public SendRequestAsynMessageObj(HttpRequset httpRequet, Message msg) {


            mHttpRequset = httpRequet;
            mMessage = msg;
        }
    }

}
