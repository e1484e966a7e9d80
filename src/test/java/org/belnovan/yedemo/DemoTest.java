/*
 * Tests the demo's SIP and call screens against the simulated LinphoneCore. Before each test the
 * call service is created and SipActivity is opened with ip, acc and pass extras, then 100 ms of
 * looper time let registration complete. After each test the service is destroyed and
 * MidevelDevice's account-state and message listeners are cleared, so one test's screen gets no
 * callbacks from the next test. Received messages are read from the latest toast, and call screens
 * are built from the intent the SIP screen started. Timed text is checked by advancing the looper
 * with run.
 */
package org.belnovan.yedemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belnovan.uas.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.RemoteParty;
import org.midevel.MidevelDevice;
import org.midevel.MidevelManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DemoTest {

    /**
     * The controller is kept so that stopService destroys the same instance that openSipScreen
     * created.
     */
    private ServiceController<CallService> service;
    private SipActivity sip;

    @Before
    public void openSipScreen() {
        service = Robolectric.buildService(CallService.class).create();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SipActivity.class)
                .putExtra("ip", "127.0.0.1").putExtra("acc", "1002").putExtra("pass", "secret");
        sip = Robolectric.buildActivity(SipActivity.class, intent).setup().get();
        run(100);
    }

    @After
    public void stopService() {
        service.destroy();
        // These listeners are set through static methods, so they are reset here rather than left
        // pointing at a finished test's activity.
        MidevelDevice.setAccountState(null);
        MidevelDevice.setMessageListener(null);
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static LinphoneCore lc() {
        return MidevelManager.getLc();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sipScreenShowsTheAccountOnlineAndDecodesMessages() {
        // Once registered, the screen is expected to show the account number followed by the
        // online status.
        assertTrue(text(sip, R.id.textView1).startsWith("SIP 号码:1002\t\t在线"));
        // The text arrives URL-encoded: %E4%BD%A0 is the UTF-8 form of 你 and + stands for a space,
        // and the toast is expected to show it decoded as "你 hi".
        RemoteParty.sendMessage(lc(), "1003", "%E4%BD%A0+hi");
        run(20);
        assertEquals("发送者:1003\n内容:你 hi", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void messageWithABarePercentIsShownRaw() {
        // "100%" ends in a % without two hex digits after it, so decoding cannot succeed and the
        // text is expected to be shown as it arrived.
        RemoteParty.sendMessage(lc(), "1003", "100%");
        run(20);
        assertEquals("发送者:1003\n内容:100%", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callTimerStopsWhenTheCallScreenIsDestroyed() {
        RemoteParty.incomingCall(lc(), "1003", false);
        run(20);
        ActivityController<CallActivity> screen =
                Robolectric.buildActivity(CallActivity.class, shadowOf(sip).getNextStartedActivity()).setup();
        screen.get().findViewById(R.id.answer_call).performClick();
        run(2000);
        screen.get().findViewById(R.id.video_hangup_call).performClick();
        // The screen is destroyed before its time text is read; two more seconds of looper time
        // must leave that text unchanged, which shows the timer no longer updates.
        screen.destroy();
        String shown = text(screen.get(), R.id.time);
        run(2000);
        assertEquals(shown, text(screen.get(), R.id.time));
    }

    @Test
    public void speakerOffRestoresTheEarlierVolume() {
        AudioManager audio = (AudioManager) sip.getSystemService(Context.AUDIO_SERVICE);
        // The voice-call volume starts at 2; turning the speaker on and then off again is expected
        // to bring it back to 2.
        audio.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 2, 0);
        sip.findViewById(R.id.callaudio).performClick();
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, shadowOf(sip).getNextStartedActivity()).setup().get();
        screen.findViewById(R.id.mianti).performClick();
        screen.findViewById(R.id.mianti).performClick();
        assertEquals(2, audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }

    @Test
    public void callScreenAnswersAnIncomingCallAndHangsUp() {
        LinphoneCall call = RemoteParty.incomingCall(lc(), "1003", false);
        run(20);
        Intent started = shadowOf(sip).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        // An incoming call's intent carries no "phone" extra, yet the screen is expected to show
        // the caller 1003.
        assertNull(started.getStringExtra("phone"));
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        assertEquals("1003", text(screen, R.id.callinsip));

        screen.findViewById(R.id.answer_call).performClick();
        run(2000);
        assertEquals(LinphoneCall.State.StreamsRunning, call.getState());
        assertEquals(View.GONE, screen.findViewById(R.id.callin).getVisibility());
        // After 2000 ms of looper time the timer is expected to read hours, minutes and seconds as
        // 00：00：02, with full-width colons.
        assertEquals("00：00：02", text(screen, R.id.time));

        screen.findViewById(R.id.video_hangup_call).performClick();
        run(20);
        // Hanging up is expected to take the call to CallReleased and finish the call screen.
        assertEquals(LinphoneCall.State.CallReleased, call.getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void videoCallShowsTheVideoPaneAndSwitchesBackToAudio() {
        sip.findViewById(R.id.callvideo).performClick();
        Intent started = shadowOf(sip).getNextStartedActivity();
        CallActivity screen = Robolectric.buildActivity(CallActivity.class, started).setup().get();
        // The video call is outgoing, so the far end answers it before the panes are checked.
        RemoteParty.answer(lc(), lc().getCurrentCall());
        run(20);
        // During video the call_poera pane is hidden and the toggle offers 音频 (audio). Clicking
        // the toggle shows the pane and changes the label to 视频 (video).
        assertEquals(View.GONE, screen.findViewById(R.id.call_poera).getVisibility());
        assertEquals("音频", text(screen, R.id.video_end));

        screen.findViewById(R.id.video_end).performClick();
        run(20);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.call_poera).getVisibility());
        assertEquals("视频", text(screen, R.id.video_end));
    }
}
