package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body shared by getOrg, the two voice-code requests and checkLogin: a phone, and for checkLogin
 * the code. Sent as JSON; the keys are the getter names.
 */
public class LoginRequest extends CommRequest {

	private String phone;
	private String verCode;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getVerCode() {
		return verCode;
	}

	public void setVerCode(String verCode) {
		this.verCode = verCode;
	}
}
