/*
 * Tests the app's instant messaging against a running XMPP server. Before each test the app is
 * started clean and logged in, and setup waits until its IM connection is authenticated and a chat
 * listener is registered. A second Smack client then connects as im1002, and the texts it receives
 * are queued in peerGot. One test sends from that client and checks the vibration, the sound and
 * the unread conversation in the messages tab. The other opens a chat through the new-chat picker,
 * exchanges messages both ways, and checks that a chat with no jid fails to send.
 */
package com.belnovan.activity;

import static com.belnovan.activity.MainTestSupport.freshStart;
import static com.belnovan.activity.MainTestSupport.imClient;
import static com.belnovan.activity.MainTestSupport.logIn;
import static com.belnovan.activity.MainTestSupport.start;
import static com.belnovan.activity.MainTestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belnovan.fragment.InfoFragment;
import com.belnovan.service.CallService;
import com.belnovan.uas.R;
import com.belnovan.uas.Smack;
import com.belnovan.uasActivity.SetingChildActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jxmpp.util.XmppStringUtils;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * IM chat between the app, logged in as user1003 (IM im1003), and a second client, im1002 (李娜),
 * over the test prosody (.ci/prosody/start.sh, 127.0.0.1:5222).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * Created in setup and destroyed in teardown, so each test has its own call service.
     */
    private ServiceController<CallService> service;
    private MainActivity main;
    private XMPPTCPConnection peer;
    /**
     * Filled by imClient with what the second client receives; tests read it with a timed poll, so
     * a message that never arrives fails the test instead of blocking it.
     */
    private final BlockingQueue<String> peerGot = new LinkedBlockingQueue<>();

    @Before
    public void logInBoth() throws Exception {
        freshStart();
        service = Robolectric.buildService(CallService.class).create();
        // Starts MainActivity with whatever logIn returns for this account.
        main = start(logIn("user1003", "secret1003"));
        // At its start the main screen signs in to IM with the "im" entry of the login reply.
        until(() -> Smack.getInstance().getConnection() != null && Smack.getInstance().getConnection().isAuthenticated());
        // parseBareJid drops the resource, so the check holds whatever resource the server
        // assigned.
        assertEquals("im1003@localhost", XmppStringUtils.parseBareJid(Smack.getInstance().getConnection().getUser()));
        // Right after the IM login the app follows its chats, whichever tab shows.
        ChatManager appChats = ChatManager.getInstanceFor(Smack.getInstance().getConnection());
        // The test waits for a chat listener as well as the connection, so the peer's first
        // message cannot arrive before the app is listening.
        until(() -> !appChats.getChatListeners().isEmpty());

        // The peer connects only once the app is ready to receive.
        peer = imClient("im1002", "pass1002", peerGot);
    }

    @After
    public void logOut() {
        // The peer goes first, then the service, and last the app's own IM session.
        peer.disconnect();
        service.destroy();
        MainTestSupport.disconnectIm();
    }

    /**
     * Setting the tab only queues the fragment work; idling the main looper runs it, so the
     * fragment manager then holds the InfoFragment. If none was added, findFirst().get() throws.
     */
    private InfoFragment openMessagesTab() {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("info");
        shadowOf(Looper.getMainLooper()).idle();
        return (InfoFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(fragment -> fragment instanceof InfoFragment).findFirst().get();
    }

    /**
     * A colleague's message sent while the dial tab shows lands in the messages tab, unread, with
     * the reminder the settings switch asks for.
     */
    @Test
    public void newMessageReachesInfoTabWithSoundAndVibration() throws Exception {
        // The settings screen is built as a separate activity; clicking its switch changes the
        // reminder setting before any message arrives.
        SetingChildActivity reminder = Robolectric.buildActivity(SetingChildActivity.class,
                new Intent().putExtra("type", "news")).setup().get();
        reminder.findViewById(R.id.tb_set_callin_dnd1).performClick();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every media source reports a 300 ms duration and no preparation delay, so players the
        // app creates can be prepared and started under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        // Each player's shadow is recorded as it is created; the newest is taken to be the message
        // sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        // The nanoTime suffix makes each run's text unique, so a message left over from an earlier
        // run cannot satisfy the checks.
        String text = "会议改到三点 " + System.nanoTime();
        ChatManager.getInstanceFor(peer).createChat("im1003@localhost").sendMessage(text);
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator shadow keeps the duration of the latest vibrate call, so this wait also
        // waits for the message to be handled.
        until(() -> shadowOf(vibrator).getMilliseconds() == 500);
        // If no player was created, get(-1) throws and the test fails.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());

        ListView list = openMessagesTab().getView().findViewById(R.id.lv_info_chats);
        // Position 0 is expected to be the conversation just written to.
        InfoFragment.Conversation first = (InfoFragment.Conversation) list.getItemAtPosition(0);
        assertEquals("im1002@localhost", first.jid);
        assertEquals("李娜", first.nickName);
        assertEquals(text, last(first));
        assertTrue(first.unread > 0);
    }

    /**
     * Returns the text of the final entry; an empty message list throws.
     */
    private static String last(InfoFragment.Conversation conversation) {
        return conversation.messages.get(conversation.messages.size() - 1).text;
    }

    /** The new-chat picker opens a chat with the colleague picked; it sends and shows the reply. */
    @Test
    public void pickedColleagueGetsTheTypedMessageAndTheReplyShows() throws Exception {
        InfoFragment info = openMessagesTab();
        info.getView().findViewById(R.id.tv_info_new_chat).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is a dialog fragment found by its tag; the idle just before lets its show
        // transaction run.
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("infoAdd");
        // The label on show is blue on its white tab, the other white on the bar, either way round.
        TextView org = picker.getView().findViewById(R.id.tv_organization);
        TextView phoneBook = picker.getView().findViewById(R.id.tv_contact);
        // Selecting the phone book starts a contact load behind a loading dialog.
        phoneBook.performClick();
        // No phone book here: the loading dialog closes on the empty list as well.
        Dialog loading = ShadowDialog.getLatestDialog();
        // The dialog is captured before the wait, so the loop watches that exact dialog and not a
        // later one.
        until(() -> !loading.isShowing());
        assertFalse(loading.isShowing());
        // After the switch, the organization label is white and the phone-book label is blue;
        // clicking back swaps them again.
        assertEquals(Color.WHITE, org.getCurrentTextColor());
        assertEquals(Color.parseColor("#25B1E6"), phoneBook.getCurrentTextColor());
        org.performClick();
        assertEquals(Color.WHITE, phoneBook.getCurrentTextColor());
        ListView people = picker.getView().findViewById(R.id.lv_orgnization_detail);
        // Row 1 of the organization list is expected to be the colleague with IM. Robolectric
        // records the intent this click starts instead of launching it.
        shadowOf(people).performItemClick(1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // The recorded intent is launched by hand to get the chat screen.
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("im1002@localhost", intent.getStringExtra("jid"));
        assertEquals("李娜", ((TextView) chat.findViewById(R.id.et_number_top_bar)).getText().toString());

        String text = "收到 " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
        // poll returns null after five seconds, so a send that never arrives fails the equality.
        assertEquals(text, peerGot.poll(5, TimeUnit.SECONDS));
        ChatManager.getInstanceFor(peer).createChat("im1003@localhost").sendMessage("好的");
        ListView messages = chat.findViewById(R.id.lv_chat_messages);
        // The wait is on the last row, so the sent text must be the row before it; any other
        // message arriving in between would shift both indexes.
        until(() -> "好的".equals(((InfoFragment.ChatMessage) messages.getItemAtPosition(messages.getCount() - 1)).text));
        InfoFragment.ChatMessage sent = (InfoFragment.ChatMessage) messages.getItemAtPosition(messages.getCount() - 2);
        assertTrue(sent.mine);
        assertEquals(text, sent.text);
        InfoFragment.ChatMessage reply = (InfoFragment.ChatMessage) messages.getItemAtPosition(messages.getCount() - 1);
        assertEquals("好的", reply.text);
        assertFalse(reply.mine);

        // A colleague without IM (陈静) opens with no jid: sending fails as without a connection.
        chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("nickName", "陈静")).setup().get();
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText("你好");
        // The input still holds text, so the failure comes from the missing jid and not from an
        // empty message.
        chat.findViewById(R.id.btn_chat_send).performClick();
        until(() -> "消息发送失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("消息发送失败", ShadowToast.getTextOfLatestToast());
    }
}
