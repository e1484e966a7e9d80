/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): one codec of the
 * in-memory core's codec list.
 */
package org.linphone.core;

public class PayloadType {

	private final String mime;
	private final int rate;

	PayloadType(String mime, int rate) {
		this.mime = mime;
		this.rate = rate;
	}

	public String getMime() {
		return mime;
	}

	@Override
	public String toString() {
		return mime + "/" + rate;
	}
}
