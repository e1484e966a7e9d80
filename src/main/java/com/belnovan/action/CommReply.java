package com.belnovan.action;

/**
 * The server's reply as NetBase.exec() hands it over. The wire key of statusCode is "statuscode";
 * nested objects and arrays (body, rechargeAmount, oemInfo, conflist) arrive as their JSON text.
 * On a failed request statusCode is ERROR and body, msg and reason hold the error text.
 */
public class CommReply {

	public static final String SUCCESS = "000000";
	/**
	 * The request got no usable reply: no connection, a timeout, an HTTP status other than 200, or
	 * text that is not a reply.
	 */
	public static final String ERROR = "999999";

	private String statusCode;
	private String body;
	private String msg;
	private String reason;
	private String displayName;
	private String phoneNumber;
	private String rechargeAmount;
	private String oemInfo;
	private String open_conference;
	private String svrphone;
	private String svrqq;
	private String conflist;
	private String confno;
	private String accessnum;

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getRechargeAmount() {
		return rechargeAmount;
	}

	public void setRechargeAmount(String rechargeAmount) {
		this.rechargeAmount = rechargeAmount;
	}

	public String getOemInfo() {
		return oemInfo;
	}

	public void setOemInfo(String oemInfo) {
		this.oemInfo = oemInfo;
	}

	public String getOpen_conference() {
		return open_conference;
	}

	public void setOpen_conference(String open_conference) {
		this.open_conference = open_conference;
	}

	public String getSvrphone() {
		return svrphone;
	}

	public void setSvrphone(String svrphone) {
		this.svrphone = svrphone;
	}

	public String getSvrqq() {
		return svrqq;
	}

	public void setSvrqq(String svrqq) {
		this.svrqq = svrqq;
	}

	public String getConflist() {
		return conflist;
	}

	public void setConflist(String conflist) {
		this.conflist = conflist;
	}

	public String getConfno() {
		return confno;
	}

	public void setConfno(String confno) {
		this.confno = confno;
	}

	public String getAccessnum() {
		return accessnum;
	}

	public void setAccessnum(String accessnum) {
		this.accessnum = accessnum;
	}
}
