/*
 * Static helpers for calls and the network. They copy the core's call array into a list, tell
 * whether the active connection is fast enough, and tell whether a call's state counts as running.
 */
package org.midevel;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * 通话相关工具
 */
public class MidevelUtils {

	/** 所有呼叫的列表副本 */
	public static List<LinphoneCall> getLinphoneCalls(LinphoneCore lc) {
		// This is a fresh ArrayList, so callers may add to it or remove from it without touching
		// the core's array.
		return new ArrayList<LinphoneCall>(Arrays.asList(lc.getCalls()));
	}

	/** Wi-Fi, or a 3G-or-faster mobile network. */
	public static boolean isHighBandwidthConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one that is not connected, gives false before the type is looked
		// at.
		if (info == null || !info.isConnected()) {
			return false;
		}
		// Any connected non-mobile type, such as Wi-Fi or Ethernet, counts as high bandwidth.
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
		case TelephonyManager.NETWORK_TYPE_LTE:
		case TelephonyManager.NETWORK_TYPE_NR:
			return true;
		// Older or unknown mobile subtypes, such as GPRS, EDGE or plain CDMA, land here and give
		// false.
		default:
			return false;
		}
	}

	/** 呼叫是否在进行中（已接通，未暂停） */
	public static boolean isCallRunning(LinphoneCall call) {
		// A null call counts as not running.
		if (call == null) {
			return false;
		}
		LinphoneCall.State state = call.getState();
		// Ringing, paused and ended states give false; only these five connected states give true.
		return state == LinphoneCall.State.Connected || state == LinphoneCall.State.CallUpdating
				|| state == LinphoneCall.State.CallUpdatedByRemote || state == LinphoneCall.State.StreamsRunning
				|| state == LinphoneCall.State.Resuming;
	}
}
