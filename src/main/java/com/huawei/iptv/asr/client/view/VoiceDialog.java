/*
 * Full-screen popup that shows the voice recognition state: an animated listening icon, a status
 * text, and, on the first show only, a panel of example phrases. Showing the popup creates two
 * handlers on the caller's looper. One cycles the icon frames and the other applies the text
 * updates sent by setMessage. The result and error setters send their text and stop the animation,
 * and RecognizedHandler then schedules an automatic close 3000 ms later. Every close path goes
 * through dismiss, which notifies the listener and cancels the pending animation and auto-close.
 * All public text and result methods depend on showAtLocation having run first.
 */
package com.huawei.iptv.asr.client.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.iptv.asr.client.R;
import com.huawei.iptv.asr.client.engine.CustomSpeechError;
import com.huawei.iptv.asr.client.util.LogUtil;

/**
 * VoiceDialog, main dialog of ASR.
 */
public class VoiceDialog extends PopupWindow implements View.OnTouchListener, View.OnKeyListener {
    /**
     * Message codes handled by RecognizedHandler. Each is one more than the previous, so START=1,
     * RUNNING=2, RESULT=3, ERROR=4 and EXIT=5. Inserting a code in the middle shifts every later
     * value.
     */
    public static final int MSG_START = 1;

    public static final int MSG_RUNNING = MSG_START + 1;

    public static final int MSG_RESULT = MSG_RUNNING + 1;

    public static final int MSG_ERROR = MSG_RESULT + 1;

    public static final int MSG_EXIT = MSG_ERROR + 1;

    /**
     * Update voice image after some time.
     */
    public static final int TIMEOUT_IMAGE_CHANGE = 1000;

    /**
     * Auto close voice dialog after some time.
     */
    public static final int TIMEOUT_VOICE_DIALOG_CLOSE = 3000;

    /**
     * Cancel voice help after some time.
     */
    public static final int TIMEOUT_VOICE_HELP_CLOSE = 3000;

    /**
     * Frames of the listening animation, which mVoiceAnimationStart shows in this order and
     * repeats.
     */
    private static final int[] VOICE_ICONS = new int[] {
        R.drawable.voice_icon_enable1, R.drawable.voice_icon_enable2, R.drawable.voice_icon_enable3
    };

    private static final String TAG = "Asr.VoiceDialog";

    private TextView tvMessage;

    private ImageView ivRecognizeStatus;

    private ImageView ivRecognizeIconMid;

    /**
     * Close button.
     */
    private ImageButton ibClose;

    private ImageView ivVoiceHelp;

    private RelativeLayout vcLayoutHelperView;

    private VoiceHelperItem vhiProgram;

    private VoiceHelperItem vhiFilm;

    private VoiceHelperItem vhiActor1;

    private VoiceHelperItem vhiActor2;

    /**
     * Index into VOICE_ICONS of the frame shown last. The value -1 means no frame yet, so the
     * first animation step lands on 0.
     */
    private int mVoiceIconIndex = -1;

    /**
     * Both handlers are replaced in every showAtLocation. They are bound to the looper of the
     * thread that shows the dialog and stay null until the first show.
     */
    private Handler mVoiceAnimationHandler;

    private RecognizedHandler mRecognizedHandler;

    private OnVoiceDialogClickListener mOnVoiceDialogClickListener;

    /**
     * Set on the first show and never cleared in this class, so the example-phrase panel appears
     * only once per dialog instance.
     */
    private boolean isUse;

    private Context mContext;

