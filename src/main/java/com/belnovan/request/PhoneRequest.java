package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of checkextenonline.json when built from a bare SIP account (getPhoneOnlineState). Sent as
 * JSON; the keys are the getter names.
 */
public class PhoneRequest extends CommRequest {

	private String account;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
