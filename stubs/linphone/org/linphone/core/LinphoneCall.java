/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): one call kept by
 * the in-memory core, with its state, both sides' media parameters, conference membership and the
 * DTMF digits sent on it.
 */
package org.linphone.core;

import android.os.SystemClock;

public class LinphoneCall {

	public enum State {
		Idle, IncomingReceived, OutgoingInit, OutgoingProgress, OutgoingRinging, OutgoingEarlyMedia,
		Connected, StreamsRunning, Pausing, Paused, Resuming, PausedByRemote, CallUpdating,
		CallUpdatedByRemote, Error, CallEnd, CallReleased
	}

	final boolean incoming;
	private final LinphoneAddress remoteAddress;
	State state = State.Idle;
	LinphoneCallParams currentParams;
	LinphoneCallParams remoteParams;
	boolean inConference;
	final StringBuilder dtmfsSent = new StringBuilder();
	private long connectedAt = -1;
	private long endedAt = -1;

	LinphoneCall(boolean incoming, LinphoneAddress remoteAddress, LinphoneCallParams currentParams,
			LinphoneCallParams remoteParams) {
		this.incoming = incoming;
		this.remoteAddress = remoteAddress;
		this.currentParams = currentParams;
		this.remoteParams = remoteParams;
	}

	public State getState() {
		return state;
	}

	public LinphoneAddress getRemoteAddress() {
		return remoteAddress;
	}

	public LinphoneCallParams getRemoteParams() {
		return remoteParams;
	}

	public LinphoneCallParams getCurrentParamsCopy() {
		return currentParams.copy();
	}

	public boolean isInConference() {
		return inConference;
	}

	/** Seconds since the call was connected; 0 if it never was. */
	public int getDuration() {
		if (connectedAt < 0) {
			return 0;
		}
		long end = endedAt >= 0 ? endedAt : SystemClock.elapsedRealtime();
		return (int) ((end - connectedAt) / 1000);
	}

	boolean isEnded() {
		return state == State.CallEnd || state == State.CallReleased || state == State.Error;
	}

	void markConnected() {
		connectedAt = SystemClock.elapsedRealtime();
	}

	void markEnded() {
		if (connectedAt >= 0) {
			endedAt = SystemClock.elapsedRealtime();
		}
	}
}
