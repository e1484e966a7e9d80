package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of checkextenonline.json: the SIP account whose online state is asked for. Sent as JSON;
 * the keys are the getter names.
 */
public class SipAccountRequest extends CommRequest {

	private String account;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
