/*
 * Plays through the demo app in Robolectric with native graphics on a 360 by 640 dp xxhdpi screen
 * and saves a PNG of each screen it reaches. The screens are login, the registered SIP screen, an
 * incoming call, a call in progress, a video call and a conference. Each step clicks a view, opens
 * the activity the previous screen asked to start from its recorded intent, and advances the main
 * looper with run so timed work fires. RemoteParty drives the far end of every call on the
 * LinphoneCore that MidevelManager holds.
 */
package org.belnovan.yedemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.belnovan.uas.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCore;
import org.linphone.core.RemoteParty;
import org.midevel.MidevelManager;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the demo program (mvn -B test -Dtest=DemoRun) and saves each screen it reaches under
 * target/demo-screens. The remote SIP party is played through RemoteParty.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DemoRun {

    private static void run(long millis) {
        // idleFor moves the paused main looper's clock forward by millis and runs every task that
        // falls due in that span, delayed and repeating ones included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void save(Activity activity, String name) throws IOException {
        save(activity, "target/demo-screens", name);
    }

    /** Draws the activity's window into folder/name.png; MainRun saves its screens with it too. */
    public static void save(Activity activity, String folder, String name) throws IOException {
        // Advancing 20 ms first lets pending layout and drawing tasks run, so the bitmap shows the
        // current state of the screen.
        run(20);
        View root = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view, so the whole window including its bars is
        // captured.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File(folder);
        // mkdirs creates any missing parent folders, and its result is ignored, so a folder that
        // already exists is fine.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // setup takes the activity through create, start, resume and becoming visible before
        // returning it.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void demo() throws IOException {
        MainActivity login = Robolectric.buildActivity(MainActivity.class).setup().get();
        // initSdk asked for the service; Robolectric does not create started services by itself.
        Robolectric.buildService(CallService.class, shadowOf(login).getNextStartedService()).create();
        ((EditText) login.findViewById(R.id.login_ip)).setText("127.0.0.1");
        save(login, "1-login");

        login.findViewById(R.id.login_button).performClick();
        // Robolectric records startActivity calls without launching anything, so the recorded
        // intent is built into the next activity here.
        SipActivity sip = open(SipActivity.class, shadowOf(login).getNextStartedActivity());
        run(100);
        save(sip, "2-sip-online");

        LinphoneCore lc = MidevelManager.getLc();
        // A call from 1003 arrives on the core, and the SIP screen is expected to answer it by
        // starting the call screen.
        RemoteParty.incomingCall(lc, "1003", false);
        run(20);
        CallActivity incoming = open(CallActivity.class, shadowOf(sip).getNextStartedActivity());
        save(incoming, "3-incoming-call");
        incoming.findViewById(R.id.answer_call).performClick();
        // Five seconds of looper time pass so that the in-call screenshot shows the call running
        // for that long.
        run(5000);
        save(incoming, "4-in-call");
        incoming.findViewById(R.id.video_hangup_call).performClick();

        sip.findViewById(R.id.callvideo).performClick();
        CallActivity video = open(CallActivity.class, shadowOf(sip).getNextStartedActivity());
        // The video call is outgoing, so the far end answers the core's current call.
        RemoteParty.answer(lc, lc.getCurrentCall());
        run(1000);
        save(video, "5-video-call");

        video.findViewById(R.id.video_end).performClick();
        run(20);
        // After video_end, the digits 8, 0 and 9 are keyed and addcall places a second call, which
        // the far end then answers. call_transfer is clicked next, and the screen that follows is
        // saved as the conference shot.
        video.findViewById(R.id.eight).performClick();
        video.findViewById(R.id.zero).performClick();
        video.findViewById(R.id.nine).performClick();
        video.findViewById(R.id.addcall).performClick();
        run(100);
        RemoteParty.answer(lc, lc.getCurrentCall());
        run(20);
        video.findViewById(R.id.call_transfer).performClick();
        run(1000);
        save(video, "6-conference");
        video.findViewById(R.id.video_hangup_call).performClick();
        run(20);
    }
}
