/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): creates the
 * in-memory core and the objects handed to it.
 */
package org.linphone.core;

import android.content.Context;

public class LinphoneCoreFactory {

	private static final LinphoneCoreFactory instance = new LinphoneCoreFactory();

	public static LinphoneCoreFactory instance() {
		return instance;
	}

	public LinphoneCore createLinphoneCore(LinphoneCoreListener listener, Context context) {
		LinphoneCore lc = new LinphoneCore();
		if (listener != null) {
			lc.addListener(listener);
		}
		return lc;
	}

	public LinphoneAddress createLinphoneAddress(String address) throws LinphoneCoreException {
		return LinphoneAddress.parse(address);
	}

	public LinphoneAuthInfo createAuthInfo(String username, String password, String realm, String domain) {
		return new LinphoneAuthInfo(username, password);
	}

	public LinphoneProxyConfig createProxyConfig(String identity, String proxy, String route,
			boolean enableRegister) throws LinphoneCoreException {
		LinphoneAddress identityAddress = LinphoneAddress.parse(identity);
		if (identityAddress.getUserName() == null) {
			throw new LinphoneCoreException("Identity without a user: " + identity);
		}
		// The registrar must be a valid address too.
		LinphoneAddress.parse(proxy);
		return new LinphoneProxyConfig(identityAddress, enableRegister);
	}
}
