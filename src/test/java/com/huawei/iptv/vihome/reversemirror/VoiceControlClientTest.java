/*
 * Checks the voice control path from the voice button to the box. Under an English locale the
 * button starts the platform recognizer activity. Under a Chinese locale, with the assistant
 * package and a RecognitionService registered, it dictates through SpeechRecognizer. In both cases
 * the start and the recognized text reach the box as app_control command_asr requests, whose info
 * carries the language. Because VoiceEngineFacade and AsrSuperController are process-wide
 * singletons, their static fields are cleared by reflection before each engine test. The default
 * locale is restored after each test. Two further tests cover a tap while the engine is still
 * being prepared and a VoiceDialog reopened after a result.
 */
package com.huawei.iptv.vihome.reversemirror;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;

import com.huawei.iptv.asr.client.control.AsrSuperController;
import com.huawei.iptv.asr.client.engine.VoiceEngineFacade;
import com.huawei.iptv.asr.client.view.VoiceButton;
import com.huawei.iptv.asr.client.view.VoiceDialog;
import com.huawei.remote.RealSleepSystemClock;
import com.huawei.remote.RemoteTestEnv;
import com.huawei.remote.stb.SetTopBoxStandIn.Request;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The voice button's engine follows the locale (English: the platform recognizer
 * activity; Chinese: the voice assistant); the start and the recognized text go to the box as
 * app_control command_asr requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RealSleepSystemClock.class, application = android.app.Application.class,
        instrumentedPackages = RemoteTestEnv.OWN_SANDBOX)
