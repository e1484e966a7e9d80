package com.belnovan.uas;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belnovan.fragment.InfoFragment;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.jxmpp.util.XmppStringUtils;

import java.io.IOException;

/**
 * IM 连接: one XMPP connection to the company IM server that the login reply names
 * (USERIMIP, USERIMPORT, USERIMDOMAIN). Called off the main thread.
 */
public class Smack {
    private static final String TAG = "Smack";
    /** Connect and reply timeout, short so that an unreachable server fails fast. */
    private static final int TIMEOUT = 5000;
    private static final int DEFAULT_PORT = 5222;

    private static Smack instance;
    private Context context;
    private XMPPTCPConnection connection;

    public static synchronized Smack getInstance() {
        if (instance == null) {
            instance = new Smack();
        }
        return instance;
    }

    public void initContext(Context context) {
        this.context = context.getApplicationContext();
        SettingInfo.init(this.context);
    }

    /**
     * The connection to the IM server, connected on first use; null when the server is not set
     * or can't be reached.
     */
    public synchronized XMPPConnection getConnection() {
        if (connection != null && connection.isConnected()) {
            return connection;
        }
        String ip = SettingInfo.getParams(PreferenceBean.USERIMIP, "");
        if (TextUtils.isEmpty(ip)) {
            return null;
        }
        int port = DEFAULT_PORT;
        try {
            port = Integer.parseInt(SettingInfo.getParams(PreferenceBean.USERIMPORT, ""));
        } catch (NumberFormatException e) {
            Log.i(TAG, "IM port not set, using " + DEFAULT_PORT);
        }
        String domain = SettingInfo.getParams(PreferenceBean.USERIMDOMAIN, "");
        XMPPTCPConnectionConfiguration config = XMPPTCPConnectionConfiguration.builder()
                .setHost(ip)
                .setPort(port)
                .setServiceName(TextUtils.isEmpty(domain) ? ip : domain)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled)
                .setConnectTimeout(TIMEOUT)
                .build();
        XMPPTCPConnection con = new XMPPTCPConnection(config);
        con.setPacketReplyTimeout(TIMEOUT);
        try {
            con.connect();
        } catch (SmackException | IOException | XMPPException e) {
            Log.e(TAG, "IM connect to " + ip + ":" + port + " failed: " + e.getMessage());
            return null;
        }
        connection = con;
        return connection;
    }

    /** Logs in on the connection; false when there is none or the server refuses the account. */
    public boolean login(String user, String pwd, String resource)
            throws SmackException, IOException {
        XMPPTCPConnection con = (XMPPTCPConnection) getConnection();
        if (con != null && con.isAuthenticated()
                && !user.equals(XmppStringUtils.parseLocalpart(con.getUser()))) {
            // Logged in as another account, on which Smack refuses a second login: a new connection,
            // and the messages tab drops the chats of the account before.
            con.disconnect();
            InfoFragment.forget();
            con = (XMPPTCPConnection) getConnection();
        }
        if (con == null) {
            return false;
        }
        try {
            con.login(user, pwd, resource);
        } catch (XMPPException e) {
            Log.e(TAG, "IM login of " + user + " refused: " + e.getMessage());
            return false;
        }
        return con.isAuthenticated();
    }
}
