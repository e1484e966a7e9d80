package com.belnovan.bean;

/**
 * One detail object of a person in the org JSON: type "phone" (phone), "sip" (account, sipaccount,
 * pswd, ip, port, domain) or "im" (account, pswd, ip, port, domain).
 */
public class EmployeeDetailBase {
	private String type;
	private String phone;
	private String account;
	private String sipaccount;
	private String pswd;
	private String ip;
	private String port;
	private String domain;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getSipaccount() {
		return sipaccount;
	}

	public void setSipaccount(String sipaccount) {
		this.sipaccount = sipaccount;
	}

	public String getPswd() {
		return pswd;
	}

	public void setPswd(String pswd) {
		this.pswd = pswd;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}
}
