/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): one SIP account
 * (identity, registrar, whether to register) and its registration state in the in-memory core.
 */
package org.linphone.core;

public class LinphoneProxyConfig {

	private final LinphoneAddress identity;
	private final boolean register;
	LinphoneCore.RegistrationState state = LinphoneCore.RegistrationState.RegistrationNone;

	LinphoneProxyConfig(LinphoneAddress identity, boolean register) {
		this.identity = identity;
		this.register = register;
	}

	public String getIdentity() {
		return identity.asStringUriOnly();
	}

	/** The identity's host, without the port. */
	public String getDomain() {
		return identity.getDomain();
	}

	boolean registerEnabled() {
		return register;
	}

	LinphoneAddress getAddress() {
		return identity;
	}
}
