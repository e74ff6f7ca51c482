package com.huawei.iptv.vihome.reversemirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.speech.RecognizerIntent;

import com.huawei.iptv.asr.client.control.AsrSuperController;
import com.huawei.iptv.asr.client.engine.VoiceEngineFacade;
import com.huawei.iptv.asr.client.view.VoiceButton;
import com.huawei.remote.RealSleepSystemClock;
import com.huawei.remote.RemoteTestEnv;
import com.huawei.remote.stb.SetTopBoxStandIn.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Job 5: with an English locale the voice button uses the platform recognizer
 * (RecognizerIntent); the start and the recognized text go to the box as app_control
 * command_asr requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class, application = android.app.Application.class)
public class VoiceControlClientTest {

    @Test
    public void recognizedSpeechIsSentAsAsrCommand() throws Exception {
        Locale.setDefault(Locale.US);
        // a fresh voice stack, as at an app start (both are process-wide singletons)
        ReflectionHelpers.setStaticField(VoiceEngineFacade.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AsrSuperController.class, "mAsrController", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteTestEnv.connect(activity);
        int from = RemoteTestEnv.box().getRequests().size();

        VoiceButton button = new VoiceButton(activity);
        VoiceControlClient client = new VoiceControlClient(activity);
        client.initVoiceControl(button);
        ShadowActivity shadow = shadowOf(activity);
        final Intent[] asked = new Intent[1];
        RemoteTestEnv.waitFor(() -> {
            button.performClick(); // toasts "not ready" until the engine is built
            ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult();
            asked[0] = next == null ? null : next.intent;
            return asked[0] != null;
        }, 5000, "recognizer started");
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked[0].getAction());
        assertTrue(button.isPlaying());

        ArrayList<String> heard = new ArrayList<String>();
        heard.add("next channel");
        client.onActivityResult(VoiceControlClient.GOOGLE_VOICE_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));

        List<Request> sent = RemoteTestEnv.requests("app_control", from);
        assertEquals(2, sent.size());
        for (Request r : sent) {
            assertEquals("huawei.vihome.voice_control", r.headers.get("app"));
            assertEquals("command_asr", r.headers.get("type"));
        }
        String start = sent.get(0).headers.get("info");
        assertTrue(start, start.contains("<flgCode>10100</flgCode>"));
        String result = sent.get(1).headers.get("info");
        assertTrue(result, result.startsWith("<focus>"));
        assertTrue(result, result.contains("<action>action_asr_search</action>"));
        assertTrue(result, result.contains("next channel"));
        assertTrue(result, result.contains("<flgCode>0</flgCode><language>en</language>"));
        assertTrue(!button.isPlaying());
    }
}
