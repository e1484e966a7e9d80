package com.belnovan.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnovan.activity.ChatActivity;
import com.belnovan.uas.BelnovanApplication;
import com.belnovan.uas.R;
import com.belnovan.uas.Smack;
import com.belnovan.util.NewInfoNoticeUtil;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.SystemUtils;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jxmpp.util.XmppStringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息: the IM conversations of this run, newest first (contact, last message), each opening
 * ChatActivity; "发起聊天" opens InfoAddFragment to pick a colleague. The chats of the Smack
 * connection are followed here, so a new message lands in its conversation, plays the sound and
 * vibration the PLAYVOICE / PLAYVIBRATE settings ask for, and reaches the open chat screen.
 */
public class InfoFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /** A message of a conversation. */
    public static class ChatMessage {
        public final String text;
        /** Sent by this user, not received. */
        public final boolean mine;
        /** "yyyy-MM-dd HH:mm:ss" */
        public final String time;

        ChatMessage(String text, boolean mine) {
            this.text = text;
            this.mine = mine;
            this.time = SystemUtil.getCurrentTime();
        }
    }

    /** The chat with one person. Touched on the main thread only. */
    public static class Conversation {
        public final String jid;
        public String nickName;
        public final List<ChatMessage> messages = new ArrayList<ChatMessage>();
        public int unread;

        Conversation(String jid, String nickName) {
            this.jid = jid;
            this.nickName = nickName;
        }
    }

    /** The open chat screen, told on the main thread when a message is added to a conversation. */
    public interface OnConversationChanged {
        /** The jid of the conversation shown. */
        String getJid();

        void changed(Conversation conversation);
    }

    private static final List<Conversation> conversations = new ArrayList<Conversation>();
    /** The Smack chats by bare jid, filled as the chat manager creates them. */
    private static final Map<String, Chat> chats = new ConcurrentHashMap<String, Chat>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static InfoFragment shown;
    private static OnConversationChanged chatScreen;

    private ListView lv_chats;
    private TextView tv_empty;
    private final ChatListAdapter adapter = new ChatListAdapter();

    /** Receives every message of every chat and hands it to the main thread. */
    private static final ChatMessageListener messageListener = new ChatMessageListener() {
        @Override
        public void processMessage(Chat chat, final Message message) {
            if (message.getBody() == null) {
                return;
            }
            final String jid = XmppStringUtils.parseBareJid(chat.getParticipant());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    received(jid, message.getBody());
                }
            });
        }
    };

    private static final ChatManagerListener chatListener = new ChatManagerListener() {
        @Override
        public void chatCreated(Chat chat, boolean createdLocally) {
            chats.put(XmppStringUtils.parseBareJid(chat.getParticipant()), chat);
            chat.addMessageListener(messageListener);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        lv_chats = (ListView) view.findViewById(R.id.lv_info_chats);
        tv_empty = (TextView) view.findViewById(R.id.tv_info_empty);
        lv_chats.setEmptyView(tv_empty);
        lv_chats.setAdapter(adapter);
        lv_chats.setOnItemClickListener(this);
        view.findViewById(R.id.tv_info_new_chat).setOnClickListener(this);
        shown = this;
        // The connection is made (or found) off the main thread; MainActivity logs it in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                listen();
            }
        }).start();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (shown == this) {
            shown = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_info_new_chat) {
            new InfoAddFragment().show(getFragmentManager(), "infoAdd");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Conversation conversation = conversations.get(position);
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("jid", conversation.jid);
        intent.putExtra("nickName", conversation.nickName);
        startActivity(intent);
    }

    /**
     * The chat manager of the current connection, with this tab following its chats; null without
     * a connection. MainActivity calls it once IM is logged in. Network: not on the main thread.
     */
    public static ChatManager listen() {
        return listen(Smack.getInstance().getConnection());
    }

    private static ChatManager listen(XMPPConnection con) {
        if (con == null) {
            return null;
        }
        ChatManager manager = ChatManager.getInstanceFor(con);
        manager.addChatListener(chatListener);
        return manager;
    }

    /** Drops the conversations and chats of the account logged in before. Any thread. */
    public static void forget() {
        chats.clear();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                conversations.clear();
                refresh();
            }
        });
    }

    /** The conversation with jid, made (at the top) when there is none yet. Main thread. */
    public static Conversation conversation(String jid, String nickName) {
        for (Conversation conversation : conversations) {
            if (TextUtils.equals(conversation.jid, jid)) {
                return conversation;
            }
        }
        Conversation conversation = new Conversation(jid, nickName);
        conversations.add(0, conversation);
        refresh();
        return conversation;
    }

    /** The chat screen now showing (null when none), told of new messages. */
    public static void setChatScreen(OnConversationChanged screen) {
        chatScreen = screen;
    }

    /** Adds a message of this user to the conversation. Main thread. */
    public static void sent(Conversation conversation, String text) {
        conversation.messages.add(new ChatMessage(text, true));
        toTop(conversation);
    }

    /**
     * Sends text to jid over the IM connection; false when there is no recipient (a colleague
     * without IM) or no logged-in connection. Network: not on the main thread.
     */
    public static boolean send(String jid, String text) {
        XMPPConnection con = jid == null ? null : Smack.getInstance().getConnection();
        if (con == null || !con.isAuthenticated()) {
            return false;
        }
        ChatManager manager = listen(con);
        Chat chat = chats.get(jid);
        if (chat == null) {
            chat = manager.createChat(jid);
        }
        try {
            chat.sendMessage(text);
            return true;
        } catch (SmackException.NotConnectedException e) {
            return false;
        }
    }

    private static void received(String jid, String text) {
        String account = XmppStringUtils.parseLocalpart(jid);
        String name = SystemUtils.getEmpNameMapByIm().get(account);
        Conversation conversation = conversation(jid, name == null || name.isEmpty() ? account : name);
        conversation.messages.add(new ChatMessage(text, false));
        OnConversationChanged screen = chatScreen;
        if (screen == null || !jid.equals(screen.getJid())) {
            conversation.unread++;
        }
        NewInfoNoticeUtil noticeUtil = new NewInfoNoticeUtil(BelnovanApplication.getContext());
        if (Boolean.parseBoolean(SettingInfo.getParams(PreferenceBean.PLAYVOICE, ""))) {
            noticeUtil.playVoice();
        }
        if (Boolean.parseBoolean(SettingInfo.getParams(PreferenceBean.PLAYVIBRATE, ""))) {
            noticeUtil.vibrate();
        }
        toTop(conversation);
        if (screen != null) {
            screen.changed(conversation);
        }
    }

    private static void toTop(Conversation conversation) {
        conversations.remove(conversation);
        conversations.add(0, conversation);
        refresh();
    }

    private static void refresh() {
        if (shown != null) {
            shown.adapter.notifyDataSetChanged();
        }
    }

    private class ChatListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_info_chat, parent, false);
            }
            Conversation conversation = conversations.get(position);
            ((TextView) convertView.findViewById(R.id.tv_info_chat_name)).setText(conversation.nickName);
            TextView message = (TextView) convertView.findViewById(R.id.tv_info_chat_message);
            TextView time = (TextView) convertView.findViewById(R.id.tv_info_chat_time);
            if (conversation.messages.isEmpty()) {
                message.setText("");
                time.setText("");
            } else {
                ChatMessage last = conversation.messages.get(conversation.messages.size() - 1);
                message.setText(last.text);
                time.setText(SystemUtil.formatTime(last.time));
            }
            TextView unread = (TextView) convertView.findViewById(R.id.tv_info_chat_unread);
            unread.setVisibility(conversation.unread > 0 ? View.VISIBLE : View.GONE);
            unread.setText(String.valueOf(conversation.unread));
            return convertView;
        }
    }
}
