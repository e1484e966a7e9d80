/*
 * Static UI helpers: one shows a short toast, and the other turns a count of seconds into an
 * hours:minutes:seconds string with fullwidth colons.
 */
package org.belnovan.yedemo;

import android.content.Context;
import android.widget.Toast;

public class Uitls {
	public static void tshow(Context c, String message) {
		Toast.makeText(c, message, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Zero-pads hours only below 10; for example, 3725 gives hour 1, minute 2 and second 5, which
	 * prints "01：02：05", while 36000 prints "10：00：00".
	 */
	public static String formatTime(int time) {
		String str;
		int minute = time % 3600 / 60;
		int second = time % 60;
		int hour = time / 3600;
		str = hour < 10 ? minute < 10 ? second < 10 ? ("0" + hour + "：0"
				+ minute + "：0" + second) : ("0" + hour + "：0" + minute + "："
				+ second) : second < 10 ? ("0" + hour + "：" + minute + "：0" + second)
				: ("0" + hour + "：" + minute + "：" + second)
				: minute < 10 ? second < 10 ? (hour + "：0" + minute + "：0" + second)
						: (hour + "：0" + minute + "：" + second)
						: second < 10 ? (hour + "：" + minute + "：0" + second)
								: (hour + "：" + minute + "：" + second);
		return str;
	}
}
