/*
 * Exercises the call-in settings page against the stub server over several page lifetimes. A first
 * page is loaded, edited and left, and a second one must read the edits back. A page whose load
 * the server refuses must show the service error toast, hide its dialog, finish, and upload
 * nothing when it is left. awaitSetting polls the static SettingInfo store as the sign that a
 * background load or upload has completed.
 */
package com.belnovan.uasActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.belnovan.activity.MainTestSupport;
import com.belnovan.stub.server.UasServer;
import com.belnovan.uas.R;
import com.belnovan.util.PreferenceBean;
import com.belnovan.util.SettingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetingChildActivityTest {

    /** Forwarding every call to a number is uploaded when the page is left and shown again next time. */
    @Test
    public void callForwardingIsUploadedOnLeavingAndReadBack() throws Exception {
        UasServer.ensureRunning();
        SettingInfo.setAccount("user1002");
        SettingInfo.setPassword("secret1002");
        // CALLINCUSTOM is cleared before each load so that awaitSetting sees the value written by
        // that load rather than one left over.
        SettingInfo.setParams(PreferenceBean.CALLINCUSTOM, "");
        // The same intent, with type "callin", is reused for every page built in this test.
        Intent intent = new Intent().putExtra("type", "callin");
        ActivityController<SetingChildActivity> page = Robolectric.buildActivity(SetingChildActivity.class, intent).setup();
        awaitSetting(PreferenceBean.CALLINCUSTOM, "false");

        ((ToggleButton) page.get().findViewById(R.id.tb_set_callin_dnd1)).setChecked(true);
        ((EditText) page.get().findViewById(R.id.et_callin_allTransfer)).setText("13900009999");
        // Taking the controller through pause, stop and destroy is the leaving step after which
        // the transfer number must show up in SettingInfo.
        page.pause().stop().destroy();
        awaitSetting(PreferenceBean.CALLINALLTRANSFERNUMBER, "13900009999");

        // Cleared again so that the second page's load is detected instead of the first page's.
        SettingInfo.setParams(PreferenceBean.CALLINCUSTOM, "");
        SetingChildActivity again = Robolectric.buildActivity(SetingChildActivity.class, intent).setup().get();
        awaitSetting(PreferenceBean.CALLINCUSTOM, "false");
        assertTrue(((ToggleButton) again.findViewById(R.id.tb_set_callin_dnd1)).isChecked());
        assertEquals("13900009999", ((EditText) again.findViewById(R.id.et_callin_allTransfer)).getText().toString());

        // A load that the server refuses says so, closes the page and uploads nothing when it is left.
        SettingInfo.setPassword("wrong1002");
        // Clearing old toasts ensures that the wait below matches only a toast raised by the
        // refused load.
        ShadowToast.reset();
        ActivityController<SetingChildActivity> refused = Robolectric.buildActivity(SetingChildActivity.class, intent).setup();
        // Waits until any toast appears, which marks the end of the refused load.
        MainTestSupport.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(refused.get().getString(R.string.service_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(refused.get().isFinishing());
        // The right password is restored before the refused page is left, so an upload on leaving
        // would be accepted and would show in the check below.
        SettingInfo.setPassword("secret1002");
        refused.pause().stop().destroy();
        SettingInfo.setParams(PreferenceBean.CALLINCUSTOM, "");
        SetingChildActivity after = Robolectric.buildActivity(SetingChildActivity.class, intent).setup().get();
        awaitSetting(PreferenceBean.CALLINCUSTOM, "false");
        // The toggle is still checked, so the refused page's empty state was not uploaded over the
        // earlier setting.
        assertTrue(((ToggleButton) after.findViewById(R.id.tb_set_callin_dnd1)).isChecked());
    }

    /**
     * Polls at most 1000 times at 10 ms, draining the main looper each round so results that
     * worker threads posted there can run. It ends with an assertion, so a timeout fails and shows
     * the last value seen.
     */
    private static void awaitSetting(String key, String value) throws InterruptedException {
        for (int i = 0; i < 1000 && !value.equals(SettingInfo.getParams(key, "")); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(value, SettingInfo.getParams(key, ""));
    }
}
