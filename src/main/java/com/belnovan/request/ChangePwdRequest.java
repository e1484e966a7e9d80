package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of updateMobilePswd.json: the new password; the old one travels in the Authorization
 * header. Sent as JSON; the keys are the getter names.
 */
public class ChangePwdRequest extends CommRequest {

	private String pwd;

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
