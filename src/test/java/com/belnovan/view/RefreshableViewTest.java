/*
 * Drives the pull-to-refresh container of the contact layout with synthetic drags and counts how
 * often its refresh listener fires. The layout is inflated into a bare Robolectric activity, the
 * organisation pane is hidden and the list is attached. The main looper is then idled so that the
 * header is laid out before any drag. Each pull is one whole gesture of down, two moves and up, so
 * the view sees the release after every drag.
 */
package com.belnovan.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.belnovan.uas.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshableViewTest {

    /** A short pull does nothing; a pull past the header refreshes once, until finishRefreshing. */
    @Test
    public void pullPastTheHeaderAndReleaseRefreshes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        activity.setContentView(R.layout.activity_contact);
        activity.findViewById(R.id.ll_organization).setVisibility(View.GONE);
        RefreshableView refreshable = (RefreshableView) activity.findViewById(R.id.rv_contact);
        refreshable.setVisibility(View.VISIBLE);
        refreshable.setListView((ListView) activity.findViewById(R.id.lv_contacts));
        // A one-element array lets the anonymous listener raise a count that the test can still
        // read.
        final int[] refreshes = {0};
        refreshable.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        }, R.id.lv_contacts);
        // Idling runs the pending layout pass; without it the header height used by the final
        // assertion would still be zero.
        shadowOf(Looper.getMainLooper()).idle();
        View header = refreshable.getChildAt(0);
        float density = activity.getResources().getDisplayMetrics().density;

        // A 40 dp drag stays short of the header and must not refresh. A 200 dp drag passes it and
        // refreshes once. A second 200 dp drag made before finishRefreshing must not fire again.
        pull(refreshable, 40 * density);
        assertEquals(0, refreshes[0]);
        pull(refreshable, 200 * density);
        assertEquals(1, refreshes[0]);
        pull(refreshable, 200 * density);
        assertEquals(1, refreshes[0]);

        refreshable.finishRefreshing();
        shadowOf(Looper.getMainLooper()).idle();
        // After finishRefreshing and an idle, the header is expected back above the view, with its
        // top equal to minus its height.
        assertEquals(-header.getHeight(), header.getTop());
    }

    /** Drags view down by distance and lets go. */
    public static void pull(View view, float distance) {
        // All four events share the down time t and are stamped at +0, +50, +100 and +150 ms, with
        // x fixed at 50. The y value runs from 10 through a midpoint to 10 + distance, so a 200 px
        // pull moves 10, then 110, then 210.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 10 + distance / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 10 + distance, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
    }
}
