/*
 * Lazily created singleton that asks the core held by MidevelManager to renegotiate the current
 * call with a copy of that call's own current parameters.
 */
package org.midevel;

import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

/**
 * 通话参数更新
 */
public class CallManager {

	private static CallManager instance;

	public static synchronized CallManager getInstance() {
		if (instance == null) {
			instance = new CallManager();
		}
		return instance;
	}

	private CallManager() {
	}

	/** Re-sends the current call's parameters, e.g. after the camera changed. */
	public void updateCall() {
		// getLc throws a RuntimeException if MidevelManager was never created or has been
		// destroyed; with no current call nothing is sent.
		LinphoneCore lc = MidevelManager.getLc();
		LinphoneCall call = lc.getCurrentCall();
		if (call != null) {
			lc.updateCall(call, call.getCurrentParamsCopy());
		}
	}
}
