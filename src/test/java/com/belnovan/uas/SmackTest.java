/*
 * Logs the Smack singleton in against a local XMPP server. Its address, port and domain are
 * written into SettingInfo before each test, and afterwards whatever connection the test left is
 * disconnected. A seeded account must log in and a wrong password must be refused. The last test
 * points the port at one where nothing listens and expects no connection at all.
 */
package com.belnovan.uas;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;

/** Needs the test IM server: .ci/prosody/start.sh (prosody on 127.0.0.1:5222, host localhost). */
@RunWith(RobolectricTestRunner.class)
public class SmackTest {

    @Before
    public void pointAtTestServer() {
        SettingInfo.setParams(PreferenceBean.USERIMIP, "127.0.0.1");
        SettingInfo.setParams(PreferenceBean.USERIMPORT, "5222");
        SettingInfo.setParams(PreferenceBean.USERIMDOMAIN, "localhost");
        Smack.getInstance().initContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void disconnect() {
        XMPPConnection con = Smack.getInstance().getConnection();
        // A test can end with no connection, as when the server cannot be reached. disconnect is
        // declared on AbstractXMPPConnection, not on the XMPPConnection interface, hence the cast.
        if (con != null) {
            ((AbstractXMPPConnection) con).disconnect();
        }
    }

    @Test
    public void seededAccountLogsIn() throws Exception {
        assertTrue(Smack.getInstance().login("im1001", "pass1001", "android"));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        assertFalse(Smack.getInstance().login("im1002", "pass1001", "android"));
    }

    @Test
    public void unreachableServerGivesNoConnection() throws Exception {
        int port;
        // Binding to port 0 lets the system pick a free port, and closing the socket at once
        // leaves nothing listening there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        SettingInfo.setParams(PreferenceBean.USERIMPORT, String.valueOf(port));
        assertNull(Smack.getInstance().getConnection());
    }
}
