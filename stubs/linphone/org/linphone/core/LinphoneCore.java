/*
 * Stand-in for the liblinphone SIP engine (not served by any package registry): an in-memory core.
 * It keeps proxy configs and auth infos and registers them as it iterates, keeps calls with their
 * states, parameters, conference membership, pause/resume, mute and DTMF, a codec list with enable
 * flags and chat rooms, and fires LinphoneCoreListener callbacks. There is no network: the remote
 * side is played through RemoteParty.
 */
package org.linphone.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Nothing in this core moves on its own: unlike liblinphone, no network event advances a
 * registration or a call, only iterate() and the RemoteParty entry points do. An outgoing call
 * therefore stops at OutgoingRinging, however often iterate() runs, until RemoteParty answers it.
 */
public class LinphoneCore {

	public enum RegistrationState {
		RegistrationNone, RegistrationProgress, RegistrationOk, RegistrationCleared, RegistrationFailed
	}

	/** SIP ports per transport; -1 asks for a random port, 0 disables the transport. */
	public static class Transports {
		public int udp;
		public int tcp;
		public int tls;
	}

	private final List<LinphoneCoreListener> listeners = new ArrayList<LinphoneCoreListener>();
	private final List<LinphoneProxyConfig> proxyConfigs = new ArrayList<LinphoneProxyConfig>();
	private LinphoneProxyConfig defaultProxyConfig;
	private final List<LinphoneAuthInfo> authInfos = new ArrayList<LinphoneAuthInfo>();
	private final Transports transports = new Transports();

	private final List<LinphoneCall> calls = new ArrayList<LinphoneCall>();
	private LinphoneCall currentCall;
	private boolean inConference;
	private boolean micMuted;

	private final PayloadType[] audioCodecs = { new PayloadType("opus", 48000), new PayloadType("speex", 16000),
			new PayloadType("PCMU", 8000), new PayloadType("PCMA", 8000), new PayloadType("G729", 8000),
			new PayloadType("GSM", 8000) };
	private final PayloadType[] videoCodecs = { new PayloadType("VP8", 90000), new PayloadType("H264", 90000) };
	private final Set<PayloadType> enabledCodecs = new HashSet<PayloadType>();
	private boolean useRfc2833ForDtmfs = true;
	private boolean useSipInfoForDtmfs;
	private char playingDtmf;

	private boolean videoCapture = true;
	private boolean videoDisplay = true;
	private boolean videoAutoInitiate;
	private boolean videoAutoAccept;
	private int videoDevice;
	private Object videoWindow;
	private Object previewWindow;

	private final Map<String, LinphoneChatRoom> chatRooms = new HashMap<String, LinphoneChatRoom>();
	final List<LinphoneChatMessage> deliveredToRemote = new ArrayList<LinphoneChatMessage>();
	private boolean destroyed;

	LinphoneCore() {
		enabledCodecs.addAll(Arrays.asList(audioCodecs));
		enabledCodecs.addAll(Arrays.asList(videoCodecs));
		transports.udp = 5060;
		transports.tcp = 5060;
	}

	// ---- listeners and the main loop

	public synchronized void addListener(LinphoneCoreListener listener) {
		listeners.add(listener);
	}

	public synchronized void removeListener(LinphoneCoreListener listener) {
		listeners.remove(listener);
	}

	/** One step of the core: registrations and outgoing calls move on by one state. */
	public synchronized void iterate() {
		if (destroyed) {
			return;
		}
		for (LinphoneProxyConfig cfg : new ArrayList<LinphoneProxyConfig>(proxyConfigs)) {
			if (!cfg.registerEnabled()) {
				continue;
			}
			if (cfg.state == RegistrationState.RegistrationNone) {
				setRegistrationState(cfg, RegistrationState.RegistrationProgress, "Registration in progress");
			} else if (cfg.state == RegistrationState.RegistrationProgress) {
				// Any auth info with the account's user name and a non-empty password makes the
				// registration succeed; the password is never checked against a registrar, so a
				// wrong one still gives RegistrationOk, where liblinphone would fail.
				if (hasCredentials(cfg)) {
					setRegistrationState(cfg, RegistrationState.RegistrationOk, "Registration successful");
				} else {
					setRegistrationState(cfg, RegistrationState.RegistrationFailed, "Authentication failed");
				}
			}
		}
		for (LinphoneCall call : new ArrayList<LinphoneCall>(calls)) {
			if (call.state == LinphoneCall.State.OutgoingInit) {
				setState(call, LinphoneCall.State.OutgoingProgress, "Outgoing call in progress");
			} else if (call.state == LinphoneCall.State.OutgoingProgress) {
				setState(call, LinphoneCall.State.OutgoingRinging, "Remote ringing");
			}
		}
	}

