/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): a SIP address
 * parsed from "sip:user@host:port" (the "sip:" and the user part are optional).
 */
package org.linphone.core;

/**
 * Only bare sip:user@host:port parses; unlike liblinphone, display names and ;parameters aren't
 * split off, landing in user or host or failing as a bad port.
 */
public class LinphoneAddress {

	private final String userName;
	private final String domain;
	private final int port;
	private String displayName;

	LinphoneAddress(String userName, String domain, int port) {
		this.userName = userName;
		this.domain = domain;
		this.port = port;
	}

	static LinphoneAddress parse(String uri) throws LinphoneCoreException {
		if (uri == null) {
			throw new LinphoneCoreException("Cannot parse a null address");
		}
		String rest = uri.trim();
		if (rest.startsWith("sip:")) {
			rest = rest.substring(4);
		}
		String user = null;
		int at = rest.indexOf('@');
		if (at >= 0) {
			user = rest.substring(0, at);
			rest = rest.substring(at + 1);
			if (user.isEmpty()) {
				throw new LinphoneCoreException("Empty user part in " + uri);
			}
		}
		int port = 0;
		int colon = rest.lastIndexOf(':');
		if (colon >= 0) {
			try {
				port = Integer.parseInt(rest.substring(colon + 1));
			} catch (NumberFormatException e) {
				throw new LinphoneCoreException("Bad port in " + uri);
			}
			rest = rest.substring(0, colon);
		}
		if (rest.isEmpty() || rest.contains(" ")) {
			throw new LinphoneCoreException("Bad host in " + uri);
		}
		return new LinphoneAddress(user, rest, port);
	}

	public String getUserName() {
		return userName;
	}

	/** The host, without the port. */
	public String getDomain() {
		return domain;
	}

	public void setDisplayName(String name) {
		displayName = name;
	}

	public String asStringUriOnly() {
		return "sip:" + (userName != null ? userName + "@" : "") + domain + (port > 0 ? ":" + port : "");
	}

	@Override
	public String toString() {
		return asStringUriOnly();
	}
}
