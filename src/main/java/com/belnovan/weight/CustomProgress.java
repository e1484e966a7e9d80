/*
 * Builds, but does not show, a non-cancelable dialog whose tv_name label carries the given text;
 * the caller must call show() on it and later dismiss it.
 */
package com.belnovan.weight;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.belnovan.uas.R;

public class CustomProgress {
	
	public static Dialog show(Context context, String text) {
        Dialog dialog = new Dialog(context,R.style.MyDialogStyle);
        dialog.setContentView(R.layout.custom_progress_layout);
        TextView tv_name = (TextView) dialog.findViewById(R.id.tv_name);
        tv_name.setText(text);
        dialog.setCancelable(false);
        return dialog;
    }
	
}
