/*
 * Shows and extends one chat. onCreate takes the jid and title from the intent and gets the
 * Conversation from InfoFragment, and the adapter reads that conversation's message list directly,
 * so a redraw needs only notifyDataSetChanged. While resumed, the screen registers itself with
 * InfoFragment, which calls changed when a conversation changes; onPause unregisters it. Sending
 * adds the message locally first, then delivers it on a worker thread.
 */
package com.belnovan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnovan.fragment.InfoFragment;
import com.belnovan.uas.R;
import com.belnovan.util.SystemUtil;
import com.belnovan.util.T;

/**
 * 聊天: the chat with one person (extras "jid", account@imdomain, and "nickName", the title) over
 * the IM connection of com.belnovan.uas.Smack. It shows the conversation InfoFragment keeps,
 * sends what is typed and shows what arrives while it is open.
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener,
        InfoFragment.OnConversationChanged {

    private String jid;
    private InfoFragment.Conversation conversation;
    private ListView lv_messages;
    private EditText et_input;
    private final MessageAdapter adapter = new MessageAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        jid = getIntent().getStringExtra("jid");
        String nickName = getIntent().getStringExtra("nickName");
        // The adapter and changed() both use this object; changed compares by identity, so only
        // notices for this same instance refresh the list.
        conversation = InfoFragment.conversation(jid, nickName);

        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_back).setOnClickListener(this);
        EditText title = (EditText) findViewById(R.id.et_number_top_bar);
        // Removing the key listener makes the top-bar input read-only, so it serves as the title.
        title.setKeyListener(null);
        title.setText(nickName);

        lv_messages = (ListView) findViewById(R.id.lv_chat_messages);
        lv_messages.setAdapter(adapter);
        et_input = (EditText) findViewById(R.id.et_chat_input);
        findViewById(R.id.btn_chat_send).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening the screen clears the unread count; the screen is registered only while resumed,
        // so a paused screen is not the chat screen.
        conversation.unread = 0;
        InfoFragment.setChatScreen(this);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        InfoFragment.setChatScreen(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_chat_send:
                send();
                break;
        }
    }

    private void send() {
        final String text = et_input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        et_input.setText("");
        // The message joins the conversation and the list before the network send, so if the send
        // fails it stays listed and only the toast reports it.
        InfoFragment.sent(conversation, text);
        adapter.notifyDataSetChanged();
        // InfoFragment.send is called off the UI thread, and its false result is turned into a
        // toast posted back through runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!InfoFragment.send(jid, text)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.show(ChatActivity.this, "消息发送失败", Toast.LENGTH_SHORT);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public String getJid() {
        return jid;
    }

    @Override
    public void changed(InfoFragment.Conversation changed) {
        if (changed == conversation) {
            adapter.notifyDataSetChanged();
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversation.messages.size();
        }

        @Override
        public Object getItem(int position) {
            return conversation.messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
            }
            InfoFragment.ChatMessage message = conversation.messages.get(position);
            ((TextView) convertView.findViewById(R.id.tv_chat_message_time)).setText(SystemUtil.formatTime(message.time));
            TextView left = (TextView) convertView.findViewById(R.id.tv_chat_message_left);
            TextView right = (TextView) convertView.findViewById(R.id.tv_chat_message_right);
            // Rows are recycled, so both bubbles' visibility is set on every call: own messages
            // use the right bubble, others the left, and the unused one is hidden.
            TextView bubble = message.mine ? right : left;
            (message.mine ? left : right).setVisibility(View.GONE);
            bubble.setVisibility(View.VISIBLE);
            bubble.setText(message.text);
            return convertView;
        }
    }
}
