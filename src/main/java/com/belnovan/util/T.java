package com.belnovan.util;

import android.content.Context;
import android.widget.Toast;

/** Toast shorthand; a duration other than Toast.LENGTH_SHORT/LONG counts as long when over 1. */
public class T {
    public static void show(Context context, CharSequence message, int duration) {
        if (context == null) {
            return;
        }
        int length = duration == Toast.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
        Toast.makeText(context, message, length).show();
    }
}
