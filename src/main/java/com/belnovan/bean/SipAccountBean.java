/*
 * Holds SIP account settings: an account name, a password, a server address and a port, together
 * with a status code and a reason string. All are plain Strings, stored and returned unchanged,
 * and null until set.
 */
package com.belnovan.bean;

public class SipAccountBean {
	private String statuscode;
	private String sipaccount;
	private String sippassword;
	private String ipaddr;
	/**
	 * The port is kept as text, so callers must parse it before using it as a number, for example
	 * turning "5060" into 5060.
	 */
	private String port;
	private String reason;

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getSipaccount() {
		return sipaccount;
	}

	public void setSipaccount(String sipaccount) {
		this.sipaccount = sipaccount;
	}

	public String getSippassword() {
		return sippassword;
	}

	public void setSippassword(String sippassword) {
		this.sippassword = sippassword;
	}

	public String getIpaddr() {
		return ipaddr;
	}

	public void setIpaddr(String ipaddr) {
		this.ipaddr = ipaddr;
	}

	/**
	 * Like the other fields, the status code is not interpreted here; callers compare its text.
	 */
	public String getStatuscode() {
		return statuscode;
	}

	public void setStatuscode(String statuscode) {
		this.statuscode = statuscode;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
