/*
 * Keeps one floating ball in static fields shared by every caller, and createSmallWindow builds it
 * only once. The ball is a view added to the WindowManager as an overlay, placed by
 * smallWindowParams. Its touch listener moves the ball by changing those same params and handing
 * them back to the manager. A gesture that never moves past the touch slop counts as a tap and
 * brings the app's launch activity forward.
 */
package com.belnovan.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.belnovan.uas.R;

/**
 * 悬浮球：显示在其他应用之上，可拖动，点击回到本应用。没有悬浮窗权限时什么也不显示
 */
public class MyWindowManager {

    /** 悬浮球，null表示没有显示；定时器线程会读取 */
    private static volatile View smallWindow;
    /**
     * Shared with the touch listener, which changes x and y here and passes this same object back
     * to updateViewLayout.
     */
    private static WindowManager.LayoutParams smallWindowParams;
    private static WindowManager mWindowManager;

    /**
     * 悬浮球是否正在显示
     */
    public static boolean isWindowShowing() {
        return smallWindow != null;
    }

    /**
     * 创建悬浮球，已经显示时不再创建；须在主线程调用
     *
     * @param context 应用的Context
     */
    public static void createSmallWindow(final Context context) {
        // smallWindow is the only record of the ball, so without this check a second call would
        // add a second view.
        if (smallWindow != null) {
            return;
        }
        // From Android 6.0 an overlay needs the user-granted permission; without it the method
        // returns early, smallWindow stays null and isWindowShowing stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            return;
        }
        WindowManager windowManager = getWindowManager(context);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // With a null parent the root's layout_ attributes from XML are dropped, so the ball's
        // size comes only from smallWindowParams.
        final View view = LayoutInflater.from(context).inflate(R.layout.float_window_small, null);
        smallWindowParams = new WindowManager.LayoutParams();
        // Apps targeting Android 8.0 or later may not add TYPE_PHONE windows and must use
        // TYPE_APPLICATION_OVERLAY.
        smallWindowParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        smallWindowParams.format = PixelFormat.RGBA_8888;
        // NOT_FOCUSABLE keeps key input with the window below, and NOT_TOUCH_MODAL lets touches
        // outside the ball reach the windows behind it.
        smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT|TOP, x and y are offsets from the screen's top-left corner, which the starting
        // position and the drag math depend on.
        smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        // A 56 dp square; at density 3.0 that is 168 px.
        smallWindowParams.width = (int) (56 * metrics.density);
        smallWindowParams.height = smallWindowParams.width;
        // 开始时贴在屏幕右边的中间
        smallWindowParams.x = metrics.widthPixels - smallWindowParams.width;
        // On a 1080x2340 screen at density 3.0 this gives x = 1080 - 168 = 912 and y = 1170, so
        // the ball's top edge is at mid-height.
        smallWindowParams.y = metrics.heightPixels / 2;
        view.setOnTouchListener(new View.OnTouchListener() {
            // Per-gesture state: the finger's raw screen position and the window position at
            // ACTION_DOWN.
            private float downX, downY;
            private int startX, startY;
            private boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        // Each move is measured from where the gesture began rather than from the
                        // last event, so rounding errors don't build up as the ball is dragged.
                        startX = smallWindowParams.x;
                        startY = smallWindowParams.y;
                        moved = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int dx = (int) (event.getRawX() - downX);
                        int dy = (int) (event.getRawY() - downY);
                        // Dragging starts once |dx| + |dy| passes the slop, for example 10 + 15 =
                        // 25 > 24. After that, moved stays true, so small motions near the start
                        // point still move the ball.
                        if (moved || Math.abs(dx) + Math.abs(dy) > ViewConfiguration.get(context).getScaledTouchSlop()) {
                            moved = true;
                            smallWindowParams.x = startX + dx;
                            smallWindowParams.y = startY + dy;
                            getWindowManager(context).updateViewLayout(view, smallWindowParams);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // A gesture that never passed the slop is treated as a tap.
                        if (!moved) {
                            // 点击悬浮球回到应用
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            if (intent != null) {
                                // NEW_TASK is required when starting an activity from a Context
                                // that is not an Activity, such as the application Context.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                                context.startActivity(intent);
                            }
                        }
                        break;
                }
                // Returning true consumes ACTION_DOWN, which is what makes the view receive the
                // MOVE and UP events that follow.
                return true;
            }
        });
        windowManager.addView(view, smallWindowParams);
        // Set only after addView returns, so if addView throws, the ball is not recorded as
        // showing.
        smallWindow = view;
    }

    /**
     * The manager is fetched once and then reused, whatever Context later calls pass in.
     */
    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }
}
