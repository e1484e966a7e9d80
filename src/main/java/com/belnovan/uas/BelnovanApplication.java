package com.belnovan.uas;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Vibrator;

import java.util.ArrayList;
import java.util.List;

/** The application: its context, the stack of open activities and the state the screens share. */
public class BelnovanApplication extends Application {
    private static BelnovanApplication instant;

    public static Vibrator mVibrator;
    /** Screen width in px, set by MainActivity. */
    public static int width;
    public static boolean isDialFragment;
    /** The dial pad starts shown, so the first tap hides it. */
    public static boolean isDial = true;

    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        instant = this;
    }

    public static BelnovanApplication getinstant() {
        return instant;
    }

    public static Context getContext() {
        return instant == null ? null : instant.getApplicationContext();
    }

    public static void instanceVibrator() {
        if (mVibrator == null && instant != null) {
            mVibrator = (Vibrator) instant.getSystemService(Context.VIBRATOR_SERVICE);
        }
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /** Finishes every registered activity; the process itself is left running. */
    public void exit(int code) {
        for (Activity activity : activities) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
