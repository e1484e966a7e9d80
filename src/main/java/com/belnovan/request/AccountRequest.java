package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of getSelfInfo.json: an account, or an employee number when type is "2". Sent as JSON; the
 * keys are the getter names.
 */
public class AccountRequest extends CommRequest {

	private String account;
	private String type;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