	/** Ends every call and stops the core. */
	public synchronized void destroy() {
		terminateAllCalls();
		destroyed = true;
		listeners.clear();
	}

	private void setState(LinphoneCall call, LinphoneCall.State state, String message) {
		call.state = state;
		for (LinphoneCoreListener listener : new ArrayList<LinphoneCoreListener>(listeners)) {
			listener.callState(this, call, state, message);
		}
	}

	private void setRegistrationState(LinphoneProxyConfig cfg, RegistrationState state, String message) {
		cfg.state = state;
		for (LinphoneCoreListener listener : new ArrayList<LinphoneCoreListener>(listeners)) {
			listener.registrationState(this, cfg, state, message);
		}
	}

	// ---- accounts

	public synchronized void addAuthInfo(LinphoneAuthInfo info) {
		authInfos.add(info);
	}

	public synchronized void clearAuthInfos() {
		authInfos.clear();
	}

	private boolean hasCredentials(LinphoneProxyConfig cfg) {
		for (LinphoneAuthInfo info : authInfos) {
			if (cfg.getAddress().getUserName().equals(info.getUsername()) && info.getPassword() != null
					&& !info.getPassword().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	public synchronized void addProxyConfig(LinphoneProxyConfig cfg) throws LinphoneCoreException {
		if (cfg == null || proxyConfigs.contains(cfg)) {
			throw new LinphoneCoreException("Proxy config missing or already added");
		}
		proxyConfigs.add(cfg);
	}

	public synchronized void setDefaultProxyConfig(LinphoneProxyConfig cfg) {
		defaultProxyConfig = cfg;
	}

	public synchronized LinphoneProxyConfig getDefaultProxyConfig() {
		return defaultProxyConfig;
	}

	/** Removes every account; registered ones are unregistered first. */
	public synchronized void clearProxyConfigs() {
		for (LinphoneProxyConfig cfg : new ArrayList<LinphoneProxyConfig>(proxyConfigs)) {
			if (cfg.state == RegistrationState.RegistrationOk) {
				setRegistrationState(cfg, RegistrationState.RegistrationCleared, "Unregistration done");
			}
		}
		proxyConfigs.clear();
		defaultProxyConfig = null;
	}

	public synchronized void setSignalingTransportPorts(Transports ports) {
		// The ports are only stored: no socket is bound, and -1 is kept as is rather than replaced
		// by a random port as liblinphone does.
		transports.udp = ports.udp;
		transports.tcp = ports.tcp;
		transports.tls = ports.tls;
	}

	synchronized LinphoneAddress localAddress() {
		return defaultProxyConfig != null ? defaultProxyConfig.getAddress() : new LinphoneAddress(null, "localhost", 0);
	}

	private String localDomain() {
		return defaultProxyConfig != null ? defaultProxyConfig.getDomain() : "localhost";
	}

	/** A full SIP URI as given, or a bare user name completed with the default account's domain. */
	public synchronized LinphoneAddress interpretUrl(String url) throws LinphoneCoreException {
		if (url != null && (url.startsWith("sip:") || url.contains("@"))) {
			return LinphoneAddress.parse(url);
		}
		if (defaultProxyConfig == null) {
			throw new LinphoneCoreException("No default account to complete " + url);
		}
		return LinphoneAddress.parse("sip:" + url + "@" + defaultProxyConfig.getDomain());
	}

	// ---- calls

	public synchronized LinphoneCallParams createCallParams(LinphoneCall call) {
		if (call == null) {
			return new LinphoneCallParams(videoAutoInitiate && isVideoEnabled());
		}
		return call.getCurrentParamsCopy();
	}

	public synchronized LinphoneCall inviteAddressWithParams(LinphoneAddress to, LinphoneCallParams params)
			throws LinphoneCoreException {
		if (to == null || destroyed) {
			throw new LinphoneCoreException("Cannot call " + to);
		}
		makeRoomForCall();
		LinphoneCall call = new LinphoneCall(false, to, params.copy(), params.copy());
		calls.add(call);
		currentCall = call;
		setState(call, LinphoneCall.State.OutgoingInit, "Starting outgoing call");
		return call;
	}

	public synchronized void acceptCallWithParams(LinphoneCall call, LinphoneCallParams params)
			throws LinphoneCoreException {
		if (call == null || call.state != LinphoneCall.State.IncomingReceived) {
			throw new LinphoneCoreException("No incoming call to accept");
		}
		makeRoomForCall();
		LinphoneCallParams accepted = params.copy();
		accepted.setVideoEnabled(params.getVideoEnabled() && call.remoteParams.getVideoEnabled());
		call.currentParams = accepted;
		currentCall = call;
		connect(call);
	}

	/** The running call is put on hold, and the local side leaves a conference, before another call starts. */
	private void makeRoomForCall() {
		inConference = false;
		if (currentCall != null) {
			pauseCall(currentCall);
		}
	}

	private void connect(LinphoneCall call) {
		call.markConnected();
		setState(call, LinphoneCall.State.Connected, "Connected");
		setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
	}

	private void end(LinphoneCall call, String message) {
		call.markEnded();
		calls.remove(call);
		if (currentCall == call) {
			currentCall = null;
		}
		if (call.inConference) {
			call.inConference = false;
			if (conferenceMembers() == 0) {
				inConference = false;
			}
		}
		setState(call, LinphoneCall.State.CallEnd, message);
		setState(call, LinphoneCall.State.CallReleased, "Call released");
	}

	public synchronized void terminateCall(LinphoneCall call) {
		if (call == null || call.isEnded()) {
			return;
		}
		end(call, call.state == LinphoneCall.State.IncomingReceived ? "Call declined" : "Call terminated");
	}

	public synchronized void terminateAllCalls() {
		for (LinphoneCall call : new ArrayList<LinphoneCall>(calls)) {
			terminateCall(call);
		}
	}

	/** Blind transfer: the remote side is referred to the target and this call ends. */
	public synchronized void transferCall(LinphoneCall call, String referTo) {
		if (call == null || call.isEnded()) {
			return;
		}
		end(call, "Call transferred to " + referTo);
	}

	public synchronized int pauseCall(LinphoneCall call) {
		if (call == null || (call.state != LinphoneCall.State.StreamsRunning
				&& call.state != LinphoneCall.State.Connected)) {
			return -1;
		}
		setState(call, LinphoneCall.State.Pausing, "Pausing call");
		if (currentCall == call) {
			currentCall = null;
		}
		setState(call, LinphoneCall.State.Paused, "Call paused");
		return 0;
	}

	public synchronized int resumeCall(LinphoneCall call) {
		if (call == null || call.state != LinphoneCall.State.Paused) {
			return -1;
		}
		makeRoomForCall();
		setState(call, LinphoneCall.State.Resuming, "Resuming call");
		currentCall = call;
		setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
		return 0;
	}

	/** A re-INVITE with new parameters, which the remote side accepts. */
	public synchronized int updateCall(LinphoneCall call, LinphoneCallParams params) {
		// Unlike liblinphone, which waits for the peer's answer to the re-INVITE, the update
		// succeeds at once and the remote video flag is forced to the requested one, so the peer
		// can never refuse video.
		if (call == null || (call.state != LinphoneCall.State.StreamsRunning
				&& call.state != LinphoneCall.State.Connected)) {
			return -1;
		}
		setState(call, LinphoneCall.State.CallUpdating, "Updating call");
		call.currentParams = params.copy();
		call.remoteParams.setVideoEnabled(params.getVideoEnabled());
		setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
		return 0;
	}

	public synchronized void acceptCallUpdate(LinphoneCall call, LinphoneCallParams params)
			throws LinphoneCoreException {
		if (call == null || call.state != LinphoneCall.State.CallUpdatedByRemote) {
			throw new LinphoneCoreException("No call update to accept");
		}
		call.currentParams = params.copy();
		setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
	}

	public synchronized boolean isIncall() {
		return currentCall != null || inConference;
	}

	public synchronized LinphoneCall getCurrentCall() {
		return currentCall;
	}

	public synchronized LinphoneCall[] getCalls() {
		return calls.toArray(new LinphoneCall[0]);
	}

	public synchronized int getCallsNb() {
		return calls.size();
	}

	public synchronized LinphoneAddress getRemoteAddress() {
		return currentCall != null ? currentCall.getRemoteAddress() : null;
	}

	public synchronized void muteMic(boolean isMuted) {
		micMuted = isMuted;
	}

	public synchronized boolean isMicMuted() {
		return micMuted;
	}

	// ---- conference: the calls in it are mixed; the local side may be in it or not

	private int conferenceMembers() {
		int members = 0;
		for (LinphoneCall call : calls) {
			if (call.inConference) {
				members++;
			}
		}
		return members;
	}

	private void join(LinphoneCall call) {
		if (call.inConference || call.isEnded()) {
			return;
		}
		if (currentCall == call) {
			currentCall = null;
		}
		call.inConference = true;
		setState(call, call.state == LinphoneCall.State.Paused ? LinphoneCall.State.Resuming
				: LinphoneCall.State.CallUpdating, "Joining conference");
		setState(call, LinphoneCall.State.StreamsRunning, "Streams running");
	}

	public synchronized void addToConference(LinphoneCall call) {
		if (call == null) {
			return;
		}
		inConference = true;
		join(call);
	}

	public synchronized void addAllToConference() {
		inConference = true;
		for (LinphoneCall call : new ArrayList<LinphoneCall>(calls)) {
			join(call);
		}
	}

	/** The call leaves the conference and is put on hold. */
	public synchronized void removeFromConference(LinphoneCall call) {
		if (call == null || !call.inConference) {
			return;
		}
		call.inConference = false;
		if (conferenceMembers() == 0) {
			inConference = false;
		}
		setState(call, LinphoneCall.State.Pausing, "Leaving conference");
		setState(call, LinphoneCall.State.Paused, "Call paused");
	}

	public synchronized void leaveConference() {
		inConference = false;
	}

	public synchronized boolean enterConference() {
		if (conferenceMembers() == 0) {
			return false;
		}
		if (currentCall != null) {
			pauseCall(currentCall);
		}
		inConference = true;
		return true;
	}

	public synchronized boolean isInConference() {
		return inConference;
	}

	/** The calls in the conference, plus the local side when it is in. */
	public synchronized int getConferenceSize() {
		return conferenceMembers() + (inConference ? 1 : 0);
	}

	// ---- codecs and DTMF

	public PayloadType[] getAudioCodecs() {
		return audioCodecs.clone();
	}

	public PayloadType[] getVideoCodecs() {
		return videoCodecs.clone();
	}

	public synchronized boolean isPayloadTypeEnabled(PayloadType pt) {
		return enabledCodecs.contains(pt);
	}

	public synchronized void enablePayloadType(PayloadType pt, boolean enable) throws LinphoneCoreException {
		if (!Arrays.asList(audioCodecs).contains(pt) && !Arrays.asList(videoCodecs).contains(pt)) {
			throw new LinphoneCoreException("Unknown payload type " + pt);
		}
		if (enable) {
			enabledCodecs.add(pt);
		} else {
			enabledCodecs.remove(pt);
		}
	}

	public synchronized void setUseRfc2833ForDtmfs(boolean use) {
		useRfc2833ForDtmfs = use;
	}

	public synchronized boolean getUseSipInfoForDtmfs() {
		return useSipInfoForDtmfs;
	}

	/** Sends the digit to the remote side of the current call. */
	public synchronized void sendDtmf(char number) {
		// The digit is only appended to the call's dtmfsSent record; the RFC 2833 and SIP INFO
		// settings have no effect here, and nothing goes out on the network.
		if (currentCall != null) {
			currentCall.dtmfsSent.append(number);
		}
	}

	/** Local feedback tone; stopDtmf ends it. */
	public synchronized void playDtmf(char number, int duration) {
		// No tone is played and the duration is ignored; only the digit is kept until stopDtmf,
		// whereas liblinphone plays it to the local user.
		playingDtmf = number;
	}

	public synchronized void stopDtmf() {
		playingDtmf = 0;
	}

	// ---- video

	public synchronized void setVideoPolicy(boolean autoInitiate, boolean autoAccept) {
		videoAutoInitiate = autoInitiate;
		videoAutoAccept = autoAccept;
	}

	public synchronized boolean getVideoAutoAcceptPolicy() {
		return videoAutoAccept;
	}

	public synchronized void enableVideo(boolean capture, boolean display) {
		videoCapture = capture;
		videoDisplay = display;
	}

	public synchronized boolean isVideoEnabled() {
		return videoCapture || videoDisplay;
	}

	public synchronized int getVideoDevice() {
		return videoDevice;
	}

	public synchronized void setVideoDevice(int id) {
		videoDevice = id;
	}

	public synchronized void setPreviewWindow(Object window) {
		// Both windows are only stored; no video is drawn into them, unlike liblinphone, which
		// renders preview and remote video there.
		previewWindow = window;
	}

	public synchronized void setVideoWindow(Object window) {
		videoWindow = window;
	}

	// ---- chat

	public synchronized LinphoneChatRoom getOrCreateChatRoom(String to) {
		LinphoneAddress peer;
		try {
			peer = LinphoneAddress.parse(to);
		} catch (LinphoneCoreException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
		LinphoneChatRoom room = chatRooms.get(peer.asStringUriOnly());
		if (room == null) {
			room = new LinphoneChatRoom(this, peer);
			chatRooms.put(peer.asStringUriOnly(), room);
		}
		return room;
	}

	synchronized void deliverToRemote(LinphoneChatMessage message) {
		deliveredToRemote.add(message);
	}

	// ---- what the remote side does (through RemoteParty)

	private LinphoneAddress remoteUser(String user) {
		try {
			return LinphoneAddress.parse("sip:" + user + "@" + localDomain());
		} catch (LinphoneCoreException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	synchronized LinphoneCall remoteCalling(String user, boolean video) {
		LinphoneCall call = new LinphoneCall(true, remoteUser(user),
				new LinphoneCallParams(video && videoAutoAccept && isVideoEnabled()), new LinphoneCallParams(video));
		calls.add(call);
		setState(call, LinphoneCall.State.IncomingReceived, "Incoming call");
		return call;
	}

	synchronized void remoteAnswered(LinphoneCall call) {
		if (call.incoming || (call.state != LinphoneCall.State.OutgoingInit
				&& call.state != LinphoneCall.State.OutgoingProgress
				&& call.state != LinphoneCall.State.OutgoingRinging
				&& call.state != LinphoneCall.State.OutgoingEarlyMedia)) {
			throw new IllegalStateException("Call is not ringing at the remote side: " + call.state);
		}
		connect(call);
	}

	synchronized void remoteTerminated(LinphoneCall call) {
		if (!call.isEnded()) {
			end(call, "Call terminated by remote");
		}
	}

	synchronized void remoteMessage(String user, String text) {
		LinphoneAddress from = remoteUser(user);
		LinphoneChatRoom room = getOrCreateChatRoom(from.asStringUriOnly());
		LinphoneChatMessage message = new LinphoneChatMessage(from, localAddress(), text);
		room.received(message);
		for (LinphoneCoreListener listener : new ArrayList<LinphoneCoreListener>(listeners)) {
			listener.messageReceived(this, room, message);
		}
	}
}