    // ----------------------------constructor---------------------------------------
    /**
     * Constructor.
     * 
     * @param context {@link Context}
     */
    public VoiceDialog(Context context) {
        super(context);

        mContext = context;

        // Only ibClose gets this listener below, so its other branch is never reached from views
        // wired here.
        View.OnClickListener l = new OnClickListenerImpl();

        View rootView = LayoutInflater.from(context).inflate(R.layout.voice_dialog, null);

        tvMessage = (TextView) rootView.findViewById(R.id.tv_message);
        ivRecognizeStatus = (ImageView) rootView.findViewById(R.id.iv_recognize_status);
        ivRecognizeIconMid = (ImageView) rootView.findViewById(R.id.iv_recognize_icon_mid);
        ibClose = (ImageButton) rootView.findViewById(R.id.ib_close);
        ivVoiceHelp = (ImageView) rootView.findViewById(R.id.iv_voice_help);
        vcLayoutHelperView = (RelativeLayout) rootView.findViewById(R.id.vc_layout_helper_view);

        ibClose.setOnClickListener(l);

        vhiProgram = (VoiceHelperItem) rootView.findViewById(R.id.vhi_program);
        vhiFilm = (VoiceHelperItem) rootView.findViewById(R.id.vhi_film);
        vhiActor1 = (VoiceHelperItem) rootView.findViewById(R.id.vhi_actor1);
        vhiActor2 = (VoiceHelperItem) rootView.findViewById(R.id.vhi_actor2);

        // The popup fills the parent, takes focus and receives outside touches. The touch
        // interceptor sends touches to onTouch, where an ACTION_OUTSIDE touch closes the dialog.
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.FILL_PARENT);
        setHeight(ViewGroup.LayoutParams.FILL_PARENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setTouchInterceptor(this);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // The window is shown before the handlers are created and the first messages are posted.
        super.showAtLocation(parent, gravity, x, y);
        LogUtil.e("info", "showAtLocation()-->mRecognizedHandler: " + mRecognizedHandler
                + ", mVoiceAnimationHandler" + mVoiceAnimationHandler);
        LogUtil.i(TAG, "VoiceDialog-->showAtLocation()");

        // The no-argument Handler uses the current thread's looper, so this method must be called
        // on a thread that has one. Posted work and messages then run on that thread.
        mVoiceAnimationHandler = new Handler();
        mRecognizedHandler = new RecognizedHandler();

        // First show: hide the message text and show the helper panel. mVoiceHelperCancel swaps
        // them back after TIMEOUT_VOICE_HELP_CLOSE (3000 ms).
        if (!isUse) {
            LogUtil.i(TAG, "Is the first time to use.");
            ivVoiceHelp.setVisibility(View.GONE);
            vcLayoutHelperView.setVisibility(View.VISIBLE);
            isUse = true;
            tvMessage.setVisibility(View.GONE);
            mRecognizedHandler.postDelayed(mVoiceHelperCancel, TIMEOUT_VOICE_HELP_CLOSE);
        }
        else {
            ivVoiceHelp.setVisibility(View.GONE);
            vcLayoutHelperView.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
        }

        // Each show restarts the animation from the first frame. The status icon is made visible
        // again because mVoiceAnimationStop may have hidden it during the previous show.
        mVoiceIconIndex = -1;
        ivRecognizeStatus.setVisibility(View.VISIBLE);
        ivRecognizeIconMid.setImageResource(R.drawable.voice_icon_mid_default);
        // The first frame appears 1000 ms after the show, and then one frame follows every 1000
        // ms.
        mVoiceAnimationHandler.postDelayed(mVoiceAnimationStart, TIMEOUT_IMAGE_CHANGE);
        // The start text goes through RecognizedHandler like every other text update, so it gets
        // the normal recognizing colour.
        setMessage(mContext.getText(R.string.vc_voice_start), MSG_START);
    }

