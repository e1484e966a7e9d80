/*
 * Drives the app's splash and login screens under Robolectric against a running test server, and
 * checks which activity each path opens and what the login reply leaves in SettingInfo. Each test
 * starts with the saved settings cleared and CallService created by hand. Each test ends by
 * destroying that service and closing the app's IM connection. HTTP replies arrive on other
 * threads, so the helpers poll: they sleep 10 ms and then drain the main looper, for up to 500
 * rounds (about 5 s). The splash tests move the looper clock on by 3 s so that the splash's
 * delayed step runs.
 */
package com.belnovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;

import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.uas.Smack;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;

import java.time.Duration;

import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.jxmpp.util.XmppStringUtils;

/** Start and login against the uas stand-in (seed account user1001 / secret1001). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Kept so that tearDown can destroy the same service that setUp created.
     */
    private ServiceController<CallService> service;

    @Before
    public void setUp() throws Exception {
        // Clearing SettingInfo's static prefs matters because savedAccountLogsInByItself stores an
        // account, which would otherwise turn the next test's splash into an automatic login.
        MainTestSupport.freshStart();
        // startService does not create services under Robolectric; the app asks for this one.
        service = Robolectric.buildService(CallService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        // The Smack connection is a singleton that outlives the test, so it is closed here.
        MainTestSupport.disconnectIm();
    }

    /** Runs the main looper until activity has started another activity (the HTTP reply comes on another thread). */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // peekNextStartedActivity does not consume the intent, so the getNextStartedActivity below
        // returns that same intent; if none appears within about 5 s it returns null and the
        // caller fails on it.
        for (int i = 0; i < 500 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            // idle() runs only the tasks that are already due and does not move the looper clock.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    private static LoginActivity loginWith(String account, String password) {
        // setup() takes the activity through create, start and resume, so its fields and views
        // exist before they are filled in.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.et_name.setText(account);
        login.et_password.setText(password);
        login.findViewById(R.id.loginTv).performClick();
        return login;
    }

    @Test
    public void startWithoutSavedAccountShowsLogin() throws Exception {
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // idleFor moves the looper clock on by 3 s at once, so the splash's delay elapses without
        // a real 3 s wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(LoginActivity.class.getName(), awaitStarted(loading).getComponent().getClassName());
    }

    @Test
    public void splashLeftWithinItsThreeSecondsOpensNothing() {
        ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
        // The splash is destroyed before its 3 s are up, so the delayed start must be dropped
        // rather than run on a dead activity.
        loading.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(loading.get()).getNextStartedActivity());
    }

    @Test
    public void seededAccountOpensDialTabAndRegistersSip() throws Exception {
        Intent main = awaitStarted(loginWith("user1001", "secret1001"));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The company's switchboard, from the login reply.
        assertEquals("示例科技总机", SettingInfo.getParams(PreferenceBean.DISPLAYNAME, ""));
        // The reply's numbers are stored as one string joined by a semicolon, not as separate
        // entries.
        assertEquals("02100000000;02100000001", SettingInfo.getParams(PreferenceBean.PHONENUMBER, ""));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("dial", ((TabHost) activity.findViewById(android.R.id.tabhost)).getCurrentTabTag());
        // The SIP account is registered 500 ms after start, on MainActivity's timer.
        String online = activity.getString(R.string.status_online);
        // Each round sleeps 10 ms for the SIP thread and moves the looper on 20 ms, so 300 rounds
        // cover 6 s of looper time, well past the 500 ms registration timer.
        for (int i = 0; i < 300 && !online.equals(MainTestSupport.notificationText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertEquals(online, MainTestSupport.notificationText());
        assertEquals("8001", SettingInfo.getLinphoneAccount());
        // MainActivity also logs in to the IM server (prosody) with the account of the login reply.
        XMPPConnection im = null;
        // This polls the Smack singleton without running the looper; each round fetches the
        // connection again, because it may not exist yet.
        for (int i = 0; i < 500 && (im == null || !im.isAuthenticated()); i++) {
            Thread.sleep(10);
            im = Smack.getInstance().getConnection();
        }
        // parseBareJid drops the resource part, so only account@domain is compared.
        assertEquals("im1001@localhost", XmppStringUtils.parseBareJid(im.getUser()));
        // HMS push is started; without HMS Core its client reports the failure and the start goes on.
        assertTrue(ShadowLog.getLogsForTag("HuaweiPush").stream().anyMatch(log -> log.msg.startsWith("HuaweiApiClient连接失败")));
        // Finished so that the activity's timers and listeners do not run on into the next test.
        activity.finish();
    }

    @Test
    public void savedAccountLogsInByItself() throws Exception {
        // The account is saved before the splash is built, which takes the splash down its
        // logged-in path.
        SettingInfo.setAccount("user1001");
        SettingInfo.setPassword("secret1001");
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(MainActivity.class.getName(), awaitStarted(loading).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerTextAndStays() throws Exception {
        LoginActivity login = loginWith("user1001", "wrong1001");
        // The toast comes from the reply's handler, so this waits until any toast has been shown.
        for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // The login screen must neither open another screen nor close itself after a refused
        // password.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void tooShortAccountIsRefusedBeforeAnyRequest() {
        // Five characters are too short, so the check fails before any request is sent.
        LoginActivity login = loginWith("user1", "secret1001");
        // Refused on the spot: the toast is there before the main looper has run at all.
        assertEquals(login.getString(R.string.incorrect_account_or_password_length), ShadowToast.getTextOfLatestToast());
        // With no request sent, the AUTHOR setting is still empty, as freshStart left it.
        assertEquals("", SettingInfo.getParams(com.belnovan.util.PreferenceBean.AUTHOR, ""));
    }
}