public class VoiceControlClientTest {
    /**
     * JUnit builds a new instance for each test, so this holds the default locale from before that
     * test. Locale.setDefault is JVM-wide, so restoreLocale puts it back.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    @Test
    public void recognizedSpeechIsSentAsAsrCommand() throws Exception {
        Locale.setDefault(Locale.US);
        // a fresh voice stack, as at an app start (both are process-wide singletons)
        ReflectionHelpers.setStaticField(VoiceEngineFacade.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AsrSuperController.class, "mAsrController", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteTestEnv.connect(activity);
        // The number of requests so far. requests(..., from) then returns only those sent after
        // this point.
        int from = RemoteTestEnv.box().getRequests().size();

        VoiceButton button = new VoiceButton(activity);
        VoiceControlClient client = new VoiceControlClient(activity);
        client.initVoiceControl(button);
        ShadowActivity shadow = shadowOf(activity);
        // A one-element array lets the lambda hand the started intent out, because captured locals
        // must be effectively final.
        final Intent[] asked = new Intent[1];
        // The button is clicked again on each poll until the engine is ready and a
        // startActivityForResult is recorded. Earlier clicks only toast.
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
        // The recognizer activity never runs here, so its result is handed straight to the client
        // with the client's own request code.
        client.onActivityResult(VoiceControlClient.GOOGLE_VOICE_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));

        List<Request> sent = RemoteTestEnv.requests("app_control", from);
        // Exactly two requests: first the start, then the result. Both are checked for the same
        // app and type headers.
        assertEquals(2, sent.size());
        for (Request r : sent) {
            assertEquals("huawei.vihome.voice_control", r.headers.get("app"));
            assertEquals("command_asr", r.headers.get("type"));
        }
        String start = sent.get(0).headers.get("info");
        // The start carries flgCode 10100. The result carries flgCode 0, directly followed by the
        // language code taken from the locale, here en.
        assertTrue(start, start.contains("<flgCode>10100</flgCode>"));
        String result = sent.get(1).headers.get("info");
        assertTrue(result, result.startsWith("<focus>"));
        assertTrue(result, result.contains("<action>action_asr_search</action>"));
        assertTrue(result, result.contains("next channel"));
        assertTrue(result, result.contains("<flgCode>0</flgCode><language>en</language>"));
        // After the result the button has left its playing state.
        assertTrue(!button.isPlaying());
    }

    @Test
    public void chineseLocaleUsesTheAssistantEngine() throws Exception {
        Locale.setDefault(Locale.CHINA);
        ReflectionHelpers.setStaticField(VoiceEngineFacade.class, "mInstance", null);
        ReflectionHelpers.setStaticField(AsrSuperController.class, "mAsrController", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the assistant app and a platform recognizer are installed
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        PackageInfo assistant = new PackageInfo();
        assistant.packageName = "com.huawei.vassistant";
        assistant.applicationInfo = new ApplicationInfo();
        assistant.applicationInfo.packageName = assistant.packageName;
        packages.installPackage(assistant);
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.serviceInfo = new ServiceInfo();
        recognizer.serviceInfo.packageName = assistant.packageName;
        recognizer.serviceInfo.name = "Recognizer";
        packages.addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
        RemoteTestEnv.connect(activity);
        int from = RemoteTestEnv.box().getRequests().size();

        VoiceButton button = new VoiceButton(activity);
        activity.setContentView(button);
        VoiceControlClient client = new VoiceControlClient(activity);
        client.initVoiceControl(button);
        // Dictation has started once a SpeechRecognizer exists and has been given a recognizer
        // intent. Until then each poll clicks again.
        RemoteTestEnv.waitFor(() -> {
            button.performClick();
            return ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null
                    && shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent() != null;
        }, 5000, "dictation started");
        Bundle results = new Bundle();
        ArrayList<String> heard = new ArrayList<String>();
        heard.add("下一个频道");
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, heard);
        // The result is delivered through the shadow to the listener that the engine registered.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);

        // The result reaches the box asynchronously. An exception from requests() counts as not
        // yet, and polling goes on.
        RemoteTestEnv.waitFor(() -> {
            try {
                return RemoteTestEnv.requests("app_control", from).size() >= 2;
            } catch (Exception e) {
                return false;
            }
        }, 3000, "result at the box");
        List<Request> sent = RemoteTestEnv.requests("app_control", from);
        // The last request is the result. It must carry the Chinese text and the zh language code.
        String result = sent.get(sent.size() - 1).headers.get("info");
        assertTrue(result, result.contains("下一个频道"));
        assertTrue(result, result.contains("<flgCode>0</flgCode><language>zh</language>"));
        client.deInitVoiceControl();
    }

    @Test
    public void aTapWhileTheEngineIsPreparedDoesNotSayTheVersionIsUnsupported() throws Exception {
        Locale.setDefault(Locale.US);
        // Only the facade is reset, and RemoteTestEnv.connect is not called, so the engine has no
        // message sender yet.
        ReflectionHelpers.setStaticField(VoiceEngineFacade.class, "mInstance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // no message sender yet, so the engine is still being prepared when the user taps
        VoiceEngineFacade facade = VoiceEngineFacade.newInstance(activity);
        facade.startRecognize(new VoiceButton(activity));
        // assertNotEquals also passes when no toast was shown at all, because the latest toast
        // text is then null.
        assertNotEquals(activity.getString(com.huawei.iptv.asr.client.R.string.vc_not_support_version),
                ShadowToast.getTextOfLatestToast());
        facade.quit();
    }

    @Test
    public void aVoiceDialogClosedAfterAResultAndReopenedStaysOpen() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        // Counts onDialogClose calls across the close and the reopening.
        final int[] closes = new int[1];
        VoiceDialog dialog = new VoiceDialog(activity);
        dialog.setOnVoiceDialogClickListener(new VoiceDialog.OnVoiceDialogClickListener() {
            public void onVoiceStop() {
            }

            public void onVoiceStart() {
            }

            public void onDialogClose() {
                closes[0]++;
            }
        });
        dialog.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        dialog.setRecognizedResult("next channel");
        // Runs the main-looper work posted while the result was shown.
        shadowOf(Looper.getMainLooper()).idle();
        // the user closes it at once and opens it again
        dialog.dismiss();
        dialog.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        // Looper time moves past the dialog's auto-close timeout plus one more second. The dialog
        // must still be showing, and onDialogClose must have been called exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(VoiceDialog.TIMEOUT_VOICE_DIALOG_CLOSE + 1000));
        assertTrue(dialog.isShowing());
        assertEquals(1, closes[0]);
        dialog.dismiss();
    }
}
