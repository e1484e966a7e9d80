/*
 * Drives the password-change activity under Robolectric against an in-process stub server, with
 * the account and password shared through the static SettingInfo store. One click with a wrong old
 * password must clear that field and leave the stored password alone. A second click with the
 * right old password must finish the activity and store the new password.
 */
package com.belnovan.uasActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.belnovan.stub.server.UasServer;
import com.belnovan.uas.R;
import com.belnovan.util.SettingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlterPassTest {

    /** A wrong old password is refused on the spot; the right one changes the password on the server and here. */
    @Test
    public void changesThePasswordOnlyAfterTheOldOneMatches() throws Exception {
        // The stub server has to be up before the activity is built, because the second click
        // sends the change to it.
        UasServer.ensureRunning();
        SettingInfo.setAccount("user1003");
        SettingInfo.setPassword("secret1003");
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up right away.
        AlterPass activity = Robolectric.buildActivity(AlterPass.class).setup().get();
        EditText oldPwd = (EditText) activity.findViewById(R.id.et_changepwd_oldpwd);
        ((EditText) activity.findViewById(R.id.et_changepwd_newpwd)).setText("newpass1003");
        ((EditText) activity.findViewById(R.id.et_changepwd_confirmNewpwd)).setText("newpass1003");

        oldPwd.setText("wrong");
        activity.findViewById(R.id.bt_changepwd_ok).performClick();
        // Both checks run straight after the click with no looper idling, so the refusal has to
        // happen synchronously on the click.
        assertEquals("", oldPwd.getText().toString());
        assertEquals("secret1003", SettingInfo.getPassword());

        oldPwd.setText("secret1003");
        // The click listener ignores a second click that comes too soon after the first.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.bt_changepwd_ok).performClick();
        // Polls at most 1000 times at 10 ms, about ten seconds, draining the main looper each
        // round so a reply posted back from a worker thread can run and finish the activity.
        for (int i = 0; i < 1000 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // The stored password changes only on this successful path, as the earlier assertion on
        // the wrong attempt shows.
        assertEquals("newpass1003", SettingInfo.getPassword());
    }
}
