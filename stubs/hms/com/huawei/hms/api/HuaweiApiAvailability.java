/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms), which is not available to this build.
 * It makes no network calls and binds to no service: without HMS Core to talk to, a client never
 * connects and reports why through its callbacks.
 */
package com.huawei.hms.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/** Whether HMS Core is usable, and how a user can mend it. */
public class HuaweiApiAvailability {
    /** The package of HMS Core on a device. */
    public static final String SERVICES_PACKAGE = "com.huawei.hwid";

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** A missing HMS Core is the one error a user can mend, by installing it. */
    public boolean isUserResolvableError(int errorCode) {
        return errorCode == ConnectionResult.SERVICE_MISSING;
    }

    /** Opens the app store page of HMS Core, when a store is there to open it. */
    public void resolveError(Activity activity, int errorCode, int requestCode) {
        if (!isUserResolvableError(errorCode)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + SERVICES_PACKAGE));
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Log.i("HuaweiApiAvailability", "no app store to install HMS Core from");
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
