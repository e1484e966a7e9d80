package com.belnovan.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.belnovan.service.CallService;
import com.belnovan.stub.server.UasServer;
import com.belnovan.uas.R;
import org.belnovan.yedemo.DemoRun;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the main program (mvn -B test -Dtest=MainRun) against the uas stand-in and the local
 * prosody, and saves each screen it reaches under target/main-screens: the splash, the login
 * screen, then after logging in as user1001 the main screen on each of its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MainRun {

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void save(Activity activity, String name) throws IOException {
        DemoRun.save(activity, "target/main-screens", name);
    }

    /** The activity that activity starts next; HTTP replies arrive on another thread. */
    private static Intent next(Activity activity) throws InterruptedException {
        for (int i = 0; i < 1000 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            run(10);
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void main() throws Exception {
        UasServer.ensureRunning();
        // The app starts CallService after login; Robolectric does not create started services.
        Robolectric.buildService(CallService.class).create();

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        save(loading, "1-loading");
        run(3000);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(loading)).setup().get();
        save(login, "2-login");

        login.et_name.setText("user1001");
        login.et_password.setText("secret1001");
        login.findViewById(R.id.loginTv).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(login)).setup().get();
        // MainActivity registers the SIP account 500 ms after it starts.
        Thread.sleep(700);
        run(500);
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost shadow adds the tab indicators to the TabHost itself; they are
        // moved into the TabWidget so that the tab bar draws as it does on a device.
        while (tabs.getChildCount() > 1) {
            View indicator = tabs.getChildAt(1);
            tabs.removeViewAt(1);
            indicator.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            tabs.getTabWidget().addView(indicator);
        }
        save(main, "3-main-dial");

        String[] names = {"4-main-info", "5-main-contact", "", "6-main-meets", "7-main-more"};
        for (int tab : new int[] {0, 1, 3, 4}) {
            tabs.setCurrentTab(tab);
            Thread.sleep(300);
            run(500);
            save(main, names[tab]);
        }
    }
}