    @Override
    public void dismiss() {
        // After the window closes, the listener is told. Then the frame loop and any queued
        // MSG_EXIT are cancelled, so an auto-close scheduled by a result or error cannot call
        // dismiss again later.
        super.dismiss();
        LogUtil.e("info", "dismiss()-->mVoiceAnimationHandler: " + mVoiceAnimationHandler);
        LogUtil.i(TAG, "VoiceDialog-->dismiss()");

        if (null != mOnVoiceDialogClickListener) {
            mOnVoiceDialogClickListener.onDialogClose();
        }

        mVoiceAnimationHandler.removeCallbacks(mVoiceAnimationStart);
        mRecognizedHandler.removeMessages(MSG_EXIT);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // ACTION_OUTSIDE arrives because setOutsideTouchable(true) was set. Returning false leaves
        // the event to the popup's normal handling.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            dismiss();
        }
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the press-down of the menu key closes the dialog. Other keys and the key-up return
        // false and pass on.
        if (keyCode == KeyEvent.KEYCODE_MENU && event.getAction() == KeyEvent.ACTION_DOWN) {
            dismiss();
        }
        return false;
    }

    /**
     * Set recognized result text.
     * 
     * @param result recognized result
     */
    public void setRecognizedResult(String result) {
        LogUtil.e("info", "setRecognizedResult()-->mVoiceAnimationHandler: "
                + mVoiceAnimationHandler);
        // Concatenating with "" turns a null result into the text "null". A MSG_RESULT message
        // makes the handler schedule the auto-close.
        setMessage(result + "", MSG_RESULT);
        // Posting the stop to the animation handler hides the icon and ends the frame loop on that
        // handler's thread.
        mVoiceAnimationHandler.post(mVoiceAnimationStop);
    }

    /**
     * Set recognized error info text.
     * 
     * @param error {@link CustomSpeechError} the error info of recognize
     */
    public void setRecognizedError(CustomSpeechError error) {
        LogUtil.e("info", "setRecognizedError()-->mVoiceAnimationHandler: "
                + mVoiceAnimationHandler);
        // This is the same path as a result, except that MSG_ERROR selects the error text colour.
        // The auto-close is still scheduled.
        setMessage(error.getErrorDesc(), MSG_ERROR);
        mVoiceAnimationHandler.post(mVoiceAnimationStop);
    }

    /**
     * Send message to RecognizedHandler to deal.
     * 
     * @param text {@link CharSequence} The info text to show.
     * @param msgFlg message type
     */
    public void setMessage(CharSequence text, int msgFlg) {
        LogUtil.e("info", "setMessage()-->mRecognizedHandler: " + mRecognizedHandler);
        // The handler delivers the message on the looper it was created with in showAtLocation, so
        // the view is updated on that thread whichever thread calls this.
        Message msg = new Message();
        msg.what = msgFlg;
        msg.obj = text;
        mRecognizedHandler.sendMessage(msg);
    }

    /**
     * Send message to RecognizedHandler to deal with.
     * 
     * @param resId message resource id.
     * @param msgFlg message type
     */
    public void setMessage(int resId, int msgFlg) {
        // Resolves the resource text and then takes the CharSequence path.
        setMessage(mContext.getResources().getText(resId), msgFlg);
    }

    /**
     * set OnVoiceDialogClickListener.
     * 
     * @param listener {@link OnVoiceDialogClickListener}
     */
    public void setOnVoiceDialogClickListener(OnVoiceDialogClickListener listener) {
        this.mOnVoiceDialogClickListener = listener;
    }

    // -----------------------------inner class----------------------------------------
    /**
     * OnVoiceDialogClickListener, the listener of the dialog.
     */
    public interface OnVoiceDialogClickListener {
        /**
         * Voice recognition stopped.
         */
        public void onVoiceStop();

        /**
         * Voice recognition started.
         */
        public void onVoiceStart();

        /**
         * Dialog will be closed.
         */
        public void onDialogClose();
    }

    /**
     * The handler to deal with recognized message.
     * 
     */
    private class RecognizedHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Codes outside MSG_START..MSG_EXIT are ignored.
            switch (msg.what) {
                case MSG_START:
                case MSG_RUNNING:
                    tvMessage.setTextColor(mContext.getResources().getColor(
                            R.color.voice_recognize_text));
                    tvMessage.setText(msg.obj + "");
                    break;
                case MSG_RESULT:
                    tvMessage.setTextColor(mContext.getResources().getColor(
                            R.color.voice_recognize_text_result));
                    tvMessage.setText(msg.obj + "");
                    // Example: a result arriving at time t closes the dialog at t + 3000 ms,
                    // unless an earlier dismiss removes this MSG_EXIT.
                    sendEmptyMessageDelayed(MSG_EXIT, TIMEOUT_VOICE_DIALOG_CLOSE);
                    break;
                case MSG_ERROR:
                    tvMessage.setTextColor(mContext.getResources().getColor(
                            R.color.voice_recognize_text_error));
                    tvMessage.setText(msg.obj + "");
                    sendEmptyMessageDelayed(MSG_EXIT, TIMEOUT_VOICE_DIALOG_CLOSE);
                    break;
                case MSG_EXIT:
                    // dismiss also removes any other MSG_EXIT still queued, for example after both
                    // an error and a result.
                    dismiss();
                    break;
            }
        }
    }

    /**
     * The listener of dialog's close button and animation recognize status.
     * 
     */
    private class OnClickListenerImpl implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The close button dismisses the dialog, which also tells the
            // OnVoiceDialogClickListener through onDialogClose.
            if (v.getId() == R.id.ib_close) {
                LogUtil.i(TAG, "VoiceDialog-->onDialogClose()");
                dismiss();
            }
            else if (v.getId() == R.id.iv_recognize_status) {
            }
        }
    }

    /**
     * After a period of time, cancel voice text helper view.
     */
    private final Runnable mVoiceHelperCancel = new Runnable() {
        @Override
        public void run() {
            // Runs TIMEOUT_VOICE_HELP_CLOSE after the first show and restores the layout used on
            // later shows: helper hidden, message text visible.
            ivVoiceHelp.setVisibility(View.GONE);
            vcLayoutHelperView.setVisibility(View.GONE);
            tvMessage.setVisibility(View.VISIBLE);
        }
    };

    /**
     * After a period of time, rotate the icon.
     */
    private final Runnable mVoiceAnimationStart = new Runnable() {

        @Override
        public void run() {
            // Example: the index goes from -1 to 0, then 1, then 2. On 3 the modulo gives 0, so it
            // resets to 0 and the frames cycle 0, 1, 2, 0 and so on.
            mVoiceIconIndex++;

            if ((mVoiceIconIndex % VOICE_ICONS.length) == 0) {
                mVoiceIconIndex = 0;
            }

            ivRecognizeStatus.setImageResource(VOICE_ICONS[mVoiceIconIndex]);

            // The runnable reposts itself. The loop ends only when mVoiceAnimationStop or dismiss
            // removes it from mVoiceAnimationHandler.
            mVoiceAnimationHandler.postDelayed(this, TIMEOUT_IMAGE_CHANGE);
        }
    };

    /**
     * Stop the icon animation and hide the icon.
     */
    private final Runnable mVoiceAnimationStop = new Runnable() {
        @Override
        public void run() {
            // The icon stays hidden until the next showAtLocation makes it visible again.
            ivRecognizeStatus.setVisibility(View.GONE);
            mVoiceAnimationHandler.removeCallbacks(mVoiceAnimationStart);
        }
    };
}
