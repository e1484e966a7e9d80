package com.belnovan.request;

import com.belnovan.action.CommRequest;

/**
 * Body of the login.json variant that sends only an uptime. Sent as JSON; the keys are the getter
 * names.
 */
public class LoginHaierRequest extends CommRequest {

	private String uptime;

	public String getUptime() {
		return uptime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}
}
