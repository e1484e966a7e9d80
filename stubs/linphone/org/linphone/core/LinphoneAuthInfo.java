/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): the credentials
 * the in-memory core answers a registrar's challenge with.
 */
package org.linphone.core;

public class LinphoneAuthInfo {

	private final String username;
	private final String password;

	LinphoneAuthInfo(String username, String password) {
		this.username = username;
		this.password = password;
	}

	String getUsername() {
		return username;
	}

	String getPassword() {
		return password;
	}
}
