/*
 * Drives MainActivity's dial tab and the call screens in Robolectric, logged in as user1001 with
 * CallService running. The call log and phone book are backed by providers, and RemoteParty plays
 * the far end on the real core. Setup seeds the providers, resets cached database and contacts
 * state, runs AsyncTasks inline, starts the service and waits for the online notification. The
 * tests press keys and build each activity from the intent the app recorded. They advance the main
 * looper's clock so that core events and call timers come through. Teardown restores the clock and
 * clears the listener, the service and the IM connection.
 */
package com.belnovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovan.adapter.HistoryAdapter;
import com.belnovan.bean.ContactBaseTest;
import com.belnovan.bean.MatchPhoneType;
import com.belnovan.dao.DataBaseUtil;
import com.belnovan.floatwindow.MyWindowManager;
import com.belnovan.fragment.DialFragment;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.uasActivity.LocalAraeCordActivity;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.yet.t9search.helper.ContactsHelper;
import com.belnovan.yet.t9search.model.Contacts;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.joda.time.DateTime;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * The call jobs of the dial tab and the call screens, logged in as user1001 (SIP 8001) against the
 * uas stand-in; the remote side is played by RemoteParty, the call log and phone book by providers.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {

    private ServiceController<CallService> service;
    /**
     * Rows of the call-log provider; the tests read the last row to check what the app wrote after
     * each call.
     */
    private ContactBaseTest.TableProvider callLog;
    private ActivityController<MainActivity> mainScreen;
    private MainActivity main;
    private DialFragment dial;

    /**
     * Virtual time: call timers such as "00:00:03" and the logged durations come from this clock,
     * not from real time.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Before
    public void logIn() throws Exception {
        MainTestSupport.freshStart();
        callLog = Robolectric.setupContentProvider(ContactBaseTest.TableProvider.class, CallLog.AUTHORITY);
        ContactBaseTest.TableProvider phoneBook = Robolectric.setupContentProvider(
                ContactBaseTest.TableProvider.class, ContactsContract.AUTHORITY);
        phoneBook.rows.add(ContactBaseTest.phone("王芳", "13912340000", 7));
        // The dates 1000, 3000 and 2000 make the missed call the newest, then the outgoing one,
        // then the incoming one, which is the order callHistory expects.
        callLog.rows.add(logged("8003", CallLog.Calls.INCOMING_TYPE, 1000L));
        callLog.rows.add(logged("13912340000", CallLog.Calls.MISSED_TYPE, 3000L));
        callLog.rows.add(logged("8002", CallLog.Calls.OUTGOING_TYPE, 2000L));
        // DataBaseUtil keeps its database in a static field, and this clears the handle left there
        // by an earlier test.
        Field database = DataBaseUtil.class.getDeclaredField("mDatabase");
        database.setAccessible(true);
        database.set(null, null);
        // Destroying the helper's state keeps it from carrying contacts over from an earlier test.
        ContactsHelper.getInstance().destroy();
        // AsyncTasks run on the calling thread at once, so their results are in place when execute
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The service is created before MainActivity because the core is built in the service's
        // onCreate.
        service = Robolectric.buildService(CallService.class).create();

        mainScreen = Robolectric.buildActivity(MainActivity.class, MainTestSupport.logIn("user1001", "secret1001")).setup();
        main = mainScreen.get();
        String online = main.getString(R.string.status_online);
        // Up to 300 rounds of 10 ms real sleep plus 20 ms of looper time, until registration shows
        // as online in the notification.
        for (int i = 0; i < 300 && !online.equals(MainTestSupport.notificationText()); i++) {
            Thread.sleep(10);
            run(20);
        }
        dial = (DialFragment) main.getSupportFragmentManager().findFragmentByTag("dial");
    }

    @After
    public void logOut() {
        // run(0) runs the tasks already due before the service and the core are torn down.
        run(0);
        // Restores Joda's system clock, which incomingCall fixes for its do-not-disturb check.
        org.joda.time.DateTimeUtils.setCurrentMillisSystem();
        MidevelDevice.setcallstate(null);
        service.destroy();
        MainTestSupport.disconnectIm();
    }

    private static ContentValues logged(String number, int type, long date) {
        ContentValues row = new ContentValues();
        // The date doubles as the row id, which keeps the ids of the seeded rows distinct.
        row.put(CallLog.Calls._ID, date);
        row.put(CallLog.Calls.NUMBER, number);
        row.put(CallLog.Calls.TYPE, type);
        row.put(CallLog.Calls.DATE, date);
        row.put(CallLog.Calls.DURATION, 0);
        return row;
    }

    /**
     * The array is indexed by digit value, so KEYS[3] is the key for '3'.
     */
    private static final int[] KEYS = {R.id.iv_dial_layout_num_0, R.id.iv_dial_layout_num_1,
        R.id.iv_dial_layout_num_2, R.id.iv_dial_layout_num_3, R.id.iv_dial_layout_num_4,
        R.id.iv_dial_layout_num_5, R.id.iv_dial_layout_num_6, R.id.iv_dial_layout_num_7,
        R.id.iv_dial_layout_num_8, R.id.iv_dial_layout_num_9};

    private void type(String digits) {
        for (char digit : digits.toCharArray()) {
            // digit - '0' maps '0' to '9' onto 0 to 9; any other character would fall outside the
            // array.
            press(KEYS[digit - '0']);
        }
    }

    /** Dials digits from the pad and opens the call screen the dial tab starts. */
    private ActivityController<CallOutActivity> call(String digits) {
        type(digits);
        pressDial();
        // The dial tab only records the intent; building CallOutActivity from it is what brings up
        // the call screen.
        return Robolectric.buildActivity(CallOutActivity.class, shadowOf(main).getNextStartedActivity()).setup();
    }

    private static LinphoneCall current() {
        return MidevelManager.getLc().getCurrentCall();
    }

    private HistoryAdapter history() {
        return (HistoryAdapter) ((ListView) dial.getView().findViewById(R.id.lv_fragment_dail)).getAdapter();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void press(int... keys) {
        for (int key : keys) {
            dial.getView().findViewById(key).performClick();
        }
    }

    private void pressDial() {
        // The dial button sits in a popup window rather than in the fragment's view, so it is
        // found through the latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.iv_dial_layout_num_send_dial).performClick();
    }

    private String typed() {
        return ((EditText) dial.getView().findViewById(R.id.et_number_top_bar)).getText().toString();
    }

    /**
     * Keys, delete and paste; a short number gets the area code asked for on the spot and goes out
     * over SIP; with callback chosen for the network and allowed by the OEM flag it goes to the server.
     */
    @Test
    public void dialANumber() throws Exception {
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("", "1234 567"));
        dial.onResume();
        press(R.id.iv_dial_layout_num_x, R.id.iv_dial_layout_num_9);
        dial.getView().findViewById(R.id.iv_number_del).performClick();
        press(R.id.iv_dial_layout_num_8);
        // The result is the clipboard digits without the space, with the typed 9 removed by delete
        // and 8 added.
        assertEquals("12345678", typed());

        // Dialing this eight-digit number opens LocalAraeCordActivity to ask for an area code
        // instead of calling.
        pressDial();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertEquals(LocalAraeCordActivity.class.getName(), ask.getComponent().getClassName());
        mainScreen.pause();
        LocalAraeCordActivity areaCode = Robolectric.buildActivity(LocalAraeCordActivity.class, ask).setup().get();
        ((EditText) areaCode.findViewById(R.id.ediphonenum)).setText("021");
        areaCode.findViewById(R.id.charge).performClick();
        // As on a device: the result comes first, then the main screen resumes.
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, null);
        mainScreen.resume();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(CallOutActivity.class.getName(), started.getComponent().getClassName());
        CallOutActivity screen = Robolectric.buildActivity(CallOutActivity.class, started).setup().get();
        run(100);
        LinphoneCall call = current();
        // The entered area code goes in front: "021" + "12345678" gives "02112345678".
        assertEquals("02112345678", call.getRemoteAddress().getUserName());
        assertEquals("正在呼叫…", text(screen, R.id.tv_call_out_status));
        screen.findViewById(R.id.btn_call_out_drop).performClick();
        run(100);
        // Zero calls left shows that the drop button ended the SIP call.
        assertEquals(0, MidevelDevice.getCallsNB());

        // With callback turned on for both Wi-Fi and mobile, the next phone number goes to the
        // server as a callback instead of over SIP.
        SettingInfo.setParams(PreferenceBean.WIFICHECK, "true");
        SettingInfo.setParams(PreferenceBean.G3G4CHECK, "true");
        type("13912340000");
        pressDial();
        // Waits for the callback toast, since the server request finishes asynchronously.
        MainTestSupport.until(() -> "正在回拨".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("正在回拨", ShadowToast.getTextOfLatestToast());
        // The stored callback name is that of the phone-book contact whose number was dialed.
        assertEquals("王芳", SettingInfo.getParams(PreferenceBean.CALLBACKNAME, ""));
        // The newest call-log row is the one just written: an outgoing call to the dialed number.
        ContentValues record = callLog.rows.get(callLog.rows.size() - 1);
        assertEquals("13912340000", record.getAsString(CallLog.Calls.NUMBER));
        assertEquals(CallLog.Calls.OUTGOING_TYPE, (int) record.getAsInteger(CallLog.Calls.TYPE));
    }

    /** Digits on the pad list the contacts whose name or number matches; a tap dials the SIP account or the phone. */
    @Test
    public void t9Search() {
        type("56");
        List<Contacts> found = history().getTempConatcts();
        // "56" matches two rows that carry the same name.
        assertEquals(2, found.size());
        assertEquals("李娜", found.get(0).getName());
        assertEquals("李娜", found.get(1).getName());
        ListView list = (ListView) dial.getView().findViewById(R.id.lv_fragment_dail);
        View row = history().getView(0, null, list);
        // The second detail line of the first row is blank.
        assertEquals("", ((TextView) row.findViewById(R.id.tv_histroyItem_NumberOrDetail2)).getText().toString().trim());
        // Clicks whichever row matched on the SIP account, position 0 or 1, so the call goes to
        // 8002 whatever the order.
        shadowOf(list).performItemClick(found.get(0).getMatchPhoneType() == MatchPhoneType.SIPACCOUNT_MATCH ? 0 : 1);
        assertEquals(CallOutActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("8002", current().getRemoteAddress().getUserName());
        // Declining ends that call before the next search.
        MidevelDevice.decline();
        run(100);

        type("93");
        // "93" matches the phone-book contact, and tapping it dials the phone number.
        assertEquals("王芳", history().getTempConatcts().get(0).getName());
        shadowOf(list).performItemClick(0);
        assertEquals("13912340000", current().getRemoteAddress().getUserName());
    }

    /** The dial tab lists the call log newest first with its state; a finished call comes on top; the arrow opens the details. */
    @Test
    public void callHistory() {
        List<Contacts> rows = history().getTempConatcts();
        // The three seeded rows come newest first: missed at 3000, outgoing at 2000, incoming at
        // 1000.
        assertEquals(3, rows.size());
        assertEquals("13912340000", rows.get(0).getTelephoneNumber());
        assertEquals(CallLog.Calls.MISSED_TYPE, rows.get(0).getCallType());
        assertEquals("8002", rows.get(1).getTelephoneNumber());
        assertEquals(CallLog.Calls.OUTGOING_TYPE, rows.get(1).getCallType());
        assertEquals(CallLog.Calls.INCOMING_TYPE, rows.get(2).getCallType());

        ActivityController<CallOutActivity> screen = call("8003");
        RemoteParty.answer(MidevelManager.getLc(), current());
        // 2100 ms after the answer gives a two-second call, shown later as "00:00:02".
        run(2100);
        RemoteParty.hangUp(MidevelManager.getLc(), current());
        run(100);
        assertTrue(screen.get().isFinishing());
        rows = history().getTempConatcts();
        // The finished call adds a fourth row, on top.
        assertEquals(4, rows.size());
        assertEquals("8003", rows.get(0).getTelephoneNumber());
        assertEquals(CallLog.Calls.OUTGOING_TYPE, rows.get(0).getCallType());

        ListView list = (ListView) dial.getView().findViewById(R.id.lv_fragment_dail);
        history().getView(0, null, list).findViewById(R.id.rl_historyItem_detail).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        // Row 0, the org number, opens OrgContactActivity; row 1, the missed call to the
        // phone-book number, opens CaContactActivity.
        assertEquals(OrgContactActivity.class.getName(), details.getComponent().getClassName());
        Activity person = Robolectric.buildActivity(OrgContactActivity.class, details).setup().get();
        assertEquals("8003", text(person, R.id.tv_person_details_log_phone));
        assertEquals("00:00:02", text(person, R.id.tv_person_details_log_duration));
        history().getView(1, null, list).findViewById(R.id.rl_historyItem_detail).performClick();
        details = shadowOf(main).getNextStartedActivity();
        assertEquals(CaContactActivity.class.getName(), details.getComponent().getClassName());
        Robolectric.buildActivity(CaContactActivity.class, details).setup();
    }

    /** Status and timer from Connected, mute, speaker, DTMF, hang-up with its records; then a second call switched to callback. */
    @Test
    public void outgoingCallScreen() throws Exception {
        CallOutActivity screen = call("8002").get();
        run(100);
        assertEquals("正在呼叫…", text(screen, R.id.tv_call_out_status));
        LinphoneCall call = current();
        RemoteParty.answer(MidevelManager.getLc(), call);
        // 3100 ms after the answer, the timer reads "00:00:03" and the logged duration is 3
        // seconds.
        run(3100);
        assertEquals(screen.getString(R.string.call_in_string), text(screen, R.id.tv_call_out_status));
        assertEquals("00:00:03", text(screen, R.id.tv_call_out_time));
        screen.findViewById(R.id.btn_call_out_mute).performClick();
        assertTrue(MidevelDevice.isMuteMic());
        screen.findViewById(R.id.btn_call_out_hands_free).performClick();
        assertTrue(((AudioManager) screen.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn());
        screen.findViewById(R.id.btn_call_out_bhp_call).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tl_callout_bhp).getVisibility());
        screen.findViewById(R.id.ib_bhp_1).performClick();
        screen.findViewById(R.id.ib_bhp_jh).performClick();
        // The keys ib_bhp_1 and ib_bhp_jh give "1#", which is both shown on screen and received by
        // the far end as DTMF.
        assertEquals("1#", text(screen, R.id.tv_bhp_showbox));
        assertEquals("1#", RemoteParty.receivedDtmfs(call));
        screen.findViewById(R.id.btn_call_out_drop).performClick();
        run(100);
        assertTrue(screen.isFinishing());
        ContentValues record = callLog.rows.get(callLog.rows.size() - 1);
        assertEquals("8002", record.getAsString(CallLog.Calls.NUMBER));
        assertEquals(3L, (long) record.getAsLong(CallLog.Calls.DURATION));
        // The app also writes the call to its own database, with phone 8002 in the first row.
        Cursor saved = DataBaseUtil.queryCallRecords();
        assertTrue(saved.moveToFirst());
        assertEquals("8002", saved.getString(saved.getColumnIndex("phone")));
        saved.close();

        screen = call("8002").get();
        // btn_call_out_hh moves the second call to callback; the wait holds until the SIP call is
        // gone.
        screen.findViewById(R.id.btn_call_out_hh).performClick();
        MainTestSupport.until(() -> MidevelDevice.getCallsNB() == 0);
        assertEquals("正在回拨", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /** Back on the main screen, a call under way goes on and its screen comes back. */
    @Test
    public void mainScreenKeepsACallUnderWay() {
        call("8002");
        RemoteParty.answer(MidevelManager.getLc(), current());
        run(100);
        // Pausing and resuming the main screen during a live call starts CallOutActivity again
        // without ending the call.
        mainScreen.pause().resume();
        assertEquals(1, MidevelDevice.getCallsNB());
        assertEquals(CallOutActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /** A call in rings CallInActivity: answer leads to the call screen; decline ends it; inside do-not-disturb it is declined by itself. */
    @Test
    public void incomingCall() throws Exception {
        RemoteParty.incomingCall(MidevelManager.getLc(), "8002", false);
        run(100);
        Intent ring = shadowOf(main).getNextStartedActivity();
        assertEquals(CallInActivity.class.getName(), ring.getComponent().getClassName());
        CallInActivity screen = Robolectric.buildActivity(CallInActivity.class, ring).setup().get();
        screen.findViewById(R.id.btn_call_in_answer).performClick();
        Intent answered = shadowOf(main).getNextStartedActivity();
        assertEquals("callin", answered.getStringExtra("from"));
        ActivityController<CallOutActivity> inCall = Robolectric.buildActivity(CallOutActivity.class, answered).setup();
        assertEquals(main.getString(R.string.call_in_string), text(inCall.get(), R.id.tv_call_out_status));
        // 1100 ms of talk pass before the far end hangs up; the row written for the call is
        // INCOMING_TYPE.
        run(1100);
        RemoteParty.hangUp(MidevelManager.getLc(), current());
        run(100);
        assertTrue(inCall.get().isFinishing());
        assertEquals(CallLog.Calls.INCOMING_TYPE,
                (int) callLog.rows.get(callLog.rows.size() - 1).getAsInteger(CallLog.Calls.TYPE));
        // The finished call screen goes through the rest of its lifecycle before the next call
        // rings.
        inCall.pause().stop().destroy();

        RemoteParty.incomingCall(MidevelManager.getLc(), "8003", false);
        run(100);
        // The second ring starts MainActivity; passing that intent to it through newIntent is what
        // starts CallInActivity.
        Intent launched = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
        mainScreen.pause().newIntent(launched).resume();
        screen = Robolectric.buildActivity(CallInActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("8003", text(screen, R.id.tv_call_in_number));
        screen.findViewById(R.id.btn_call_in_decline).performClick();
        run(100);
        assertEquals(0, MidevelDevice.getCallsNB());
        assertTrue(screen.isFinishing());
        // A declined incoming call is logged as missed.
        ContentValues missed = callLog.rows.get(callLog.rows.size() - 1);
        assertEquals("8003", missed.getAsString(CallLog.Calls.NUMBER));
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) missed.getAsInteger(CallLog.Calls.TYPE));

        // The Joda clock is fixed at 12:00, inside the 11:00 to 13:00 do-not-disturb window set
        // below.
        org.joda.time.DateTimeUtils.setCurrentMillisFixed(new DateTime(2024, 1, 10, 12, 0).getMillis());
        SettingInfo.setParams(PreferenceBean.DISTURBOPEN, "true");
        SettingInfo.setParams(PreferenceBean.DISTURBSTARTTIME, "11:00");
        SettingInfo.setParams(PreferenceBean.DISTURBSTOPTIME, "13:00");
        // The service is started again, and the wait below holds until do-not-disturb is in force.
        service.startCommand(0, 0);
        MainTestSupport.until(() -> MidevelDevice.isRejectCall());
        RemoteParty.incomingCall(MidevelManager.getLc(), "8004", false);
        run(100);
        // MidevelManager.callState ends the call at IncomingReceived and passes none of its states
        // on, so no call remains and no ring screen starts.
        assertEquals(0, MidevelDevice.getCallsNB());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** During a call the transfer screen offers org and phone-book numbers by what is typed; confirming hands the call over and closes both screens. */
    @Test
    public void blindTransfer() {
        CallOutActivity screen = call("8002").get();
        RemoteParty.answer(MidevelManager.getLc(), current());
        run(100);
        screen.findViewById(R.id.btn_call_out_zj).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        TransferActivity transfer = Robolectric.buildActivity(TransferActivity.class, pick).setup().get();
        ListView list = (ListView) transfer.findViewById(R.id.lv_callout_transfer);
        EditText input = (EditText) transfer.findViewById(R.id.btn_callout_zj_input);
        input.setText("王");
        // The typed filter narrows the list: one character matches three entries, and each full
        // number matches one.
        assertEquals(3, list.getAdapter().getCount());
        input.setText("8009");
        assertEquals(1, list.getAdapter().getCount());
        input.setText("8003");
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
        assertTrue(transfer.isFinishing());
        // The transfer screen's result is fed back to the call screen by hand, and handling it
        // closes that screen too.
        shadowOf(screen).receiveResult(pick, shadowOf(transfer).getResultCode(), shadowOf(transfer).getResultIntent());
        assertTrue(screen.isFinishing());
        assertEquals(0, MidevelDevice.getCallsNB());
    }

    /** After login the account of the login reply registers and the notification follows its state; the ball shows. */
    @Test
    public void callService() throws Exception {
        assertEquals(main.getString(R.string.status_online), MainTestSupport.notificationText());
        // Login has registered account 8001 as the default; replaceAll strips "sip:" and
        // everything from "@" on.
        assertEquals("8001", MidevelManager.getLc().getDefaultProxyConfig().getIdentity().replaceAll("sip:|@.*", ""));
        MidevelDevice.registerSip("8001", "", "127.0.0.1:5070");
        run(100);
        assertEquals(main.getString(R.string.status_fail), MainTestSupport.notificationText());

        // MyWindowManager keeps its window in static fields; clearing them makes startCommand
        // build the window anew.
        for (String name : new String[]{"smallWindow", "mWindowManager"}) {
            Field field = MyWindowManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // The overlay permission is granted so that the floating window is allowed to show.
        ShadowSettings.setCanDrawOverlays(true);
        service.startCommand(0, 0);
        MainTestSupport.until(() -> MyWindowManager.isWindowShowing());
        assertTrue(MyWindowManager.isWindowShowing());
    }
}
