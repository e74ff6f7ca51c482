/*
 * Connects one IVoiceEngine to an AsrSuperController and an optional VoiceControlView. The
 * constructor calls onCreate on the engine, sets the controller's language by engine type and
 * registers internal result and state listeners. A view click goes through
 * onVoiceControlViewClick, which starts the engine only after a chain of readiness checks. Results
 * and end events return through the inner listeners, which forward them to an outer listener if
 * one is set, reset the view and send the final text or error to the controller. State changes
 * become start, end and exit commands.
 */
package com.huawei.iptv.asr.client.engine;

import android.content.Context;
import android.widget.Toast;

import com.huawei.iptv.asr.client.R;
import com.huawei.iptv.asr.client.communicate.Communicateable;
import com.huawei.iptv.asr.client.control.AsrSuperController;
import com.huawei.iptv.asr.client.engine.google.GoogleVoiceEngine;
import com.huawei.iptv.asr.client.engine.huawei.HuaweiVoiceEngine;
import com.huawei.iptv.asr.client.util.LogUtil;
import com.huawei.iptv.asr.client.view.VoiceControlView;

import java.util.List;

public final class VoiceEngineer
{
    private static final String TAG = "VoiceEngineer";

    private Context mContext;

    private AsrSuperController mAsrController;

    private IVoiceEngine mVoiceEngine;

    private OnResultListener mOuterUICallback;
    
    private VoiceControlView mVoiceView;

    /**
     * Defaults to a new HuaweiVoiceEngine for the same context.
     */
    public VoiceEngineer(Context context, Communicateable sender) {
        
        this(context, sender, new HuaweiVoiceEngine(context));
    }
    
    public VoiceEngineer(Context context, Communicateable sender, IVoiceEngine engine)
    {
        this(context, sender, engine, null);
    }

    /**
     * The engine must be non-null, since onCreate is called on it at once. Its type decides the
     * controller language: HuaweiVoiceEngine gives zh, while GoogleVoiceEngine and any other type
     * give en. Listeners are registered last, after the language is set.
     */
    public VoiceEngineer(Context context, Communicateable sender, IVoiceEngine engine, VoiceControlView villageView) {

        mContext = context;

        mAsrController = AsrSuperController.getInstance(context, sender);

        mVoiceEngine = engine;
        mVoiceView = villageView;
        
        mVoiceEngine.onCreate();
        
        if (mVoiceEngine instanceof HuaweiVoiceEngine) {
            /*华为语音目前只支持中文*/
            mAsrController.setLanguage(VoiceEngineAbstractFactory.ZH);
            
        } else if (mVoiceEngine instanceof GoogleVoiceEngine) {
            mAsrController.setLanguage(VoiceEngineAbstractFactory.EN);
            
        } else {
            mAsrController.setLanguage(VoiceEngineAbstractFactory.EN);
        }

        registerCallbacks();
    }
    
    public void setMessageSender(Communicateable sender) {
        
    }
    
    public void setVoiceControlViewClick(VoiceControlView villageView) {
        
        mVoiceView = villageView;
    }
    
