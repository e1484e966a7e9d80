/*
 * Drives the conference features through Robolectric screens against running HTTP conference and
 * SIP servers. Setup clears static state, ends both rooms on the server, seeds one named number
 * into a fake phone book, then logs in and waits for the SIP account. HTTP replies arrive on other
 * threads, so the waits combine real sleeps with main-looper runs, or count finished Volley
 * requests. Further helpers post signed JSON straight to the server as any account, to fill or
 * inspect rooms behind the app. The tests cover the room list, pins, picking people, in-call
 * control and the history screen.
 */
package com.belnovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.RequestQueue;
import com.belnovan.action.NetBase;
import com.belnovan.action.NetParam;
import com.belnovan.bean.ConfRoomList;
import com.belnovan.bean.ConferenceNameBean;
import com.belnovan.bean.ConferencePersonnelBean;
import com.belnovan.bean.ConferenceRecordBean;
import com.belnovan.bean.ContactBaseTest;
import com.belnovan.dao.DataBaseUtil;
import com.belnovan.fragment.PhoneConference;
import com.belnovan.service.CallService;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.uas.R;
import com.belnovan.uas.Smack;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.yet.t9search.helper.ContactsHelper2;
import com.belnovan.yet.t9search.model.Contacts;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.RemoteParty;
import org.midevel.MidevelManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The conference jobs, from the meets tab, as user1001 (SIP 8001) against the uas stand-in (rooms
 * 9001 without pin, max 8, and 9002 with pin 1234) and the SIP stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceTest {

    /**
     * The server's ids of rooms 9001 and 9002; intents and direct requests carry these ids, while
     * the screens show the room numbers.
     */
    private static final String ROOM_9001 = "c0f5a7d0-9001-4c1e-8a01-000000009001";
    private static final String ROOM_9002 = "c0f5a7d0-9002-4c1e-8a01-000000009002";

    /** The phone book holds the named numbers put in by the test; it does not join raw contacts. */
    public static class PhoneBook extends ContactBaseTest.TableProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Rows without a display name are dropped, since insert returns null for them; only
            // rows that carry a name reach the table.
            return values.containsKey(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? super.insert(uri, values) : null;
        }
    }

    private ServiceController<CallService> service;
    private MainActivity main;
    /** Requests that have had their reply, counted on the main looper. */
    private int finished;
    /**
     * Added after login, so only requests made inside a test are counted.
     */
    private final RequestQueue.RequestFinishedListener<Object> counter = request -> finished++;

    @Before
    public void logIn() throws Exception {
        MainTestSupport.freshStart();
        // Statics that outlive a test: the database handle, the search helper and the shared
        // member list; and the stand-in's rooms.
        Field database = DataBaseUtil.class.getDeclaredField("mDatabase");
        database.setAccessible(true);
        database.set(null, null);
        ContactsHelper2.getInstance().destroy();
        BelnovanApplication.mList.clear();
        // Ending both rooms first makes every test start from empty rooms; the room-list test
        // relies on this when it expects 0 members in 9001.
        endConference(ROOM_9001);
        endConference(ROOM_9002);

        ContentValues friend = new ContentValues();
        friend.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "老同学");
        friend.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "139 0000 0001");
        // Registering the provider under the contacts authority points the app's phone-book
        // queries at this table. The insert adds the one number that appears last in the picker,
        // spaces removed.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        RuntimeEnvironment.getApplication().getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, friend);
        service = Robolectric.buildService(CallService.class).create();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.et_name.setText("user1001");
        login.et_password.setText("secret1001");
        login.findViewById(R.id.loginTv).performClick();
        // started waits for the intent that the login click queues on the login screen.
        main = Robolectric.buildActivity(MainActivity.class, started(login)).setup().get();
        // MainActivity registers the SIP account 500 ms after it starts, on a timer thread.
        until(() -> MidevelManager.getLc().getDefaultProxyConfig() != null);
        run(100);
        // This listener is added only after the login requests, so their completions are not in
        // the count.
        queue().addRequestFinishedListener(counter);
    }

    /**
     * Reads NetBase's private static queue, through which the app's requests go; it is one object
     * for the whole process.
     */
    private static RequestQueue queue() throws Exception {
        Field queue = NetBase.class.getDeclaredField("queue");
        queue.setAccessible(true);
        return (RequestQueue) queue.get(null);
    }

    @After
    public void tearDown() throws Exception {
        // The queue outlives the test, so the listener must come off; left on, it would keep
        // counting into a finished test.
        queue().removeRequestFinishedListener(counter);
        // Calls and the IM link are ended so nothing carries into the next test; IM is closed only
        // if the app opened a connection.
        MidevelManager.getLc().terminateAllCalls();
        service.destroy();
        if (Smack.getInstance().getConnection() != null) {
            ((AbstractXMPPConnection) Smack.getInstance().getConnection()).disconnect();
        }
    }

    // ---- driving the screens

    private static void run(long millis) {
        // idleFor moves the shadow clock forward and runs every task due by then, so delayed posts
        // fire without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until done holds; HTTP replies come from other threads. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Up to 500 rounds of a 10 ms sleep plus a looper idle, roughly five seconds; the final
        // assert fails the test if the condition still does not hold.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Does action and runs the main looper until the request it sends has had its reply. */
    private void request(Runnable action) throws InterruptedException {
        // The count is taken before acting, so any request that finishes afterwards ends the wait,
        // not only the one this action sent.
        int before = finished;
        action.run();
        until(() -> finished > before);
    }

    /**
     * One turn of the conference screen's member poll, due after seconds. Its HTTP call runs on a
     * thread of its own, which hands the reply to the screen's handler and then schedules the next
     * poll; once that is scheduled, the reply is run.
     */
    private static void poll(CallManyPeoActivity conference, long seconds) throws Exception {
        // seconds × 1000 ms of shadow time: poll(conference, 1) advances one second, enough to
        // fire a poll that is due by then.
        run(seconds * 1000);
        // The HTTP thread reschedules in real time, so the loop sleeps instead of idling. Unlike
        // until, it does not assert, and after about five seconds it goes on anyway.
        for (int i = 0; i < 500 && !pollScheduled(conference); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the conference screen has its next member poll scheduled. */
    private static boolean pollScheduled(CallManyPeoActivity conference) throws Exception {
        Field handler = CallManyPeoActivity.class.getDeclaredField("mHandler");
        Field poll = CallManyPeoActivity.class.getDeclaredField("getStatusRun");
        handler.setAccessible(true);
        poll.setAccessible(true);
        // hasCallbacks is true while the poll runnable is posted on the screen's handler and has
        // not yet run.
        return ((Handler) handler.get(conference)).hasCallbacks((Runnable) poll.get(conference));
    }

    private static Intent started(android.app.Activity activity) throws InterruptedException {
        // peek leaves the intent in place while waiting; get then removes it, so a second call
        // returns the next start.
        until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(AdapterView<?> list, int position) {
        // A fresh row view is built for the position and passed with id equal to position; it is
        // not the view on screen.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The position of the row or tile whose number is number. */
    private static int position(AdapterView<?> list, String number) {
        // The first Contacts item whose number matches exactly wins, and items of other types are
        // skipped. Numbers are compared as the adapter stores them, for example 13900000001
        // without spaces.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Contacts && number.equals(((Contacts) item).getPhoneNumber())) {
                return i;
            }
        }
        // No match fails the test.
        throw new AssertionError(number + " is not listed");
    }

    /** The dialog that opens after before, the dialog shown until then. */
    private static AlertDialog nextDialog(AlertDialog before) throws InterruptedException {
        // The comparison is by identity, so the wait ends only when an alert dialog other than
        // before is the latest one.
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The text field in view (a dialog's window), or null. */
    private static EditText field(View view) {
        // A depth-first search that returns the first EditText found under view.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void type(AlertDialog dialog, String text) {
        // If the dialog has no text field, field returns null and setText throws.
        field(dialog.getWindow().getDecorView()).setText(text);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private PhoneConference openMeets() throws InterruptedException {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("meets");
        run(10);
        PhoneConference meets = PhoneConference.getInstance();
        // Conferences count as open only when the stored flag is exactly "1"; any other value,
        // such as the text the off test stores, shows that text instead of the list, so there is
        // no adapter to wait for.
        if ("1".equals(SettingInfo.getParams(PreferenceBean.OPEN_CONFERENCE, ""))) {
            until(() -> rooms(meets).getAdapter() != null);
        }
        return meets;
    }

    private static ListView rooms(PhoneConference meets) {
        return meets.getView().findViewById(R.id.confereceRecord);
    }

    /** Taps a free room without pin and opens the people picker it leads to. */
    private SelectPeoCallActivity openPicker(PhoneConference meets, int room) throws InterruptedException {
        // The room is given as a list position; after setup, 0 is room 9001 and 1 is room 9002.
        click(rooms(meets), room);
        return Robolectric.buildActivity(SelectPeoCallActivity.class, started(main)).setup().get();
    }

    private static void pick(SelectPeoCallActivity select, String number) {
        ListView people = select.findViewById(R.id.lv_select_people_call);
        click(people, position(people, number));
    }

    /** Starts a conference in 9001 with the given people and opens its screen. */
    private CallManyPeoActivity startConference(String... numbers) throws InterruptedException {
        // Position 0 is room 9001, which setup leaves free and without a pin.
        SelectPeoCallActivity select = openPicker(openMeets(), 0);
        for (String number : numbers) {
            pick(select, number);
        }
        select.findViewById(R.id.tv_ok).performClick();
        // The picker's OK click queues the conference screen's intent, which is launched here.
        return Robolectric.buildActivity(CallManyPeoActivity.class, started(select)).setup().get();
    }

    // ---- the stand-in as seen by others

    /** A conference request as account sends it, from another phone. */
    private static JSONObject post(String account, String password, String endpoint, JSONObject body) throws IOException {
        // The endpoint URL is the app's room-list URL with its file name replaced; for example
        // …/getConfList.json becomes …/inviteConfMember.json, so all endpoints share host and
        // path.
        HttpURLConnection connection = (HttpURLConnection) new URL(NetParam.INSTANCE.getCONF_ROOM_LIST()
                .replace("getConfList.json", endpoint)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The credential is account:password:today's date as yyyyMMdd, sent as Base64 of its UTF-8
        // bytes.
        String authorization = account + ":" + password + ":" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        connection.setRequestProperty("Authorization",
                Base64.getEncoder().encodeToString(authorization.getBytes(StandardCharsets.UTF_8)));
        connection.getOutputStream().write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        // The reply body is read whole and parsed as one JSON object; a failing HTTP status makes
        // getInputStream throw IOException.
        return JSON.parseObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static JSONObject invite(String account, String password, String room, String members, String caller) throws IOException {
        JSONObject body = new JSONObject();
        body.put("conf_uuid", room);
        body.put("members", members);
        body.put("caller", caller);
        // members and caller are phone numbers in plain strings; the caller is counted as a member
        // too, as the room-list test shows.
        return post(account, password, "inviteConfMember.json", body);
    }

    private static void endConference(String room) throws IOException {
        JSONObject body = new JSONObject();
        body.put("conf_uuid", room);
        // "all" as members kicks every member, which the tests treat as ending the room.
        body.put("members", "all");
        post("user1001", "secret1001", "kickConfMember.json", body);
    }

    private static String members(String room) throws IOException {
        JSONObject body = new JSONObject();
        body.put("conf_uuid", room);
        // The member list comes back as the text of the body field; tests search it or compare it
        // with "[]".
        return post("user1001", "secret1001", "getConfMemberList.json", body).getString("body");
    }

    // ---- 1. the room list

    @Test
    public void meetsTabListsTheRoomsAndRefreshes() throws Exception {
        PhoneConference meets = openMeets();
        ListView rooms = rooms(meets);
        // Two rooms are listed; row 1 is the second room, 9002.
        assertEquals(2, rooms.getAdapter().getCount());
        View row = rooms.getAdapter().getView(1, null, rooms);
        assertEquals("董事会议室", text(row, R.id.conf_room_name));
        assertEquals("9002", text(row, R.id.conf_room_num));
        // The member count is held as a string, "0" for a free room.
        assertEquals("0", ((ConfRoomList) rooms.getAdapter().getItem(0)).getCurr_members());

        // Someone else starts a conference in 9001; the refresh shows it taken.
        invite("user1002", "secret1002", ROOM_9001, "8003", "8002");
        meets.getView().findViewById(R.id.ll_menu).performClick();
        until(() -> "2".equals(((ConfRoomList) rooms.getAdapter().getItem(0)).getCurr_members()));
    }

    @Test
    public void meetsTabShowsTheServerTextWhenConferencesAreOff() throws Exception {
        // Any value other than "1" turns conferences off, and the value is shown as the notice
        // text.
        SettingInfo.setParams(PreferenceBean.OPEN_CONFERENCE, "会议功能未开通");
        View meets = openMeets().getView();
        assertEquals("会议功能未开通", text(meets, R.id.tv_no_conf));
        assertEquals(View.VISIBLE, meets.findViewById(R.id.tv_no_conf).getVisibility());
        assertEquals(View.INVISIBLE, meets.findViewById(R.id.ll_menu).getVisibility());
    }

    // ---- 2. entering a room

    @Test
    public void freeRoomsOpenThePickerAndAPinIsCheckedFirst() throws Exception {
        PhoneConference meets = openMeets();
        // Room 9001 has no pin, so the tap starts the picker directly with the room number.
        click(rooms(meets), 0);
        Intent picker = started(main);
        assertEquals(SelectPeoCallActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("9001", picker.getStringExtra("conf_num"));

        // The dialog shown so far is recorded, so the pin dialog that follows can be told apart
        // from it.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(rooms(meets), 1);
        AlertDialog pin = nextDialog(before);
        type(pin, "0000");
        pin.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After a wrong pin a new pin dialog opens and no screen is started.
        AlertDialog again = nextDialog(pin);
        assertEquals("会议密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).peekNextStartedActivity());

        type(again, "1234");
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("9002", started(main).getStringExtra("conf_num"));
    }

    @Test
    public void takenRoomsOfferToDialInAndYourOwnReopensItsConference() throws Exception {
        // Room 9001 is now held by another account, and room 9002 by this user (8001) with 8002.
        invite("user1002", "secret1002", ROOM_9001, "8003", "8002");
        invite("user1001", "secret1001", ROOM_9002, "8002", "8001");
        PhoneConference meets = openMeets();

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        click(rooms(meets), 0);
        AlertDialog prompt = nextDialog(before);
        assertEquals(main.getString(R.string.conf_room_is_in_use_string), shadowOf(prompt).getMessage().toString());
        // Accepting the dial-in starts the calling screen and places a SIP call to the room number
        // itself.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(CallOutActivity.class.getName(), started(main).getComponent().getClassName());
        assertEquals("9001", MidevelManager.getLc().getCurrentCall().getRemoteAddress().getUserName());
        MidevelManager.getLc().terminateAllCalls();
        // The call is ended and the looper run, so the next tap starts with no call.
        run(100);

        // Tapping the room this account holds skips the dial-in prompt and goes straight to the
        // conference screen.
        click(rooms(meets), 1);
        Intent own = started(main);
        assertEquals(CallManyPeoActivity.class.getName(), own.getComponent().getClassName());
        assertEquals("no_first", own.getStringExtra("no_first"));
        // The shared member list is rebuilt from the server, with the invited member first and
        // then the caller.
        assertEquals("8002", BelnovanApplication.mList.get(0).getPhoneNumber());
        assertEquals("8001", BelnovanApplication.mList.get(1).getPhoneNumber());
        ActivityController<CallManyPeoActivity> reopened = Robolectric.buildActivity(CallManyPeoActivity.class, own).setup();
        // Setting up the reopened screen places one call, to room 9002.
        assertEquals(1, MidevelManager.getLc().getCallsNb());
        assertEquals("9002", MidevelManager.getLc().getCurrentCall().getRemoteAddress().getUserName());
        // Once the screen is gone it polls no more, though the room goes on.
        reopened.pause().stop().destroy();
        // Two seconds covers a poll interval, and the real sleep gives a poll thread still in
        // flight time to reschedule, so false means no further poll was posted.
        run(2000);
        Thread.sleep(300);
        assertFalse(pollScheduled(reopened.get()));
    }

    // ---- 3. picking people

    @Test
    public void pickingPeopleInvitesThemAndOpensTheConference() throws Exception {
        SelectPeoCallActivity select = openPicker(openMeets(), 0);
        ListView people = select.findViewById(R.id.lv_select_people_call);
        AdapterView<?> head = select.findViewById(R.id.lv_select_head);
        TextView ok = select.findViewById(R.id.tv_ok);
        // Five people of the org, each with a phone row and an extension row, then the phone book.
        assertEquals(11, people.getAdapter().getCount());
        assertEquals("老同学", ((Contacts) people.getAdapter().getItem(10)).getName());
        assertEquals("13900000001", ((Contacts) people.getAdapter().getItem(10)).getPhoneNumber());
        // The head strip starts with your own number, which is why the counter already reads 1 of
        // 8.
        assertEquals("8001", ((Contacts) head.getAdapter().getItem(0)).getPhoneNumber());
        assertEquals("确定1/8", ok.getText().toString());

        // Found by name in the search dialog, then unselected again in the head strip.
        until(() -> ContactsHelper2.getInstance().getBaseContacts().size() == 11);
        select.findViewById(R.id.ll_seach_layout).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_search_contact_dialog)).setText("王强");
        ListView found = search.findViewById(R.id.lv_search_contact_select_dialog);
        click(found, 0);
        Contacts wang = (Contacts) found.getAdapter().getItem(0);
        assertEquals("王强", wang.getName());
        assertTrue(wang.isSelect());
        assertEquals("确定2/8", ok.getText().toString());
        search.findViewById(0).performClick();
        // Position 1 of the head strip is the person just added; clicking it unticks them in the
        // list too, so only you remain.
        click(head, 1);
        assertFalse(wang.isSelect());
        assertEquals(1, head.getAdapter().getCount());
        // 李娜's phone and extension both ticked; unticking the extension leaves the phone.
        pick(select, "13800001002");
        pick(select, "8002");
        pick(select, "8002");
        // Two entries: you and the phone row; the extension was ticked and then unticked.
        assertEquals(2, head.getAdapter().getCount());
        assertEquals("13800001002", ((Contacts) head.getAdapter().getItem(1)).getPhoneNumber());
        pick(select, "13800001002");

        // Up to the room's maximum of 8, yourself included.
        for (String number : new String[] {"8002", "8003", "8004", "8005", "13800001002", "13800001004", "13900000001"}) {
            pick(select, number);
        }
        assertEquals("确定8/8", ok.getText().toString());
        pick(select, "13800001005");
        assertEquals("人数不能超过8个", ShadowToast.getTextOfLatestToast());
        assertEquals(8, head.getAdapter().getCount());

        // ButterKnife takes one click per main-looper turn.
        run(10);
        // The OK click sends the invitation and opens the conference screen for the room's id.
        ok.performClick();
        Intent conference = started(select);
        assertEquals(CallManyPeoActivity.class.getName(), conference.getComponent().getClassName());
        assertEquals(ROOM_9001, conference.getStringExtra("conf_uuid"));
        // The shared member list holds all eight, yourself included.
        assertEquals(8, BelnovanApplication.mList.size());
        String invited = members(ROOM_9001);
        for (String number : new String[] {"8002", "8003", "8004", "8005", "13800001002", "13800001004", "13900000001"}) {
            // The raw JSON text is searched for each number's callNumber field; the number is the
            // assertion message.
            assertTrue(number, invited.contains("\"callNumber\":\"" + number + "\""));
        }
    }

    // ---- 4. conference control

    /** What the member's tile says: calling, not connected, left or muted; "" in the call. */
    private static String status(CallManyPeoActivity conference, String number) {
        GridView grid = conference.findViewById(R.id.gv_call_many_peo);
        View tile = grid.getAdapter().getView(position(grid, number), null, grid);
        // The status strip is shown only for a member not in the call; when hidden, the member
        // counts as in the call.
        boolean shown = tile.findViewById(R.id.ll_status_items_call_many).getVisibility() == View.VISIBLE;
        return shown ? text(tile, R.id.tv_status_items_call_many) : "";
    }

    /** Taps the member's tile, then a button of the panel that opens. */
    private static void member(CallManyPeoActivity conference, String number, int button) {
        GridView grid = conference.findViewById(R.id.gv_call_many_peo);
        // The tile is found by number, so its position in the grid does not matter.
        click(grid, position(grid, number));
        conference.findViewById(button).performClick();
    }

    @Test
    public void conferenceScreenFollowsAndControlsTheMembers() throws Exception {
        CallManyPeoActivity conference = startConference("8002", "8003", "8004");
        LinphoneCall room = MidevelManager.getLc().getCurrentCall();
        assertEquals("9001", room.getRemoteAddress().getUserName());
        // The room answers the outgoing call; one second of shadow time then moves the
        // elapsed-time label to 00:00:01.
        RemoteParty.answer(MidevelManager.getLc(), room);
        run(1000);
        assertEquals("已进行 00:00:01", text(conference.getWindow().getDecorView(), R.id.tv_time_call_many_peo_layout));

        // The first poll is 2 s after the start; 8004 is an extension that is not online. 8003
        // stays in the call throughout.
        poll(conference, 1);
        // run(1000) above plus this poll's second reach 2 s, the first poll; both callees are
        // still being rung.
        assertEquals("呼叫中", status(conference, "8002"));
        assertEquals("呼叫中", status(conference, "8004"));
        // At 3 s, the second poll shows 8002 in the call and the offline extension as not
        // connected.
        poll(conference, 1);
        assertEquals("", status(conference, "8001"));
        assertEquals("", status(conference, "8002"));
        assertEquals("未接通", status(conference, "8004"));

        // The panel's second button mutes; the toast comes at once, and the tile changes at the
        // next poll.
        request(() -> member(conference, "8002", R.id.two));
        assertEquals("已静音", ShadowToast.getTextOfLatestToast());
        poll(conference, 1);
        assertEquals("静音", status(conference, "8002"));
        // A second press of the same button unmutes.
        request(() -> member(conference, "8002", R.id.two));
        poll(conference, 1);
        assertEquals("", status(conference, "8002"));

        // The third button removes the member, shown as left at the next poll.
        request(() -> member(conference, "8002", R.id.three));
        poll(conference, 1);
        assertEquals("已离开", status(conference, "8002"));
        // The fourth button calls the member back: ringing at the first poll, in the call at the
        // one after.
        request(() -> member(conference, "8002", R.id.four));
        poll(conference, 1);
        assertEquals("呼叫中", status(conference, "8002"));
        poll(conference, 1);
        assertEquals("", status(conference, "8002"));

        GridView grid = conference.findViewById(R.id.gv_call_many_peo);
        // The last tile is the add cell; it starts the picker for a result, flagged as an
        // invitation.
        click(grid, grid.getAdapter().getCount() - 1);
        ShadowActivity.IntentForResult add = shadowOf(conference).getNextStartedActivityForResult();
        assertEquals("invite", add.intent.getStringExtra("flag"));
        SelectPeoCallActivity select = Robolectric.buildActivity(SelectPeoCallActivity.class, add.intent).setup().get();
        // A name that matches nobody leaves the search list empty.
        until(() -> ContactsHelper2.getInstance().getBaseContacts().size() > 0);
        select.findViewById(R.id.ll_seach_layout).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.et_search_contact_dialog)).setText("无此人");
        assertEquals(0, ((ListView) search.findViewById(R.id.lv_search_contact_select_dialog)).getAdapter().getCount());
        search.findViewById(0).performClick();
        pick(select, "8005");
        run(10);
        // run(10) lets the earlier click pass first; the OK click then sends the invitation, and
        // the request helper waits for its reply.
        request(() -> select.findViewById(R.id.tv_ok).performClick());
        assertTrue(select.isFinishing());
        assertEquals(1, shadowOf(select).getResultCode());
        // The picker's result code 1 is handed back to the conference screen by hand.
        shadowOf(conference).receiveResult(add.intent, shadowOf(select).getResultCode(), null);
        poll(conference, 1);
        assertEquals("呼叫中", status(conference, "8005"));

        // Ended while a poll is under way: that poll neither redraws nor polls again.
        run(1000);
        request(() -> conference.findViewById(R.id.btn_close_call_many_peo).performClick());
        assertTrue(conference.isFinishing());
        // "[]" shows the server ended the room for everyone.
        assertEquals("[]", members(ROOM_9001));
        // Two rounds of 300 ms real sleep and two seconds of looper time give a late reply time to
        // run and any next poll time to fire; the count must not change.
        int sent = finished;
        for (int i = 0; i < 2; i++) {
            Thread.sleep(300);
            run(2000);
        }
        assertEquals(sent, finished);
    }

    @Test
    public void conferenceEndsByItselfWhenNobodyIsLeft() throws Exception {
        // Your picture, not loaded before, is shown once it arrives.
        SettingInfo.setParams(PreferenceBean.AVATAR, SettingInfo.getParams(PreferenceBean.AVATAR, "") + "?conference");
        CallManyPeoActivity conference = startConference("8002");
        ImageView head = conference.findViewById(R.id.iv_head_call_many_peo_layout);
        // The head drawable comes from the default resource until the picture arrives and replaces
        // it.
        until(() -> shadowOf(head.getDrawable()).getCreatedFromResId() != R.drawable.head);
        // The first poll is at 2 s and the next at 3 s; by then the only callee is in the call.
        poll(conference, 2);
        poll(conference, 1);
        // The third button removes 8002, leaving only your own leg.
        request(() -> member(conference, "8002", R.id.three));
        // The room hangs up on you as well; the stand-in lists your leg as left.
        RemoteParty.hangUp(MidevelManager.getLc(), MidevelManager.getLc().getCurrentCall());
        JSONObject leg = new JSONObject();
        leg.put("conf_uuid", ROOM_9001);
        // Your own leg is found by callNumber 8001, and only its memnum is kicked, so the room
        // ends up with nobody calling or in the call.
        for (Object member : JSON.parseArray(members(ROOM_9001))) {
            if ("8001".equals(((JSONObject) member).getString("callNumber"))) {
                leg.put("members", ((JSONObject) member).getString("memnum"));
            }
        }
        post("user1001", "secret1001", "kickConfMember.json", leg);
        // The next poll finds nobody calling or in the call: the conference is ended for all.
        request(() -> {
            try {
                poll(conference, 1);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertTrue(conference.isFinishing());
        assertEquals("[]", members(ROOM_9001));
    }

    // ---- 5. the conference history screen

    private static ConferencePersonnelBean participant(String name, String number) {
        // The SIP account and the call number are set to the same value, as pick and position
        // match on numbers.
        ConferencePersonnelBean participant = new ConferencePersonnelBean();
        participant.getmSelfbean().setName(name);
        participant.getmSelfbean().setSipaccount(number);
        participant.setCallnumber(number);
        return participant;
    }

    /** Opens the history screen of a conference held before, as the database keeps it, with you and others. */
    private ConferenceParticularsActivity openHistory(ConferencePersonnelBean... others) {
        ConferenceNameBean held = new ConferenceNameBean();
        held.setName("周例会");
        held.setNewtime("2024-05-06 09:00:00");
        held.setSelfPhone(SettingInfo.getParams(PreferenceBean.PHONE, ""));
        // The id the database generated is read back from the first row of the name query and
        // stored on the bean, so later renames reach that row.
        DataBaseUtil.insertConferenceName(held);
        Cursor names = DataBaseUtil.queryConferenceRecordsName();
        names.moveToFirst();
        held.setName_id(names.getInt(names.getColumnIndex("name_id")));
        names.close();
        ConferenceRecordBean record = new ConferenceRecordBean();
        record.setDate("2024-05-06");
        record.setTime("09:00");
        record.setCtime("00时12分30秒");
        record.setConferencePersonnelBeans(new ArrayList<ConferencePersonnelBean>(Arrays.asList(others)));
        // You are put first among the participants; the screen leaves you out, which the test
        // checks by counting the rest.
        record.getConferencePersonnelBeans().add(0, participant("张伟", "8001"));
        held.setConferenceRecordBeans(new ArrayList<ConferenceRecordBean>(Arrays.asList(record)));
        // The whole conference bean travels as the "cname" extra.
        Intent intent = new Intent(main, ConferenceParticularsActivity.class).putExtra("cname", held);
        return Robolectric.buildActivity(ConferenceParticularsActivity.class, intent).setup().get();
    }

    @Test
    public void historyScreenRenamesAndEditsTheParticipants() throws Exception {
        // An empty phone book, as on a new phone.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        ConferencePersonnelBean li = participant("李娜", "8002");
        // The avatar points at the test server, so the tile is built while a picture may still be
        // loading.
        li.getmSelfbean().setAvatar(System.getProperty("uas.server") + "/none.png");
        ConferenceParticularsActivity history = openHistory(li);
        View screen = history.getWindow().getDecorView();
        // Named at once, while the picture is still on its way.
        GridView people = history.findViewById(R.id.gv_can_hui_ren_yuan_text);
        assertEquals("李娜", text(people.getAdapter().getView(0, null, people), R.id.tv_name_items_call_many_peo));
        ListView times = history.findViewById(R.id.hui_yi_time);
        View time = times.getAdapter().getView(0, null, times);
        // The screen shows month and day, the stored time, and the call length without its leading
        // hours part.
        assertEquals("5月6日", text(time, R.id.riqi));
        assertEquals("09:00", text(time, R.id.shijian));
        assertEquals("12分30秒", text(time, R.id.tonghuashijian));
        // Yourself is not listed among the participants.
        assertEquals(1, history.getCanhuirenyuans().size());

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        history.findViewById(R.id.hui_yi_name_text_rl).performClick();
        AlertDialog rename = nextDialog(before);
        type(rename, "产品周会");
        // Confirming the dialog renames the top bar and updates the stored name; run(10) lets the
        // screen redraw first.
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(10);
        assertEquals("产品周会", text(screen, R.id.et_number_top_bar));
        Cursor names = DataBaseUtil.queryConferenceRecordsName();
        names.moveToFirst();
        assertEquals("产品周会", names.getString(names.getColumnIndex("name")));
        names.close();

        // The add cell opens the picker; the delete cell then lets a tap remove one.
        click(people, 2);
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.lv_search_contact_select_dialog);
        click(picker, position(picker, "8003"));
        // The person picked is appended after the first participant, at index 1.
        assertEquals("王强", history.getCanhuirenyuans().get(1).getmSelfbean().getName());
        // With two participants, position 2 is now the delete cell; the tap after it removes the
        // participant at position 0.
        click(people, 2);
        click(people, 0);
        assertEquals(1, history.getCanhuirenyuans().size());
        assertEquals("8003", history.getCanhuirenyuans().get(0).getCallnumber());
    }

    @Test
    public void historyScreenTakesAtMostEightParticipants() throws Exception {
        // Two others besides yourself, so position 3 (n + 1 with n = 2) is the add cell.
        ConferenceParticularsActivity history = openHistory(participant("李娜", "8002"), participant("13900000002", "13900000002"));
        GridView people = history.findViewById(R.id.gv_can_hui_ren_yuan_text);
        click(people, 3);
        ShadowDialog.getLatestDialog().findViewById(0).performClick();
        // This picker is the list on the history screen itself.
        ListView picker = history.findViewById(R.id.add_huiyi_peo);
        // Six picks on top of the two already there reach 2 + 6 = 8.
        for (String number : new String[] {"13800001002", "8003", "13800001003", "8004", "13800001004", "8005"}) {
            click(picker, position(picker, number));
        }
        assertEquals(8, history.getCanhuirenyuans().size());
        click(picker, position(picker, "13800001005"));
        assertEquals("选择人数不能超过8个", ShadowToast.getTextOfLatestToast());
        assertEquals(8, history.getCanhuirenyuans().size());
    }
}
