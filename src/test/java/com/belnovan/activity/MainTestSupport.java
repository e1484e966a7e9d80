package com.belnovan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belnovan.stub.server.UasServer;
import com.belnovan.uas.R;
import com.belnovan.uas.Smack;
import com.belnovan.util.SettingInfo;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.AbstractXMPPConnection;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Logging in on the login screen against the uas stand-in, for the tests that start at the main screen,
 * and another IM client for the chat tests.
 */
public final class MainTestSupport {

    private MainTestSupport() {
    }

    /** Starts the stand-in and forgets the previous test's settings (SettingInfo keeps them in a static field). */
    public static void freshStart() throws Exception {
        UasServer.ensureRunning();
        Field prefs = SettingInfo.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        prefs.set(null, null);
    }

    /** Runs the main looper until done, for at most 5 s (replies come on other threads). */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Logs in on the login screen; the intent of the main screen it starts. */
    static Intent logIn(String account, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.et_name.setText(account);
        login.et_password.setText(password);
        login.findViewById(R.id.loginTv).performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** The text of CallService's notification, which shows the SIP registration state. */
    static String notificationText() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(1);
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** Another IM client on the test prosody (127.0.0.1:5222) as account; the bodies it gets go to got. */
    public static XMPPTCPConnection imClient(String account, String password, BlockingQueue<String> got)
            throws Exception {
        XMPPTCPConnection client = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setHost("127.0.0.1").setPort(5222).setServiceName("localhost")
                .setSecurityMode(ConnectionConfiguration.SecurityMode.disabled).build());
        client.connect();
        client.login(account, password, "peer" + System.nanoTime());
        ChatManager.getInstanceFor(client).addChatListener((chat, local) ->
                chat.addMessageListener((c, message) -> got.add(message.getBody())));
        return client;
    }

    /** Closes the app's IM connection, so that the next test logs in afresh. */
    public static void disconnectIm() {
        XMPPConnection im = Smack.getInstance().getConnection();
        if (im != null) {
            ((AbstractXMPPConnection) im).disconnect();
        }
    }

    static MainActivity start(Intent main) {
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }
}