    /**
     * Always stores the view and hands it to the engine first, even when the click is then
     * refused. Checks run in order: a running engine shows the vc_voice_running toast, a
     * controller that can't send shows the network toast, a null view only logs, and an
     * unrecognizable engine shows the not-ready toast. Only when all pass does onStart begin
     * recognition.
     */
    public void onVoiceControlViewClick(VoiceControlView villageView) {
        
        mVoiceView = villageView;
        
        mVoiceEngine.setVoiceControlView(villageView);
        
        LogUtil.i("info","onVoiceControlViewClick()-->mVoiceEngine: "+ mVoiceEngine);
        if(mVoiceEngine.isRunning()){
            
            LogUtil.w(TAG, "AsrController can't send message.");
            Toast.makeText(mContext, R.string.vc_voice_running, Toast.LENGTH_SHORT).show();
        }
        else{
            
            if (mAsrController.isSendable())
            {
                if (null != mVoiceView)
                {
                    if (!mVoiceEngine.isRecognizable())
                    {
                        LogUtil.w(TAG, "Voice engine is not ready.");
                        Toast.makeText(mContext, R.string.vc_engine_not_ready, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
        
                        mVoiceEngine.onStart();
                    }
                }
                else
                {
                    LogUtil.e(TAG, "VoiceControlView can not be null.");
                }
        
            }
            else
            {
                LogUtil.w(TAG, "AsrController can't send message.");
                Toast.makeText(mContext, R.string.vc_network_exception, Toast.LENGTH_SHORT).show();
            }
        }
                
    }
    
    /**
     * Optional; when null, the inner listeners still update the view and the controller.
     */
    public void setOnResultListener(OnResultListener listener) {
        mOuterUICallback = listener;
    }

    private void registerCallbacks()
    {
        mVoiceEngine.setOnResultListener(new OnResultListenerImpl());
        mVoiceEngine.setOnStateChangedListener(new OnStateChangedListenerImpl());
    }

    /**
     * The outer listener sees every batch, but only a final, non-empty batch reaches the
     * controller.
     */
    private class OnResultListenerImpl implements OnResultListener
    {

        @Override
        public void onResults(List<String> contents, boolean bIsLast)
        {
            if (null != mOuterUICallback) {
                mOuterUICallback.onResults(contents, bIsLast);
            }

            // Only the first entry of the last batch is sent. For example, ["play music", "pay
            // music"] with bIsLast true sends "play music"; the same list with bIsLast false sends
            // nothing.
            if (bIsLast && null != contents && !contents.isEmpty()) {
                String lastResult = contents.get(0);

                LogUtil.i(TAG, "Recognize result: " + lastResult);
                
                /*UI更新*/
                if(mVoiceView != null){
                    mVoiceView.onPrepareRecognize();
                }
                mAsrController.sendRecognizeResult(lastResult);
            }
        }

        @Override
        public void onEnd(CustomSpeechError customSpeechError)
        {
            // A null error, which OnResultListener allows, becomes code -1 with the
            // vc_voice_saynothing text, so the rest of the method never sees null.
            if (null == customSpeechError)
            {
                LogUtil.w(TAG, "onEnd()-->CustomSpeechError is null.");
                String  errorDesc = mContext.getResources().getString(R.string.vc_voice_saynothing);
                customSpeechError = new CustomSpeechError(-1, errorDesc);
            } 
            
            LogUtil.w(TAG, "VoiceClient recognize error\n" + "errorCode: "
                + customSpeechError.getErrorCode() + ", errorDesc: "
                + customSpeechError.getErrorDesc());
            
            if (null != mOuterUICallback)
            {
                mOuterUICallback.onEnd(customSpeechError);
            }

            /*UI更新*/
            if(mVoiceView != null){
                mVoiceView.onPrepareRecognize();
            }
            // The code goes to the controller as a string, so -1 becomes "-1".
            mAsrController.sendRecognizeError(customSpeechError.getErrorDesc(), customSpeechError.getErrorCode() + "");
        }

    }

    private class OnStateChangedListenerImpl implements OnStateChangedListener
    {

        @Override
        public void stateChanged(int state)
        {
            // STATE_CREATE and STATE_CHANGE match no case and do nothing; only STATE_START also
            // touches the view.
            switch (state)
            {
                case VoiceEngineAbstractFactory.STATE_START:
                    if(mVoiceView != null){
                        mVoiceView.onStartRecognize();
                    }
                    
                    mAsrController.sendCommandOnStart();
                    break;

                case VoiceEngineAbstractFactory.STATE_STOP:

                    mAsrController.sendCommandOnEnd();

                    break;

                case VoiceEngineAbstractFactory.STATE_EXIT:

                    mAsrController.sendCommandOnExit();

                    break;

            }
        }

    }
}
