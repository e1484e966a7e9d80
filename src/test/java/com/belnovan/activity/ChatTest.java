package com.belnovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovan.fragment.InfoFragment;
import com.belnovan.uas.R;
import com.belnovan.uas.Smack;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * IM chat between the app (im1001) and a second client (im1002) over the test prosody
 * (.ci/prosody/start.sh, 127.0.0.1:5222).
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    private XMPPTCPConnection peer;
    private final BlockingQueue<String> peerGot = new LinkedBlockingQueue<>();

    @Before
    public void logInBoth() throws Exception {
        SettingInfo.setParams(PreferenceBean.USERIMIP, "127.0.0.1");
        SettingInfo.setParams(PreferenceBean.USERIMPORT, "5222");
        SettingInfo.setParams(PreferenceBean.USERIMDOMAIN, "localhost");
        Smack.getInstance().initContext(RuntimeEnvironment.getApplication());
        assertTrue(Smack.getInstance().login("im1001", "pass1001", "android"));

        peer = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(5222).setServiceName("localhost")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        peer.connect();
        peer.login("im1002", "pass1002", "peer");
        ChatManager.getInstanceFor(peer).addChatListener((chat, local) ->
                chat.addMessageListener((c, message) -> peerGot.add(message.getBody())));
    }

    @After
    public void logOut() {
        peer.disconnect();
        XMPPConnection im = Smack.getInstance().getConnection();
        if (im != null) {
            ((AbstractXMPPConnection) im).disconnect();
        }
    }

    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void newMessageReachesInfoTabWithSoundAndVibration() throws Exception {
        SettingInfo.setParams(PreferenceBean.PLAYVOICE, "true");
        SettingInfo.setParams(PreferenceBean.PLAYVIBRATE, "true");
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));

        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        InfoFragment info = new InfoFragment();
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, info).commitNow();
        ChatManager appChats = ChatManager.getInstanceFor(Smack.getInstance().getConnection());
        until(() -> !appChats.getChatListeners().isEmpty());

        String text = "会议改到三点 " + System.nanoTime();
        ChatManager.getInstanceFor(peer).createChat("im1001@localhost").sendMessage(text);
        ListView list = info.getView().findViewById(R.id.lv_info_chats);
        until(() -> list.getCount() > 0 && ((InfoFragment.Conversation) list.getItemAtPosition(0)).messages.size() > 0
                && text.equals(last((InfoFragment.Conversation) list.getItemAtPosition(0))));

        InfoFragment.Conversation first = (InfoFragment.Conversation) list.getItemAtPosition(0);
        assertEquals("im1002@localhost", first.jid);
        assertEquals(text, last(first));
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
    }

    private static String last(InfoFragment.Conversation conversation) {
        return conversation.messages.get(conversation.messages.size() - 1).text;
    }

    @Test
    public void typedMessageIsSentToThePerson() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra("jid", "im1002@localhost").putExtra("nickName", "李娜");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        assertEquals("李娜", ((TextView) chat.findViewById(R.id.et_number_top_bar)).getText().toString());

        String text = "收到 " + System.nanoTime();
        ((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
        chat.findViewById(R.id.btn_chat_send).performClick();
        assertEquals(text, peerGot.poll(5, TimeUnit.SECONDS));
        ListView messages = chat.findViewById(R.id.lv_chat_messages);
        InfoFragment.ChatMessage shown = (InfoFragment.ChatMessage) messages.getItemAtPosition(messages.getCount() - 1);
        assertTrue(shown.mine);
        assertEquals(text, shown.text);
    }
}
