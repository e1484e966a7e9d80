/*
 * Reads and writes SIP settings directly on the LinphoneCore held by MidevelManager, so every
 * method needs the manager to exist first, because getLc throws otherwise. AccountBuilder collects
 * a username, password and domain. On save it adds the auth info and a proxy config to the core
 * and makes that config the default.
 */
package org.midevel;

import org.linphone.core.LinphoneAuthInfo;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneCoreException;
import org.linphone.core.LinphoneCoreFactory;
import org.linphone.core.LinphoneProxyConfig;

/**
 * SIP settings, kept in the core of MidevelManager.
 */
public class MidevelPreferences {

	private static MidevelPreferences instance;

	public static synchronized MidevelPreferences instance() {
		if (instance == null) {
			instance = new MidevelPreferences();
		}
		return instance;
	}

	private MidevelPreferences() {
	}

	private LinphoneCore getLc() {
		return MidevelManager.getLc();
	}

	/** 随机端口：UDP 和 TCP 端口由系统分配（-1），否则用 5060 */
	public void useRandomPort(boolean enabled) {
		LinphoneCore.Transports transports = new LinphoneCore.Transports();
		// With enabled false, both UDP and TCP listen on 5060; with true, both get -1 and the
		// ports are left to the system.
		transports.udp = enabled ? -1 : 5060;
		transports.tcp = enabled ? -1 : 5060;
		getLc().setSignalingTransportPorts(transports);
	}

	public boolean shouldAutomaticallyAcceptVideoRequests() {
		return getLc().getVideoAutoAcceptPolicy();
	}

	public boolean isVideoEnabled() {
		return getLc().isVideoEnabled();
	}

	/**
	 * 新账号：认证信息与代理配置，保存后设为默认账号。domain 可带端口，如 "sip.example:5070"。
	 */
	public static class AccountBuilder {
		private LinphoneCore lc;
		private String username;
		private String password;
		private String domain;

		public AccountBuilder(LinphoneCore lc) {
			this.lc = lc;
		}

		public AccountBuilder setUsername(String username) {
			this.username = username;
			return this;
		}

		public AccountBuilder setPassword(String password) {
			this.password = password;
			return this;
		}

		public AccountBuilder setDomain(String domain) {
			this.domain = domain;
			return this;
		}

		public void saveNewAccount() throws LinphoneCoreException {
			// A missing or empty username or domain throws before the core is touched; the
			// password is not checked and may be null.
			if (username == null || username.length() < 1 || domain == null || domain.length() < 1) {
				throw new LinphoneCoreException("Skipping account save: username or domain not provided");
			}
			String identity = "sip:" + username + "@" + domain;
			String proxy = "sip:" + domain;
			LinphoneProxyConfig proxyConfig = LinphoneCoreFactory.instance().createProxyConfig(identity, proxy, null, true);
			LinphoneAuthInfo authInfo = LinphoneCoreFactory.instance().createAuthInfo(username, password, null, domain);
			// Each save adds another auth info and proxy config; earlier accounts stay until
			// MidevelManager.deleteOldAccount clears them.
			lc.addAuthInfo(authInfo);
			lc.addProxyConfig(proxyConfig);
			// The new config becomes the default, whose domain MidevelManager.newOutgoingCall uses
			// to complete bare numbers.
			lc.setDefaultProxyConfig(proxyConfig);
		}
	}
}
