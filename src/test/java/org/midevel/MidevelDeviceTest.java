/*
 * Tests MidevelDevice's static SIP API against the simulated LinphoneCore that MidevelManager
 * holds once MidevelService is created. Call-state callbacks are recorded in seen as "state number
 * duration" strings, and account callbacks as the state with the account or the detail. The
 * service is created before each test and destroyed after it, and the static listeners are
 * cleared, so tests do not see each other's calls or callbacks. RemoteParty plays the far end: it
 * answers, hangs up, places incoming calls and collects sent messages and DTMF. Results that
 * depend on time come from advancing the main looper with run.
 */
package org.midevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneChatMessage;
import org.linphone.core.LinphoneCore;
import org.linphone.core.PayloadType;
import org.linphone.core.RemoteParty;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MidevelDeviceTest {

    private ServiceController<MidevelService> service;
    /**
     * JUnit builds a new test instance for each test method, so seen starts empty every time and
     * collects from whichever listeners that test sets.
     */
    private final List<String> seen = new ArrayList<>();

    @Before
    public void startService() {
        service = Robolectric.buildService(MidevelService.class).create();
        // The message argument is left out, so each entry holds only the state, the number and the
        // duration.
        MidevelDevice.setcallstate((state, message, sip, duration) -> seen.add(state + " " + sip + " " + duration));
    }

    @After
    public void stopService() {
        service.destroy();
        MidevelDevice.setcallstate(null);
        MidevelDevice.setAccountState(null);
    }

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static LinphoneCore lc() {
        return MidevelManager.getLc();
    }

    private void register() {
        // The server is given with port 5070; the message test later expects that port in the
        // recipient's address.
        MidevelDevice.registerSip("1001", "secret", "127.0.0.1:5070");
        run(100);
    }

    /**
     * addNewCallout dials the number, which becomes the core's current call; the far end answers
     * it, and 100 ms let the state callbacks arrive.
     */
    private LinphoneCall callAnswered(String number) {
        MidevelDevice.addNewCallout(number);
        LinphoneCall call = lc().getCurrentCall();
        RemoteParty.answer(lc(), call);
        run(100);
        return call;
    }

    @Test
    public void registerSipGoesFromRegisteringToOnline() {
        MidevelDevice.setAccountState((state, account, detail) -> seen.add(state + " " + account));
        register();
        // Registration is expected to report state 2 while in progress and then state 1 once
        // online, both times for account 1001.
        assertEquals(Arrays.asList("2 1001", "1 1001"), seen);
    }

    @Test
    public void registrationWithoutPasswordFails() {
        MidevelDevice.setAccountState((state, account, detail) -> seen.add(state + " " + detail));
        MidevelDevice.registerSip("1001", "", "127.0.0.1");
        run(100);
        // An empty password is expected to report state 2 with the in-progress detail, then state
        // 3 with an authentication-failure detail.
        assertEquals(Arrays.asList("2 Registration in progress", "3 Authentication failed"), seen);
    }

    @Test
    public void outgoingCallRingsConnectsAndEndsWhenTheRemoteHangsUp() {
        register();
        MidevelDevice.createCallout("808", false);
        run(100);
        LinphoneCall call = lc().getCurrentCall();
        // The callee address is expected on the registered host without its port.
        assertEquals("sip:808@127.0.0.1", call.getRemoteAddress().asStringUriOnly());
        RemoteParty.answer(lc(), call);
        run(3000);
        RemoteParty.hangUp(lc(), call);
        run(20);
        // The duration stays 0 through StreamsRunning and reads 3 at CallEnd after 3000 ms of
        // connected time. Afterwards no call is counted.
        assertEquals(Arrays.asList("OutgoingInit 808 0", "OutgoingProgress 808 0", "OutgoingRinging 808 0",
                "Connected 808 0", "StreamsRunning 808 0", "CallEnd 808 3", "CallReleased 808 3"), seen);
        assertEquals(0, MidevelDevice.getCallsNB());
    }

    @Test
    public void incomingCallIsDeclinedWhileRejectIsOn() {
        register();
        // An in-call activity class is set, so a call that got through would start an activity.
        // The null check at the end shows that none was started.
        MidevelDevice.setInCallActivity(Activity.class);
        MidevelDevice.setRejectCall(true);
        LinphoneCall call = RemoteParty.incomingCall(lc(), "1003", false);
        run(20);
        // With reject on, the call is expected to be released at once, with no call counted and no
        // call-state callback made.
        assertEquals(LinphoneCall.State.CallReleased, call.getState());
        assertEquals(0, MidevelDevice.getCallsNB());
        assertTrue(seen.isEmpty());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void mergedCallsFormAConferenceThatAMemberTogglesTheLocalSideOf() {
        register();
        callAnswered("808");
        callAnswered("809");
        // Answering the second call is expected to pause the first one.
        assertEquals(LinphoneCall.State.Paused, MidevelDevice.getCalls().get(0).getState());

        // Merging is expected to put both calls in the conference and resume the first one.
        MidevelDevice.mergeAllCalls();
        List<AllCall> calls = MidevelDevice.getCalls();
        assertTrue(calls.get(0).isInConference() && calls.get(1).isInConference());
        assertEquals(LinphoneCall.State.StreamsRunning, calls.get(0).getState());
        assertTrue(MidevelDevice.isInConference());

        // Toggling 808 is expected to take the local side out of the conference, and toggling it
        // again to put it back.
        MidevelDevice.callPauseOrResume("808");
        assertFalse(MidevelDevice.isInConference());
        MidevelDevice.callPauseOrResume("808");
        assertTrue(MidevelDevice.isInConference());
    }

    @Test
    public void sendMessageUrlEncodesTheTextToTheNumberOnPort5070() {
        register();
        MidevelDevice.sendMessage("1002", "你好 world");
        LinphoneChatMessage sent = RemoteParty.receivedMessages(lc()).get(0);
        assertEquals("sip:1002@127.0.0.1:5070", sent.getTo().asStringUriOnly());
        // The text is UTF-8 URL-encoded: 你好 becomes %E4%BD%A0%E5%A5%BD and the space becomes +.
        // The recipient's address uses the registered host with port 5070.
        assertEquals("%E4%BD%A0%E5%A5%BD+world", sent.getText());
    }

    @Test
    public void setVoiceCodeLeavesOnlyTheNamedAudioCodec() {
        // No registration is needed here; of the core's audio codecs, PCMU alone is expected to
        // stay enabled.
        MidevelDevice.setVoiceCode("PCMU");
        List<String> enabled = new ArrayList<>();
        for (PayloadType pt : lc().getAudioCodecs()) {
            if (lc().isPayloadTypeEnabled(pt)) {
                enabled.add(pt.getMime());
            }
        }
        assertEquals(Arrays.asList("PCMU"), enabled);
    }

    @Test
    public void dtmfDigitsReachTheRemoteSide() {
        register();
        LinphoneCall call = callAnswered("808");
        MidevelDevice.sendDtmf('5');
        MidevelDevice.sendDtmf('#');
        // The far end is expected to receive the digits in the order they were sent.
        assertEquals("5#", RemoteParty.receivedDtmfs(call));
    }

    @Test
    public void destroyStopsTheServiceAndAllowsANewInit() {
        // destroy is expected to clear the init flag and to stop the given service, which
        // Robolectric records as the next stopped service.
        MidevelDevice.destroy(MidevelService.class);
        assertFalse(MidevelDevice.isinitSdk());
        assertEquals(MidevelService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
