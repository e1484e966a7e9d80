/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): one SIP MESSAGE.
 */
package org.linphone.core;

public class LinphoneChatMessage {

	private final LinphoneAddress from;
	private final LinphoneAddress to;
	private final String text;

	LinphoneChatMessage(LinphoneAddress from, LinphoneAddress to, String text) {
		this.from = from;
		this.to = to;
		this.text = text;
	}

	public LinphoneAddress getFrom() {
		return from;
	}

	public LinphoneAddress getTo() {
		return to;
	}

	public String getText() {
		return text;
	}
}
