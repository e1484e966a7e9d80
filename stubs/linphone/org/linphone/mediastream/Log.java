/*
 * Stand-in for the liblinphone media-streamer logger (not served by any package registry): joins
 * its arguments into one line of android.util.Log under the tag "Linphone".
 */
package org.linphone.mediastream;

public final class Log {

	private static final String TAG = "Linphone";

	private Log() {
	}

	private static String join(Object... objects) {
		StringBuilder sb = new StringBuilder();
		for (Object o : objects) {
			sb.append(o);
		}
		return sb.toString();
	}

	public static void i(Object... objects) {
		android.util.Log.i(TAG, join(objects));
	}

	public static void d(Object... objects) {
		android.util.Log.d(TAG, join(objects));
	}

	public static void w(Object... objects) {
		android.util.Log.w(TAG, join(objects));
	}

	public static void e(Object... objects) {
		android.util.Log.e(TAG, join(objects));
	}
}
