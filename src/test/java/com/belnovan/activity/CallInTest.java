/*
 * Tests the incoming-call screen with a real CallService. Setup stores an org tree that maps SIP
 * account 8002 to a named person, starts the service, and has RemoteParty ring in from 8002. One
 * test answers and expects the call screen with the extra from=callin and a running stream. The
 * other has the caller hang up and expects the screen to finish.
 */
package com.belnovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.RemoteParty;
import org.midevel.MidevelDevice;
import org.midevel.MidevelManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The incoming-call screen, with the remote party (8002, 李娜 in the org) played by RemoteParty. */
@RunWith(RobolectricTestRunner.class)
public class CallInTest {

    private ServiceController<CallService> service;
    private LinphoneCall call;

    /**
     * Advances the main looper's clock, which runs the core's 20 ms iteration and the listener
     * events posted during that time.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void incomingCall() {
        // The screen shows the name from this org JSON, which is looked up by the caller's SIP
        // account.
        SettingInfo.setParams(PreferenceBean.ORG_SELF, "{\"org\":{\"objects\":[{\"type\":\"people\",\"name\":\"李娜\","
                + "\"objects\":[{\"type\":\"sip\",\"account\":\"8002\",\"sipaccount\":\"8002\"}]}]},\"self\":{}}");
        // create runs the service's onCreate, which builds MidevelManager and its core; getLc on
        // the next line needs that core.
        service = Robolectric.buildService(CallService.class).create();
        call = RemoteParty.incomingCall(MidevelManager.getLc(), "8002", false);
        // 100 ms lets IncomingReceived pass through the core and its posted callback before a
        // screen is built.
        run(100);
    }

    @After
    public void stop() {
        // Destroying the service destroys the core, so each test starts with a new one; passing
        // null to setcallstate keeps this test's listener from outliving it.
        service.destroy();
        MidevelDevice.setcallstate(null);
    }

    @Test
    public void answerOpensTheCallScreenForTheCaller() {
        CallInActivity screen = Robolectric.buildActivity(CallInActivity.class).setup().get();
        assertEquals("李娜", ((TextView) screen.findViewById(R.id.tv_call_in_name)).getText().toString());

        screen.findViewById(R.id.btn_call_in_answer).performClick();
        run(100);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallOutActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("callin", next.getStringExtra("from"));
        assertEquals("李娜", CallService.detailSelfbean.getName());
        // Answering from the screen brings the call all the way to StreamsRunning with RemoteParty
        // on the far side.
        assertEquals(LinphoneCall.State.StreamsRunning, call.getState());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void screenClosesWhenTheCallerHangsUp() {
        CallInActivity screen = Robolectric.buildActivity(CallInActivity.class).setup().get();
        RemoteParty.hangUp(MidevelManager.getLc(), call);
        run(100);
        assertTrue(screen.isFinishing());
    }
}
