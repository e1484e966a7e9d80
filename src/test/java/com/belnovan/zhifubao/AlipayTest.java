/*
 * Covers two parts of the payment package: Base64 encoding of a large buffer, and a pay() call
 * that answers through a Handler. The pay test keeps the message it receives and parses its
 * payload with Result. Because the answer may be posted from another thread, the test polls for
 * it. It sleeps and idles the main looper for up to 250 rounds of 20 ms, about five seconds, until
 * a message arrives.
 */
package com.belnovan.zhifubao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {

    @Test
    public void base64Of90000BytesIs120000CharactersOnOneLine() {
        // 90000 bytes are exactly 30000 groups of 3, each becoming 4 characters, so the output is
        // 120000 characters with no padding. The i * 31 fill just varies the byte values.
        byte[] image = new byte[90000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) (i * 31);
        }
        String encoded = Base64.encode(image);
        assertEquals(120000, encoded.length());
        assertFalse(encoded.contains("\n"));
    }

    @Test
    public void payPostsTheUnpaidAnswerAsWhat1() throws Exception {
        final List<Message> received = new ArrayList<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) takes a copy, because the looper recycles the original once
                // handleMessage returns.
                received.add(Message.obtain(msg));
            }
        };
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new BaseAllAlipay(activity, handler, "云电话", "", "notify_caller.jsp", "C001", "50")
                .pay();
        for (int i = 0; i < 250 && received.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, received.size());
        assertEquals(1, received.get(0).what);
        // The static status is set to "9000" first, so the assertions show that parsing the unpaid
        // answer replaced it with a different, non-empty status.
        Result.resultStatusReplace = "9000";
        new Result((String) received.get(0).obj);
        assertNotNull(Result.resultStatusReplace);
        assertTrue(Result.resultStatusReplace.length() > 0);
        assertFalse(Result.resultStatusReplace.contains("9000"));
    }
}
