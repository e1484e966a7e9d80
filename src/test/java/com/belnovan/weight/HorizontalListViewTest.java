/*
 * Lays out a HorizontalListView 600 by 100 px with four 100 px wide text items and taps the third.
 * It expects the items side by side with no gaps, so each left edge is 100 times its position, and
 * it expects the tap to reach the item-click listener with that position.
 */
package com.belnovan.weight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

    /** Items sit side by side; a tap on the third reports position 2 to the item-click listener. */
    @Test
    public void tapPerformsTheItemClickOfTheTappedItem() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The view is built in code, so no attribute set is passed.
        HorizontalListView list = new HorizontalListView(activity, null);
        activity.setContentView(list, new FrameLayout.LayoutParams(600, 100));
        // Resource id 0 is never inflated, because getView is overridden and builds each TextView
        // itself with fixed 100 by 100 params.
        list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[]{"a", "b", "c", "d"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = new TextView(activity);
                text.setText(getItem(position));
                text.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
                return text;
            }
        });
        // -1 marks that no click has arrived yet; the array lets the listener write a value the
        // test reads.
        final int[] clicked = {-1};
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                clicked[0] = position;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // All four items fit in the 600 px width, so all are children, and item 2 starts at 2 ×
        // 100 = 200.
        assertEquals(4, list.getChildCount());
        assertEquals(200, list.getChildAt(2).getLeft());

        long t = SystemClock.uptimeMillis();
        // x = 250 falls inside item 2's span of 200 to 300. Down and up at the same point 50 ms
        // apart make a tap rather than a scroll.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 50, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 250, 50, 0));
        assertEquals(2, clicked[0]);
    }
}
