/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): the media
 * parameters of one side of a call.
 */
package org.linphone.core;

public class LinphoneCallParams {

	private boolean videoEnabled;
	private boolean lowBandwidth;

	LinphoneCallParams(boolean videoEnabled) {
		this.videoEnabled = videoEnabled;
	}

	LinphoneCallParams copy() {
		LinphoneCallParams copy = new LinphoneCallParams(videoEnabled);
		copy.lowBandwidth = lowBandwidth;
		return copy;
	}

	public boolean getVideoEnabled() {
		return videoEnabled;
	}

	public void setVideoEnabled(boolean enabled) {
		videoEnabled = enabled;
	}

	public void enableLowBandwidth(boolean enable) {
		lowBandwidth = enable;
	}

	public boolean isLowBandwidthEnabled() {
		return lowBandwidth;
	}
}
