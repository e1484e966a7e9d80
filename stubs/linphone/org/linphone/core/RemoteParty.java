/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): the hook through
 * which runs and tests play the remote SIP party that does not exist here (it calls in, answers,
 * hangs up, sends messages, and shows what it received).
 */
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public final class RemoteParty {

	private RemoteParty() {
	}

	/** The user calls in, offering video or not; the core rings with IncomingReceived. */
	public static LinphoneCall incomingCall(LinphoneCore lc, String user, boolean video) {
		return lc.remoteCalling(user, video);
	}

	/** The remote side answers an outgoing call. */
	public static void answer(LinphoneCore lc, LinphoneCall call) {
		lc.remoteAnswered(call);
	}

	/** The remote side hangs up. */
	public static void hangUp(LinphoneCore lc, LinphoneCall call) {
		lc.remoteTerminated(call);
	}

	/** The user sends a text message to the local account. */
	public static void sendMessage(LinphoneCore lc, String user, String text) {
		lc.remoteMessage(user, text);
	}

	/** The messages the local account sent, as the remote side received them. */
	public static List<LinphoneChatMessage> receivedMessages(LinphoneCore lc) {
		synchronized (lc) {
			return new ArrayList<LinphoneChatMessage>(lc.deliveredToRemote);
		}
	}

	/** The DTMF digits the remote side received on a call. */
	public static String receivedDtmfs(LinphoneCall call) {
		return call.dtmfsSent.toString();
	}
}
