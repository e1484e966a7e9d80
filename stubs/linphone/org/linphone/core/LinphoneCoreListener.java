/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): the callbacks the
 * in-memory core fires on the thread that caused the event.
 */
package org.linphone.core;

public interface LinphoneCoreListener {

	void callState(LinphoneCore lc, LinphoneCall call, LinphoneCall.State state, String message);

	void registrationState(LinphoneCore lc, LinphoneProxyConfig cfg, LinphoneCore.RegistrationState state,
			String message);

	void messageReceived(LinphoneCore lc, LinphoneChatRoom room, LinphoneChatMessage message);
}
