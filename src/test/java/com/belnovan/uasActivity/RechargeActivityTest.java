/*
 * Checks that the recharge amount wheel reports the amount it was dragged to. The test seeds seven
 * amounts as JSON under SettingInfo's rechargeAmount key and opens the activity. It then opens the
 * wheel dialog from the money row and drags the wheel with synthetic touch events sized in row
 * heights. Finally it confirms and reads the amount label.
 */
package com.belnovan.uasActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.belnovan.uas.R;
import com.belnovan.util.SettingInfo;
import com.belnovan.view.wheelView.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RechargeActivityTest {

    /** Dragging the amount wheel up by two rows and confirming shows the amount two rows further on. */
    @Test
    public void wheelAnswersTheAmountItWasScrolledTo() {
        // Builds a JSON array of seven objects: i = 0 gives recharge_amount "10" with no leading
        // comma, and i = 6 gives "70".
        StringBuilder amounts = new StringBuilder("[");
        for (int i = 0; i < 7; i++) {
            amounts.append(i == 0 ? "" : ",").append("{\"recharge_amount\":\"").append((i + 1) * 10).append("\",\"give_amount\":\"\"}");
        }
        SettingInfo.setParams("rechargeAmount", amounts.append("]").toString());
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        TextView number = (TextView) activity.findViewById(R.id.recharge_number);
        // "40" is the fourth amount, index 3 in the array, which is where the wheel starts.
        assertEquals("40", number.getText().toString());

        activity.findViewById(R.id.recharge_money).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.money_number);
        // Inflates one row of money_text_layout and measures it at the wheel's width with
        // unbounded height, which gives the pixel distance of one item.
        View row = LayoutInflater.from(dialog.getContext()).inflate(R.layout.money_text_layout, null);
        row.measure(View.MeasureSpec.makeMeasureSpec(wheel.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Every drag distance below is a multiple of this height, so the test does not depend on
        // screen density.
        int rowHeight = row.getMeasuredHeight();

        long t = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves 50 ms apart, each half a row further up: step 4 reaches y - 2 * rowHeight,
        // which is two rows.
        for (int step = 1; step <= 4; step++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 50, MotionEvent.ACTION_MOVE, x, y - step * rowHeight / 2f, 0));
        }
        // The finger rests before it lifts, so the wheel is not flung on.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - 2 * rowHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, x, y - 2 * rowHeight, 0));
        // Runs two seconds of looper time so that any settling scroll the wheel posts completes
        // before its position is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Index 3 moved on by two rows gives index 5, which is (5 + 1) * 10 = 60, the value the
        // label must show after confirming.
        assertEquals(5, wheel.getCurrentItem());

        dialog.findViewById(R.id.ok).performClick();
        assertEquals("60", number.getText().toString());
    }
}
