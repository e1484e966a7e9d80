package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of resetMobilePswd.json. Sent as JSON; the keys are the getter names.
 */
public class ForgetPassWord extends CommRequest {

	private String phone;
	private String verCode;
	private String pwd;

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

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
