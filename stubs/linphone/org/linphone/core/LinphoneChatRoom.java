/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): the conversation
 * with one peer address; sent messages are handed to the in-memory core, which delivers them to
 * the remote party.
 */
package org.linphone.core;

import java.util.ArrayList;
import java.util.List;

public class LinphoneChatRoom {

	private final LinphoneCore core;
	private final LinphoneAddress peer;
	private final List<LinphoneChatMessage> history = new ArrayList<LinphoneChatMessage>();
	private int unreadCount;
	private boolean composing;

	LinphoneChatRoom(LinphoneCore core, LinphoneAddress peer) {
		this.core = core;
		this.peer = peer;
	}

	public void markAsRead() {
		unreadCount = 0;
	}

	/** Tells the peer the local user is typing; sending a message ends it. */
	public void compose() {
		composing = true;
	}

	public void sendMessage(String message) {
		LinphoneChatMessage sent = new LinphoneChatMessage(core.localAddress(), peer, message);
		history.add(sent);
		composing = false;
		core.deliverToRemote(sent);
	}

	void received(LinphoneChatMessage message) {
		history.add(message);
		unreadCount++;
	}
}
