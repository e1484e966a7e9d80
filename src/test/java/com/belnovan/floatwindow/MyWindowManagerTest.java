/*
 * Checks the floating ball that MyWindowManager puts on screen. createSmallWindow may be called
 * repeatedly but must add at most one view to the window manager, and none without overlay
 * permission. MyWindowManager holds the ball and the window manager in static fields that outlive
 * a test's application. Each test therefore first clears both fields by reflection. The view count
 * comes from Robolectric's shadow window manager.
 */
package com.belnovan.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MyWindowManagerTest {

    @Before
    public void forgetTheBallOfEarlierTests() throws Exception {
        for (String name : new String[]{"smallWindow", "mWindowManager"}) {
            Field field = MyWindowManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    /** The service re-creates the ball every few seconds; a second call must not add a second one. */
    @Test
    public void secondCreateShowsNoSecondBall() {
        // Overlay permission is granted through Robolectric's settings shadow before the first
        // create; the second test shows that without it nothing is added.
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        MyWindowManager.createSmallWindow(app);
        MyWindowManager.createSmallWindow(app);
        assertTrue(MyWindowManager.isWindowShowing());
        assertEquals(1, windowViews(app));
    }

    @Test
    public void withoutOverlayPermissionShowsNothing() {
        ShadowSettings.setCanDrawOverlays(false);
        Application app = RuntimeEnvironment.getApplication();
        MyWindowManager.createSmallWindow(app);
        assertFalse(MyWindowManager.isWindowShowing());
        assertEquals(0, windowViews(app));
    }

    private static int windowViews(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Counts the views added through the application's window manager; repeated creates must
        // keep this at one.
        return ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews().size();
    }
}
