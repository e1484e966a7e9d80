/*
 * Checks that TransferActivity hands an ongoing call over to a picked contact, using the Midevel
 * SIP layer run in-process. A SIP service is created, an outgoing call is placed and then answered
 * by the remote side. The transfer screen is then opened with a list of selected contacts. Every
 * message the device reports about the call is collected in callMessages, so the test can check
 * the transfer by its text.
 */
package com.belnovan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.belnovan.bean.ContactSelectBean;
import com.belnovan.bean.Selfbean;
import com.belnovan.bean.TransferTemp;
import com.belnovan.uas.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.LinphoneCall;
import org.linphone.core.RemoteParty;
import org.midevel.MidevelDevice;
import org.midevel.MidevelManager;
import org.midevel.MidevelService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TransferActivityTest {

    /**
     * Kept so that stopSip can destroy the service that startSip created.
     */
    private ServiceController<MidevelService> service;
    /**
     * Filled from the SIP thread's call-state callback and read only after the looper has been
     * run.
     */
    private final List<String> callMessages = new ArrayList<String>();

    @Before
    public void startSip() {
        service = Robolectric.buildService(MidevelService.class).create();
        // The callback is static, so it is cleared in stopSip to keep this test's list from
        // growing during later tests.
        MidevelDevice.setcallstate((state, message, sip, duration) -> callMessages.add(message));
    }

    @After
    public void stopSip() {
        service.destroy();
        MidevelDevice.setcallstate(null);
    }

    /** Typing a name narrows the list to that person's rows; picking one and confirming hands the call over. */
    @Test
    public void pickedContactTakesOverTheCall() {
        // The looper is run for 100 ms after registering, so registration is processed before a
        // call is placed.
        MidevelDevice.registerSip("1001", "secret", "127.0.0.1:5070");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MidevelDevice.addNewCallout("1002");
        LinphoneCall call = MidevelManager.getLc().getCurrentCall();
        // The remote side answers, which leaves a current, connected call that can be transferred.
        RemoteParty.answer(MidevelManager.getLc(), call);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        List<ContactSelectBean> picked = new ArrayList<ContactSelectBean>();
        // Only the first contact has a phone number as well as a SIP account.
        picked.add(contact("王五", "2001", "13900000001"));
        picked.add(contact("李四", "2002", ""));
        TransferTemp temp = new TransferTemp();
        temp.setmListSelect(picked);
        Intent intent = new Intent().putExtra("datas", temp);
        Activity activity = Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.lv_callout_transfer);
        // There are 3 rows for 2 contacts, which fits one extra row for the first contact's phone
        // number.
        assertEquals(3, list.getAdapter().getCount());

        ((EditText) activity.findViewById(R.id.btn_callout_zj_input)).setText("李");
        // The list is filtered as the text changes, so only the row for 李四 is left.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming in the dialog starts the transfer; the looper is then run so the transfer can
        // report back.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // The message names 2002, 李四's SIP account, which shows the filtered row was the one used.
        assertTrue(callMessages.contains("Call transferred to 2002"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // -1 is only the fallback for a missing extra, so 0 means the activity put 0 in its
        // result.
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("data", -1));
    }

    /**
     * Builds a selection entry around a Selfbean, because the activity reads the name and numbers
     * from that bean.
     */
    private static ContactSelectBean contact(String name, String sip, String phone) {
        Selfbean self = new Selfbean();
        self.setName(name);
        self.setSipaccount(sip);
        self.setPhone(phone);
        ContactSelectBean bean = new ContactSelectBean();
        bean.setSelfbean(self);
        return bean;
    }
}
